/*
 * Handles the messages produced by the unbind request, on the thread that owns this Handler. Codes
 * -2 and -1 hide the activity's loading view and toast an error. Code 1 passes the raw reply text
 * to DeviceParser.parseSimpleResult along with the activity's callback and code 111. Code 2
 * removes the current bracelet from MyApplication.instance's bracelets and timeList, clears
 * currentBracelet, and closes the activity.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

/**
 * 解绑请求的消息处理回调
 *
 */
@SuppressLint("HandlerLeak")
class UnbindCallback extends Handler
{
    /**
     * this activity
     */
    final UnbindBaraceletActivity activity;

    /**
     * Constructor
     * 
     * @param mainActivity
     *            this activity
     */
    UnbindCallback(final UnbindBaraceletActivity mainActivity)
    {
    	activity = mainActivity;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
        // This case has no break, so the -1 steps run after it: the loading view is hidden twice
        // and a second toast follows. That toast repeats msg.obj, or shows the connection-failure
        // text when obj is null.
        case -2:
            activity.progressView.hideLoading();
            if (msg.obj != null)
            {
                ToastUtil.showToast(activity, msg.obj.toString());
            }
            // 继续执行下一分支
        case -1:
            activity.progressView.hideLoading();
            if (msg.obj != null)
            {
                ToastUtil.showToast(activity, msg.obj.toString());
            }
            else
            {
                ToastUtil.showToast(activity, "连接服务器失败");
            }
            break;
        // 解析返回结果
        case 1:
            // msg.obj is dereferenced without a null check, so the sender must always attach the
            // reply text to code 1.
            DeviceParser.parseSimpleResult(msg.obj.toString(), activity.callback, 111);
            break;
        // 解绑成功
        case 2:
            activity.progressView.hideLoading();
            ArrayList bracelets = MyApplication.instance.bracelets;
            if (bracelets != null)
            {
                for (int i = 0; i < bracelets.size(); i++)
                {
                    // Entries are matched by eid against getCurrentBracelet(), so a current
                    // bracelet must be set before code 2 arrives.
                    if (((Bracelet) bracelets.get(i)).getEid().equals(MyApplication.instance.getCurrentBracelet().getEid()))
                    {
                        MyApplication.instance.bracelets.remove(bracelets.get(i));
                        // timeList is trimmed by the same index i, which keeps it aligned only
                        // while both lists hold their entries in the same order.
                        MyApplication.instance.timeList.remove(i);
                        MyApplication.instance.currentBracelet = null;
                        break;
                    }
                }
                // The activity finishes whenever the bracelet list exists, even when no entry
                // matched the current eid.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
            else
            {
                ToastUtil.showToast(activity, "没有绑定设备");
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
