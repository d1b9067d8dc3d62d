/*
 * View side of the downloads screen, driven by MyDownloadPresenter. showData hands over the
 * presenter's live row list, selection list and per-course counts once; later changes arrive only
 * as redraw, memory-info and delete-count calls.
 */
package com.belsavex.ui.i;

import com.belsavex.media.download.DownloadInfo;
import com.belsavex.ui.fragment.NewMyDownloadFragment;

import java.util.List;
import java.util.Map;

public interface IMyDownloadFragmentView {

    void showData(List<DownloadInfo> showData, List<DownloadInfo> selectedDownloadInfo, Map<String, NewMyDownloadFragment.CountInfo> countData);

    boolean switchChoiceMode();

    void notifyDataSetChanged();

    void setRightTabDeleteText(int size);

    void showLoadingDialog();

    void hideLoadingDialog();

    void showDeleteTipDialog(int type, int position);

    void updateMemoryInfo();
}
