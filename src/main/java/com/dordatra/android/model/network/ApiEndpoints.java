/*
 * Holds the app's network addresses as string constants. These are four absolute addresses, the
 * reply field names and success value that JsonResponse reads, and a long list of relative service
 * paths. The relative paths have no leading slash, and the API base ends in one, so joining the
 * two as plain text yields a single separator. Nothing is computed or changed at run time: every
 * member is a public static final String.
 */
package com.dordatra.android.model.network;

/**
 * Each field is a compile-time constant, so the Java compiler copies its value into the classes
 * that use it; a changed value reaches those classes only after they are recompiled as well.
 */
public class ApiEndpoints {

  // base
  public final static String apiBaseUrl = "https://interface.mall.example/";
  public final static String fileServerUrl = "https://fs2.mall.example/";
  /**
   * Ends in a question mark, so query parameters can be appended straight after it with no
   * separator added.
   */
  public final static String autoLoginUrl = "https://ac.mall.example/activity/v1/autoLogin?";
  /**
   * Unlike the two addresses above, this has no trailing slash, so it reads as a complete endpoint
   * rather than a prefix.
   */
  public final static String logAddUrl = "https://cs.logs.example/applog/add";


  /**
   * Field name that JsonResponse.isSuccess and getCode read; renaming it changes how every reply
   * is judged.
   */
  public final static String codeKey = "code";
  /**
   * Field name that JsonResponse.getMsg reads; a reply without it yields an empty message there.
   */
  public final static String msgKey = "msg";

  /**
   * Compared as text with String.equals, so only an exact match counts: "0" succeeds, but "00" or
   * " 0" does not.
   */
  public final static String successCode = "0";

  /**
   * Each relative path is a service prefix, a version segment and an operation name, for example
   * userCenter, v4.0 and checkSysVersion.
   */
  public final static String checkSysVersion = "userCenter/v4.0/checkSysVersion";
  public final static String sendValiCode = "userCenter/v4.0/sendValiCode";
  public final static String login = "userCenter/v4.0/login";
  public final static String userAutoLogin = "userCenter/v4.0/userAutoLogin";

  /**
   * Paths under userCenter come in two forms, with and without a user segment before the version.
   * The segment is part of the literal text, so keep it exactly as written.
   */
  public final static String getUserInfo = "userCenter/user/v4.0/getUserInfo";
  public final static String updateUserInfo = "userCenter/user/v4.0/updateUserInfo";
  
  public final static String insertOrUpdateAddr = "userCenter/user/v4.0/insertOrUpdateAddr";
  public final static String getAddressByUserId = "userCenter/user/v4.0/getAddressByUserId";
  public final static String deleteAddress = "userCenter/user/v4.0/deleteAddress";

  public final static String logOut = "userCenter/user/v4.0/logOut";
  public final static String getAllCities = "userCenter/v4.0/getAllCities";
  public final static String getLocalCityCode = "userCenter/v4.0/getLocalCityCode";
  /**
   * This path is grouped among the userCenter entries but uses the orderCenter prefix. Where a
   * constant sits in this class has no effect on the path it holds.
   */
  public final static String doExchange = "orderCenter/order/v4.0/doExchange";
  public final static String scanQrCode = "userCenter/user/v4.0/scanQrCode";


  /**
   * Payment paths use two prefixes: financeMaster2 here, and payCenter further down for orderPay
   * and getPaymentResult.
   */
  public final static String createPrepayOrder = "financeMaster2/finance/v4.0/createPrepayOrder";
  public final static String getPayInfo = "financeMaster2/finance/v4.0/getPayInfo";

  //消息管理
  public final static String getMessages = "userCenter/user/v4.0/getMessages";
  public final static String getMessageDetail = "userCenter/user/v4.0/getMessageDetail";
  public final static String getMessageAward = "userCenter/user/v4.0/getMessageAward";
  public final static String deleteMessageById = "userCenter/user/v4.0/deleteMessageById";


  //交易管理
  public final static String deleteOrder = "orderCenter/order/v4.0/deleteOrder";
  public final static String confirmOrder = "orderCenter/order/v4.0/confirmOrder";
  public final static String orderDetails = "orderCenter/order/v4.0/orderDetails";
  public final static String applyRefund = "orderCenter/order/v4.0/applyRefund";

  public final static String orderCount = "orderCenter/order/v4.0/orderCount";
  public final static String failPayOrders = "orderCenter/order/v4.0/failPayOrders";
  public final static String openGroupBuying = "orderCenter/order/v4.0/openGroupBuying";
  public final static String orderRepay = "orderCenter/order/v4.0/orderRepay";
  public final static String cancelOrder = "orderCenter/order/v4.0/cancelOrder";
  public final static String askForInvoice = "orderCenter/order/v4.0/askForInvoice";

  /**
   * Ends in the same getCategoryList operation as seckillCategoryList, but the prefixes differ, so
   * the two constants name different paths.
   */
  public final static String commodityCategoryList = "commodityCenter/v4.0/getCategoryList";
  /**
   * Holds the same path as keySearch in the search group below; the two are separate constants, so
   * editing one leaves the other unchanged.
   */
  public final static String keySearchCommodity = "commodityCenter/v4.0/keySearch";
  public final static String getProductList = "commodityCenter/v4.0/getProductList";

