package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, the phone's positioning device. The
 * position it reports is set with setDevicePosition (default: Tiananmen, Beijing, bd09ll).
 * start() posts a fix on the main looper to every registered listener, and repeats it every
 * scanSpan milliseconds (when the option's scanSpan is at least 1000) until stop().
 */
public class LocationClient {
    private static double deviceLatitude = 39.915;
    private static double deviceLongitude = 116.404;

    /** Sets the position the phone reports from now on. */
    public static void setDevicePosition(double latitude, double longitude) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(deviceLatitude, deviceLongitude);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
