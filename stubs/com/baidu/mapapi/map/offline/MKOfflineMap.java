package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu map SDK's MKOfflineMap, the offline map manager. The cities it offers are
 * the table CITIES (the first HOT_CITY_COUNT are the hot cities). start(cityId) simulates the
 * download: every STEP_MS on the main looper the city's ratio rises by STEP_PERCENT until 100, and
 * the listener given to init gets onGetOfflineMapState(0, cityId) after each step. The downloaded
 * and paused cities are kept for the whole process, as the SDK keeps them on storage.
 */
public class MKOfflineMap {
    private static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int STEP_MS = 200;
    private static final int STEP_PERCENT = 10;
    private static final int HOT_CITY_COUNT = 4;

    private static final MKOLSearchRecord[] CITIES = {
        new MKOLSearchRecord(131, "北京市", 96468992),
        new MKOLSearchRecord(289, "上海市", 72351744),
        new MKOLSearchRecord(257, "广州市", 61865984),
        new MKOLSearchRecord(340, "深圳市", 50331648),
        new MKOLSearchRecord(179, "杭州市", 45088768),
        new MKOLSearchRecord(315, "南京市", 39845888),
        new MKOLSearchRecord(75, "成都市", 47185920),
        new MKOLSearchRecord(218, "武汉市", 41943040),
    };

    private static final Map<Integer, MKOLUpdateElement> LOCAL = new LinkedHashMap<Integer, MKOLUpdateElement>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> downloads = new HashMap<Integer, Runnable>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (int i = 0; i < HOT_CITY_COUNT; i++) {
            list.add(CITIES[i]);
        }
        return list;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord city : CITIES) {
            list.add(city);
        }
        return list;
    }

    /** The cities whose name starts with the given one ("北京" finds 北京市), or null when none. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord city : CITIES) {
            if (name != null && name.length() > 0 && city.cityName.startsWith(name)) {
                list.add(city);
            }
        }
        return list.isEmpty() ? null : list;
    }

    private static MKOLSearchRecord city(int cityId) {
        for (MKOLSearchRecord city : CITIES) {
            if (city.cityID == cityId) {
                return city;
            }
        }
        return null;
    }

    /** Starts or resumes the download of a city; false for an unknown or finished city. */
    public boolean start(final int cityId) {
        MKOLSearchRecord city = city(cityId);
        if (city == null) {
            return false;
        }
        final MKOLUpdateElement element;
        synchronized (LOCAL) {
            MKOLUpdateElement known = LOCAL.get(cityId);
            if (known == null) {
                known = new MKOLUpdateElement();
                known.cityID = city.cityID;
                known.cityName = city.cityName;
                LOCAL.put(cityId, known);
            }
            element = known;
        }
        if (element.ratio >= 100 || downloads.containsKey(cityId)) {
            return false;
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                element.ratio = Math.min(100, element.ratio + STEP_PERCENT);
                if (element.ratio >= 100) {
                    downloads.remove(cityId);
                } else {
                    handler.postDelayed(this, STEP_MS);
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
                }
            }
        };
        downloads.put(cityId, step);
        handler.postDelayed(step, STEP_MS);
        return true;
    }

    public boolean pause(int cityId) {
        Runnable step = downloads.remove(cityId);
        if (step == null) {
            return false;
        }
        handler.removeCallbacks(step);
        return true;
    }

    public boolean remove(int cityId) {
        Runnable step = downloads.remove(cityId);
        if (step != null) {
            handler.removeCallbacks(step);
        }
        synchronized (LOCAL) {
            return LOCAL.remove(cityId) != null;
        }
    }

    /** The local state of a city, or null when it was never downloaded. */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        synchronized (LOCAL) {
            return LOCAL.get(cityId);
        }
    }

    /** The local state of every city started, or null when there is none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (LOCAL) {
            return LOCAL.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(LOCAL.values());
        }
    }

    /** Imports offline packages from the SD card: the stand-in finds none. */
    public int importOfflineData() {
        return 0;
    }

    /** Pauses this manager's downloads and drops the listener. */
    public void destroy() {
        for (Integer cityId : new ArrayList<Integer>(downloads.keySet())) {
            pause(cityId);
        }
        listener = null;
    }
}
