package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Keeping the prize order: the dialog has closed, nothing else happens.
 */
class DeleteCancelListener implements View.OnClickListener {

    DeleteCancelListener(MyInfoIndentAwardActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
