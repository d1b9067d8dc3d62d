package com.belsavex.ui.i;

import com.belsavex.model.v2.Category;

import java.util.List;

public interface ICategoryFragmentView {

    void showItemsData(List<Category> list);

    /**
     * flag is false right after items were fetched from the network, true when no fetch was
     * needed.
     */
    void showCategoryItemsData(int i, List<Category> items, boolean flag);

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

    void expandGroupWithAnimation(int i);

    void collapseGroupWithAnimation(int i);

    void performCategoryClick(int position);

    void setCategorySelected(int position);

    void showCategory();
}
