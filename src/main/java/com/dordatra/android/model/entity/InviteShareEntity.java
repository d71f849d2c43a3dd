/*
 * Carries invitation sharing data as six strings: award type, share picture, content, title, link
 * and an explanation text. parsFromJson fills it from a JSON object whose keys are spelled like
 * the field names. writeToParcel and the Parcel constructor move the same six fields across a
 * Parcel in declaration order, awardType first and inviteExplain last, and the two must stay in
 * step.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteShareEntity implements ListItem {

    private String awardType;
    private String sharePic;
    private String shareContent;
    private String shareTitle;
    private String shareUrl;
    private String inviteExplain;

    /**
     * Delegates to newInstance, so the object returned is always empty and never a copy of this
     * one.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getInviteExplain() {
        return inviteExplain;
    }

    public void setInviteExplain(String inviteExplain) {
        this.inviteExplain = inviteExplain;
    }

    public String getAwardType() {
        return awardType;
    }

    public void setAwardType(String awardType) {
        this.awardType = awardType;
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

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * No file descriptors are written, only strings, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor; changing one without the other
     * makes every later field read the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.awardType);
        dest.writeString(this.sharePic);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareUrl);
        dest.writeString(this.inviteExplain);
    }

    public InviteShareEntity() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Reads the six strings in the same order writeToParcel wrote them; a null field comes back as
     * null.
     */
    protected InviteShareEntity(Parcel in) {
        this.awardType = in.readString();
        this.sharePic = in.readString();
        this.shareContent = in.readString();
        this.shareTitle = in.readString();
        this.shareUrl = in.readString();
        this.inviteExplain = in.readString();
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Parcelable looks up this public static field named CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<InviteShareEntity> CREATOR = new InviteShareEntityCreator();

    public InviteShareEntity newInstance() {
        return new InviteShareEntity();
    }

    /**
     * Each key is spelled exactly like its field name. The values go into the fields unchecked,
     * and the JSON object itself is left unchanged.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setAwardType(JsonFieldReader.read(json, "awardType"));
        setSharePic(JsonFieldReader.read(json, "sharePic"));
        setShareContent(JsonFieldReader.read(json, "shareContent"));
        setShareTitle(JsonFieldReader.read(json, "shareTitle"));
        setShareUrl(JsonFieldReader.read(json, "shareUrl"));
        setInviteExplain(JsonFieldReader.read(json, "inviteExplain"));
    }
}
