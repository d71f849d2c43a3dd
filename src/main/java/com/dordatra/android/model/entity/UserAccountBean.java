/*
 * Holds one account detail row: thirteen strings parsed from JSON, a derived formattedTime, and
 * three boolean flags. parsFromJson fills the strings, then formats cTime through FormatUtils into
 * formattedTime. The two time fields therefore agree right after parsing, and only stay in step
 * afterwards if callers keep them so. The JSON constructor chains to the no-argument one and
 * parses at once.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account detail record. Only the thirteen string fields go through the parcel. formattedTime and
 * the three view flags are not written.
 */
public class UserAccountBean implements ListItem{

	/**
	 * 详情主键
	 */
	String id;
	/**
	 * Most fields have no access modifier, so code in the same package can read and write them
	 * directly, bypassing the setters.
	 */
	String money;
	String type;
	/**
	 * 订单类型
	 */
	String orderType;
	/**
	 * 交易订单号
	 */
	String orderNo;
	/**
	 * 订单状态
	 */
	String orderState;
	/**
	 * Raw time string; setCTime alone does not refresh formattedTime, which is recomputed only in
	 * parsFromJson.
	 */
	String cTime;
	/**
	 * 详情名称
	 */
	String detailName;
	String baseAmount;
	String percent;
	String szType;
	String remark;
	String consumeName;

	/**
	 * Set from FormatUtils.format(cTime) at the end of parsFromJson, not from a JSON key of its
	 * own.
	 */
	private String formattedTime;


	/**
	 * The three flags default to false, and parsFromJson leaves them unchanged, so reparsing an
	 * existing object does not reset them.
	 */
	private boolean active;
	private boolean expanded;
	private boolean selected;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}

	public String getConsumeName() {
		return consumeName;
	}

	public void setConsumeName(String consumeName) {
		this.consumeName = consumeName;
	}

	/**
	 * Static accessor returning the same creator object as the CREATOR field.
	 */
	public static Parcelable.Creator<UserAccountBean> getCREATOR() {
		return CREATOR;
	}

	public String getCTime() {
		return cTime;
	}

	public void setCTime(String cTime) {
		this.cTime = cTime;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSzType() {
		return szType;
	}

	public void setSzType(String szType) {
		this.szType = szType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public UserAccountBean() {
		// reference to the Rocoo Hack class
		Class<Hack> hackClass = Hack.class;
	}

	/**
	 * Builds and parses in one step; a JSONException from parsing propagates, so no half-built
	 * object is returned.
	 */
	public UserAccountBean(JSONObject json) throws JSONException {
		this();
		parsFromJson(json);
	}

	public UserAccountBean createInstance() {
		return new UserAccountBean();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the thirteen strings in declaration order, starting with id and ending with
	 * consumeName; whatever reads this parcel must use the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.money);
		dest.writeString(this.type);
		dest.writeString(this.orderType);
		dest.writeString(this.orderNo);
		dest.writeString(this.orderState);
		dest.writeString(this.cTime);
		dest.writeString(this.detailName);
		dest.writeString(this.baseAmount);
		dest.writeString(this.percent);
		dest.writeString(this.szType);
		dest.writeString(this.remark);
		dest.writeString(this.consumeName);
	}
	
	/**
	 * Android finds this static field by name when unparcelling.
	 */
	public static final Parcelable.Creator<UserAccountBean> CREATOR = new UserAccountBeanCreator();
	/**
	 * Reads thirteen keys matching the field names, then formats cTime last. The formatting must
	 * follow setCTime, otherwise it would see the previous cTime, which is null on a fresh
	 * instance. If a read throws, parsing stops and formattedTime keeps its old value.
	 */
	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		this.setId(JsonFieldReader.readString(json, "id"));
		this.setMoney(JsonFieldReader.readString(json, "money"));
		this.setType(JsonFieldReader.readString(json, "type"));
		this.setOrderType(JsonFieldReader.readString(json, "orderType"));
		this.setOrderNo(JsonFieldReader.readString(json, "orderNo"));
		this.setOrderState(JsonFieldReader.readString(json, "orderState"));
		this.setCTime(JsonFieldReader.readString(json, "cTime"));
		this.setDetailName(JsonFieldReader.readString(json, "detailName"));
		this.setBaseAmount(JsonFieldReader.readString(json, "baseAmount"));
		this.setPercent(JsonFieldReader.readString(json, "percent"));
		this.setSzType(JsonFieldReader.readString(json, "szType"));
		this.setRemark(JsonFieldReader.readString(json, "remark"));
		this.setConsumeName(JsonFieldReader.readString(json, "consumeName"));
		this.setFormattedTime(FormatUtils.format(this.getCTime()));
	}
	
	/**
	 * Returns a fresh empty bean rather than this one.
	 */
	@Override
	public ListItem newObject() {
		return createInstance();
	}

	public String getFormattedTime() {
		return formattedTime;
	}

	public void setFormattedTime(String formattedTime) {
		this.formattedTime = formattedTime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
