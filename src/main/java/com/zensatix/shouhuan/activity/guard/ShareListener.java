/*
 * Turns each QQ share outcome for AwardActivity into a toast. The no-argument callback reports a
 * cancel, and the error callback shows the error's three fields as code, msg and detail. The
 * object callback casts the reply to JSONObject and shows its text.
 */
package com.zensatix.shouhuan.activity.guard;

import com.tencent.tauth.d;
import com.zensatix.shouhuan.util.ToastUtil;

import org.json.JSONObject;

/**
 * qq分享的监听回调
 *
 */
class ShareListener implements com.tencent.tauth.b
{
    /**
     * this Activity
     */
    final AwardActivity activity;

    /**
     * constructor
     * 
     * @param mainActivity
     *            this Activity
     */
    ShareListener(final AwardActivity mainActivity)
    {
    	activity = mainActivity;
    }
    
    @Override
    public void a()
    {
        showResult("onCancel", "");
    }

    @Override
    public void a(final d error)
    {
        showResult("onError:", "code:" + error.a + ", msg:" + error.b + ", detail:" + error.c);
    }

    @Override
    public void a(final Object response)
    {
        // The cast throws ClassCastException if the response is anything other than a JSONObject.
        handleResponse((JSONObject) response);
    }
    
    private void showResult(String title, String detail)
    {
        ToastUtil.showToast(activity, title + detail);
    }
    
    protected void handleResponse(JSONObject response)
    {
        showResult("onComplete:", response.toString());
    }
    
}
