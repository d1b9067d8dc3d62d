/*
 * Binds the pager view of NewMyCoursesActivity after the base toolbar activity binder has bound
 * its own views, and unbind clears that reference after the base unbind. findRequiredView throws
 * when the layout has no view with that id.
 */
package com.belsavex.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;

public class NewMyCoursesActivity$$ViewBinder<T extends NewMyCoursesActivity>
        extends BaseToolbarActivity$$ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        super.bind(finder, target, source);

        target.mPager = (ViewPager) finder.castView(finder.<View>findRequiredView(source, 2131231062, "field 'mPager'"), 2131231062, "field 'mPager'");
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);

        target.mPager = null;
    }
}
