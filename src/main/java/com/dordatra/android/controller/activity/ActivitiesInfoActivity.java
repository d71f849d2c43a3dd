/*
 * Shows one activity's web page, taken from the ActivitiesEntity passed as the "entity" intent
 * extra, with JavaScript enabled and page events going to ActivitiesInfoWebViewClient. When the
 * entity's share flag is "1", a right bar button appears, and tapping it runs joinActivity.
 * joinActivity posts the token, user id and activity id behind a loading indicator, and
 * JoinActivityCallback handles the reply. showShareDialog is private and reached through the
 * static openShareDialog. It fills a ShareHelper from a ShareEntity and offers four share targets
 * in an ActionDialog. Without the extra, no title is set and no page loads.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.entity.ActivitiesEntity;
import com.dordatra.android.model.entity.ShareEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

public class ActivitiesInfoActivity extends BaseActivity {

    private WebView webView;

    private ActivitiesEntity activityEntity;

    public ActivitiesInfoActivity() {
        // Reference to the hotfix Hack class
        Class<Hack> hackClass = Hack.class;
    }

    // Static entry point to the private share dialog
    static void openShareDialog(ActivitiesInfoActivity activity, ShareEntity entity) {
        activity.showShareDialog(entity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_info);

        setupContent();
    }

    private void setupContent() {
        setLeftBar(R.drawable.consume_back_btn, "", true);

        // Null when the extra is missing; the whole setup below is then skipped and webView stays
        // null.
        activityEntity = getIntent().getParcelableExtra("entity");
        if (activityEntity != null) {
            setTitleText(activityEntity.getActivityName());
            // The isEmpty check keeps equals off a null value; only the exact string "1" adds the
            // right bar button.
            if (!TextUtils.isEmpty(activityEntity.getShareWhether()) && activityEntity.getShareWhether().equals("1")) {
                setRightBar(R.drawable.activity_share, "", true);
            }

            webView = (WebView) findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new ActivitiesInfoWebViewClient(this));
            webView.loadUrl(activityEntity.getActivityUrl());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                // Reads activityEntity, which this class only sets up the right bar for when the
                // entity was present with share flag "1".
                joinActivity();
                break;
        }
    }

    private void joinActivity() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("activityId", activityEntity.getId());
        ApiRequest request = new ApiRequest(new JoinActivityCallback(this));
        // The loading indicator is shown before posting so its cancel listener already holds the
        // request it may cancel.
        showLoading(new JoinActivityCancelListener(this, request));
        request.post(params, "userMaster/user/joinActivity");
    }

    private void showShareDialog(ShareEntity shareEntity) {
        final ActionDialog dialog = new ActionDialog(this);

        final ShareHelper shareHelper = new ShareHelper(this);
        shareHelper.setShareTitle(shareEntity.getShareTitle());
        shareHelper.setShareUrl(shareEntity.getShareUrl());
        shareHelper.setShareContent(shareEntity.getShareText());
        if (!TextUtils.isEmpty(shareEntity.getShareIcon())) {
            // The icon value is a relative path appended to a fixed file-server base; with an
            // empty icon no share image is set.
            shareHelper.setShareImage(new UMImage(this, "http://fs2.files.example:8080/" + shareEntity.getShareIcon()));
        }

        // Inflated without a parent because the dialog takes the view through setContentView
        // below.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_share_dialog, null);
        // Every target listener gets the same prepared ShareHelper and the dialog, so all four
        // share identical title, URL, text and image.
        contentView.findViewById(R.id.layout_wechat).setOnClickListener(new ShareWechatClickListener(this, shareHelper, dialog));
        contentView.findViewById(R.id.layout_moment).setOnClickListener(new ShareMomentClickListener(this, shareHelper, dialog));
        contentView.findViewById(R.id.layout_qq).setOnClickListener(new ShareQqClickListener(this, shareHelper, dialog));
        contentView.findViewById(R.id.layout_sina).setOnClickListener(new ShareSinaClickListener(this, shareHelper, dialog));
        dialog.setDialogTitle(R.string.activity_share);
        dialog.setContentView(contentView);
        dialog.show();
    }
}
