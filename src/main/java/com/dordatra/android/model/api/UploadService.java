package com.dordatra.android.model.api;

import java.io.File;

/**
 * 文件上传
 */
public interface UploadService {
    /**
     * Takes a single File; getBizToken passes the name and id card number instead.
     */
    void faceVerify(String userId, String token, String bizToken, File idCardFile, ResultCallback callback);

    void getUserInfo(String userId, String loginToken, ResultCallback callback);

    void entryInviteCode(String userId, String loginToken, String invitedByWho, ResultCallback callback);

    void getPetLink(String userId, String loginToken, ResultCallback callback);

    void getBizToken(String userId, String token, String realName, String idCardNum, ResultCallback callback);
}
