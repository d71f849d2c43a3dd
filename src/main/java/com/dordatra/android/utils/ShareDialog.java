/*
 * Shows a transparent share dialog offering four share targets plus a cancel button. The
 * constructor inflates the layout and creates the ShareHelper. Callers load the share data through
 * setShareInfo, setShareImage and setShareContent, then call show.
 */
package com.dordatra.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.storage.SharedPrefs;
import com.umeng.socialize.media.UMImage;

public class ShareDialog implements View.OnClickListener {
    private Dialog dialog;
    private View contentView;
    /**
     * Created once in setupDialog; the share setters forward their values to it.
     */
    private ShareHelper shareHelper;
    private Context context;
    /**
     * shareTitle and shareContent are used only for tracking. They are null until setShareContent
     * runs, and string concatenation then writes "null" into the event label.
     */
    private String shareTitle;
    private String shareContent;

    public ShareDialog(Context context) {
        this.context = context;
        setupDialog();
    }

    public void setShareContent(String title, String content) {
        shareTitle = title;
        shareContent = content;
        shareHelper.setStatInfo(title, content);
    }

    private void setupDialog() {
        shareHelper = new ShareHelper(context);
        // Inflated with a null parent, so the root layout's size attributes are not applied; show
        // sets the width on the window instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_share_dialog, null);
        dialog = new Dialog(context, R.style.dialog_transparent);
        contentView.findViewById(R.id.layout_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.layout_moment).setOnClickListener(this);
        contentView.findViewById(R.id.layout_qq).setOnClickListener(this);
        contentView.findViewById(R.id.layout_sina).setOnClickListener(this);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // Each target first shares through the helper, then closes the dialog, then records an
        // event. The event label is shareContent followed directly by that platform's event id
        // string. Ids outside the four cases do nothing here; the cancel view has its own
        // listener.
        switch (arg0.getId()) {
            case R.id.layout_wechat:
                shareHelper.shareToWechat();
                dialog.dismiss();
                EventTracker.trackEventWithPage(context, shareTitle, shareContent + context.getString(R.string.event_id_weichat_share));
                break;
            case R.id.layout_moment:
                shareHelper.shareToWechatCircle();
                dialog.dismiss();
                EventTracker.trackEventWithPage(context, shareTitle, shareContent + context.getString(R.string.event_id_friend_share));
                break;
            case R.id.layout_qq:
                shareHelper.shareToQQ();
                dialog.dismiss();
                EventTracker.trackEventWithPage(context, shareTitle, shareContent + context.getString(R.string.event_id_qq_share));
                break;
            case R.id.layout_sina:
                shareHelper.shareToSina();
                dialog.dismiss();
                EventTracker.trackEventWithPage(context, shareTitle, shareContent + context.getString(R.string.event_id_sina_share));
                break;
        }
    }

    public void setTitleRes(int resId) {
        setTitle(context.getString(resId));
    }

    public void setTitle(String title) {
    }

    public void setShareInfo(String title, String shareUrl, String shareContent, String imageUrl, String eventKey) {
        // A relative path is made absolute by prefixing a fixed file host, for example "img/a.png"
        // becomes that host plus "img/a.png". The "http" test also lets https URLs through
        // unchanged.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            imageUrl = "https://fs2.files.example/" + imageUrl;
        }
        shareHelper.setEventKey(eventKey);
        shareHelper.setShareTitle(title);
        shareHelper.setShareUrl(shareUrl);
        shareHelper.setShareContent(shareContent);
        // With a null or empty image URL, setShareImageUrl is not called at all.
        if (!TextUtils.isEmpty(imageUrl)) {
            shareHelper.setShareImageUrl(imageUrl);
        }
    }

    public void show() {
        String token = SharedPrefs.getInstance().getLoginToken(context);
        // With no stored login token, the login screen opens instead of the dialog, and show must
        // be called again after login.
        if (TextUtils.isEmpty(token)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // The window attributes are edited after dialog.show(), anchoring the dialog to the
            // bottom at the full screen width in pixels.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    public void setShareImage(UMImage umImage) {
        shareHelper.setShareImage(umImage);
    }
}
