/*
 * View contract that a presenter drives to show navigation type lists, dialogs, toasts, loading
 * and empty states, and the end of a refresh.
 */
package com.dordatra.android.view.fragment;

import android.content.DialogInterface;

import com.dordatra.android.model.entity.NavTypeBean;

import java.util.List;

public interface NavTypeView {

  void showToast(String message);

  void showConfirmDialog(String title, String message);

  void showAlertDialog(String title, String message, String buttonText);

  /**
   * Takes three separate lists in one call, so the first, second and brand sections are refreshed
   * together.
   */
  void showNavTypes(List<NavTypeBean> firstNavTypeList,
                    List<NavTypeBean> secondNavTypeList,
                    List<NavTypeBean> brandNavTypeList);

  void dismissLoadingDialog();

  void showError(String message);

  void showEmptyView();

  void hideEmptyView();

  void showProgress();

  void hideProgress();

  void onRefreshComplete();

  void showLoadingDialog(DialogInterface.OnCancelListener listener);
}
