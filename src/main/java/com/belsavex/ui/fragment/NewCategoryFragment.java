/*
 * Shows a two-pane category browser driven by CategoryPresenter: a left list of top-level
 * categories, and on the right either an animated expandable list of groups with child entries or
 * a scroll view of HTML advertisement text. The fragment only renders and forwards clicks. The
 * presenter decides what happens and calls back through the ICategoryFragmentView methods to set
 * data, the selected row, expansion and which right-hand pane is visible. The selected category
 * index is state shared between those callbacks and CategoryAdapter, which highlights that row.
 * The empty view under the left list switches between loading, no-data and retry modes.
 */
package com.belsavex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Category;
import com.belsavex.ui.activity.MoreCoursesActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.i.ICategoryFragmentView;
import com.belsavex.ui.presenter.CategoryPresenter;
import com.belsavex.ui.view.AnimatedExpandableListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewCategoryFragment extends BaseFragment implements View.OnClickListener, ICategoryFragmentView {
    public static final String TAG = LogUtils.makeLogTag(NewCategoryFragment.class);

    @Bind(R.id.expandable_list_view)
    AnimatedExpandableListView mListViewItem;
    @Bind(R.id.list_view_category)
    ListView mListViewCategory;
    @Bind(R.id.empty_view)
    EmptyGuideCommonView mEmptyView;
    @Bind(R.id.sl_advertisement)
    ScrollView mSVAdvertisement;
    @Bind(R.id.tv_advertisement)
    TextView mTVAdvertisement;

    /**
     * Created at the end of onCreateView; click handlers registered earlier only read it when the
     * user taps, by which time it is set.
     */
    CategoryPresenter mPresenter;
    /**
     * Built with the field, so it exists before the view does; its rows stay empty until
     * showCategoryData.
     */
    CategoryAdapter mAdapter = new CategoryAdapter();
    ItemsAdapter mItemsAdapter;
    /**
     * Resolved once in onCreateView and used as the background of the highlighted category row.
     */
    int mCategorySelectedColor;
    /**
     * Index of the highlighted left-hand row; CategoryAdapter compares each position against it,
     * so every change needs a notifyDataSetChanged to repaint.
     */
    int mSelectedPosition = 0;

    @Override
    public void onClick(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_new_category, container, false);
        ButterKnife.bind(this, contentView);
        mListViewCategory.setAdapter(mAdapter);
        mListViewCategory.setEmptyView(mEmptyView);
        // Category taps go straight to the presenter, which then calls back into this view;
        // performCategoryClick reuses this same path.
        mListViewCategory.setOnItemClickListener((parent, view, position, id) -> {
            mPresenter.handleCategoryClick(position);
        });

        mItemsAdapter = new ItemsAdapter(getContext());
        mListViewItem.setAdapter(mItemsAdapter);
        // Passing null removes the default expand arrow from group rows.
        mListViewItem.setGroupIndicator(null);

        mCategorySelectedColor = getResources().getColor(R.color.white4);

        // Needed so links inside the advertisement HTML respond to taps.
        mTVAdvertisement.setMovementMethod(LinkMovementMethod.getInstance());

        // The presenter is created and asked to load only after both adapters and listeners are
        // set, so its first callbacks find them ready.
        mPresenter = new CategoryPresenter(getActivity(), this);
        mPresenter.loadData();
        return contentView;
    }

    @Override
    public void setAdvertisementSelected(int position, String htmlText) {
        setCategorySelected(position);
        mSVAdvertisement.setVisibility(View.VISIBLE);
        mListViewItem.setVisibility(View.GONE);
        mTVAdvertisement.setText(Html.fromHtml(htmlText));
    }

    @Override
    public void setCategorySelected(int position) {
        mSelectedPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCategory() {
        mSVAdvertisement.setVisibility(View.GONE);
        mListViewItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCategoryData(List<Category> categories) {
        mAdapter.setData(categories);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCategoryItemsData(int position, List<Category> items, boolean expanded) {
        mSelectedPosition = position;
        mAdapter.notifyDataSetChanged();
        mItemsAdapter.setData(items);
        mItemsAdapter.notifyDataSetChanged();
        if (expanded) {
            showCategory();
        }
    }

    @Override
    public void showItemsData(List<Category> items) {
        mItemsAdapter.setData(items);
        mItemsAdapter.notifyDataSetChanged();
    }

    public void onCategoryEvent(String category) {
        mPresenter.onCategoryEvent(category);
    }

    @Override
    public void performCategoryClick(int position) {
        mListViewCategory.performItemClick(null, position, 0L);
    }

    @Override
    public void showItemListView() {
        mListViewItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideItemListView() {
        mListViewItem.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingMode() {
        mEmptyView.setLoadingMode();
    }

    @Override
    public void setNetErrorMode() {
        // Puts the empty view in guide type 2 and wires its button to reload through the
        // presenter.
        mEmptyView.setGuideType(2);
        mEmptyView.setButtonTextAndClick("重试", v -> mPresenter.loadData());
    }

    @Override
    public void setNoDataMode() {
        mEmptyView.setNoDataMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so the view callbacks above are only valid between
        // onCreateView and this point.
        ButterKnife.unbind(this);
    }

    @Override
    public void expandGroupWithAnimation(int position) {
        mListViewItem.expandGroupWithAnimation(position);
    }

    @Override
    public void collapseGroupWithAnimation(int position) {
        mListViewItem.collapseGroupWithAnimation(position);
    }

    @Override
    public void notifyCategoryDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemDataChange() {
        mItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Left-hand list: each row shows the category name, an advertisement icon on the right when
     * isAdvertisement is set, and the highlight colour when its position equals mSelectedPosition.
     */
    public final class CategoryAdapter extends BaseAdapter {
        List<Category> mData = new ArrayList<>();

        public void setData(List<Category> data) {
            // Keeps the given list itself, so later changes to it appear after
            // notifyDataSetChanged.
            mData = data;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The holder is cached in the row's tag so recycled rows skip findViewById.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_category, null);
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.cursor_id);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Category category = getItem(position);
            viewHolder.mTextView.setText(category.getName());
            // Both branches set the drawable because rows are recycled; without the clear, a plain
            // category could keep an ad icon from an earlier row.
            if (category.isAdvertisement) {
                viewHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_advertisement, 0);
            } else {
                viewHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (position == mSelectedPosition) {
                convertView.setBackgroundColor(mCategorySelectedColor);
            } else {
                // Likewise removes a highlight that a recycled row may still carry.
                convertView.setBackgroundDrawable(null);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Category getItem(int position) {
            return mData.get(position);
        }

        final class ViewHolder {
            TextView mTextView;
        }
    }

    /**
     * Right-hand expandable list: the groups are the Category entries passed to setData, and each
     * group's children are that group's getItems() list.
     */
    final class ItemsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        private List<Category> items = new ArrayList<>();
        private LayoutInflater inflater;

        public ItemsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public final void setData(List<Category> items) {
            this.items = items;
        }

        @Override
        public final View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                           View convertView, ViewGroup parent) {
            ChildHolder holder;
            final Category item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.category_list_item_child_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            // The listener is replaced on every bind because a recycled view would otherwise open
            // the entry it showed before. Child entries flagged isCategory open
            // MoreCoursesActivity with their id and name; all others open NewDetailActivity with
            // their id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isCategory) {
                        MoreCoursesActivity.launchMoreCoursesActivity(getActivity(), (byte) 3, item.getId(),
                                item.getName());
                    } else {
                        NewDetailActivity.launchActivity(getActivity(), item.getId());
                    }
                }
            });
            holder.title.setText(item.getName());
            return convertView;
        }

        @Override
        public final int getRealChildrenCount(int groupPosition) {
            // A group whose child list Lists.isEmpty reports as empty counts zero children, so
            // expanding it shows nothing.
            if (Lists.isEmpty(items.get(groupPosition).getItems())) {
                return 0;
            }
            return items.get(groupPosition).getItems().size();
        }

        @Override
        public final int getGroupCount() {
            // The same guard applied to the group list.
            if (Lists.isEmpty(items)) {
                return 0;
            }
            return items.size();
        }

        @Override
        public final Category getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public final Category getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).getItems().get(childPosition);
        }

        @Override
        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                       ViewGroup parent) {
            GroupHolder holder;
            final Category item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.category_list_item_child, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // Group taps are passed to the presenter rather than expanding here; isExpanded is the
            // state captured when this row was bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.handleGroupItemClick(item, isExpanded, groupPosition);
                }
            });
            holder.title.setText(item.getName());
            return convertView;
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Holder cached in each group row's tag by getGroupView.
     */
    static final class GroupHolder {
        TextView title;
    }

    /**
     * Holder cached in each child row's tag by getRealChildView.
     */
    static final class ChildHolder {
        TextView title;
    }
}
