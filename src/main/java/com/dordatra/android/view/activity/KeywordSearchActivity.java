/*
 * Collects a search keyword and either returns it to the caller or opens a results screen.
 * onCreate wires the views, hides the match-type choice when a shop id is given, and asks the
 * presenter for hot words and a hint; these come back through onSuggestionsLoaded and
 * setSearchText. The search button and a hot-word tag both end in search(). search() checks the
 * keyword, builds one intent for either use, and finishes this screen whenever the keyword is not
 * empty. The presenter made in onCreate is detached in onDestroy.
 */
package com.dordatra.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.flowlayout.FlowTagLayout;
import com.dordatra.android.controller.custom.flowlayout.OnTagClickListener;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.presenter.SearchPresenter2;
import com.dordatra.android.presenter.SearchPresenterImpl;
import com.dordatra.android.view.adapter.TagAdapter;

import java.util.List;

/**
 * The keyword search entry, with the hot words and the input hint from SearchPresenterImpl. With
 * "result" it hands "keyword" back to its opener, with "matchType" and "keyType" ("1" shops, "2"
 * goods); without, it opens the results: goods in GoodsSearchResultActivity, shops in
 * SearchResultGoodsActivity. A search inside a shop ("shopId") is a goods search in
 * SearchResultGoodsActivity.
 */
public class KeywordSearchActivity extends BaseActivity implements SearchHistoryView {

    private EditText keywordEdit;
    private RadioButton shopButton;
    private int shopId;
    private TagAdapter hotWordsAdapter;
    private SearchPresenter2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_search);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        keywordEdit = (EditText) findViewById(R.id.edit_keyword);
        shopButton = (RadioButton) findViewById(R.id.rb_shop);
        // 0 means no shop. Any other id marks a search inside that shop, so the shop/goods radio
        // group is hidden, because search() then routes to SearchResultGoodsActivity whatever is
        // checked.
        shopId = getIntent().getIntExtra("shopId", 0);
        if (shopId != 0) {
            findViewById(R.id.rg_match_type).setVisibility(View.GONE);
        }
        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            keywordEdit.setText(keyword);
        }
        // The activity itself is the click listener; onClick below dispatches on the view id.
        findViewById(R.id.btn_search).setOnClickListener(this);

        final View hotWordsLayout = findViewById(R.id.layout_hot_words);
        hotWordsAdapter = new TagAdapter(this);
        // The hot-words block is visible only while the adapter reports that it has tags.
        hotWordsAdapter.setOnEmptyChangeListener(new TagAdapter.OnEmptyChangeListener() {
            @Override
            public void onEmptyChanged(boolean empty) {
                hotWordsLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
        FlowTagLayout hotWordsView = (FlowTagLayout) findViewById(R.id.flow_hot_words);
        hotWordsView.setAdapter(hotWordsAdapter);
        hotWordsView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // A tag tap behaves like typing that word and pressing search.
                onHistoryItemClick(hotWordsAdapter.getTagText(position));
            }
        });
        presenter = new SearchPresenterImpl(this, this);
        presenter.loadSearchHints();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.btn_search:
                // Trimmed, so a keyword of only spaces counts as empty in search().
                search(keywordEdit.getText().toString().trim());
                break;
        }
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, R.string.input_keyword, Toast.LENGTH_SHORT).show();
            return;
        }
        // The shop button gives "1" and anything else "2"; the same value is sent under both
        // matchType and keyType.
        String matchType = shopButton.isChecked() ? "1" : "2";
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        intent.putExtra("matchType", matchType);
        intent.putExtra("keyType", matchType);
        // Picker mode: a caller that sets "result" to true gets the keyword back, and no results
        // screen is started.
        if (getIntent().getBooleanExtra("result", false)) {
            setResult(RESULT_OK, intent);
        } else if (shopId != 0 || "1".equals(matchType)) {
            intent.setClass(this, SearchResultGoodsActivity.class);
            intent.putExtra("shopId", shopId);
            startActivity(intent);
        } else {
            intent.setClass(this, GoodsSearchResultActivity.class);
            startActivity(intent);
        }
        // Reached in all three branches, so this screen does not stay on the back stack under the
        // results.
        finish();
    }

    @Override
    public void onSuggestionsLoaded(String[] hotWords) {
        hotWordsAdapter.setTags(hotWords);
    }

    @Override
    public void onProductsFound(String searchRet, List<ProductBean> beans) {
    }

    @Override
    public void setSearchText(String msg) {
        // The presenter's text is set as the hint, not the content, so the box still counts as
        // empty for search().
        keywordEdit.setHint(msg);
    }

    @Override
    public void onHistoryItemClick(String tag) {
        keywordEdit.setText(tag);
        search(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
