/*
 * Shares a link, image or text to the QQ, SINA, WEIXIN or WEIXIN_CIRCLE targets through the Umeng
 * ShareAction API and reports the outcome. Callers first set the title, URL, content, image and
 * optional tracking keys, then call one shareTo method. doShare shows a loading dialog, registers
 * this helper on WXEntryActivity's static fields and picks the payload. Umeng then calls onResult,
 * onError or onCancel, each of which dismisses the dialog; success and failure also show a toast
 * and track a per-target event. The context must be an Activity, since doShare casts it.
 */
package com.dordatra.android.controller.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.api.ShareApiImpl;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.wxapi.WXEntryActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareHelper implements UMShareListener {

    private Context context;

    private String shareTitle;

    private String shareUrl;

    private String shareContent;

    private String statPrefix;

    private UMImage shareImage;

    private ShareCallback shareCallback;

    private LoadingDialog loadingDialog;

    private String eventKey;

    private String statId;

    /**
     * Both values feed the event tracking in onResult and onError, where statPrefix is put in
     * front of each event id.
     */
    public void setStatInfo(String statId, String statPrefix) {
        this.statId = statId;
        this.statPrefix = statPrefix;
    }

    public ShareHelper(Context context) {
        this.context = context;
        // A non-null listener makes the loading dialog cancelable by a back press; the empty body
        // means a cancel only hides it.
        loadingDialog = new LoadingDialog(context, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public void setShareImageUrl(String shareImageUrl) {
        // The image also serves as its own thumbnail.
        this.shareImage = new UMImage(context, shareImageUrl);
        shareImage.setThumb(shareImage);
    }

    public void setShareImage(UMImage shareImage) {
        // The image must not be null, since its thumbnail is set at once.
        this.shareImage = shareImage;
        this.shareImage.setThumb(shareImage);
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void shareToQQ() {
        // Only this target checks installation first; without the app a toast appears, and neither
        // a share nor an event is started.
        if (isQqInstalled(context)) {
            doShare(SHARE_MEDIA.QQ);
            // The event is recorded as soon as the share starts, whatever its outcome, and only
            // when an event key was set.
            if (!TextUtils.isEmpty(eventKey)) {
                EventReporter.onEvent(context, eventKey, context.getString(R.string.event_label_share_qq), null);
            }
        } else {
            Toast.makeText(context, R.string.uninstall_qq_mobile, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToSina() {
        doShare(SHARE_MEDIA.SINA);
        if (!TextUtils.isEmpty(eventKey)) {
            EventReporter.onEvent(context, eventKey, context.getString(R.string.event_label_share_sina), null);
        }
    }

    public void shareToWechat() {
        doShare(SHARE_MEDIA.WEIXIN);
        if (!TextUtils.isEmpty(eventKey)) {
            EventReporter.onEvent(context, eventKey, context.getString(R.string.event_label_share_wechat_friends), null);
        }
    }

    public void shareToWechatCircle() {
        doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        if (!TextUtils.isEmpty(eventKey)) {
            EventReporter.onEvent(context, eventKey, context.getString(R.string.event_label_share_wechat_circle), null);
        }
    }

    private void doShare(SHARE_MEDIA share_media) {
        if (loadingDialog != null) {
            // Shown before checking content. If URL, image and content are all empty, no share
            // starts and the dialog is dismissed below.
            loadingDialog.show();
        }
        // These static fields let WXEntryActivity reach this helper; each new share overwrites the
        // previous helper and target.
        WXEntryActivity.shareListener = this;
        WXEntryActivity.shareMedia = share_media;
        // Payload order: a URL wins and becomes a web link with the image as thumbnail. Without a
        // URL, an image goes with the content as text; otherwise the content is sent alone.
        if (!TextUtils.isEmpty(shareUrl)) {
            UMWeb umWeb = new UMWeb(shareUrl);
            umWeb.setTitle(shareTitle);
            // For SINA the description is the title followed directly by the content, e.g. "Sale"
            // and "today" give "Saletoday".
            if (share_media == SHARE_MEDIA.SINA) {
                // A null title or content contributes nothing to the description.
                umWeb.setDescription((shareTitle == null ? "" : shareTitle) + (shareContent == null ? "" : shareContent));
            } else {
                umWeb.setDescription(shareContent);
            }
            umWeb.setThumb(shareImage);
            new ShareAction((Activity) context).setPlatform(share_media).withMedia(umWeb)
                    .setCallback(this).share();
        } else if (shareImage != null) {
            new ShareAction((Activity) context).setPlatform(share_media).withText(shareContent).withMedia(shareImage)
                    .setCallback(this).share();
        } else if (!TextUtils.isEmpty(shareContent)) {
            new ShareAction((Activity) context).setPlatform(share_media).withText(shareContent)
                    .setCallback(this).share();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    public static boolean isQqInstalled(Context context) {
        PackageManager manager = context.getPackageManager();
        // Flag 0 asks for no extra package details, because the loop only needs each package name.
        List<PackageInfo> installed = manager.getInstalledPackages(0);
        if (installed != null) {
            for (int i = 0; i < installed.size(); i++) {
                String pn = installed.get(i).packageName;
                // The lite package name matches in any letter case, the main one only exactly.
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Logger.verbose("onResult---->" + share_media.toString());
        Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
        // The caller's callback records the share; without one, the argument is unused and the call
        // reports the completed share with the user id, share URL and login token.
        if (shareCallback != null) {
            shareCallback.onComplete();
        } else {
            sendStatistics("");
        }
        // Defaulting to "" keeps the event id from starting with "null" when no prefix was set.
        if (statPrefix == null) {
            statPrefix = "";
        }
        // Each of the four targets maps to its own success event id; any other target tracks
        // nothing.
        if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_weichat_share_success));
        } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_friend_share_success));
        } else if (share_media.equals(SHARE_MEDIA.QQ)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_qq_share_success));
        } else if (share_media.equals(SHARE_MEDIA.SINA)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_sina_share_success));
        }
    }

    private void sendStatistics(String result) {
        String userId = SharedPrefs.getInstance().getUserId(context);
        // Reads the user id and login token from SharedPrefs and sends them with the share URL;
        // the last argument is null.
        new ShareApiImpl().completeShare(userId, getShareUrl(), SharedPrefs.getInstance().getLoginToken(context), null);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The log line and error toast appear only when the throwable carries a message; the
        // failure event is tracked either way.
        if (throwable != null && throwable.getMessage() != null) {
            Logger.verbose("onError---->" + share_media.toString() + throwable.getMessage());
            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (statPrefix == null) {
            statPrefix = "";
        }
        if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_weichat_share_failed));
        } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_friend_share_failed));
        } else if (share_media.equals(SHARE_MEDIA.QQ)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_qq_share_failed));
        } else if (share_media.equals(SHARE_MEDIA.SINA)) {
            EventTracker.trackEventWithPage(context, statId, statPrefix + context.getString(R.string.event_id_sina_share_failed));
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancel only hides the dialog; no toast, statistics or event follow.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Logger.verbose("onCancel---->");
    }

    public interface ShareCallback {
        void onComplete();
    }
}
