/*
 * Describes a product a user can start a help purchase for, with its prices, counts, shop, stock,
 * images, attributes, service tags and share texts, plus the id of any help the user left
 * unfinished. It moves between Android components through a Parcel. writeToParcel writes all 27
 * fields in declaration order, and the Parcel constructor reads them back in that same order, so
 * any added field needs a matching write and read at the same position. The ProductAttrBean and
 * ServiceTagBean lists travel as typed lists, read back through each class's own CREATOR.
 */
package com.dordatra.android.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatra.android.model.entity.ProductAttrBean;
import com.dordatra.android.model.entity.ServiceTagBean;

import java.util.List;

/**
 * 发起互助商品实体
 *
 */
public class HelpBuyProductBean implements Parcelable{

    /**
     *
     * 互助商品Id
     */
    private int helpProductId;

    /**
     *
     * 商品名称
     */
    private String productName;

    /**
     *
     * 商品图标
     */
    private String productIcon;

    /**
     *
     * 需帮人数，总帮助次数
     */
    private int requireCount;

    /**
     *
     * 帮忙购买价格
     */
    private double helpPrice;

    /**
     *
     * 出售价格
     */
    private double sellPrice;

    /**
     *
     * 销量
     */
    private int salesVolume;

    /**
     *
     * 帮购买成功的次数
     */
    private int helpSuccessCount;

    /**
     *
     * 已选的属性  多种属性 中间用 - 相连，如果没有属性则为空字符串
     */
    private String selectedOptions;

    /**
     *
     * 帮购买成功后，赠送的快贝数量
     */
    private double returnKb;

    /**
     *
     * 商铺ID
     */
    private int shopId;

    /**
     *
     * 商铺名称
     */
    private String shopName;

    /**
     *
     * 商铺logo
     */
    private String shopLogo;

    /**
     *
     * 商品分类id
     */
    private int categoryId;

    /**
     *
     * 商品描述
     */
    private String productDescribe;

    /**
     *
     * 商品库存
     */
    private int stock;

    /**
     *
     * 是否有效 1-有效  2-无效
     */
    private int sellState;

    /**
     *
     * 是否支持扫描识别取货码 1-支持  2-不支持
     */
    private int hasCode;

    /**
     *
     * 商品图片
     */
    private String[] icons;

    /**
     *
     * 商品详情图片
     */
    private String[] detailPics;

    /**
     *
     * 商品属性
     */
    private List<ProductAttrBean> attributeBeans;

    /**
     *
     * 商品服务标签
     */
    private List<ServiceTagBean> serviceTags;

    /**
     *
     * 商品分享内容
     */
    private String shareContent;

    /**
     *
     * 商品分享图标
     */
    private String shareIcon;

    /**
     *
     * 商品分享标题
     */
    private String shareTitle;

    /**
     *
     * 商品分享URL
     */
    private String shareUrll;

    /**
     *
     * 未完成互助ID,为0则说明没有未完成的
     */
    private int unfinishedHelpId;

    public int getHelpProductId() {
        return helpProductId;
    }

