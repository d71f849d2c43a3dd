/*
 * Implements the UploadService calls for user identity and profile: a biz token request, a face
 * check that uploads one file, invite code entry, user info and a pet link. Each method puts
 * userId and loginToken, plus its own fields, into a TreeMap and hands it to an ApiClient. The
 * client's callback maps the reply onto the caller's ResultCallback: onSuccess when isSuccess
 * holds, onFailure with the message otherwise, onNoResponse when the response is null, and nothing
 * when the callback itself is null. Reads go by getForm, the invite code by postForm, and the face
 * check by uploadSingleFile.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.io.File;
import java.util.TreeMap;

public class UserApiImpl implements UploadService {
    @Override
    public void getBizToken(String userId, String token, String realName, String idCardNum, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("loginToken", token);
        params.put("idCardName", realName);
        params.put("idCardNum", idCardNum);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            // 成功
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        apiClient.getForm(params, "userCenter/user/v4.0/getBizToken");
    }

    @Override
    public void faceVerify(String userId, String token, String bizToken, File idCardFile, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("loginToken", token);
        params.put("biz_token", bizToken);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            // 成功
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        // The form fields and the one file go up together. The path comes last here, after the
        // file, while getForm and postForm take the map and then the path.
        apiClient.uploadSingleFile(params, idCardFile, "userCenter/user/v4.0/faceVerify");
    }

    @Override
    public void entryInviteCode(String userId, String mLoginToken, String invitedByWho, final ResultCallback callback) {
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            // 成功
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("loginToken", mLoginToken);
        params.put("inviteCode", invitedByWho);
        apiClient.postForm(params, "userCenter/user/v4.0/entryInviteCode");
    }

    @Override
    public void getUserInfo(String userId, String loginToken, final ResultCallback callback) {
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            // 成功
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("loginToken", loginToken);
        apiClient.getForm(params, "userCenter/user/v4.0/getUserInfo");
    }

    @Override
    public void getPetLink(String userId, String loginToken, final ResultCallback callback) {
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            // 成功
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("loginToken", loginToken);

        // Sends the same two fields as getUserInfo, to the petLink path.
        apiClient.getForm(params, "userCenter/user/v4.0/petLink");
    }
}
