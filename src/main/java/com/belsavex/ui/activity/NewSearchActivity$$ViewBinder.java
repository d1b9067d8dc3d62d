/*
 * Generated view binding for NewSearchActivity that fills its five view fields from the inflated
 * layout and nulls them again on unbind. Each lookup is required, so a layout missing any of these
 * ids fails in bind rather than leaving a null field behind.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.SearchKeyView;
import com.belsavex.ui.widget.searchbar.MaterialSearchBar;

public class NewSearchActivity$$ViewBinder<T extends NewSearchActivity>
        implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {

        // castView checks that the found view has the field's type before it is assigned. The ids
        // passed here must match the @Bind ids declared on the activity's fields.
        target.mSearchBar = (MaterialSearchBar) finder.castView(finder.<View>findRequiredView(source, R.id.search_bar, "field 'mSearchBar'"), R.id.search_bar, "field 'mSearchBar'");
        target.mEmptyView = (EmptyGuideCommonView) finder.castView(finder.<View>findRequiredView(source, 2131230847, "field 'mEmptyView'"), 2131230847, "field 'mEmptyView'");
        target.mListView = (CustomListView) finder.castView(finder.<View>findRequiredView(source, 2131231081, "field 'mListView'"), 2131231081, "field 'mListView'");
        target.mSearchKeyView = (SearchKeyView) finder.castView(finder.<View>findRequiredView(source, 2131231175, "field 'mSearchKeyView'"), 2131231175, "field 'mSearchKeyView'");
        // mSearchContent is a plain View, so it is assigned without a cast.
        target.mSearchContent = finder.<View>findRequiredView(source, 2131230885, "field 'mSearchContent'");
    }

    /**
     * Drops every bound reference so the activity's views are no longer held after unbinding.
     */
    @Override
    public void unbind(T target)
    {

        target.mSearchBar = null;
        target.mEmptyView = null;
        target.mListView = null;
        target.mSearchKeyView = null;
        target.mSearchContent = null;
    }
}
