/*
 * Lists the current city's activities from the server. init must run once the view's children
 * exist, because it looks up the list and the empty view by id. It then sets an inner adapter over
 * the shared activities list and posts one request with the city code. The callback replaces the
 * list contents and refreshes, or shows the server's message on failure. The request field is
 * non-null only while the call is pending, so release can abort it. A row tap passes the tapped
 * activity to the details screen as an intent extra.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.ActivitiesInfoActivity;
import com.dordatra.android.model.entity.ActivitiesEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.view.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The activities of the chosen city: init loads them into its list, a tap opens the activity's
 * page, release drops a load still under way.
 */
public class LocalActivitiesView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter, the click handler and the callback; the list object stays the same
     * and only its contents change.
     */
    private final List<ActivitiesEntity> activities = new ArrayList<>();
    private ActivitiesAdapter adapter;
    private ApiRequest request;

    public LocalActivitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // If init runs before the layout is inside this view, the list is not found and setAdapter
        // throws.
        ListView listView = (ListView) findViewById(R.id.list_activities);
        adapter = new ActivitiesAdapter();
        listView.setAdapter(adapter);
        // The empty view shows whenever activities is empty, including before the response
        // arrives.
        listView.setEmptyView(findViewById(R.id.tv_activities_empty));
        listView.setOnItemClickListener(this);

        TreeMap<String, String> params = new TreeMap<>();
        // With no current city, an empty cityId is still sent rather than leaving the parameter
        // out.
        params.put("cityId", MyApplication.currentCity == null ? "" : MyApplication.currentCity.getCityCode());
        request = new ApiRequest(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // Cleared first, so a later release does not abort a request that has already
                // answered.
                request = null;
                // A null response is dropped with no message and leaves the previous list in
                // place.
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    List<ActivitiesEntity> list = response.getList("data", new ActivitiesEntity());
                    // Clearing before adding replaces the entries instead of appending, so a
                    // second init does not duplicate them; a null data list leaves the list empty.
                    activities.clear();
                    if (list != null) {
                        activities.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.post(params, "userMaster/getActivityList");
    }

    public void release() {
        if (request != null) {
            // Abort is tried only while a request is pending; after an answer, or before init,
            // there is nothing to stop.
            request.abort();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ActivitiesInfoActivity.class);
        // The position indexes the shared list directly, because no header rows are added to this
        // list view.
        intent.putExtra("entity", activities.get(position));
        getContext().startActivity(intent);
    }

    private class ActivitiesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no view is handed in for reuse; every field is set on
            // each call, so a reused row never keeps an earlier activity's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_local_activity, parent, false);
            }
            ActivitiesEntity entity = activities.get(position);
            // CENTER_CROP fills the cover view and trims whatever overflows, keeping the image's
            // proportions.
            ApiRequest.loadImage(0, 0, (ImageView) convertView.findViewById(R.id.img_cover), ImageView.ScaleType.CENTER_CROP, entity.getCoverPic());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getActivityName());
            ((TextView) convertView.findViewById(R.id.tv_intro)).setText(entity.getActivityIntro());
            ((TextView) convertView.findViewById(R.id.tv_end_time)).setText(getContext().getString(R.string.activity_end_time, entity.getEndTime()));
            return convertView;
        }
    }
}
