package com.belsavex.ui.base;

/**
 * The binder that the subclass binders extend; the title bar is bound by BaseTitleBarActivity's.
 */
public class BaseToolbarActivity$$ViewBinder<T extends BaseToolbarActivity> extends BaseTitleBarActivity$$ViewBinder<T> {
}
