/*
 * Binds ProjectModeActivity to its layout. bind looks up five views by resource id through the
 * supplied Finder, stores them in the activity's fields, and attaches click handlers to six other
 * views. unbind clears the stored fields again. bind must run before the activity touches any of
 * these fields, and after unbind they are null.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belsavex.R;
import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;

/**
 * T is the concrete activity that receives the views. Extending the base toolbar binder lets
 * fields declared on the base activity be bound alongside these.
 */
public class ProjectModeActivity$$ViewBinder<T extends ProjectModeActivity> extends BaseToolbarActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base views are bound first. If any required id is missing from the layout,
        // findRequiredView throws and binding stops at that point.
        super.bind(finder, target, source);
        // castView casts the found view to the field's declared type. The description string only
        // appears in the error raised when the id is absent.
        target.tvProjectApi = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_api, "field 'tvProjectApi'"), R.id.tv_project_api, "field 'tvProjectApi'");
        target.tvProjectProtocol = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_protocol, "field 'tvProjectProtocol'"), R.id.tv_project_protocol, "field 'tvProjectProtocol'");
        target.tvProjectWeb = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_web, "field 'tvProjectWeb'"), R.id.tv_project_web, "field 'tvProjectWeb'");
        target.switchProjectWebDebug = finder.castView((View) finder.findRequiredView(source, R.id.switch_project_web_debug, "field 'switchProjectWebDebug'"), R.id.switch_project_web_debug, "field 'switchProjectWebDebug'");
        target.switchProjectStethoDebug = finder.castView((View) finder.findRequiredView(source, R.id.switch_project_stetho_debug, "field 'switchProjectStethoDebug'"), R.id.switch_project_stetho_debug, "field 'switchProjectStethoDebug'");
        ((View) finder.findRequiredView(source, R.id.pm_item_api, "method 'handleApiItemClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All debouncing listeners share one gate, so a second tap on any of these items
                // before the gate reopens is dropped instead of invoking another handler.
                target.handleApiItemClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.pm_item_protocol, "method 'handleWWWItemClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleWWWItemClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.pm_item_web, "method 'handleWebItemClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleWebItemClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.pm_item_guide, "method 'handleGuideItemClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleGuideItemClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.pm_nid_detail, "method 'goDetailByNid'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goDetailByNid();
            }
        });
        ((View) finder.findRequiredView(source, R.id.project_go_mqtt, "method 'goMQTTTest'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goMQTTTest();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The base unbind runs first, mirroring bind. Only the five view fields are cleared, and
        // the click listeners remain set on their views.
        super.unbind(target);
        target.tvProjectApi = null;
        target.tvProjectProtocol = null;
        target.tvProjectWeb = null;
        target.switchProjectWebDebug = null;
        target.switchProjectStethoDebug = null;
    }
}
