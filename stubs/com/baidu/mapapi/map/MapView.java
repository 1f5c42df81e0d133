package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
 * Stand-in for the Baidu map SDK's MapView: a FrameLayout that shows its BaiduMap on a plain
 * background (no map tiles): circles, polylines and marker icons projected with Web Mercator around
 * the map status centre (zoom 18 = about 1 m per pixel), the info window's view above its position,
 * a scale bar and a ZoomControls child. A drag pans the map; a tap on a marker goes to the marker
 * click listener, any other tap to the map click listener.
 */
public class MapView extends FrameLayout {
    private static final double EQUATOR_METRES = 40075016.686;
    private static final int BACKGROUND = Color.rgb(0xf2, 0xef, 0xe9);
    private static final int MARKER_DOT = Color.rgb(0xe0, 0x40, 0x30);

    private final BaiduMap map;
    private final ZoomControls zoomControls;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, Drawable> icons = new HashMap<Integer, Drawable>();
    private final int touchSlop;
    private boolean scaleControl = true;
    private View shownInfoView;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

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
        setWillNotDraw(false);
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
        scaleControl = show;
        invalidate();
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

    private double metresPerPixel(double latitude) {
        return EQUATOR_METRES * Math.cos(Math.toRadians(latitude)) / worldSize();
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
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Circle) {
                drawCircle(canvas, (Circle) overlay);
            } else if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay);
            } else if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
        if (scaleControl) {
            drawScale(canvas);
        }
    }

    private void drawCircle(Canvas canvas, Circle circle) {
        if (circle.getCenter() == null) {
            return;
        }
        PointF c = toScreen(circle.getCenter());
        float r = (float) (circle.getRadius() / metresPerPixel(circle.getCenter().latitude));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circle.getFillColor());
        canvas.drawCircle(c.x, c.y, r, paint);
        Stroke stroke = circle.getStroke();
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.strokeWidth);
            paint.setColor(stroke.color);
            canvas.drawCircle(c.x, c.y, r, paint);
        }
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        List<LatLng> points = line.getPoints();
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getWidth());
        paint.setColor(line.getColor());
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (marker.getPosition() == null) {
            return;
        }
        float[] b = markerBounds(marker);
        Drawable d = icon(marker.getIcon());
        if (d != null) {
            d.setBounds((int) b[0], (int) b[1], (int) b[2], (int) b[3]);
            d.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MARKER_DOT);
            canvas.drawCircle((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, (b[2] - b[0]) / 2, paint);
        }
    }

    private void drawScale(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        double perPixel = metresPerPixel(map.getMapStatus().target.latitude);
        double metres = Math.pow(10, Math.floor(Math.log10(perPixel * 100 * density)));
        if (metres * 5 <= perPixel * 100 * density) {
            metres *= 5;
        } else if (metres * 2 <= perPixel * 100 * density) {
            metres *= 2;
        }
        float length = (float) (metres / perPixel);
        float x = 10 * density;
        float y = getHeight() - 10 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(x, y, x + length, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        String text = metres >= 1000 ? (int) (metres / 1000) + " km" : (int) metres + " m";
        canvas.drawText(text, x, y - 4 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                LatLng centre = fromScreen(getWidth() / 2f + lastX - x, getHeight() / 2f + lastY - y);
                map.setMapStatus(MapStatusUpdateFactory.newLatLng(centre));
                lastX = x;
                lastY = y;
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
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
