/*
 * Parcelable contract: create a blank instance, then fill it in place from a JSONObject.
 */
package com.dordatra.android.model.network;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface ListItem extends Parcelable {
    <T extends ListItem> T newObject();

    void parsFromJson(JSONObject jsonObject) throws JSONException;
}
