/*
 * Displays a verified user's name and ID number, received as the "name" and "id" extras, with
 * parts replaced by asterisks. The back bar closes it.
 */
package com.dordatra.android.view.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;

public class NameAuthedActivity extends BaseActivity{

    private TextView nameView;

    private TextView idCardView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_authed);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.name_auth);

        nameView = (TextView) findViewById(R.id.tv_name);
        idCardView = (TextView) findViewById(R.id.tv_id_card);

        String name = getIntent().getStringExtra("name");
        String idCard = getIntent().getStringExtra("id");

        // show only the first character of the name
        if (!TextUtils.isEmpty(name)) {
            // Reached only for a non-empty extra; otherwise the view keeps its layout text.
            StringBuilder builder = new StringBuilder();
            // Keeps the original length: "Alice" becomes "A****", and a one-character name is
            // shown unchanged.
            for (int i=0; i<name.length(); i++) {
                if (i == 0) {
                    builder.append(name.charAt(i));
                } else {
                    builder.append("*");
                }
            }
            ((TextView) findViewById(R.id.tv_name)).setText(builder.toString());
        }

        // mask characters 6 to 13 of the id number
        if (!TextUtils.isEmpty(idCard)) {
            StringBuilder builder = new StringBuilder();
            // Indexes 6 through 13 are starred. An 18-character number therefore keeps its first 6
            // and last 4 characters, e.g. "123456789012345678" becomes "123456********5678". A
            // 10-character number shows 6 characters and then 4 stars, and one of 6 or fewer
            // characters is shown whole.
            for (int i=0; i<idCard.length(); i++) {
                if (i >= 6 && i <= 13) {
                    builder.append("*");
                } else {
                    builder.append(idCard.charAt(i));
                }
            }
            ((TextView) findViewById(R.id.tv_id_card)).setText(builder.toString());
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
}
