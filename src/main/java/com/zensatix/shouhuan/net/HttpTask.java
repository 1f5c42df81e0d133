/*
 * Performs one HTTP request on whichever thread runs it and reports back through a Handler. A 200
 * reply arrives as what 1 with arg1 set to the request type and obj holding the body; other
 * outcomes of a GET, and exceptions, arrive as what -1 with the type in arg1. HttpUtil creates the
 * tasks and hands them to RequestQueue, and all requests share the client from HttpClientHolder.
 */
package com.zensatix.shouhuan.net;

import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.net.client.HttpClientHolder;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * 类描述：封装http请求和返回
 */
public class HttpTask implements Runnable {
    private static final String TAG = HttpTask.class.getSimpleName();
    private Handler handler = null;
    private String method = null;
    private String url = null;
    private List params = null;
    private int type;
    /**
     * Caller-chosen value echoed back in arg2 of every GET reply so the receiver can tell requests
     * of the same type apart.
     */
    private int arg2;
    
    /**
     * arg2 stays 0 here, which run treats as not -1, so this request also goes through
     * doGetWithArgs and its replies carry arg2 0.
     */
    public HttpTask(String url, int type, Handler handler, String method) {
        this.handler = handler;
        this.method = method;
        this.url = url;
        this.type = type;
    }
    
    public HttpTask(String url, int type, Handler handler, String method, int arg2) {
        this.handler = handler;
        this.method = method;
        this.url = url;
        this.type = type;
        this.arg2 = arg2;
    }

    private void doGet(String url, int type) {
        try {
            HttpGet request = new HttpGet(url);
            HttpClient client = HttpClientHolder.getClient();
            HttpResponse response = client.execute(request);
            int stat = response.getStatusLine().getStatusCode();
            if (stat == HttpStatus.SC_OK) {
                Message msg = this.handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = type;
                msg.obj = EntityUtils.toString(response.getEntity());
                if (msg.obj != null) {
                    this.handler.sendMessage(msg);
                }
            } else {
                // The body of a non-200 reply is consumed so the shared client can reuse the
                // connection.
                EntityUtils.consume(response.getEntity());
                this.handler.sendMessage(this.handler.obtainMessage(-1, type, 0));
            }
        } catch (Exception e) {
            this.handler.sendMessage(this.handler.obtainMessage(-1, type, 0));
            e.printStackTrace();
        }
    }
    
    private void doGetWithArgs(String url, int type, int arg2) {
        try {
            HttpGet request = new HttpGet(url);
            HttpClient client = HttpClientHolder.getClient();
            HttpResponse response = client.execute(request);
            int stat = response.getStatusLine().getStatusCode();
            if (stat == HttpStatus.SC_OK) {
                Message msg = this.handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = type;
                msg.arg2 = arg2;
                msg.obj = EntityUtils.toString(response.getEntity());
                if (msg.obj != null) {
                    this.handler.sendMessage(msg);
                }
            } else {
                EntityUtils.consume(response.getEntity());
                this.handler.sendMessage(this.handler.obtainMessage(-1, type, arg2));
            }
        } catch (Exception e) {
            this.handler.sendMessage(this.handler.obtainMessage(-1, type, arg2));
            e.printStackTrace();
        }
    }
    
    private void doPost(String url, List params, int type) {
        HttpPost request = new HttpPost(url);

        try {
            // The form is encoded in the gb2312 charset.
            request.setEntity(new UrlEncodedFormEntity(params, "gb2312"));
            HttpClient client = HttpClientHolder.getClient();
            HttpResponse response = client.execute(request);
            int stat = response.getStatusLine().getStatusCode();
            if (stat == HttpStatus.SC_OK) {
                Message msg = this.handler.obtainMessage();
                msg.arg1 = type;
                msg.what = 1;
                msg.obj = EntityUtils.toString(response.getEntity());
                if (msg.obj != null) {
                    this.handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            this.handler.sendMessage(this.handler.obtainMessage(-1, type, 0));
        }
    }
    
    @Override
    public void run() {
        // Only the exact string "get" selects a GET; any other method string sends a POST, and a
        // null method throws NullPointerException.
        if (this.method.equals("get")) {
            if(arg2 != -1){
                doGetWithArgs(this.url, this.type, arg2);
            } else {
                doGet(this.url, this.type);
            }
        } else {
            doPost(this.url, this.params, this.type);
        }
    }

}
