/*
 * Declares the help-activity calls that HelpApi implements. Each takes loginToken and userId plus
 * its own identifiers or page number, returns nothing, and reports its outcome later through a
 * RefundCallback.
 */
package com.dordatra.android.model.api;

public interface HelpService {
    void getHelpActivityInfo(String loginToken, String userId, String helpId, RefundCallback callback);
    void getHelpProductList(String loginToken, String userId, String helpId, String pageNum, RefundCallback callback);
    void getHelpProductDetail(String loginToken, String userId, String helpProdutId, RefundCallback callback);
    void getUserHelpRecords(String loginToken, String userId, String pageNum, RefundCallback callback);
    void getUserHelpDetail(String loginToken, String userId, String helpRecordId, RefundCallback callback);
    void createHelpRequest(String loginToken, String userId, String helpProductId, String userDefinedAddressId, String helpId, RefundCallback callback);
}
