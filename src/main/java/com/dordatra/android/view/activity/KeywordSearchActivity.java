package com.dordatra.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;

/**
 * The keyword search entry. With "result" it hands "keyword" and "matchType" ("1" shops, "2"
 * goods) back to its opener; without, it opens SearchResultGoodsActivity. A search inside a shop
 * ("shopId") is a goods search.
 */
public class KeywordSearchActivity extends BaseActivity {

    private EditText keywordEdit;
    private RadioButton shopButton;
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_search);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        keywordEdit = (EditText) findViewById(R.id.edit_keyword);
        shopButton = (RadioButton) findViewById(R.id.rb_shop);
        shopId = getIntent().getIntExtra("shopId", 0);
        if (shopId != 0) {
            findViewById(R.id.rg_match_type).setVisibility(View.GONE);
        }
        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            keywordEdit.setText(keyword);
        }
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.btn_search:
                Intent intent = new Intent();
                intent.putExtra("keyword", keywordEdit.getText().toString().trim());
                intent.putExtra("matchType", shopButton.isChecked() ? "1" : "2");
                if (getIntent().getBooleanExtra("result", false)) {
                    setResult(RESULT_OK, intent);
                } else {
                    intent.setClass(this, SearchResultGoodsActivity.class);
                    intent.putExtra("shopId", shopId);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
}
