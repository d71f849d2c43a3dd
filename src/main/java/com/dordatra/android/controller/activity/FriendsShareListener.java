/*
 * Share button handler for a raffle result. It builds a web share item from the result's url,
 * title, text and picture, then sends it through the social share SDK to one platform. The
 * two-argument constructor defaults that platform to WeChat moments. The raffle activity is
 * registered as the share callback, so it hears the outcome.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.model.entity.LotteryResultEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares the prize to WeChat moments; the raffle screen hears how it went.
 */
class FriendsShareListener implements View.OnClickListener {

    private final RaffleActivity activity;
    private final LotteryResultEntity result;
    private final SHARE_MEDIA platform;

    /**
     * Shorthand that fixes the platform to WEIXIN_CIRCLE.
     */
    FriendsShareListener(RaffleActivity activity, LotteryResultEntity result) {
        this(activity, result, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    FriendsShareListener(RaffleActivity activity, LotteryResultEntity result, SHARE_MEDIA platform) {
        this.activity = activity;
        this.result = result;
        this.platform = platform;
    }

    @Override
    public void onClick(View v) {
        UMWeb web = new UMWeb(result.getShareUrl());
        web.setTitle(result.getShareTitle());
        web.setDescription(result.getShareContent());
        // The thumbnail is built from the result's picture value, with the activity as the
        // context.
        web.setThumb(new UMImage(activity, result.getSharePic()));
        // setCallback(activity) requires RaffleActivity to implement the SDK's share listener.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(activity).share();
    }
}
