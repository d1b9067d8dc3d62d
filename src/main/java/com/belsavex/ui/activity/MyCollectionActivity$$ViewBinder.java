/*
 * Binds the two views that MyCollectionActivity marks with @Bind onto its fields once the base
 * toolbar binder has bound its own views, and clears them again on unbind.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;

public class MyCollectionActivity$$ViewBinder<T extends com.belsavex.ui.activity.MyCollectionActivity>
        extends BaseToolbarActivity$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted field description when the layout lacks this id,
        // so a missing view shows up at bind time instead of as a null field later.
        view = finder.findRequiredView(source, R.id.lv_activity_my_collection, "field 'mListView'");
        target.mListView = (CustomListView) finder.castView(view, R.id.lv_activity_my_collection, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.empty_view_activity_my_collection, "field 'mEmptyView'");
        target.mEmptyView = (EmptyGuideCommonView) finder.castView(view, R.id.empty_view_activity_my_collection, "field 'mEmptyView'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Clearing the fields after super.unbind drops the activity's references to these views;
        // any use of mListView or mEmptyView after unbind meets null.
        target.mListView = null;
        target.mEmptyView = null;
    }
}
