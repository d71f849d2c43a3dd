package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.LotteryResultEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the prize to WeChat friends, as FriendsShareListener shares it to moments; the raffle
 * screen hears how it went.
 */
class WechatShareListener extends FriendsShareListener {

    WechatShareListener(RaffleActivity activity, LotteryResultEntity result) {
        super(activity, result, SHARE_MEDIA.WEIXIN);
    }
}
