package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu map SDK's MapView (a renderer, not rebuilt): a FrameLayout on a plain
 * background holding its BaiduMap, whose overlays are kept, not drawn; the info window's view is
 * shown above its position (Web Mercator around the map status centre, zoom 18 = about 1 m per
 * pixel) and a ZoomControls child. A tap on a marker goes to the marker click listener, any other
 * tap to the map click listener.
 */
public class MapView extends FrameLayout {
    private static final double EQUATOR_METRES = 40075016.686;
    private static final int BACKGROUND = Color.rgb(0xf2, 0xef, 0xe9);

    private final BaiduMap map;
    private final ZoomControls zoomControls;
    private final Map<Integer, Drawable> icons = new HashMap<Integer, Drawable>();
    private final int touchSlop;
    private View shownInfoView;
    private float downX, downY;
    private boolean moved;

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
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new BaiduMap(this);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
            }
        });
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

    /** Shows the map's current state; called by BaiduMap after every change, from any thread. */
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
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (shownInfoView != null && window != null && window.getPosition() != null) {
            PointF p = toScreen(window.getPosition());
            int w = shownInfoView.getMeasuredWidth();
            int h = shownInfoView.getMeasuredHeight();
            int x = (int) p.x - w / 2;
            int y = (int) p.y - h - window.getYOffset();
            shownInfoView.layout(x, y, x + w, y + h);
        }
    }

    private double worldSize() {
        return EQUATOR_METRES / Math.pow(2, 18 - map.getMapStatus().zoom);
    }

    private static PointF world(LatLng p, double size) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double x = (p.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    private PointF toScreen(LatLng p) {
        double size = worldSize();
        PointF c = world(map.getMapStatus().target, size);
        PointF w = world(p, size);
        return new PointF(w.x - c.x + getWidth() / 2f, w.y - c.y + getHeight() / 2f);
    }

    private LatLng fromScreen(float sx, float sy) {
        double size = worldSize();
        PointF c = world(map.getMapStatus().target, size);
        double wx = c.x + sx - getWidth() / 2.0;
        double wy = c.y + sy - getHeight() / 2.0;
        double lon = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), lon);
    }

    private Drawable icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Integer id = Integer.valueOf(descriptor.getResourceId());
        if (!icons.containsKey(id)) {
            Drawable d = null;
            try {
                d = getContext().getResources().getDrawable(id.intValue());
            } catch (RuntimeException e) {
                d = null;
            }
            icons.put(id, d);
        }
        return icons.get(id);
    }

    /** The marker's icon rectangle on screen: left, top, right, bottom. */
    private float[] markerBounds(Marker marker) {
        Drawable d = icon(marker.getIcon());
        float density = getResources().getDisplayMetrics().density;
        int w = d == null || d.getIntrinsicWidth() <= 0 ? (int) (16 * density) : d.getIntrinsicWidth();
        int h = d == null || d.getIntrinsicHeight() <= 0 ? (int) (16 * density) : d.getIntrinsicHeight();
        PointF p = toScreen(marker.getPosition());
        float left = p.x - w * marker.getAnchorX();
        float top = p.y - h * marker.getAnchorY();
        return new float[] {left, top, left + w, top + h};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            moved = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (Math.hypot(x - downX, y - downY) > touchSlop) {
                moved = true;
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!moved) {
                tap(x, y);
            }
            return true;
        default:
            return true;
        }
    }

    private void tap(float x, float y) {
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
                float[] b = markerBounds((Marker) overlay);
                if (x >= b[0] && x <= b[2] && y >= b[1] && y <= b[3]) {
                    if (map.onMarkerClickListener != null) {
                        map.onMarkerClickListener.onMarkerClick((Marker) overlay);
                        return;
                    }
                    break;
                }
            }
        }
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
