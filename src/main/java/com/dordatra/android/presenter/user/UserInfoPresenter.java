/*
 * Presenter contract for two requests: one sends a file with a key, the other a key and value.
 */
package com.dordatra.android.presenter.user;

import com.dordatra.android.presenter.LoadingView;

import java.io.File;

public interface UserInfoPresenter extends LoadingView {

    void uploadAvatar(String url, File file);

    void updateProfile(String key, String value);
}
