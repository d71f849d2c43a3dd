/*
 * Shows the app version and the official contact details from the application's user constants,
 * which are fetched through a callback each time they are needed. Clicks arrive in onClick. The
 * header's left bar closes the screen, the website line opens the site in HtmlActivity, and the
 * WeChat line asks whether to save a QR code of the WeChat account. Saving draws the code, writes
 * it as a PNG into the public DCIM directory and reports the path or a failure in a toast.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 关于快贝
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Goes through BaseActivity's override, which writes into the header label.
        setTitle(R.string.about_kb);
        // Passing true registers this activity as the bar's click listener, and onClick handles
        // that click by finishing.
        setLeftBar(R.drawable.consume_back_btn, "",true);

        TextView versionLabel = (TextView) findViewById(R.id.tv_version);
        versionLabel.setText(getString(R.string.current_version) + "v" + CommonUtils.getVersionName(this));

        ((MyApplication)getApplication()).getUserConstant(new MyApplication.UserConstantCallback() {
            @Override
            public void onUserConstantLoaded(UserConstantEntity entity) {
                // With null constants the labels keep their layout text and the WeChat and website
                // lines stay unclickable.
                if (entity != null) {
                    TextView textWeibo = (TextView) findViewById(R.id.text_weibo);
                    textWeibo.setText(getString(R.string.company_blog) + entity.getOfficialWeibo());

                    TextView textWeixi = (TextView) findViewById(R.id.text_weixin);
                    textWeixi.setText(getString(R.string.company_wechat) + entity.getOfficialWeixin());
                    // Click listeners are added only here, so these lines ignore taps until the
                    // constants have loaded.
                    textWeixi.setOnClickListener(AboutActivity.this);

                    TextView textWeb = (TextView) findViewById(R.id.text_web);
                    textWeb.setText(getString(R.string.company_web) + entity.getOfficialWebsite());
                    textWeb.setOnClickListener(AboutActivity.this);

                    TextView textQqGrp = (TextView) findViewById(R.id.text_qq_group);
                    textQqGrp.setText(getString(R.string.qq) + entity.getQqGroup());

                    TextView textServerEmail = (TextView) findViewById(R.id.text_server_email);
                    textServerEmail.setText(getString(R.string.server_email) + entity.getCustomEmail());

                    TextView textTelephone = (TextView) findViewById(R.id.text_telephone);
                    textTelephone.setText(getString(R.string.telephone) + entity.getServiceHotLine());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick is empty; the switch does all the work.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.text_web:
                ((MyApplication)getApplication()).getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity entity) {
                        // Constants are fetched again rather than kept from onCreate, and a null
                        // result opens nothing.
                        if (entity != null) {
                            Intent intent = new Intent(AboutActivity.this, HtmlActivity.class);
                            intent.putExtra("title", getString(R.string.app_name));
                            intent.putExtra("url", entity.getOfficialWebsite());
                            AboutActivity.this.startActivity(intent);
                        }
                    }
                });
                break;
            case R.id.text_weixin:
                showSaveQrDialog();
                break;
        }
    }

    /**
     * Cancel only dismisses. Save dismisses, starts the save and records the event.
     */
    private void showSaveQrDialog() {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this);
        myAlertDialog.setMessage(R.string.save_qr_code_local);
        myAlertDialog.setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        myAlertDialog.setRightButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveQrCode();
                // The event is recorded when save is tapped, whatever the save's outcome.
                EventReporter.onEvent(AboutActivity.this, getString(R.string.event_id_save_wechat_code), null, null);
            }
        });
        myAlertDialog.show();
    }

    /**
     * Writes the image into the public DCIM directory under a fixed name. A null bitmap, a
     * WriterException or an IOException all show the same save-failed toast.
     */
    private void saveQrCode() {
        ((MyApplication)getApplication()).getUserConstant(new MyApplication.UserConstantCallback() {
            @Override
            public void onUserConstantLoaded(UserConstantEntity entity) {
                try {
                    // The QR code encodes the official WeChat value from the constants.
                    Bitmap bitmap = ImageUtils.createQrCodeBitmap(entity.getOfficialWeixin(), 400);
                    if (bitmap != null) {
                        // The path is DCIM plus a fixed, localised file name with a .png suffix,
                        // so every save targets the same file.
                        String pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                + File.separator + getString(R.string.kb_wexin_qr_code) + ".png";
                        File picFile = new File(pictureDir);
                        // Any earlier file is deleted and recreated, so a save replaces the
                        // previous image.
                        if (picFile.exists()) {
                            picFile.delete();
                        }

                        picFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(picFile);
                        // The stream is closed in finally even if compress or flush throws; an
                        // IOException then reaches the catch below.
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }

                        // Recycled only after a successful write; if an exception is thrown it is
                        // left for the garbage collector.
                        bitmap.recycle();

                        Toast.makeText(AboutActivity.this, getString(R.string.picture_save_at) + pictureDir, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AboutActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (WriterException e) {
                    // WriterException comes from encoding the QR code.
                    Toast.makeText(AboutActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Logger.error(e.getMessage());
                    Toast.makeText(AboutActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
