/*
 * View contract with a single method for showing a text message.
 */
package com.dordatra.android.view.fragment;

public interface HintView {
  void showMessage(String str);
}
