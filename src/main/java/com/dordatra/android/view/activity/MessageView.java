package com.dordatra.android.view.activity;

/**
 * 处理提示信息
 */
public interface MessageView {
	/**
	 * 执行成功
	 */
	void onSuccess(String msg);
	/**
	 * 执行失败
	 */
	void onFailure(String msg);

}
