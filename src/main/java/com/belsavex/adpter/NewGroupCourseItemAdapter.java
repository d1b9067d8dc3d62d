/*
 * Shows a plain list of courses in which an entry with a non-empty tag is drawn as a section title
 * row and the rest as course rows. getItemViewType picks the row type from the tag, and getView
 * inflates or reuses the matching view. A title row keeps its widgets in a ViewHolder stored as
 * the view's tag. The "more" listener comes in through the constructor, and needBackground can
 * strip the background from course rows.
 */
package com.belsavex.adpter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.ui.view.CourseGroupItemView;
import com.belsavex.util.Lists;

import java.util.List;

public final class NewGroupCourseItemAdapter extends BaseAdapter {

	private Activity mContext;
	View.OnClickListener mMoreListener;
	private List<Course> mData;
	private LayoutInflater mInflater;
	/**
	 * Defaults to true; when false, each course row's background is cleared as it is bound.
	 */
	boolean needBackground = true;
	
	public NewGroupCourseItemAdapter(Activity context,View.OnClickListener click) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mMoreListener = click;
	}
	
	public final void setNeedBackground(boolean needBackground) {
		this.needBackground = needBackground;
	}
	
	@Override
	public final int getCount() {
		if (Lists.isEmpty(mData)) {
			return 0;
		}

		return mData.size();
	}
	
	@Override
	public final Course getItem(int position) {
		// Out-of-range or empty lookups return null rather than throwing; getItemViewType maps
		// that to the course row type.
		if (Lists.isEmpty(mData) || position >= mData.size()) {
			return null;
		}

		return mData.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position) {
		Course info = getItem(position);
		
		if (null == info) {
			return 1;
		}
		
		String title = info.getTag();
		
		if (TextUtils.isEmpty(title)) {
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		final int type = getItemViewType(position);
		Course info = getItem(position);
		
		switch (type) {
		case 0:
			// The holder is stored as the view's tag the first time, so a recycled title view
			// skips the findViewById lookups.
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = mInflater.inflate(
						R.layout.list_view_item_header_home, null);
				
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.message_title);
				holder.more = (TextView) convertView
						.findViewById(R.id.message_more);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			String tag = info.getTag();
			// Only the "hot" tag shows the "more" button, tagged "hot" and wired to the listener
			// passed into the constructor.
			if (tag.equals("hot")) {
				holder.title.setText("大家都在学");
				holder.more.setTag("hot");
				holder.more.setVisibility(View.VISIBLE);
				holder.more.setOnClickListener(mMoreListener);
				
			} else {
				holder.title.setText("免费课程");
				holder.more.setVisibility(View.GONE);
			}
			
			break;
		
		case 1:
			if (null == convertView) {
				CourseGroupItemView item = new CourseGroupItemView(mContext);
				convertView = item;
			}
			((CourseGroupItemView) convertView).update(info);
			// Clearing happens on every bind, so a recycled course row is also stripped when the
			// flag is false.
			if(!needBackground){
				convertView.setBackgroundDrawable(null);
			}
			break;
		
		default:
			break;
		}
		return convertView;
	}
	
	public final void setData(List<Course> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	final class ViewHolder{
		TextView title;
		TextView more;
	}
	
}
