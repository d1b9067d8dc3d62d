package com.belsavex.ui.widget.stickyhead;

/**
 * The app's name for the adapter of {@link StickyListHeadersListView}: a ListAdapter that also
 * gives each row's header view and header id (rows with the same id share one header).
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