    public void setHelpProductId(int helpProductId) {
        this.helpProductId = helpProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    /**
     * requireCount is the total help count the purchase needs; this class keeps it as given and
     * does not relate it to helpSuccessCount.
     */
    public int getRequireCount() {
        return requireCount;
    }

    public void setRequireCount(int requireCount) {
        this.requireCount = requireCount;
    }

    public double getHelpPrice() {
        return helpPrice;
    }

    public void setHelpPrice(double helpPrice) {
        this.helpPrice = helpPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public int getHelpSuccessCount() {
        return helpSuccessCount;
    }

    public void setHelpSuccessCount(int helpSuccessCount) {
        this.helpSuccessCount = helpSuccessCount;
    }

    /**
     * Returns the chosen options joined with a dash, so two chosen values such as red and XL come
     * back as red-XL, and an empty string when the product has none.
     */
    public String getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(String selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public double getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(double returnKb) {
        this.returnKb = returnKb;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * sellState is a plain int; values other than 1 and 2 are stored and parcelled unchanged,
     * since nothing here checks them.
     */
    public int getSellState() {
        return sellState;
    }

    public void setSellState(int sellState) {
        this.sellState = sellState;
    }

    /**
     * hasCode follows the same 1 or 2 scheme and is likewise not checked here.
     */
    public int getHasCode() {
        return hasCode;
    }

    public void setHasCode(int hasCode) {
        this.hasCode = hasCode;
    }

    /**
     * Returns the list reference itself; on a bean built with the no-argument constructor it is
     * null until setAttributeBeans is called.
     */
    public List<ProductAttrBean> getAttributeBeans() {
        return attributeBeans;
    }

    public void setAttributeBeans(List<ProductAttrBean> attributeBeans) {
        this.attributeBeans = attributeBeans;
    }

    /**
     * The Parcel layout follows the order in writeToParcel, not the order of these accessors.
     */
    public String[] getIcons() {
        return icons;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    public String[] getDetailPics() {
        return detailPics;
    }

    public void setDetailPics(String[] detailPics) {
        this.detailPics = detailPics;
    }

    public List<ServiceTagBean> getServiceTags() {
        return serviceTags;
    }

    public void setServiceTags(List<ServiceTagBean> serviceTags) {
        this.serviceTags = serviceTags;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrll() {
        return shareUrll;
    }

    public void setShareUrll(String shareUrll) {
        this.shareUrll = shareUrll;
    }

    /**
     * A fresh bean from the no-argument constructor holds 0 here, which reads as no unfinished
     * help.
     */
    public int getUnfinishedHelpId() {
        return unfinishedHelpId;
    }

    public void setUnfinishedHelpId(int unfinishedHelpId) {
        this.unfinishedHelpId = unfinishedHelpId;
    }

    /**
     * Leaves every number at 0 and every string, array and list null.
     */
    public HelpBuyProductBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write pairs with the read at the same position in the Parcel constructor; a Parcel
     * carries no field names, so a mismatch silently shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.helpProductId);
        dest.writeString(this.productName);
        dest.writeString(this.productIcon);
        dest.writeInt(this.requireCount);
        // helpPrice and sellPrice are written as two doubles in a row; nothing checks their order,
        // so swapping them on one side would swap the prices without error.
        dest.writeDouble(this.helpPrice);
        dest.writeDouble(this.sellPrice);
        dest.writeInt(this.salesVolume);
        dest.writeInt(this.helpSuccessCount);
        // writeString keeps an empty selectedOptions distinct from null, so the no-options case
        // survives the round trip.
        dest.writeString(this.selectedOptions);
        dest.writeDouble(this.returnKb);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopLogo);
        dest.writeInt(this.categoryId);
        dest.writeString(this.productDescribe);
        dest.writeInt(this.stock);
        dest.writeInt(this.sellState);
        dest.writeInt(this.hasCode);
        // The two image arrays are written back to back; the reader must call createStringArray
        // twice in the same order.
        dest.writeStringArray(this.icons);
        dest.writeStringArray(this.detailPics);
        // writeTypedList calls each element's own writeToParcel, so the element classes decide
        // their own layout inside this one.
        dest.writeTypedList(this.attributeBeans);
        dest.writeTypedList(this.serviceTags);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareUrll);
        dest.writeInt(this.unfinishedHelpId);
    }

    /**
     * Reads the 27 values in the exact order writeToParcel wrote them; ints, doubles and strings
     * must be read with the matching call type, or the following values are misread.
     */
    protected HelpBuyProductBean(Parcel in) {
        this.helpProductId = in.readInt();
        this.productName = in.readString();
        this.productIcon = in.readString();
        this.requireCount = in.readInt();
        this.helpPrice = in.readDouble();
        this.sellPrice = in.readDouble();
        this.salesVolume = in.readInt();
        this.helpSuccessCount = in.readInt();
        this.selectedOptions = in.readString();
        this.returnKb = in.readDouble();
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.shopLogo = in.readString();
        this.categoryId = in.readInt();
        this.productDescribe = in.readString();
        this.stock = in.readInt();
        this.sellState = in.readInt();
        this.hasCode = in.readInt();
        this.icons = in.createStringArray();
        this.detailPics = in.createStringArray();
        // createTypedArrayList rebuilds each element with that class's CREATOR and returns a new
        // ArrayList; the lists must be read attributes first, then service tags, as written.
        this.attributeBeans = in.createTypedArrayList(ProductAttrBean.CREATOR);
        this.serviceTags = in.createTypedArrayList(ServiceTagBean.CREATOR);
        this.shareContent = in.readString();
        this.shareIcon = in.readString();
        this.shareTitle = in.readString();
        this.shareUrll = in.readString();
        // unfinishedHelpId is the last value, so anything appended to writeToParcel should be read
        // after it.
        this.unfinishedHelpId = in.readInt();
    }

    /**
     * CREATOR is the entry point Parcel-based APIs use to rebuild this bean from its Parcel or to
     * allocate an array of it.
     */
    public static final Parcelable.Creator<HelpBuyProductBean> CREATOR = new Parcelable.Creator<HelpBuyProductBean>() {
        @Override
        public HelpBuyProductBean createFromParcel(Parcel source) {
            return new HelpBuyProductBean(source);
        }

        @Override
        public HelpBuyProductBean[] newArray(int size) {
            return new HelpBuyProductBean[size];
        }
    };
}
