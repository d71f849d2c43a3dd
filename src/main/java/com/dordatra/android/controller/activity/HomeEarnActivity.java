/*
 * Shows the id stored in the session under "user_kid" as text and as a 500 by 150 barcode. A
 * LifecycleHelper is notified on resume and pause, and the barcode bitmap is released on destroy.
 */
package com.dordatra.android.controller.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dordatra.android.R;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.BarcodeEncoder;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.LifecycleHelper;
import com.dordatra.android.utils.Logger;

public class HomeEarnActivity extends BaseActivity {

    private Bitmap bitmap;
    private LifecycleHelper lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_earn);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.earn_kb);

        lifecycleHelper = new LifecycleHelper(this);

        ImageView qrImageView = (ImageView) findViewById(R.id.img_bar_code);
        TextView kidView = (TextView) findViewById(R.id.tv_kid);

        ImageView qrBgView = (ImageView) findViewById(R.id.img_bg);
        qrBgView.setImageDrawable(DrawableLoader.getInstance().getDrawable("earn_bg"));

        String kid = UserSession.getInstance().getString(this, "user_kid");
        kidView.setText(getString(R.string.kid) + kid);

        try {
            // If encoding throws WriterException it is only logged, and the barcode image stays
            // empty while the id text is still shown.
            bitmap = BarcodeEncoder.encode(kid, 500, 150);
            qrImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Logger.d(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_bar_left:
            finish();
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recycle frees the bitmap's pixel memory; the checks skip a missing or already recycled
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
