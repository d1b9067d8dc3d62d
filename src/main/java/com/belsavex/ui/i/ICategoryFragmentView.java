/*
 * View side of the category screen, driven by CategoryPresenter. The view receives the presenter's
 * category list once. After that it is told when that list or a group's items change, which row to
 * click, expand or collapse, and which loading dialog or page state to show.
 */
package com.belsavex.ui.i;

import com.belsavex.model.v2.Category;

import java.util.List;

public interface ICategoryFragmentView {

    void showItemsData(List<Category> list);

    /**
     * expanded is false right after items were fetched from the network, true when no fetch was
     * needed.
     */
    void showCategoryItemsData(int position, List<Category> items, boolean expanded);

    /**
     * The constructor passes the presenter's own list here. The presenter then clears and refills
     * that same object, and signals each change through notifyCategoryDataChange instead of
     * passing the list again.
     */
    void showCategoryData(List<Category> list);

    void notifyCategoryDataChange();

    void notifyItemDataChange();

    void setAdvertisementSelected(int position, String content);

    void showLoadingDialog();

    void hideLoadingDialog();

    void setLoadingMode();

    void setNoDataMode();

    void setNetErrorMode();

    void hideItemListView();

    void showItemListView();

    void expandGroupWithAnimation(int position);

    void collapseGroupWithAnimation(int position);

    void performCategoryClick(int position);

    void setCategorySelected(int position);

    void showCategory();
}
