/*
 * Sends a login request made of the mobile number, message code and client fields through
 * ApiClient.postForm to "userCenter/v4.0/login". The outcome is translated into ResultCallback
 * calls: onSuccess, onFailure with the message, or onNoResponse for a null response.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

/**
 * 登录接口
 */
public class LoginApi implements LoginService2 {

	/**
	 * 登录
	 */
	@Override
	public void login(String mobileNumber, String messageCode, String sysType, String channel, String jpushId, String clientIdentified, String sysVersion,
			final ResultCallback callback) {

		TreeMap<String, String> map = new TreeMap<>();
		map.put("mobileNumber", mobileNumber);
		map.put("messageCode", messageCode);
		map.put("sysType", sysType);
		map.put("channel", channel);
		// jpushId is the only optional field and is dropped when null or empty. Every other field
		// is put as given, even when null.
		if (!TextUtils.isEmpty(jpushId))
			map.put("jpushId", jpushId);
		map.put("clientIdentified", clientIdentified);
		map.put("sysVersion", sysVersion);

		ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {

			@Override
			public void onResult(JsonResponse response) {
				if (callback != null) {
					if (response != null) {
						if (response.isSuccess()) {
							callback.onSuccess(response);
						} else {
							callback.onFailure(response.getMsg());
						}
					} else {
						callback.onNoResponse();
					}
				}
			}
		});
		apiClient.postForm(map, "userCenter/v4.0/login");
	}

}
