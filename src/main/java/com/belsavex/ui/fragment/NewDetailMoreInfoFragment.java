/*
 * Shows extra information about a course as a header inside a list that has no rows of its own.
 * The course comes from the "data" Serializable argument and is pushed into the header once, when
 * the view is created. lazyLoad does nothing, so nothing is fetched later and the header changes
 * only if the view is created again.
 */
package com.belsavex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.DetailMoreInfoHeader;

public final class NewDetailMoreInfoFragment extends BaseFragment {
    CustomListView mListView;
    private String mNid;
    private Course mData;
    AccountManager mAccountMangager;
    DetailMoreInfoHeader mHeader;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_new_detail_relating, container, false);
        mListView = (CustomListView) mFragmentView.findViewById(R.id.lv_course);
        // Reports zero rows, so the list shows only the header added below.
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        // Turns off the list's load-more behaviour, since there are no rows to page.
        mListView.setCanLoadMore(false);

        mHeader = new DetailMoreInfoHeader(getContext());
        mListView.addHeaderView(mHeader);
        // Arguments may be absent; then mNid and mData stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mNid = bundle.getString("nid");
            mData = (Course) bundle.getSerializable("data");
        }
        mAccountMangager = AccountManager.getInstance(getContext());

        // Without a "data" argument the header is left as constructed.
        if (mData != null) {
            mHeader.update(mData);
        }
        return mFragmentView;
    }

    @Override
    public final void lazyLoad() {
    }
}
