package com.dordatra.android.model.api;

import java.io.File;

/**
 * 售后接口
 */
public interface RefundService {
    /**
     * 申请售后
     * @param orderId         订单id
     * @param skuId             商品id
     * @param receiveState  收货状态
     * @param refundAmount  退款金额，为空时不提交
     * @param explain        申请说明
     * @param files             上传的图片
     */
    void applyRefund(String loginToken, String userId, String orderId, String skuId, String type, String receiveState, String reason, String refundAmount, String explain, File[] files, ResultCallback callback);

    /**
     * 获取售后订申请详情
     */
    void getRefundDetails(String loginToken, String userId, String orderReturnId, ResultCallback callback);

    /**
     * 售后申请详情修改申请
     * @param orderReturnId 退货单id
     * @param deleteFiles     删除的资料
     * @param receiveState    收货状态
     * @param files             图片资料文件
     */
    void updateApply(String loginToken, String userId, String orderReturnId, String applyExplain, String deleteFiles, String receiveState, String reason, File[] files, ResultCallback callback);

    /**
     * 撤销售后订申请
     */
    void cancelApply(String loginToken, String userId, String orderReturnId, ResultCallback callback);

    /**
     * 申请平台接入(平台介入)
     * @param orderReturnId         售后订单id
     * @param problemDescription     问题描述
     * @param files                       上传图片
     */
    void applyPlatform(String loginToken, String userId, String orderReturnId, String problemDescription, File[] files, ResultCallback callback);

    /**
     * 填写售后订单物流信息
     * @param orderReturnId            退货单id
     * @param files                            快递单图片资料
     * @param logisticsNum              物流单号
     * @param expressCompany           物流公司
     * @param receiverPhone             收件电话
     * @param expressCompayCode      物流公司代码
     */
    void submitRefundInfo(String loginToken, String userId, String orderReturnId, File[] files, String logisticsNum,
                           String expressCompany, String receiverPhone, String returnExplain,
                           String expressCompayCode, ResultCallback callback);

    /**
     * 物流跟踪详情
     * @param expressNumber 物流单号
     */
    void getTrackDetails(String loginToken, String userId, String expressNumber, ResultCallback callback);

    /**
     * 申请进度查询
     * @param orderReturnNo  退货单号
     */
    void getConsultDetails(String loginToken, String userId, String orderReturnNo, ResultCallback callback);

    /**
     * 物流智能单号识别
     * @param expressNumber 物流单号
     */
    void getAutomaticNum(String loginToken, String userId, String expressNumber, ResultCallback callback);
}
