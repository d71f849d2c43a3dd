/*
 * Represents one winning record: a lottery code, an order number, a creation time and a list of
 * GroupLotteryInfoBean results. parsFromJson reads the creation time from the key cTime rather
 * than createTime. It builds the list from the lotteryInfo array through JsonFieldReader.readList,
 * given a fresh GroupLotteryInfoBean. writeToParcel and the Parcel constructor carry the three
 * strings first and the list last, in that order.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryCodeInfoBean implements ListItem {

    /**
     * 组合券码
     */
    private String lotteryCode;
    /**
     * 中奖记录编号
     */
    private String orderNo;
    /**
     * 中奖时间
     */
    private String createTime;
    /**
     * 每一个对应的抽奖结果
     */
    private List<GroupLotteryInfoBean> lotteryInfos;

    public String getLotteryCode() {
        return lotteryCode;
    }

    public void setLotteryCode(String lotteryCode) {
        this.lotteryCode = lotteryCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns a fresh empty record from newInstance; the list and strings of this one are not
     * copied.
     */
    @Override
    public ListItem newObject() {
        return this.newInstance();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each list element through writeValue, together with its class name, so the
     * reading side needs a class loader that can find GroupLotteryInfoBean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lotteryCode);
        dest.writeString(this.orderNo);
        dest.writeString(this.createTime);
        dest.writeList(lotteryInfos);
    }

    public LotteryCodeInfoBean() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * readArrayList returns a raw ArrayList, assigned here without a type check, and resolves
     * element classes with this class's loader. A list written as null reads back as null.
     */
    protected LotteryCodeInfoBean(Parcel in) {
        this.lotteryCode = in.readString();
        this.orderNo = in.readString();
        this.createTime = in.readString();
        this.lotteryInfos = in.readArrayList(LotteryCodeInfoBean.class.getClassLoader());
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public static final Parcelable.Creator<LotteryCodeInfoBean> CREATOR = new LotteryCodeInfoCreator();

    public LotteryCodeInfoBean newInstance() {
        return new LotteryCodeInfoBean();
    }

    public List<GroupLotteryInfoBean> getLotteryInfos() {
        return lotteryInfos;
    }

    public void setLotteryInfos(List<GroupLotteryInfoBean> lotteryInfos) {
        this.lotteryInfos = lotteryInfos;
    }

    /**
     * The creation time comes from the key cTime, not createTime. The list comes from the
     * lotteryInfo key, not lotteryInfos.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setLotteryCode(JsonFieldReader.read(json, "lotteryCode"));
        setOrderNo(JsonFieldReader.read(json, "orderNo"));
        setCreateTime(JsonFieldReader.read(json, "cTime"));
        setLotteryInfos(JsonFieldReader.readList("lotteryInfo", json, new GroupLotteryInfoBean()));

    }
}
