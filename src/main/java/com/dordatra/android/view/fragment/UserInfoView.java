/*
 * View contract for showing a user info bean, switching the loading state and setting padding.
 */
package com.dordatra.android.view.fragment;

import com.dordatra.android.model.entity.UserInfoBean;

public interface UserInfoView {
  void setPadding(int left, int top, int right, int bottom);

  void showUserInfo(UserInfoBean userInfoBean);

  void hideLoading();

  void showLoading();
}
