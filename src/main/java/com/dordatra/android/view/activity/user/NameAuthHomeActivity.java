/*
 * Routing screen with no layout of its own. On create it shows loading and asks
 * UserCenterPresenter for the user info. showUserInfo then opens either the verified-details
 * screen or the verification form, and finishes this screen in every case. The other UserInfoView
 * methods only forward to the base loading helpers or do nothing.
 */
package com.dordatra.android.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.entity.UserInfoBean;
import com.dordatra.android.presenter.UserCenterPresenter;
import com.dordatra.android.view.fragment.UserInfoView;

public class NameAuthHomeActivity extends BaseActivity implements UserInfoView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAuthStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void checkAuthStatus() {
        showLoading(null);
        UserCenterPresenter presenter = new UserCenterPresenter(this, this);
        presenter.loadUserInfo();
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showUserInfo(UserInfoBean userInfo) {
        hideLoading();
        if (userInfo != null) {
            // A value of 1 sends the real name and ID number under the "name" and "id" extras that
            // NameAuthedActivity reads. Any other value opens the form.
            if (userInfo.getHasAuth() == 1) {
                Intent intent = new Intent(this, NameAuthedActivity.class);
                intent.putExtra("name", userInfo.getRealName());
                intent.putExtra("id", userInfo.getIdCardNo());
                startActivity(intent);
            } else {
                startActivity(new Intent(this, NameAuthActivity.class));
            }
        }
        // Also runs when userInfo is null, so an empty result closes the screen without opening
        // either target.
        finish();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {

    }
}
