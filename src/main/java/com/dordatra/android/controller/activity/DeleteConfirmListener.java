package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Deleting the prize order: asks the server to delete it (update type 2).
 */
class DeleteConfirmListener implements View.OnClickListener {

    private final MyInfoIndentAwardActivity activity;

    DeleteConfirmListener(MyInfoIndentAwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteOrder();
    }
}
