/*
 * Lets the user pick a logistics company from an alphabetic list and returns it to the caller. The
 * list comes from the "list" intent extra or, when that is absent, from a JSON asset parsed on a
 * worker thread. The worker sorts by first letter with "#" last, records where each letter group
 * starts for the side letter selector, and puts copies of hot companies at the top. Tapping a row
 * returns that company in the "entity" extra with RESULT_OK, and a result from the search screen
 * is passed back unchanged.
 */
package com.dordatra.android.view.activity.refund;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.LetterSelectorView;
import com.dordatra.android.model.entity.LogisticsCompanyBean;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.adapter.LogisticsCompanyAdapter2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * 选择物流公司列表
 */
public class LogicCnListActivity extends BaseActivity {
    private final String TAG = LogicCnListActivity.class.getSimpleName();
    private ListView listView;
    private LetterSelectorView letterSelector;
    private TextView selectedLetterText;
    private LogisticsCompanyAdapter2 adapter;
    /**
     * Filled from the intent or by the worker thread in loadCompanies, then handed to the adapter
     * and to the search screen.
     */
    private ArrayList<LogisticsCompanyBean> companies;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logic_cn_list);
        initViews();
        loadCompanies();
    }

    private void initViews(){
        setLeftBar(R.drawable.consume_back_btn,"",true);
        setTitle(R.string.select_logistics_company);

        findViewById(R.id.layout_search).setOnClickListener(this);

        adapter = new LogisticsCompanyAdapter2(this);

        listView = (ListView) findViewById(R.id.list_view);
        selectedLetterText = (TextView) findViewById(R.id.text_letter_selected);
        letterSelector = (LetterSelectorView) findViewById(R.id.text_letter_selector);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position is looked up in the adapter, whose list includes the hot entries
                // prepended in loadCompanies.
                data.putExtra("entity", adapter.getCompany(position));
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    private void loadCompanies(){
        // Null when the caller passed no list; the worker thread then falls back to the asset.
        companies = getIntent().getParcelableArrayListExtra("list");

        // The cancel listener is empty, so dismissing the dialog does not stop the worker thread.
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Parsing and sorting run off the main thread; only the view updates are posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(companies == null) {
                        InputStream is = getAssets().open("logistics.txt");
                        int size = is.available();
                        // Read the entire asset into a local byte buffer.
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        String text = new String(buffer, "UTF-8");
                        is.close();
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so Gson builds
                        // LogisticsCompanyBean objects instead of maps.
                        companies = gson.fromJson(text,new TypeToken<List<LogisticsCompanyBean>>(){}.getType());
                    }

                    // Orders only by first letter, and Collections.sort is stable, so companies
                    // with the same letter keep their input order. Example: first letters b, #, a
                    // sort to a, b, #.
                    Collections.sort(companies, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareCompanies((LogisticsCompanyBean)lhs, (LogisticsCompanyBean)rhs);
                        }

                        public int compareCompanies(LogisticsCompanyBean o1, LogisticsCompanyBean o2){
                            String o1Letter,o2Letter;

                            o1Letter = getFirstLetter(o1.getL_name());
                            o2Letter = getFirstLetter(o2.getL_name());

                            // "#" is handled before compareTo because as a character it sorts
                            // ahead of every lowercase letter, which would put the "#" group
                            // first.
                            if(o1Letter.equals("#") && !o2Letter.equals("#")){
                                return 1;
                            }else if(!o1Letter.equals("#") && o2Letter.equals("#")){
                                return -1;
                            }else{
                                return o1Letter.compareTo(o2Letter);
                            }

                        }
                    });

                    // Maps each section key to a list position. TreeMap keeps the keys in natural
                    // string order, so the selector gets them sorted, with "#" ahead of the
                    // letters. The "star" key points at position 0, where the hot entries end up.
                    final TreeMap letterMap = new TreeMap();
                    letterMap.put("star",0);
                    List<String> hotLogistic = Arrays.asList(getResources().getStringArray(R.array.hot_logistic));
                    List<LogisticsCompanyBean> starLogisticsCompanys = new ArrayList<LogisticsCompanyBean>();
                    for(int i=0;i<companies.size();i++){
                        LogisticsCompanyBean product = companies.get(i);

                        String fl = getFirstLetter(product.getL_name());
                        if(!letterMap.containsKey(fl)){
                            // Only the first company of each letter group is recorded and tagged
                            // with its letter; the stored position is its sorted index plus 11.
                            letterMap.put(fl, i + 11);
                            product.setFirstLetter(fl);
                        }

                        String productName = product.getL_name();
                        // Hot names come from the hot_logistic string array. A copy holding only
                        // name and code is inserted at index 0, so hot companies end up in reverse
                        // of their sorted order: sorted A then B gives B, A.
                        if(hotLogistic.contains(productName)){
                            LogisticsCompanyBean logisticsCompanyBean = new LogisticsCompanyBean();
                            logisticsCompanyBean.setL_name(productName);
                            logisticsCompanyBean.setL_code(product.getL_code());
                            starLogisticsCompanys.add(0,logisticsCompanyBean);
                        }
                    }
                    // Prepending shifts every sorted company down by the number of hot entries.
                    companies.addAll(0,starLogisticsCompanys);
                    // Tags the top row as the start of the "star" section.
                    companies.get(0).setFirstLetter("star");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            letterSelector.setLetters(letterMap, selectedLetterText, new LetterSelectorView.OnLetterSelectListener() {
                                @Override
                                public void onLetterSelected(String letter, int selectedPosition) {
                                    // Jumps the list to the position stored for the chosen letter
                                    // in letterMap.
                                    listView.setSelection(selectedPosition);
                                }
                            });

                            adapter.setCompanies(companies);
                            hideLoading();
                        }
                    });
                }catch (IOException e){
                    if(e!=null) Log.d(TAG, e.toString());
                }
            }
        }).start();
    }

    /**
     * Returns the section key for a name: "#" for empty text, otherwise the pinyin initial from
     * CommonUtils. When that is empty, it uses a leading ASCII letter lowercased, else "#".
     * Example: "9Express" with no pinyin initial gives "#".
     */
    private String getFirstLetter(String text){
        String o1Letter;
        if (TextUtils.isEmpty(text)){
            o1Letter = "#";
        }else{
            o1Letter = CommonUtils.getPinyinInitial(text);
            if(TextUtils.isEmpty(o1Letter)){
                char c = text.charAt(0);

                if((c >= 'A' && c <= 'Z') || (c>='a' && c<='z')){
                    o1Letter = (c+"").toLowerCase();
                }
                else {
                    o1Letter = "#";
                }
            }
        }

        Log.d(TAG, "text:" + text + ",o1Letter:" + o1Letter);
        return o1Letter;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_search:
                Intent intent = new Intent(this,SearchLogicCnActivity.class);
                // The search screen receives the same list that this screen shows; its result
                // comes back under request code 211.
                intent.putParcelableArrayListExtra("list",companies);
                startActivityForResult(intent,211);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick made on the search screen is passed straight back to this screen's caller, and
        // this screen closes too.
        if(resultCode == RESULT_OK && requestCode == 211){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
