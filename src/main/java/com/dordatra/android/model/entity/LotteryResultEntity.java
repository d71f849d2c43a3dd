/*
 * Holds the outcome of a single draw as twelve strings: notice text, winning type and level, prize
 * amount, icon, name, price and exchange code, plus a share link, title, picture and content.
 * parsFromJson fills every field from a JSON key of the same name, in an order unrelated to the
 * Parcel order. writeToParcel and the Parcel constructor move the twelve strings in one fixed
 * order. That order differs from the declaration order at the end, with shareContent before
 * sharePic, so the two methods must be edited together.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖的结果
 */
public class LotteryResultEntity implements ListItem {
    //抽奖的提示语
    private String lotteryNotice;
    //抽奖的类型
    private String winningType;
    //获取抽奖的等级
    private String winningLevel;
    //获取到的奖励
    private String prizeAmount;
    /**
     * 中奖图片ULR
     */
    private String prizeIcon;
    /**
     * 中奖名称
     */
    private String prizeName;
    /**
     * 价格
     */
    private String price;
    /**
     * 兑奖码
     */
    private String exchangeCode;
    // 分享链接
    private String shareUrl;
    /**
     * 分享的标题
     */
    private String shareTitle;
    /**
     * 分享的图片地址
     */
    private String sharePic;
    /**
     * 分享的内容
     */
    private String shareContent;

    /*======================   Model interface implements     ===========================*/

    @Override
    public ListItem newObject() {
        // Delegates to newInstance, so the object returned is always empty, never a copy of this
        // result.
        return newInstance();
    }

    public LotteryResultEntity newInstance() {
        return new LotteryResultEntity();
    }

    /**
     * Reads all twelve keys; each setter touches only its own field, so the order of the calls has
     * no effect on the result.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setExchangeCode(JsonFieldReader.read(json, "exchangeCode"));
        setLotteryNotice(JsonFieldReader.read(json, "lotteryNotice"));
        setPrice(JsonFieldReader.read(json, "price"));
        setPrizeAmount(JsonFieldReader.read(json, "prizeAmount"));
        setPrizeIcon(JsonFieldReader.read(json, "prizeIcon"));
        setPrizeName(JsonFieldReader.read(json, "prizeName"));
        setWinningLevel(JsonFieldReader.read(json, "winningLevel"));
        setWinningType(JsonFieldReader.read(json, "winningType"));
        setShareUrl(JsonFieldReader.read(json, "shareUrl"));
        setShareTitle(JsonFieldReader.read(json, "shareTitle"));
        setShareContent(JsonFieldReader.read(json, "shareContent"));
        setSharePic(JsonFieldReader.read(json, "sharePic"));
    }

    /*================          以下是Parcelable       ======================*/

    public LotteryResultEntity() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so the content flags are 0.
        return 0;
    }

    /**
     * The first ten writes follow declaration order, and only the last two are swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lotteryNotice);
        dest.writeString(this.winningType);
        dest.writeString(this.winningLevel);
        dest.writeString(this.prizeAmount);
        dest.writeString(this.prizeIcon);
        dest.writeString(this.prizeName);
        dest.writeString(this.price);
        dest.writeString(this.exchangeCode);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        // shareContent is written before sharePic, the reverse of their declaration order. The
        // constructor reads them in the same reversed order, and that match keeps the two values
        // from trading places.
        dest.writeString(this.shareContent);
        dest.writeString(this.sharePic);
    }

    /**
     * Reads the twelve strings in the exact order writeToParcel wrote them, including shareContent
     * before sharePic; a null written by writeString comes back as null.
     */
    protected LotteryResultEntity(Parcel in) {
        this.lotteryNotice = in.readString();
        this.winningType = in.readString();
        this.winningLevel = in.readString();
        this.prizeAmount = in.readString();
        this.prizeIcon = in.readString();
        this.prizeName = in.readString();
        this.price = in.readString();
        this.exchangeCode = in.readString();
        this.shareUrl = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.sharePic = in.readString();
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Parcelable looks up this public static field named CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LotteryResultEntity> CREATOR = new LotteryResultCreator();

    //get&&set

    public String getLotteryNotice() {
        // Every accessor in this class returns or stores the reference as given, with no copying,
        // trimming or null check.
        return lotteryNotice;
    }

    public void setLotteryNotice(String lotteryNotice) {
        this.lotteryNotice = lotteryNotice;
    }

    public String getWinningType() {
        return winningType;
    }

    public void setWinningType(String winningType) {
        this.winningType = winningType;
    }

    public String getWinningLevel() {
        return winningLevel;
    }

    public void setWinningLevel(String winningLevel) {
        this.winningLevel = winningLevel;
    }

    public String getPrizeAmount() {
        return prizeAmount;
    }

    public void setPrizeAmount(String prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    public String getPrizeIcon() {
        return prizeIcon;
    }

    public void setPrizeIcon(String prizeIcon) {
        this.prizeIcon = prizeIcon;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
