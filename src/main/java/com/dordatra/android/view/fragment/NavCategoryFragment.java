/*
 * Shows a two-pane category browser whose first-level list and second-level list receive the same
 * FirstCategoryBean list and are linked by row position. Tapping a first-level row scrolls the
 * second list to that position, and a user scroll of the second list highlights the first-level
 * row at the same index as its top row. On the first visible show, a JSON copy cached in
 * SharedPrefs fills both lists, then the presenter's reload arrives through showFirstCategories.
 * The header opens search directly, and opens the scanner or messages after a login check, with a
 * successful login handled again in onActivityResult.
 */
package com.dordatra.android.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.MessageActivity;
import com.dordatra.android.controller.activity.ScanQRCodeActivity;
import com.dordatra.android.model.entity.FirstCategoryBean;
import com.dordatra.android.presenter.CategoryPresenter;
import com.dordatra.android.presenter.CategoryPresenterImpl;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.activity.KeywordSearchActivity;
import com.dordatra.android.view.adapter.CategoryAdapter;
import com.dordatra.android.view.adapter.CategoryAdapter2;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 分类主页
 */
public class NavCategoryFragment extends Fragment implements View.OnClickListener, FirstCategoryCallback {

    private final String logTag = "NavCategoryFragment";

    private ListView firstList;
    private ListView secondList;
    private CategoryAdapter2 firstAdapter;
    private CategoryAdapter secondAdapter;
    private CategoryPresenter presenter;
    /**
     * Last scroll state reported by the second list. It is read in onScroll so that scrolls caused
     * by code (setSelection while idle) leave the first-level highlight alone.
     */
    private int scrollState;
    private ImageView messageDot;
    private TextView searchView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's own layout_* attributes from the XML are not
        // applied.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nav_category, null);
        searchView = (TextView)rootView.findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        firstList = (ListView) rootView.findViewById(R.id.list_first);
        secondList = (ListView) rootView.findViewById(R.id.list_second);

        firstAdapter = new CategoryAdapter2(getActivity());
        firstList.setAdapter(firstAdapter);
        firstAdapter.setOnCategoryClickListener(new CategoryAdapter2.OnCategoryClickListener() {

            @Override
            public void onCategoryClick(int position) {
                // The first list's position is used directly as the second list's row index.
                secondList.setSelection(position);
            }
        });

        // push the header below the status bar
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, a top margin equal to the status bar height moves the header
            // below the status bar.
            LinearLayout head = (LinearLayout) rootView.findViewById(R.id.layout_head_green);
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) head.getLayoutParams();
            headParams.setMargins(0, CommonUtils.getStatusBarHeight(getContext()), 0, 0);
            head.setLayoutParams(headParams);
        }

        secondAdapter = new CategoryAdapter(getActivity());
        secondList.setAdapter(secondAdapter);
        secondList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(logTag, "scrollState :" + scrollState);
                NavCategoryFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                Log.d(logTag, "firstVisibleItem" + firstVisibleItem);
                // The highlight follows only touch scrolls and flings, so tapping a first-level
                // row and its setSelection do not feed back into this listener.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    firstAdapter.setSelectedPosition(firstVisibleItem);
                }
            }
        });

        rootView.findViewById(R.id.img_scan).setOnClickListener(this);
        rootView.findViewById(R.id.layout_message).setOnClickListener(this);
        messageDot = (ImageView) rootView.findViewById(R.id.img_new_message);
        // The presenter is created after the views and adapters exist, so its callbacks can fill
        // them.
        presenter = new CategoryPresenterImpl(getActivity(), this);
        return rootView;
    }

    /**
     * This can be called before onCreateView, when searchView is still null; the text is then
     * dropped.
     */
    public void setSearchText(String text) {
        if(null != searchView)
            searchView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_scan:
                // The host must be a BaseActivity or this cast throws. 19003 must match the
                // onActivityResult branch that opens the scanner after a successful login, and
                // differ from NavHomeFragment's codes, as every tab receives the login result.
                if (((BaseActivity) getActivity())
                        .checkLoginOrRedirect(19003)) {
                    Intent scanIntent = new Intent(getActivity(), ScanQRCodeActivity.class);
                    startActivity(scanIntent);
                }
                break;
            case R.id.layout_message:
                if (((BaseActivity) getActivity())
                        .checkLoginOrRedirect(19004)) {
                    Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(messageIntent);
                    // Clearing unread_count to an empty string keeps the dot hidden on later shows
                    // until something stores a new count.
                    SharedPrefs.getInstance().putString(getActivity(), "unread_count", "");
                    messageDot.setVisibility(View.INVISIBLE);
                }
                break;
            // Search needs no login check.
            case R.id.tv_search:
                Intent intent2 = new Intent(getActivity(), KeywordSearchActivity.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtils.refreshStatusBar(getActivity());
            String unreadCount = SharedPrefs.getInstance().getString(getActivity(), "unread_count");
            // Both an empty value and "0" mean there is nothing unread.
            if (!TextUtils.isEmpty(unreadCount) && !unreadCount.equals("0")) {
                messageDot.setVisibility(View.VISIBLE);
            } else {
                messageDot.setVisibility(View.INVISIBLE);
            }
            // The load runs only while the first list is empty. Once it is populated, later shows
            // skip both the cache and the network.
            if (firstAdapter.getCount() == 0) {
                // The cached JSON fills both lists at once, so content is visible while the fresh
                // load runs.
                String jsonStr = SharedPrefs.getInstance().getString(getActivity(), "key_category_tab");
                if (!TextUtils.isEmpty(jsonStr)) {
                    Type type = new TypeToken<List<FirstCategoryBean>>() {
                    }.getType();
                    List<FirstCategoryBean> list = new Gson().fromJson(jsonStr, type);
                    firstAdapter.setCategories(list);
                    secondAdapter.setCategories(list);
                }

                ((BaseActivity) getActivity()).showLoading(null);
                // The reply comes back through showFirstCategories, which hides this loading
                // indicator.
                presenter.loadCategories();
            }
        }
    }

    @Override
    public void showFirstCategories(List<FirstCategoryBean> list) {
        ((BaseActivity) getActivity()).hideLoading();
        // Both adapters get the same list, so positions in the two panes line up.
        firstAdapter.setCategories(list);
        secondAdapter.setCategories(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in onCreateView, so it is still null if the view was never
        // built.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login starts the deferred action.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 19003) {
                Intent scanIntent = new Intent(getActivity(), ScanQRCodeActivity.class);
                startActivity(scanIntent);
            } else if (requestCode == 19004) {
                Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                startActivity(messageIntent);
                // The dot itself is refreshed from unread_count on the next onHiddenChanged show.
                SharedPrefs.getInstance().putString(getActivity(), "unread_count", "");
            }
        }
    }
}
