/*
 * Builds the rows of a list of the user's course records, grouped by year. setData stores a type
 * and the raw records, and buildShowData turns them into a flat list of ItemData. Separator rows
 * go in where the year changes, and the list view is then told to refresh. getView and
 * getItemViewType read that flat list: an entry with a record shows as a record item, and an entry
 * without one shows as a year separator. setData must be followed by buildShowData before the new
 * records appear.
 */
package com.belsavex.adpter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belsavex.interfaces.OnUnSubscribeListener;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.ui.view.MyRecordItemView;
import com.belsavex.ui.view.MyRecordSeperatorItemView;
import com.belsavex.util.DateUtil;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class MyCourseAdapter extends BaseAdapter {
	
	/**
	 * One row of the flat list; data is null for a year separator row, and stamp is the text shown
	 * (the year label or the record's formatted time).
	 */
	static final class ItemData {
		public String stamp;
		public MyRecord data;
	}
	
	/**
	 * Picks the item view mode when a record view is created: 0 gives learning list mode, 1 gives
	 * purchased list mode, and any other value leaves the view's default.
	 */
	private byte mType;
	String mText;
	List<MyRecord> mRecords;
	private Context mContext;
	/**
	 * Flat rows derived from mRecords by buildShowData; getCount, getItem and getView read only
	 * this list, never mRecords directly.
	 */
	List<ItemData> mData;
	
	OnUnSubscribeListener mUnSubscribeCourseListener;
	
	public MyCourseAdapter(Activity context,String text) {
		this.mText=text;
		mContext = context;
		mData = new ArrayList<ItemData>();
	}
	
	/**
	 * Only stores its inputs; the shown rows stay as they were until buildShowData rebuilds them.
	 */
	public final void setData(byte type, List<MyRecord> records) {
		mType = type;
		mRecords = records;
	}
	
	public final void setUnSubscribeCourseListener(
			OnUnSubscribeListener listener) {
		mUnSubscribeCourseListener = listener;
	}
	
	/**
	 * Rebuilds mData from scratch on each call. If the current year is Y and the records fall in
	 * Y, Y, Y-1, Y, the rows become item, item, separator Y-1, item, separator Y, item. A null or
	 * empty record list leaves mData empty, and the method returns without notifying.
	 */
	public final void buildShowData() {
		mData.clear();
		if (Lists.isEmpty(mRecords)) {
			return;
		}
		
		// The tracker starts at the current year, so records from this year at the head of the
		// list get no separator above them.
		int today = Calendar.getInstance().get(Calendar.YEAR);
		
		LogUtils.LOGD("TEST", "today:" + today);
		
		for (MyRecord record : mRecords) {
			long timeStamp = record.getTimeStamp();
			int recordYear = DateUtil.getYear(timeStamp);
			
			LogUtils.LOGD("TEST", "timestap:" + timeStamp + " year:"
					+ recordYear);
			
			// a separator item (no data) is inserted whenever the year changes
			if (recordYear != today) {
				today = recordYear;
				ItemData temp = new ItemData();
				temp.stamp = recordYear + "年";
				mData.add(temp);
			}
			
			ItemData itemData = new ItemData();
			itemData.stamp = DateUtil.getTimeStringForRecord(timeStamp);
			itemData.data = record;
			mData.add(itemData);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		if (Lists.isEmpty(mData)) {
			return 0;
		}
		
		return mData.size();
	}
	
	@Override
	public final ItemData getItem(int position) {
		if (Lists.isEmpty(mData)) {
			return null;
		}
		
		return mData.get(position);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MyRecord info = null;
		final ItemData itemData = getItem(position);
		
		// The view type decides which view class convertView holds, which makes the casts below
		// match the recycled view.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (null == convertView) {
				MyRecordItemView view = new MyRecordItemView(mContext);
				
				// The mode is applied only when a new view is created; a recycled view keeps the
				// mode it was built with.
				if (mType == 0) {
					view.learningListMode();
				} else if (mType == 1) {
					view.purchasedListMode();
				}
				convertView = view;
			}
			info = itemData.data;
			((MyRecordItemView) convertView).update(itemData.stamp, info);
			((MyRecordItemView) convertView)
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							
							// With no text there is no popup and the long click is left unconsumed.
							if (TextUtils.isEmpty(mText)) {
								return false;
							}
							DialogBuilder.showPopupWindow(mContext, mText, new DialogBuilder.DialogListener() {
								
								@Override
								public void onConfirmClick() {
								}
								
								@Override
								public void onCancelClick() {
								}
							});
							return true;
						}
					});
			break;
		
		case 1:
			if (null == convertView) {
				// A separator row shows only its stamp text, since it has no record.
				convertView = new MyRecordSeperatorItemView(mContext);
			}
			((MyRecordSeperatorItemView) convertView).update(itemData.stamp);
			break;
		
		default:
			break;
		}
		
		return convertView;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position) {
		ItemData itemData = getItem(position);
		if (null == itemData) {
			return 0;
		} else if (null != itemData.data) {
			return 0;
		} else {
			return 1;
		}
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
