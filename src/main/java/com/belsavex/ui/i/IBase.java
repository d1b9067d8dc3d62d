/*
 * Loading-dialog and page-state calls (loading, no data, network error) that a screen's view
 * offers; IDetailActivityView extends them.
 */
package com.belsavex.ui.i;

public interface IBase {
    void showLoadingDialog();
    void hideLoadingDialog();
    void setLoadingMode();
    void setNoDataMode();
    void setNetErrorMode();
}
