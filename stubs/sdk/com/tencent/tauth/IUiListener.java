package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's listener of a login or share outcome.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
