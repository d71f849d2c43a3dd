/*
 * Holds a fixed set of app-wide strings as one ListItem: mostly links, plus hotline, social
 * account, group and email values. parsFromJson copies each value out of a JSONObject under its
 * own key through JsonUtils.getString. writeToParcel and the Parcel constructor let the filled
 * object travel between Android components. A Parcel is read back by position, so those two
 * members must list the fields in the same order, and that order is not the declaration order. A
 * blank object comes from newObject or the public constructor, and every field stays null until it
 * is parsed or unparcelled.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;

import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String with no default, so each getter returns null until parsFromJson or the
 * Parcel constructor assigns it. The setters do no checking and accept null.
 */
public class UserConstantEntity implements ListItem {

    private String integralCurrencyUrl;
    private String faqUrl;
    private String iosDiscussUrl;
    private String androidDiscussUrl;
    private String serviceHotLine;
    private String investHotLine;
    private String officialWeixin;
    private String officialWeibo;
    private String officialWebsite;
    private String exchangeExplainUrl;
    private String codeExplainUrl;
    private String registrationAgreementUrl;
    private String qqGroup;
    private String customEmail;
    private String secKillExplainUrl;
    private String smallMoneyLotteryExplainUrl;
    private String returnPolicyExplainUrl;
    private String lotteryCodeExplainUrl;
    private String zeroPayExplainUrl;
    /**
     * Filled from the JSON key lotteryExplainUrl, not lotteryExplain, so the field name and the
     * key differ.
     */
    private String lotteryExplain;
    /**
     * Filled from the JSON key showOrderExplainUrl, which carries a suffix the field name lacks.
     */
    private String showOrderExplain;
    private String merchantExplainUrl;
    private String trafficFinesUrl;
    private String lifePaymentUrl;
    private String activeCodeExplainUrl;
    private String groupBuyingExplainUrl;

    public String getGroupBuyingExplainUrl() {
        return groupBuyingExplainUrl;
    }

    public void setGroupBuyingExplainUrl(String groupBuyingExplainUrl) {
        this.groupBuyingExplainUrl = groupBuyingExplainUrl;
    }

    public String getLotteryCodeExplainUrl() {
        return lotteryCodeExplainUrl;
    }

    public void setLotteryCodeExplainUrl(String lotteryCodeExplainUrl) {
        this.lotteryCodeExplainUrl = lotteryCodeExplainUrl;
    }

    public String getReturnPolicyExplainUrl() {
        return returnPolicyExplainUrl;
    }

    public void setReturnPolicyExplainUrl(String returnPolicyExplainUrl) {
        this.returnPolicyExplainUrl = returnPolicyExplainUrl;
    }

    /**
     * 积分货币
     */
    public String getIntegralCurrencyUrl() {
        return integralCurrencyUrl;
    }

    public void setIntegralCurrencyUrl(String integralCurrencyUrl) {
        this.integralCurrencyUrl = integralCurrencyUrl;
    }



    /**
     * 常见问题链接
     */
    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    /**
     * ios APP评分链接
     */
    public String getIosDiscussUrl() {
        return iosDiscussUrl;
    }

    public void setIosDiscussUrl(String iosDiscussUrl) {
        this.iosDiscussUrl = iosDiscussUrl;
    }

    /**
     * Android APP评分链接
     */
    public String getAndroidDiscussUrl() {
        return androidDiscussUrl;
    }

    public void setAndroidDiscussUrl(String androidDiscussUrl) {
        this.androidDiscussUrl = androidDiscussUrl;
    }


    /**
     * 商家链接
     */
    public String getMerchantExplainUrl() {
        return merchantExplainUrl;
    }

    public void setMerchantExplainUrl(String merchantExplainUrl) {
        this.merchantExplainUrl = merchantExplainUrl;
    }

    public String getTrafficFinesUrl() {
        return trafficFinesUrl;
    }

    public void setTrafficFinesUrl(String trafficFinesUrl) {
        this.trafficFinesUrl = trafficFinesUrl;
    }

    public String getLifePaymentUrl() {
        return lifePaymentUrl;
    }

    public void setLifePaymentUrl(String lifePaymentUrl) {
        this.lifePaymentUrl = lifePaymentUrl;
    }

    /**
     * 咨询电话
     */
    public String getServiceHotLine() {
        return serviceHotLine;
    }

    public void setServiceHotLine(String serviceHotLine) {
        this.serviceHotLine = serviceHotLine;
    }


    public String getInvestHotLine() {
        return investHotLine;
    }

    public void setInvestHotLine(String investHotLine) {
        this.investHotLine = investHotLine;
    }


    /**
     * 官方微信
     */
    public String getOfficialWeixin() {
        return officialWeixin;
    }

    public void setOfficialWeixin(String officialWeixin) {
        this.officialWeixin = officialWeixin;
    }

    /**
     * 官方微博
     */
    public String getOfficialWeibo() {
        return officialWeibo;
    }

    public void setOfficialWeibo(String officialWeibo) {
        this.officialWeibo = officialWeibo;
    }


