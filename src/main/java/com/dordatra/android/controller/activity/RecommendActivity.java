/*
 * Shows the invite-a-friend screen. On every resume it posts the logged-in user's token and id to
 * the invite endpoint, converts the reply into an InviteShareEntity, and switches the layout
 * between an awarded and an unawarded set of views. Both states load the same share title,
 * content, link and image into a ShareHelper, which the per-platform buttons and the copy-link
 * entry then use. Share buttons exist both inside an ActionDialog and on the page itself, and the
 * two sets carry the same ids, so one onClick switch serves both.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.model.entity.InviteShareEntity;
import com.dordatra.android.model.network.ObjectResponse;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

public class RecommendActivity extends BaseActivity
{
    /**
     * Together with the title and image below, these are the views of the unawarded state;
     * showAwardedState hides all three.
     */
    private LinearLayout unAwardContent;
    /**
     * Opens the share dialog, but it only gets its click listener in showAwardedState, so in the
     * unawarded state it is both hidden and inert.
     */
    private TextView awardButton;
    private RelativeLayout layoutBar;

    /**
     * Built once in initViews and dismissed in onResume, so it is closed whenever the activity
     * comes back to the foreground.
     */
    private com.dordatra.android.controller.custom.ActionDialog shareDialog;
    private View dialogView;
    /**
     * Holds the share data set after each successful load; the platform buttons and the clipboard
     * copy read from it.
     */
    private com.dordatra.android.controller.custom.ShareHelper shareHelper;
    private TextView inviteExplainText;

    private ImageView shareImg;
    private ImageView wxImg;
    private ImageView momentImg;
    private ImageView qqImg;
    private ImageView sinaImg;
    private ImageView clipboardImg;
    private TextView unAwardTitle;
    private ImageView unAwardImg;

    public RecommendActivity()
    {
        // Reference to the hotfix hack class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloaded on every resume, not only on creation, so the award state shown follows the
        // latest server reply each time the screen returns.
        loadInviteData();

        // initViews runs in onCreate before the first onResume, so the dialog already exists here.
        if(shareDialog.isShowing())
        {
            shareDialog.dismiss();
        }
    }

    private void initViews()
    {
        // Kept as a field because the unawarded state repaints this bar's background white.
        layoutBar=(RelativeLayout)findViewById(R.id.layout_bar);

        shareHelper = new com.dordatra.android.controller.custom.ShareHelper(this);
        shareDialog=new com.dordatra.android.controller.custom.ActionDialog(this);
        // Inflated with a null parent, so layout parameters on the root of dialog_order_share are
        // not resolved against a parent.
        dialogView= LayoutInflater.from(this).inflate(R.layout.dialog_order_share, null);
        shareDialog.setContentView(dialogView);
        shareDialog.setDialogTitle("App分享");
        // The dialog's share buttons route to this activity's onClick, the same handler used by
        // the page's own buttons with matching ids.
        dialogView.findViewById(R.id.share_wx).setOnClickListener(this);
        dialogView.findViewById(R.id.share_moment).setOnClickListener(this);
        dialogView.findViewById(R.id.share_qq).setOnClickListener(this);
        dialogView.findViewById(R.id.share_sina).setOnClickListener(this);

        awardButton = (TextView) findViewById(R.id.btn_award);
        shareImg = (ImageView) findViewById(R.id.share_img);
        inviteExplainText = (TextView) findViewById(R.id.inviteExplain);

        unAwardImg = (ImageView) findViewById(R.id.un_award_img);
        unAwardTitle = (TextView) findViewById(R.id.un_award_title);
        unAwardContent = (LinearLayout) findViewById(R.id.un_award_content);

        wxImg=(ImageView)findViewById(R.id.img_wx);
        momentImg=(ImageView)findViewById(R.id.img_moment);
        qqImg=(ImageView)findViewById(R.id.img_qq);
        sinaImg=(ImageView)findViewById(R.id.img_sina);
        clipboardImg=(ImageView)findViewById(R.id.img_clipboard);


        // Images come from DrawableLoader by name rather than from R.drawable resources.
        unAwardImg.setBackgroundDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("mine_share_img"));
        clipboardImg.setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("activity_copy"));
        wxImg.setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("activity_wechat"));
        momentImg.setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("activity_moment"));
        qqImg.setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("activity_qq"));
        sinaImg.setImageDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("activity_sina"));

        shareImg.setBackgroundDrawable(com.dordatra.android.util.DrawableLoader.getInstance().getDrawable("mine_share_img1"));

        // These page-level entries reuse the dialog's ids, so tapping either set triggers the same
        // ShareHelper call.
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_moment).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.text_clipboard).setOnClickListener(this);

    }

    private void loadInviteData()
    {
        // Both callbacks hide the loading indicator, so each request ends with it dismissed
        // whether it succeeds or fails.
        this.showLoading(null);
        com.dordatra.android.model.network.ApiRequest request = new com.dordatra.android.model.network.ApiRequest(new com.dordatra.android.model.network.ApiRequest.OnHttpCallBack()
        {
            @Override
            public void onSuccess(ObjectResponse response)
            {
                hideLoading();

                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Serialises the untyped response object back to JSON and parses it again, turning
                // the generic structure from getObject into a typed InviteShareEntity.
                InviteShareEntity resultEntity = gson.fromJson(gson.toJson(response.getObject()),InviteShareEntity.class);
                // The constant is on the left, so a null awardType does not throw; null or any
                // value other than "0" selects the awarded layout. Example: "0" shows the
                // unawarded views, "1" shows the share image, explanation and award button.
                if("0".equals(resultEntity.getAwardType()))
                {
                    showUnawardedState(resultEntity);
                }

                else
                {
                    showAwardedState(resultEntity);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                // On failure only the spinner is hidden; the views keep whatever visibility the
                // layout or an earlier load gave them, and ShareHelper keeps its previous data.
                hideLoading();
            }

        });

        // A TreeMap keeps the parameters sorted by key, so loginToken comes before userId.
        TreeMap<String,String> map=new TreeMap<>();
        map.put("loginToken", com.dordatra.android.session.UserSession.getInstance().getLoginToken(this));
        map.put("userId",com.dordatra.android.session.UserSession.getInstance().getUserId(this));
        request.send(map,"userMaster/user/inviteFriends");
    }

    @Override
    public void onClick(View v)
    {
        // Serves both the page buttons and the dialog buttons; because the ids are shared, the
        // code does not know which set was tapped.
        switch (v.getId())
        {
            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.btn_award:
                // The isShowing check keeps a repeated tap from calling show on a dialog that is
                // already on screen.
                if(!shareDialog.isShowing())
                {
                    shareDialog.show();
                }
                break;

            case R.id.share_wx:
                shareHelper.shareToWechat();
                break;

            case R.id.share_moment:
                shareHelper.shareToWechatCircle();
                break;

            case R.id.share_qq:
                shareHelper.shareToQQ();
                break;

            case R.id.share_sina:
                shareHelper.shareToSina();
                break;

            //复制分享链接
            case R.id.text_clipboard:
                // Copies whatever link the last successful load stored in ShareHelper.
                com.dordatra.android.util.FormatUtils.getClipboard(this).setText(shareHelper.getShareUrl());
                Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    private void showAwardedState(InviteShareEntity resultEntity)
    {
        // The header is set up in both state methods because it is only configured once data has
        // arrived.
        setLeftBar(R.drawable.consume_back_btn,"",true);
        setTitleText("邀请分享");
        shareHelper.setShareTitle(resultEntity.getShareTitle());
        shareHelper.setShareContent(resultEntity.getShareContent());
        shareHelper.setShareUrl(resultEntity.getShareUrl());
        // The image address is a fixed server prefix joined with the reply's sharePic value; a
        // null sharePic is joined as the text "null".
        shareHelper.setShareImage(new UMImage(this, "http://fs2.share.example:8080/"+resultEntity.getSharePic()));

        // The award button is made clickable only here, so it responds only after the awarded
        // state has been shown once.
        awardButton.setOnClickListener(this);
        inviteExplainText.setText(resultEntity.getInviteExplain());
        shareImg.setVisibility(View.VISIBLE);
        inviteExplainText.setVisibility(View.VISIBLE);
        awardButton.setVisibility(View.VISIBLE);

        unAwardImg.setVisibility(View.GONE);
        unAwardTitle.setVisibility(View.GONE);
        unAwardContent.setVisibility(View.GONE);
    }

    private void showUnawardedState(InviteShareEntity resultEntity)
    {
        setLeftBar(R.drawable.consume_back_btn,"",true);
        setTitleText("邀请分享");

        shareImg.setVisibility(View.GONE);
        inviteExplainText.setVisibility(View.GONE);
        awardButton.setVisibility(View.GONE);
        // Only this state paints the header bar white, and showAwardedState never resets it, so
        // the white background stays if a later load returns the awarded state.
        layoutBar.setBackgroundResource(R.color.white);

        shareHelper.setShareTitle(resultEntity.getShareTitle());
        shareHelper.setShareContent(resultEntity.getShareContent());
        shareHelper.setShareUrl(resultEntity.getShareUrl());
        shareHelper.setShareImage(new UMImage(this, "http://fs2.share.example:8080/"+resultEntity.getSharePic()));

        unAwardImg.setVisibility(View.VISIBLE);
        unAwardTitle.setVisibility(View.VISIBLE);
        unAwardContent.setVisibility(View.VISIBLE);
    }
}
