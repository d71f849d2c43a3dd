package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map SDK's map: it shows each marker's icon and the info window in the
 * middle of its MapView. With no tiles to move, the centre and zoom change nothing.
 */
public class BaiduMap {

    private final MapView view;
    private View infoWindow;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void addOverlay(MarkerOptions options) {
        ImageView marker = new ImageView(view.getContext());
        if (options.icon != null) {
            marker.setImageBitmap(options.icon.bitmap);
        }
        view.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    /**
     * The window's view, lifted by its y offset above the middle; a window shown before goes.
     */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = window.view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.bottomMargin = -2 * window.yOffset;
        view.addView(infoWindow, params);
    }
}
