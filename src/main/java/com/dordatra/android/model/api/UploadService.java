package com.dordatra.android.model.api;

import java.io.File;

/**
 * 文件上传
 */
public interface UploadService {
    /**
     * Takes a single File; uploadFileWithName passes a file name string instead.
     */
    void uploadFile(String loginToken, String userId, String type, File file, ResultCallback callback);

    void queryFiles(String loginToken, String userId, ResultCallback callback);

    void queryByType(String loginToken, String userId, String type, ResultCallback callback);

    void deleteFile(String loginToken, String userId, ResultCallback callback);

    void uploadFileWithName(String loginToken, String userId, String fileName, String type, ResultCallback callback);
}