  public final static String shopInfo = "commodityCenter/v4.0/shopInfo";
  public final static String getShopCategories = "commodityCenter/v4.0/getShopCategories";
  public final static String getOrders = "orderCenter/order/v4.0/getOrders";
  public final static String updateOrder = "orderCenter/order/v4.0/updateOrder";
  public final static String returnOrRefund = "orderCenter/order/v4.0/returnOrRefund";


  public final static String unbindAccount = "userCenter/user/v4.0/unbindAccount";
  public final static String bindPhoneVerify = "userCenter/user/v4.0/bindPhoneVerify";
  public final static String bindPhoneConfirm = "userCenter/user/v4.0/bindPhoneConfirm";
  public final static String reckonPostage = "orderCenter/order/v4.0/reckonPostage";
  public final static String orderPay = "payCenter/pay/v4.0/orderPay";
  public final static String getListBySubject = "commodityCenter/search/v4.0/getListBySubject";
  public final static String getCollection = "commodityCenter/commodity/v4.0/getCollection";
  public final static String deleteCollection = "commodityCenter/commodity/v4.0/deleteCollection";
  public final static String getGroupShops = "commodityCenter/v4.0/getGroupShops";
  public final static String createHelpRequest = "commodityCenter/commodity/v4.0/createHelpRequest";
  public final static String userHelpDetail = "commodityCenter/commodity/v4.0/userHelpDetail";
  public final static String userHelpRecords = "commodityCenter/commodity/v4.0/userHelpRecords";
  public final static String helpProductDetail = "commodityCenter/v4.0/helpProductDetail";
  public final static String helpProductList = "commodityCenter/v4.0/helpProductList";
  public final static String helpActivityInfo = "commodityCenter/v4.0/helpActivityInfo";
  public final static String petLink = "userCenter/user/v4.0/petLink";
  public final static String entryInviteCode = "userCenter/user/v4.0/entryInviteCode";
  public final static String faceVerify = "userCenter/user/v4.0/faceVerify";
  public final static String getBizToken = "userCenter/user/v4.0/getBizToken";
  public final static String valiSupportDelivery = "commodityCenter/v4.0/valiSupportDelivery";
  public final static String automaticNum = "orderCenter/order/v4.0/automaticNum";
  public final static String consultDetails = "orderCenter/order/v4.0/consultDetails";
  public final static String trackDetails = "orderCenter/order/v4.0/trackDetails";
  public final static String orderRefundInfo = "orderCenter/order/v4.0/orderRefundInfo";
  //申请平台 介入
  public final static String applyPlatform = "orderCenter/order/v4.0/applyPlatform";
  //取消申请
  public final static String cancelApply = "orderCenter/order/v4.0/cancelApply";
  //修改退款申请信息
  public final static String updateApply = "orderCenter/order/v4.0/updateApply";
  //退款详情
  public final static String refundDetails = "orderCenter/order/v4.0/refundDetails";


  /**
   * Cart and collection paths go through the commodityCenter/commodity sub-path, while catalogue
   * reads such as getCommodityInfo sit directly under commodityCenter.
   */
  public final static String addCollection = "commodityCenter/commodity/v4.0/addCollection";
  public final static String getCartList = "commodityCenter/commodity/v4.0/getCartList";
  public final static String updateCart= "commodityCenter/commodity/v4.0/updateCart";
  public final static String deleteCart = "commodityCenter/commodity/v4.0/deleteCart";
  public final static String addCart = "commodityCenter/commodity/v4.0/addCart";
  public final static String getCommodityInfo = "commodityCenter/v4.0/getCommodityInfo";

  public final static String seckillCategoryList = "secKillMaster2/search/v4.0/getCategoryList";

  //搜索
  public final static String keySearch  = "commodityCenter/v4.0/keySearch";
  public final static String keyAssociation = "commodityCenter/v4.0/keyAssociation";
  public final static String getHostSearch = "commodityCenter/v4.0/getHostSearch";
  public final static String createOrder = "orderCenter/order/v4.0/createOrder";
  public final static String exchangeProductList = "commodityCenter/v4.0/exchangeProductList";


  public final static String appPageData = "userCenter/v4.0/appPageData";

  //绑定账号
  public final static String bindAccount = "userCenter/user/v4.0/bindAccount";
  public final static String bindAddressPhone = "userCenter/user/v4.0/bindAddressPhone";
  /**
   * Sits under userCenter without the user segment, like login and userAutoLogin, whereas the bind
   * operations beside it include that segment.
   */
  public final static String authLogin = "userCenter/v4.0/authLogin";

  public final static String completeShare ="userCenter/user/v4.0/completeShare";
  public final static String cashLotteryWins = "lotteryMaster2/v4.0/cashLotteryWins";

  public  final static String setDefaultAddress = "userCenter/user/v4.0/setDefaultAddress";

  public  final static String getStartupPics = "userCenter/v4.0/getStartupPics";

  //退款列表
  public  final static String refundList = "orderCenter/order/v4.0/refundList";

  //获取支付结果
  public  final static String getPaymentResult = "payCenter/pay/v4.0/getPaymentResult";
  public  final static String refund = "orderCenter/order/v4.0/refund";
  //常量
  public  final static String getUserConstants = "userCenter/v4.0/getUserConstants";


  //建议反馈
  public  final static String complainsSuggestions = "userCenter/user/v4.0/complainsSuggestions";

}