    /**
     * 官方网站
     */
    public String getOfficialWebsite() {
        return officialWebsite;
    }

    public void setOfficialWebsite(String officialWebsite) {
        this.officialWebsite = officialWebsite;
    }


    /**
     * 换货详情
     */
    public String getExchangeExplainUrl() {
        return exchangeExplainUrl;
    }

    public void setExchangeExplainUrl(String exchangeExplainUrl) {
        this.exchangeExplainUrl = exchangeExplainUrl;
    }

    public String getCodeExplainUrl() {
        return codeExplainUrl;
    }

    public void setCodeExplainUrl(String codeExplainUrl) {
        this.codeExplainUrl = codeExplainUrl;
    }

    public String getRegistrationAgreementUrl() {
        return registrationAgreementUrl;
    }

    public void setRegistrationAgreementUrl(String registrationAgreementUrl) {
        this.registrationAgreementUrl = registrationAgreementUrl;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getCustomEmail() {
        return customEmail;
    }

    public void setCustomEmail(String customEmail) {
        this.customEmail = customEmail;
    }

    public String getSecKillExplainUrl() {
        return secKillExplainUrl;
    }

    public void setSecKillExplainUrl(String secKillExplainUrl) {
        this.secKillExplainUrl = secKillExplainUrl;
    }


    public String getSmallMoneyLotteryExplainUrl() {
        return smallMoneyLotteryExplainUrl;
    }

    public void setSmallMoneyLotteryExplainUrl(String smallMoneyLotteryExplainUrl) {
        this.smallMoneyLotteryExplainUrl = smallMoneyLotteryExplainUrl;
    }

    public String getZeroPayExplainUrl() {
        return zeroPayExplainUrl;
    }

    public void setZeroPayExplainUrl(String zeroPayExplainUrl) {
        this.zeroPayExplainUrl = zeroPayExplainUrl;
    }

    public String getLotteryExplain() {
        return lotteryExplain;
    }

    public void setLotteryExplain(String lotteryExplain) {
        this.lotteryExplain = lotteryExplain;
    }

    public String getShowOrderExplain() {
        return showOrderExplain;
    }

    public void setShowOrderExplain(String showOrderExplain) {
        this.showOrderExplain = showOrderExplain;
    }

    public String getActiveCodeExplainUrl() {
        return activeCodeExplainUrl;
    }

    public void setActiveCodeExplainUrl(String activeCodeExplainUrl) {
        this.activeCodeExplainUrl = activeCodeExplainUrl;
    }


    /**
     * Returns a new blank instance from the public no-arg constructor. Nothing is copied from this
     * object, so the caller must fill the result, for example with parsFromJson.
     */
    @Override
    public UserConstantEntity newObject() {
        return new UserConstantEntity();
    }

    /**
     * Overwrites all 26 fields from the given object, one key per field, so no value from an
     * earlier parse survives. The calls are independent of each other, so their order does not
     * matter. What a missing or non-string key yields is decided by JsonUtils.getString, not here.
     */
    @Override
    public void parsFromJson(JSONObject jsonObject) throws JSONException {

        this.setAndroidDiscussUrl(JsonUtils.getString(jsonObject, "androidDiscussUrl"));
        this.setFaqUrl(JsonUtils.getString(jsonObject, "faqUrl"));
        this.setIntegralCurrencyUrl(JsonUtils.getString(jsonObject, "integralCurrencyUrl"));
        this.setInvestHotLine(JsonUtils.getString(jsonObject, "investHotLine"));
        this.setIosDiscussUrl(JsonUtils.getString(jsonObject, "iosDiscussUrl"));
        this.setOfficialWebsite(JsonUtils.getString(jsonObject, "officialWebsite"));
        this.setOfficialWeibo(JsonUtils.getString(jsonObject, "officialWeibo"));
        this.setOfficialWeixin(JsonUtils.getString(jsonObject, "officialWeixin"));
        this.setServiceHotLine(JsonUtils.getString(jsonObject, "serviceHotLine"));
        this.setCodeExplainUrl(JsonUtils.getString(jsonObject, "codeExplainUrl"));
        this.setRegistrationAgreementUrl(JsonUtils.getString(jsonObject, "registrationAgreementUrl"));

        this.setExchangeExplainUrl(JsonUtils.getString(jsonObject, "exchangeExplainUrl"));
        this.setQqGroup(JsonUtils.getString(jsonObject, "qqGroup"));
        this.setCustomEmail(JsonUtils.getString(jsonObject, "customEmail"));
        this.setSecKillExplainUrl(JsonUtils.getString(jsonObject, "secKillExplainUrl"));
        this.setSmallMoneyLotteryExplainUrl(JsonUtils.getString(jsonObject, "smallMoneyLotteryExplainUrl"));
        this.setReturnPolicyExplainUrl(JsonUtils.getString(jsonObject, "returnPolicyExplainUrl"));
        this.setLotteryCodeExplainUrl(JsonUtils.getString(jsonObject, "lotteryCodeExplainUrl"));
        this.setZeroPayExplainUrl(JsonUtils.getString(jsonObject, "zeroPayExplainUrl"));
        // The key has a Url suffix that the setter and field lack; renaming either side must keep
        // this mapping.
        this.setLotteryExplain(JsonUtils.getString(jsonObject, "lotteryExplainUrl"));
        // Same naming gap as the line above: showOrderExplain is read from showOrderExplainUrl.
        this.setShowOrderExplain(JsonUtils.getString(jsonObject, "showOrderExplainUrl"));
        this.setMerchantExplainUrl(JsonUtils.getString(jsonObject, "merchantExplainUrl"));
        this.setTrafficFinesUrl(JsonUtils.getString(jsonObject, "trafficFinesUrl"));
        this.setLifePaymentUrl(JsonUtils.getString(jsonObject, "lifePaymentUrl"));
        this.setActiveCodeExplainUrl(JsonUtils.getString(jsonObject, "activeCodeExplainUrl"));
        this.setGroupBuyingExplainUrl(JsonUtils.getString(jsonObject, "groupBuyingExplainUrl"));
    }

    /**
     * Public no-arg constructor used by newObject; it leaves every field null.
     */
    public UserConstantEntity() {
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors, so no special
     * content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 26 strings in a fixed sequence with no keys or count, and ignores flags. The
     * Parcel constructor reads them back purely by position, so a write added, removed or moved
     * without the matching read shifts every later value into the wrong field. A null field is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.integralCurrencyUrl);
        dest.writeString(this.faqUrl);
        dest.writeString(this.iosDiscussUrl);
        dest.writeString(this.androidDiscussUrl);
        dest.writeString(this.serviceHotLine);
        dest.writeString(this.investHotLine);
        dest.writeString(this.officialWeixin);
        dest.writeString(this.officialWeibo);
        dest.writeString(this.officialWebsite);
        // From here the order departs from the field declarations and from parsFromJson:
        // codeExplainUrl, then secKillExplainUrl, then registrationAgreementUrl. Only agreement
        // with the reads in the Parcel constructor matters.
        dest.writeString(this.codeExplainUrl);
        dest.writeString(this.secKillExplainUrl);
        dest.writeString(this.registrationAgreementUrl);
        dest.writeString(this.exchangeExplainUrl);
        dest.writeString(this.qqGroup);
        dest.writeString(this.customEmail);
        dest.writeString(this.smallMoneyLotteryExplainUrl);
        dest.writeString(this.returnPolicyExplainUrl);
        dest.writeString(this.lotteryCodeExplainUrl);
        dest.writeString(this.zeroPayExplainUrl);
        dest.writeString(this.lotteryExplain);
        dest.writeString(this.showOrderExplain);
        dest.writeString(this.merchantExplainUrl);
        dest.writeString(this.trafficFinesUrl);
        dest.writeString(this.lifePaymentUrl);
        dest.writeString(this.activeCodeExplainUrl);
        dest.writeString(this.groupBuyingExplainUrl);
    }

