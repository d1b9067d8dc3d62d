/*
 * Feeds a RecyclerView of courses, laid out as an optional header, then one row per course, then a
 * footer. When there is no data it shows a single empty-state row instead. getItemViewType picks
 * the type and onCreateViewHolder builds the matching holder. onBindViewHolder fills the holder
 * from getItem, which takes off one to skip the header slot. The header and empty views come in
 * from outside through addHeadView and addEmptyView. The "more" click listener is shared by title
 * rows and the footer.
 */
package com.belsavex.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.ui.view.CourseGroupItemView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.RecommendHeadView;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;

import java.util.List;

public class NewCourseItemAdapter extends RecyclerView.Adapter {
	
	private Context mContext;
	private List<Course> mData;
	private View.OnClickListener mMoreListener;
	private RecommendHeadView mHeaderView;
	private EmptyGuideCommonView mEmptyView;
	
	public NewCourseItemAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Positions are shifted by one for the header slot: with three courses, positions 1, 2 and 3
	 * map to indexes 0, 1 and 2.
	 */
	public Course getItem(int position) {
		if (Lists.isEmpty(mData)) {
			return null;
		}
		return mData.get(position - 1);
	}
	
	/**
	 * One row for the empty state; otherwise one header slot, the courses and one footer, so three
	 * courses give five rows.
	 */
	@Override
	public int getItemCount() {
		if (Lists.isEmpty(mData)) {
			return 1;
		} else {
			return mData.size() + 2;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(List<Course> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Types: 0 header, 1 title row, 2 course row, 3 footer, 4 empty state. Types 0 and 4 reuse the
	 * views given to addHeadView and addEmptyView, so those must be set before such rows are
	 * created.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case 0:
			return new HeaderViewHolder(mHeaderView);
		case 1:
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_header_home, parent, false);
			return new ItemTitleHolder(convertView);
		case 3:
			View footer = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_footer, parent, false);
			return new FooterViewHolder(footer);
		case 4:
			return new EmptyViewHolder(mEmptyView);
		default:
			break;
		}
		// Reached for type 2 and any other unlisted type.
		CourseGroupItemView view = new CourseGroupItemView(mContext);
		return new ItemContentHolder(view);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemTitleHolder) {
			ItemTitleHolder t = (ItemTitleHolder) holder;
			Course temp = getItem(position);
			String tag = temp.getTag();
			// A "hot" title row shows the "more" button tagged "hot", wired to the shared more
			// listener; any other tag hides the button.
			if (tag.equals("hot")) {
				t.title.setText("大家都在学");
				t.more.setTag("hot");
				t.more.setVisibility(View.VISIBLE);
				t.more.setOnClickListener(mMoreListener);
			} else {
				t.title.setText("免费课程");
				t.more.setVisibility(View.GONE);
			}
		}
		
		if (holder instanceof ItemContentHolder) {
			Course info = getItem(position);
			((ItemContentHolder) holder).update(info);
		}
		if (holder instanceof FooterViewHolder) {
			((FooterViewHolder) holder).footer.setOnClickListener(mMoreListener);
		}
		if (holder instanceof EmptyViewHolder) {
			((EmptyViewHolder) holder).view.update(true);
			((EmptyViewHolder) holder).view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The checks run in this order: empty data, header at position 0, footer at the last position,
	 * then course rows. A course with a tag becomes a title row, and one without a tag becomes a
	 * content row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (Lists.isEmpty(mData)) {
			return 4;
		} else {
			if ((position == 0) && (mHeaderView != null)) {
				return 0;
			} else {
				if (position == (getItemCount() - 1)) {
					return 3;
				}
				Course temp = getItem(position);
				if (temp == null) {
					return 2;
				}
				String tag = temp.getTag();
				if (TextUtils.isEmpty(tag)) {
					return 2;
				} else {
					return 1;
				}
			}
		}
	}
	
	public void setMoreListener(View.OnClickListener listener) {
		mMoreListener = listener;
	}
	
	final class ItemTitleHolder extends RecyclerView.ViewHolder {
		TextView title;
		TextView more;
		
		public ItemTitleHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.message_title);
			more = (TextView) view.findViewById(R.id.message_more);
		}
		
	}
	
	final class ItemContentHolder extends RecyclerView.ViewHolder {
		CourseGroupItemView itemView;
		
		public ItemContentHolder(CourseGroupItemView gView) {
			super(gView);
			this.itemView = gView;
		}
		
		public final void update(Course info) {
			itemView.update(info);
		}
	}
	
	final class HeaderViewHolder extends RecyclerView.ViewHolder {
		
		public HeaderViewHolder(RecommendHeadView view) {
			super(view);
		}

	}
	
	final class FooterViewHolder extends RecyclerView.ViewHolder {
		View footer;
		
		public FooterViewHolder(View view) {
			super(view);
			footer = view;
		}

	}
	
	final class EmptyViewHolder extends RecyclerView.ViewHolder {
		EmptyGuideCommonView view;
		
		public EmptyViewHolder(EmptyGuideCommonView view) {
			super(view);
			this.view = view;
		}
		
	}
	
	/**
	 * The header only takes position 0 if this view has been set; it does not change the item
	 * count.
	 */
	public void addHeadView(RecommendHeadView headView) {
		mHeaderView = headView;
	}
	
	public void addEmptyView(EmptyGuideCommonView emptyView) {
		mEmptyView = emptyView;
	}
	
	private static final String TAG = LogUtils.makeLogTag(NewCourseItemAdapter.class);
}
