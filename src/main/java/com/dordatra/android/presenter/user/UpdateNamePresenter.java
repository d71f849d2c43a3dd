/*
 * Presenter contract for sending a new nickname, on top of LoadingView.
 */
package com.dordatra.android.presenter.user;

import com.dordatra.android.presenter.LoadingView;

public interface UpdateNamePresenter extends LoadingView {
    void updateNickname(String nickname);
}
