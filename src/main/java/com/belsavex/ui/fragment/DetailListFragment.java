/*
 * Shows a course's chapters as a list with sticky section headers inside a scrolling detail page.
 * All row data comes from the DetailActivityPresenter set through setPresenter, which must be in
 * place before the list binds. The adapter only maps positions onto that presenter, shifted by one
 * because position 0 is an empty spacer sized from the detail header height. A scroll listener
 * keeps running totals of the list's offset and reports them to the shared scroll listener, while
 * setScrolledY moves the list toward an offset given from outside. onCreateView builds all of this
 * once and returns the same view on later calls.
 */
package com.belsavex.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Video;
import com.belsavex.ui.base.ScrollObservableFragment;
import com.belsavex.ui.presenter.DetailActivityPresenter;
import com.belsavex.ui.view.NewCircleProgressView;
import com.belsavex.util.DateUtil;
import com.belsavex.util.GUIUtils;
import com.belsavex.util.LogUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public class DetailListFragment extends ScrollObservableFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View contentView;
    DetailListAdapter mAdapter;
    DetailActivityPresenter mPresenter;

    public DetailListFragment() {
    }

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2; the bundle survives the fragment being recreated.
     */
    public static DetailListFragment newInstance(String param1, String param2) {
        DetailListFragment fragment = new DetailListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the list is laid out, because the adapter's count, items, headers and
     * clicks all go to mPresenter without a null check.
     */
    public void setPresenter(DetailActivityPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Bind(R.id.rcv_goods_list)
    RecyclerView rcvGoodsList;
    /**
     * Running totals of every dx and dy the list has scrolled since the view was built;
     * setScrolledY relies on scrolledY being current.
     */
    int scrolledX = 0, scrolledY = 0;
    private int mTextColorEnable;
    private int mTextColorUnEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the cached view, so the
        // adapter, listeners and scroll totals carry over.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_detail_tab_recycle_view, container, false);
            ButterKnife.bind(this, contentView);
            mAdapter = new DetailListAdapter(getContext());
            View header = new View(getContext());
            header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The spacer height is the detail header minus the action bar, less the status bar
            // from Lollipop on: with 240px, 56px and 24px this gives 160px.
            int offset = getResources().getDimensionPixelOffset(R.dimen.detail_activity_header_height) - getResources().getDimensionPixelOffset(R.dimen
                    .actionbar_height);
            int headerHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES
                    .LOLLIPOP ? offset - GUIUtils.getStatusBarHeight() : offset;
            header.getLayoutParams().height = headerHeight;
            mAdapter.setHeader(header);
            rcvGoodsList.setLayoutManager(new LinearLayoutManager(getContext()));
            rcvGoodsList.setItemAnimator(new DefaultItemAnimator());
            rcvGoodsList.setAdapter(mAdapter);
            rcvGoodsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrolledX += dx;
                    scrolledY += dy;
                    // The totals keep updating while the fragment is paused, but only a resumed
                    // fragment reports them to the inherited scrollChangedListener.
                    if (isResumed()) {
                        if (scrollChangedListener != null) {
                            scrollChangedListener.onScrollChanged(DetailListFragment.this, scrolledX, scrolledY, dx, dy);
                        }
                    }
                }
            });
            final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mAdapter);
            rcvGoodsList.addItemDecoration(decoration);

            // cache for later usage
            mTextColorEnable = getResources().getColor(R.color.detail_class_item_enable);
            mTextColorUnEnable = getResources().getColor(R.color.detail_class_item_unenable);

            // The decoration caches header views, so a full data change must drop that cache or
            // old section titles stay on screen.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    decoration.invalidateHeaders();
                }
            });
        }
        return contentView;
    }

    public void notifyDataSetChanged() {
        // The cached course can arrive before the pager has created this page's view.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setScrolledY(int y) {
        if (null != rcvGoodsList) {
            // When the list is past the target, it scrolls back by the difference: scrolledY 300
            // and y 100 give scrollBy(0, -200), and onScrolled then brings scrolledY to 100.
            if (scrolledY >= y) {
                rcvGoodsList.scrollBy(0, -(scrolledY - y));
            } else {
                rcvGoodsList.scrollBy(0, y);
            }
        }
    }

    /**
     * Maps adapter positions to presenter rows: position 0 is the spacer, and position p is
     * presenter item p - 1.
     */
    public final class DetailListAdapter extends RecyclerView.Adapter<DetailListAdapter
            .ItemHolder> implements StickyRecyclerHeadersAdapter<DetailListAdapter.HeadHolder> {
        private List<String> dataSource;
        Context context;
        private View header;

        public DetailListAdapter(Context context) {
            this.dataSource = new ArrayList<>();
            this.context = context;
        }

        public final void setHeader(View header) {
            this.header = header;
        }

        public final Chapter getItem(int position) {
            return mPresenter.getItem(true, position - 1);
        }

        public final boolean isHeader(int position) {
            return position == 0;
        }

        @Override
        public final int getItemViewType(int position) {
            if (isHeader(position)) return 0;
            return 1;
        }

        /**
         * The spacer gets a negative id, which the sticky-header decoration treats as having no
         * header. Other rows use their chapter's head_id, so consecutive chapters with the same id
         * share one sticky title.
         */
        @Override
        public final long getHeaderId(int position) {
            if (position == 0) {
                return -1;
            } else {
                Chapter item = getItem(position);
                return item.head_id;
            }
        }

        @Override
        public final HeadHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            View view = LayoutInflater.from(context).inflate(R.layout.detail_tab_recycle_view_section_head,
                    viewGroup, false);
            return new HeadHolder(view);
        }

        @Override
        public final void onBindHeaderViewHolder(HeadHolder holder, int i) {
            // The header id is narrowed to int and turned into its title by the presenter.
            String string = mPresenter.getHeadString((int) getHeaderId(i));
            holder.text.setText(string);
        }

        public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LogUtils.LOGD("DetailListAdapter", "onCreateViewHolder");
            // Type 0 wraps the single spacer view; since there is only one spacer position, one
            // holder for it is enough. Its child lookups find nothing, which does no harm because
            // binding returns early for it.
            if (viewType == 0) {
                return new ItemHolder(header);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.detail_tab_recycle_view_item_view, parent, false);
            return new ItemHolder(view);
        }

        public final void onBindViewHolder(final ItemHolder holder, final int position) {
            if (getItemViewType(position) == 0) {
                return;
            }

            final Chapter section = getItem(position);
            // A missing or nameless chapter collapses its row and returns before a listener or
            // progress is set.
            if (null == section || TextUtils.isEmpty(section.getChapter_name())) {
                holder.itemLayout.setVisibility(View.GONE);
                return;
            }
            // Rows are recycled, so visibility is reset on every bind.
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.className.setText(section.getChapter_name());
            int length = 0;
            Video vt = section.getVideo();
            if (null != vt) {
                length = vt.getVideo_duration();
                boolean showLocalIcon = mPresenter.showLocalIcon(vt.getVideo_origional_ID());
                holder.classLocalStateIcon.setVisibility(showLocalIcon ? View.VISIBLE : View.GONE);
            }

            // A zero duration, which includes having no video at all, disables and greys the row.
            // A disabled view does not fire its click listener, so such chapters cannot be opened.
            if (0 == length) {
                holder.itemLayout.setEnabled(false);
                holder.classTime.setText("");
                holder.className.setTextColor(mTextColorUnEnable);
                holder.classFreeIdentity.setVisibility(View.GONE);
            } else {
                try {
                    // A duration that DateUtil cannot format leaves the time blank.
                    holder.classTime.setText(DateUtil.getTime(length));
                } catch (NumberFormatException e) {
                    holder.classTime.setText("");
                }
                holder.itemLayout.setEnabled(true);
                holder.className.setTextColor(mTextColorEnable);
                // The free badge needs both a trial status of 1 and the presenter allowing free
                // badges.
                if (1 == section.getFree_trial_status() && mPresenter.showFree()) {
                    holder.classFreeIdentity.setVisibility(View.VISIBLE);
                } else {
                    holder.classFreeIdentity.setVisibility(View.GONE);
                }
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPresenter.checkCanStartPlayer(section)) {
                        // position - 1 turns the adapter position back into the presenter's
                        // chapter index.
                        mPresenter.startPlayer(getActivity(), position - 1, 0);
                    }
                }
            });
            // Progress is looked up by chapter id, not by position.
            int progressValue = mPresenter.getProgressValue(section.getId());
            holder.classProgress.setProgress(progressValue);
        }

        public final int getItemCount() {
            return mPresenter.getCount(false) + 1;// MUST 增加一个位置给header
        }

        final class HeadHolder extends RecyclerView.ViewHolder {
            TextView text;

            public HeadHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
            }
        }

        /**
         * Holds the row's views found by id; for the spacer, all of them are null.
         */
        final class ItemHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            TextView className;
            TextView classTime;
            ImageView classLocalStateIcon;
            TextView classFreeIdentity;
            NewCircleProgressView classProgress;

            public ItemHolder(View rootView) {
                super(rootView);
                itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item_layout);
                className = (TextView) rootView.findViewById(R.id.tv_class_name);
                classTime = (TextView) rootView.findViewById(R.id.tv_class_time);
                classLocalStateIcon = (ImageView) rootView.findViewById(R.id.iv_class_local_state);
                classFreeIdentity = (TextView) rootView.findViewById(R.id.tv_class_free_identity);
                classProgress = (NewCircleProgressView) rootView.findViewById(R.id.progress);
            }
        }
    }
}
