/*
 * Shows search result courses one per row, each in a SearchItemView that is created once per
 * recycled slot and refilled from getItem on each bind.
 */
package com.belsavex.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belsavex.model.v2.Course;
import com.belsavex.ui.view.SearchItemView;
import com.belsavex.util.Lists;

import java.util.List;

public final class NewSearchResultAdapter extends BaseAdapter {
	
	private Activity mContext;
	private List<Course> mData;
	private LayoutInflater mInflater;
	
	public NewSearchResultAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		// A null or empty list gives zero rows, so getView is never asked for a position.
		if (Lists.isEmpty(mData)) {
			return 0;
		}
		
		return mData.size();
	}
	
	@Override
	public final Course getItem(int position) {
		if (Lists.isEmpty(mData)) {
			return null;
		}
		
		return mData.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means no view is free for reuse; otherwise the recycled one is always
		// a SearchItemView, since this adapter makes no other kind.
		if (null == convertView) {
			SearchItemView item = new SearchItemView(mContext);
			convertView = item;
		}
		((SearchItemView) convertView).update(getItem(position));
		
		return convertView;
	}
	
	public final void setData(List<Course> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
}
