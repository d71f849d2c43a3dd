/*
 * Carries four strings (title, text, icon and URL), filled from JSON by parsFromJson or rebuilt
 * from a Parcel. writeToParcel and the protected Parcel constructor both use the order title,
 * text, icon, url.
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
 * Describer : 分享实体类
 */
public class ShareEntity implements ListItem {

    /**
     * Hands back a new empty ShareEntity from createInstance, never this instance.
     */
    @Override
    public ListItem newObject() {
        return createInstance();
    }

    private String shareTitle;

    private String shareText;

    private String shareIcon;

    private String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ShareEntity createInstance() {
        return new ShareEntity();
    }

    /**
     * Reads the four keys by their field names; the order differs from the parcel order, which
     * does not matter because JSON lookups are by key.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        this.setShareIcon(JsonFieldReader.readString(json, "shareIcon"));
        this.setShareText(JsonFieldReader.readString(json, "shareText"));
        this.setShareTitle(JsonFieldReader.readString(json, "shareTitle"));
        this.setShareUrl(JsonFieldReader.readString(json, "shareUrl"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unset fields are written as null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareText);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareUrl);
    }

    public ShareEntity() {
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Must read in the same order writeToParcel writes; swapping shareText and shareIcon here
     * would put the icon value into the text field.
     */
    protected ShareEntity(Parcel in) {
        this.shareTitle = in.readString();
        this.shareText = in.readString();
        this.shareIcon = in.readString();
        this.shareUrl = in.readString();
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Android finds this static field by name when unparcelling a ShareEntity.
     */
    public static final Parcelable.Creator<ShareEntity> CREATOR = new ShareEntityCreator();

}
