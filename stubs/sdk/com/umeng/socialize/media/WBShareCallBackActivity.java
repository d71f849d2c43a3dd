package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng share's Sina Weibo callback screen, which the Weibo SDK starts with a share's
 * outcome. No Weibo client is here and no share reaches Weibo (ShareAction reports each share
 * cancelled), so it has no outcome to hand on: it closes.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }
}
