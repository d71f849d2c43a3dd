/*
 * Holds two values from the server, smallMoney and unLotteryCount, as strings. parsFromJson fills
 * them from JSON. writeToParcel and the protected Parcel constructor write and read them in the
 * same order, smallMoney first. CREATOR delegates rebuilding to RaffleCountBeanCreator.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class RaffleCountBean implements ListItem {
    private String smallMoney;
    private String unLotteryCount;

    /**
     * Gives a new empty instance to parse into, not a copy.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getSmallMoney() {
        return smallMoney;
    }

    public void setSmallMoney(String smallMoney) {
        this.smallMoney = smallMoney;
    }

    public String getUnLotteryCount() {
        return unLotteryCount;
    }

    public void setUnLotteryCount(String unLotteryCount) {
        this.unLotteryCount = unLotteryCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * smallMoney is written before unLotteryCount, and the Parcel constructor reads them in that
     * same order. Swapping one side alone would exchange the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.smallMoney);
        dest.writeString(this.unLotteryCount);
    }

    public RaffleCountBean() {
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    protected RaffleCountBean(Parcel in) {
        this.smallMoney = in.readString();
        this.unLotteryCount = in.readString();
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    public static final Parcelable.Creator<RaffleCountBean> CREATOR = new RaffleCountBeanCreator();

    public RaffleCountBean newInstance() {
        return new RaffleCountBean();
    }

    /**
     * Each value is stored as the raw string from JsonFieldReader, with no check that it is
     * numeric.
     */
    @Override
    public void parsFromJson(JSONObject o) throws JSONException {
        setSmallMoney(JsonFieldReader.getString(o, "smallMoney"));
        setUnLotteryCount(JsonFieldReader.getString(o, "unLotteryCount"));
    }

}