    /**
     * Rebuilds an instance by reading strings in exactly the order writeToParcel wrote them. For
     * example, the tenth read is codeExplainUrl because the tenth write was.
     */
    protected UserConstantEntity(Parcel in) {
        this.integralCurrencyUrl = in.readString();
        this.faqUrl = in.readString();
        this.iosDiscussUrl = in.readString();
        this.androidDiscussUrl = in.readString();
        this.serviceHotLine = in.readString();
        this.investHotLine = in.readString();
        this.officialWeixin = in.readString();
        this.officialWeibo = in.readString();
        this.officialWebsite = in.readString();
        this.codeExplainUrl = in.readString();
        this.secKillExplainUrl = in.readString();
        this.registrationAgreementUrl = in.readString();
        this.exchangeExplainUrl = in.readString();
        this.qqGroup = in.readString();
        this.customEmail = in.readString();
        this.smallMoneyLotteryExplainUrl = in.readString();
        this.returnPolicyExplainUrl = in.readString();
        this.lotteryCodeExplainUrl = in.readString();
        this.zeroPayExplainUrl = in.readString();
        this.lotteryExplain = in.readString();
        this.showOrderExplain = in.readString();
        this.merchantExplainUrl = in.readString();
        this.trafficFinesUrl = in.readString();
        this.lifePaymentUrl = in.readString();
        this.activeCodeExplainUrl = in.readString();
        this.groupBuyingExplainUrl = in.readString();
    }

    /**
     * Android requires this public static field named CREATOR on every Parcelable. Creator
     * resolves to Parcelable.Creator, inherited through ListItem, so no import is needed.
     */
    public static final Creator<UserConstantEntity> CREATOR = new Creator<UserConstantEntity>() {
        @Override
        public UserConstantEntity createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the next 26 strings from the source
            // and advances its position past them.
            return new UserConstantEntity(source);
        }

        @Override
        public UserConstantEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new UserConstantEntity[size];
        }
    };
}
