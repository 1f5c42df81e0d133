/*
 * Lazily builds one HttpClient on the first getClient call and returns that same instance to every
 * later caller. Its pooling connection manager allows 100 connections in total and 100 per route.
 * Connect and socket-read timeouts are both 10000 ms.
 */
package com.zensatix.shouhuan.net.client;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 类描述：所有请求线程共用的HttpClient
 */
public class HttpClientHolder {
    private static final int TIMEOUT = 10000;
    private static HttpClient client = null;

    /**
     * synchronized so that two threads making the first call together cannot each build a client.
     */
    public static synchronized HttpClient getClient() {
        if (client == null) {
            PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
            manager.setMaxTotal(100);
            manager.setDefaultMaxPerRoute(100);
            DefaultHttpClient httpClient = new DefaultHttpClient(manager);
            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            client = httpClient;
        }
        return client;
    }
}
