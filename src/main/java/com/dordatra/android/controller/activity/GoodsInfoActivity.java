/*
 * Shows a scrolling list of pictures passed as the "pictures" string-array extra. The title is
 * goods info or merchant info depending on the "type" extra.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.PictureListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoodsInfoActivity extends BaseActivity {

    /** 页面类型 **/
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_MERCHANT = 2;

    private PictureListAdapter pictureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);

        initTitleLeftResource(R.drawable.consume_back_btn, "", true);

        // A missing type counts as TYPE_GOODS, and any other value, not only TYPE_MERCHANT, gets
        // the merchant title.
        if (getIntent().getIntExtra("type", TYPE_GOODS) == TYPE_GOODS) {
            setTitle(R.string.goods_info);
        } else {
            setTitle(R.string.merchant_info);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt from the intent on every resume, so returning to the screen
        // reloads the same picture list.
        ListView listView = (ListView) findViewById(R.id.list_view);
        pictureAdapter = new PictureListAdapter(this);
        listView.setAdapter(pictureAdapter);

        String[] value = getIntent().getStringArrayExtra("pictures");

        List<String> list = new ArrayList<String>();
        Collections.addAll(list, value);
        pictureAdapter.setPictures(list);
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
