package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.model.entity.LotteryResultEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares the prize to WeChat friends; the raffle screen hears how it went.
 */
class WechatShareListener implements View.OnClickListener {

    private final RaffleActivity activity;
    private final LotteryResultEntity result;

    WechatShareListener(RaffleActivity activity, LotteryResultEntity result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        UMWeb web = new UMWeb(result.getShareUrl());
        web.setTitle(result.getShareTitle());
        web.setDescription(result.getShareContent());
        web.setThumb(new UMImage(activity, result.getSharePic()));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(activity).share();
    }
}
