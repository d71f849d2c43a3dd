package com.dordatra.android.controller.activity;

/**
 * Opens the common questions page, as QuestionCallback does.
 */
class LoggedOutQuestionCallback extends QuestionCallback {

    LoggedOutQuestionCallback(MyInfoActivity activity) {
        super(activity);
    }
}
