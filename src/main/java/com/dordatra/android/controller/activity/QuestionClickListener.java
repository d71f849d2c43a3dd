package com.dordatra.android.controller.activity;

/**
 * Opens the common questions page, as QuestionCallback does.
 */
class QuestionClickListener extends QuestionCallback {

    QuestionClickListener(MainSettingActivity activity) {
        super(activity);
    }
}
