/*
 * Hooks to start face detection with a token and to report the result.
 */
package com.dordatra.android.view.activity.user;

public interface NameAuthCallback {

    void startFaceDetect(String faceToken);

    void onAuthResult(boolean success);
}
