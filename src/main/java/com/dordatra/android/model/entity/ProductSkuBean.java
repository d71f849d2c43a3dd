/*
 * Holds one purchasable SKU line (product, shop, price, stock, quantity and a JSON spec string)
 * and carries it between Android components as a Parcelable. An instance is filled either by the
 * full constructor or by setters. writeToParcel then writes it field by field, and the protected
 * Parcel constructor rebuilds it in the same order through CREATOR. compareTo orders instances by
 * the integer state alone, and getSpecMap turns the skuInfo JSON text into a fresh key-to-string
 * map on each call.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSkuBean implements Parcelable,Comparable<ProductSkuBean> {
    private int productId;
    private String productName;
    private int commodityType;
    private String icon;
    private int inventory;
    private int num;//购买数量
    private double price;
    private double returnKb;
    private int skuId;
    private String skuName;
    private int state;
    private int limitNum;//限购数量
    private String userId;
    private String shopName;
    private int shopId;
    private String shopLogo;
    /**
     * Stored as a long; the int overload of setItemId widens its argument, and the long overload
     * accepts the full range.
     */
    private long itemId;
    /**
     * JSON object text read by getSpecMap; may be null or empty, in which case getSpecMap returns
     * null.
     */
    private String skuInfo;
    /**
     * Selection flag not covered by the full constructor; it is parcelled as a single byte.
     */
    private boolean checked;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(String skuInfo) {
        this.skuInfo = skuInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    /**
     * The commodity accessors and the product accessors share the same productId field, so a value
     * set through either pair is read back by the other.
     */
    public int getCommodityId() {
        return productId;
    }

    public void setCommodityId(int productId) {
        this.productId = productId;
    }

    /**
     * Shares productName with getProductName and setProductName.
     */
    public String getCommodityName() {
        return productName;
    }

    public void setCommodityName(String productName) {
        this.productName = productName;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(double returnKb) {
        this.returnKb = returnKb;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Leaves every field at its default (0, 0.0, null, false) for setters to fill.
     */
    public ProductSkuBean() {
    }

    /**
     * Orders by state ascending and ignores every other field: with this.state 1 and o.state 3 the
     * result is -2, so this sorts first, and two SKUs with equal state compare as 0.
     */
    @Override
    public int compareTo(@NonNull ProductSkuBean o) {
        return this.state - o.getState();
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "ProductSkuBean{" +
                "productId=" + productId +
                ", productName='" + productName + '\'' +
                ", commodityType=" + commodityType +
                ", icon='" + icon + '\'' +
                ", inventory=" + inventory +
                ", num=" + num +
                ", price=" + price +
                ", returnKb=" + returnKb +
                ", skuId=" + skuId +
                ", skuName='" + skuName + '\'' +
                ", state=" + state +
                ", limitNum=" + limitNum +
                ", userId='" + userId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopId=" + shopId +
                ", shopLogo='" + shopLogo + '\'' +
                ", itemId=" + itemId +
                ", skuInfo='" + skuInfo + '\'' +
                ", checked=" + checked +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one; adding,
     * removing or reordering a field here without the same change there shifts every later read
     * and corrupts the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeInt(this.commodityType);
        dest.writeString(this.icon);
        dest.writeInt(this.inventory);
        dest.writeInt(this.num);
        dest.writeDouble(this.price);
        dest.writeDouble(this.returnKb);
        dest.writeInt(this.skuId);
        dest.writeString(this.skuName);
        dest.writeInt(this.state);
        dest.writeInt(this.limitNum);
        dest.writeString(this.userId);
        dest.writeString(this.shopName);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopLogo);
        dest.writeLong(this.itemId);
        dest.writeString(this.skuInfo);
        // The flag goes out as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Reads in exactly the order writeToParcel writes; it is protected, so rebuilding goes through
     * CREATOR.
     */
    protected ProductSkuBean(Parcel in) {
        this.productId = in.readInt();
        this.productName = in.readString();
        this.commodityType = in.readInt();
        this.icon = in.readString();
        this.inventory = in.readInt();
        this.num = in.readInt();
        this.price = in.readDouble();
        this.returnKb = in.readDouble();
        this.skuId = in.readInt();
        this.skuName = in.readString();
        this.state = in.readInt();
        this.limitNum = in.readInt();
        this.userId = in.readString();
        this.shopName = in.readString();
        this.shopId = in.readInt();
        this.shopLogo = in.readString();
        this.itemId = in.readLong();
        this.skuInfo = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * Static field the Android framework looks up by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<ProductSkuBean> CREATOR = new Creator<ProductSkuBean>() {
        @Override
        public ProductSkuBean createFromParcel(Parcel source) {
            return new ProductSkuBean(source);
        }

        @Override
        public ProductSkuBean[] newArray(int size) {
            return new ProductSkuBean[size];
        }
    };

    /**
     * Sets every field except checked, which keeps its default false.
     */
    public ProductSkuBean(int productId, String productName, int commodityType, String icon, int inventory, int num, double price, double returnKb, int skuId, String skuName, int state, int limitNum, String userId, String shopName, int shopId, String shopLogo, long itemId, String skuInfo) {
        this.productId = productId;
        this.productName = productName;
        this.commodityType = commodityType;
        this.icon = icon;
        this.inventory = inventory;
        this.num = num;
        this.price = price;
        this.returnKb = returnKb;
        this.skuId = skuId;
        this.skuName = skuName;
        this.state = state;
        this.limitNum = limitNum;
        this.userId = userId;
        this.shopName = shopName;
        this.shopId = shopId;
        this.shopLogo = shopLogo;
        this.itemId = itemId;
        this.skuInfo = skuInfo;
    }

    /**
     * Parses skuInfo as a JSON object and copies each member into a new HashMap with its value
     * read as a string, so {"color":"red","size":"L"} gives color to red and size to L. Returns
     * null when skuInfo is null, empty or not valid JSON. The map does not keep the JSON key
     * order, and edits to it do not change skuInfo.
     */
    public Map<String,String> getSpecMap(){
        if(!TextUtils.isEmpty(skuInfo)) {
            JSONObject speObject = null;
            try {
                speObject = new JSONObject(skuInfo);
                Iterator<String> keys = speObject.keys();
                Map<String,String> spMap = new HashMap<>();
                while(keys.hasNext()){
                    String key =  keys.next();
                    spMap.put(key,speObject.getString(key));
                }
                return spMap;
            } catch (JSONException e) {
                // A parse failure is only logged and falls through to the null return, so callers
                // get null rather than an exception.
                Log.e("ProductSkuBean",e.toString());
            }
        }
        return null;
    }

}
