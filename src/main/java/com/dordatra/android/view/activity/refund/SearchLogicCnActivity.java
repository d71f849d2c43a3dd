/*
 * Filters the logistics companies passed in under "list" by name as the user types, and returns
 * the tapped one to the caller. Every text change re-runs the filter over the full list and
 * replaces the adapter contents. A tap puts adapter.getCompany(position) under "entity", sets
 * RESULT_OK and finishes. The position is read from the adapter, not the full list, so it matches
 * the filtered rows on screen.
 */
package com.dordatra.android.view.activity.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.entity.LogisticsCompanyBean;
import com.dordatra.android.view.adapter.LogisticsCompanyAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchLogicCnActivity
        extends BaseActivity {

    private EditText searchEdit;
    private ListView listView;

    private List<LogisticsCompanyBean> allCompanies;
    private LogisticsCompanyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_logic_company);

        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        searchEdit = findViewById(R.id.edt_keyword);
        listView = findViewById(R.id.list_view);
    }

    private void initData() {
        // This list is never changed. Each search builds a new list from it, so deleting
        // characters can bring earlier matches back.
        allCompanies = getIntent().getParcelableArrayListExtra("list");

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs after every edit, including deletions, and reads the field's
                // full text rather than only the changed part.
                String keyword = searchEdit.getText().toString();
                filterCompanies(keyword);
            }
        });

        adapter = new LogisticsCompanyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("entity", adapter.getCompany(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void filterCompanies(String keyword) {
        // Without a "list" extra there is nothing to filter, and the adapter is left as it is.
        if (allCompanies != null) {
            if (TextUtils.isEmpty(keyword)) {
                // An empty keyword gives the adapter null instead of the full list, so nothing is
                // offered until the user types.
                adapter.setCompanies(null);
            } else {
                List<LogisticsCompanyBean> list = new ArrayList<>();
                for (LogisticsCompanyBean company : allCompanies) {
                    // The match is a case-sensitive substring test on the company name. For
                    // example, typing "Express" matches every name containing "Express" anywhere.
                    if (company.getL_name().contains(keyword)) {
                        list.add(company);
                    }
                }
                // The adapter gets a fresh list on each keystroke. A keyword with no match hands
                // it an empty list.
                adapter.setCompanies(list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
