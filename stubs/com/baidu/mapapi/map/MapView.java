package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

/**
 * Stand-in for the Baidu map SDK's MapView (a renderer, not rebuilt): a FrameLayout on a plain
 * background holding its BaiduMap, whose overlays are kept, not drawn, the info window's view as a
 * child and a ZoomControls child.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xf2, 0xef, 0xe9);

    private final BaiduMap map;
    private final ZoomControls zoomControls;
    private View shownInfoView;

    private final Runnable refreshOnMain = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND);
        map = new BaiduMap(this);
        zoomControls = new ZoomControls(context);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showScaleControl(boolean show) {
    }

    /** Lifecycle hand-off from the activity; the stand-in holds no resources. */
    public void onResume() {
    }

    /** Lifecycle hand-off from the activity; the stand-in holds no resources. */
    public void onPause() {
    }

    /** Lifecycle hand-off from the activity; the stand-in holds no resources. */
    public void onDestroy() {
    }

    /** Shows the info window's view; called by BaiduMap after it changes, from any thread. */
    void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(refreshOnMain);
            return;
        }
        InfoWindow window = map.getInfoWindow();
        View view = window == null ? null : window.getView();
        if (view != shownInfoView) {
            if (shownInfoView != null) {
                removeView(shownInfoView);
            }
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            shownInfoView = view;
        }
    }
}
