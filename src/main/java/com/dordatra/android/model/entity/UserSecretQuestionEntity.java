/*
 * Holds one question record: id, content and questionId come from JSON or a Parcel, while
 * userAnswer is set only through its setter. toJsonObject goes the other way, building JSON that
 * carries content, questionId and the answer but not id.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;
import com.dordatra.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSecretQuestionEntity implements ListItem {

    @Override
    public ListItem newObject() {
        return createInstance();
    }

    /**
     * 问题主键
     */
    private String id;

    /**
     * 问题内容
     */
    private String questionContent;

    /**
     * 静态问题主键
     */
    private String questionId;

    /**
     * 用户输入答案
     */
    private String userAnswer;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public UserSecretQuestionEntity createInstance() {
        return new UserSecretQuestionEntity();
    }

    /**
     * Reads id, questionContent and questionId; userAnswer is not read, so a parsed entity has no
     * answer until setUserAnswer is called.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        this.setId(JsonFieldReader.readString(json, "id"));
        this.setQuestionContent(JsonFieldReader.readString(json, "questionContent"));
        this.setQuestionId(JsonFieldReader.readString(json, "questionId"));
    }

    /**
     * With org.json, putting a null value removes the key, so any unset field is simply absent
     * from the result. If put throws, the message goes to Logger.error and the partly filled
     * object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("questionContent", questionContent);
            json.put("questionId", questionId);
            json.put("userAnswer", userAnswer);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        return json;
    }

    public UserSecretQuestionEntity() {
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings; userAnswer is not included, so it is null after a round trip through a
     * Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.questionContent);
        dest.writeString(this.questionId);
    }

    /**
     * Chains to the no-argument constructor, then parses; a JSONException propagates to the
     * caller.
     */
    public UserSecretQuestionEntity(JSONObject json) throws JSONException {
        this();
        parsFromJson(json);
    }

    /**
     * Must read id, questionContent and questionId in the same order writeToParcel writes them.
     */
    protected UserSecretQuestionEntity(Parcel in) {
        this.id = in.readString();
        this.questionContent = in.readString();
        this.questionId = in.readString();
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Android finds this static field by name when unparcelling.
     */
    public static final Parcelable.Creator<UserSecretQuestionEntity> CREATOR = new UserSecretQuestionEntityCreator();
}
