/*
 * Builds request URLs for the app's server and starts asynchronous GETs by wrapping them in
 * HttpTask and passing them to RequestQueue.executeIfOnline. Both server addresses come from
 * system properties and fall back to built-in defaults.
 */
package com.zensatix.shouhuan.net;

import android.os.Handler;

import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.executor.RequestQueue;

import java.util.Locale;

/**
 * 类描述：HTTP连接类
 */
public class HttpUtil {
    public static final String VERSION = "1.0";
    /** The server's address: the setting {@code shouhuan.server}, by default the app's own server. */
    public static String server() {
        return System.getProperty("shouhuan.server", "http://203.0.113.10");
    }

    /** Baidu's web service address (geoconv): the setting {@code baidu.geoconv}. */
    public static String baiduApi() {
        return System.getProperty("baidu.geoconv", "http://api.map.baidu.com");
    }
    /**
     * Returns 1 for a Chinese default locale and 0 otherwise; "zh" gives 1, "en" gives 0.
     */
    public static int getLanguageCode() {
        final Locale current = Locale.getDefault();
        String lan = current.getLanguage();
        return (lan != null && lan.length() >= 2 && lan.substring(0, 2).equals("zh")) ? 1
                : 0;
    }

    /**
     * For type 5 the result is server() + "/interface?ver=1.0&type=5&lang=" +
     * MyApplication.language + "&data=" + entity; entity is appended exactly as given, so the
     * caller must encode it.
     */
    public static String buildUrl(int type, String entity) {
        StringBuffer sb = new StringBuffer();
        sb.append(server()).append("/interface?");
        sb.append("ver=").append(VERSION);
        sb.append("&type=").append(type);
        sb.append("&lang=").append(MyApplication.language);
        sb.append("&data=").append(entity);
        return sb.toString();
    }

    public static void getAsync(String url, int type, Handler h) {
        HttpTask task = new HttpTask(url, type, h, "get");
        RequestQueue.executeIfOnline(task);
    }
    
    /**
     * The value passed as arg2 is returned in arg2 of the reply, on success and on failure.
     */
    public static void getAsyncWithArg(String url, int type, Handler h, int arg2) {
        HttpTask task = new HttpTask(url, type, h, "get", arg2);
        RequestQueue.executeIfOnline(task);
    }
}
