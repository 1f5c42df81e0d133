/*
 * Drives the login screen from network and parser messages, keyed by what and by a request code in
 * arg1: 311 for login and 309 for the version check. When what is 1, raw response text is parsed
 * with activity.handler as the reply target, and the parse output is stored on the activity. what
 * 2 then acts on that stored output, -2 and -1 report failure, 1006 supplies profile fields and
 * 1000 closes the login dialog. The 311 success branch reads deviceList and the 309 success branch
 * reads versionJson, and both of these are stored while handling what 1.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.entity.UserInfo;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
class LoginHandler extends Handler {

    final Login activity;

    LoginHandler(Login activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // 获取到登录后的设备列表
            if (311 == msg.arg1) {

                //解析成功后，直接保存起来
                activity.deviceList = DeviceParser.handleServerData(msg.obj
                        .toString(), activity.handler, 311);

            } else if (msg.arg1 == 309) {
                activity.versionJson = DeviceParser.parseSimpleResult(msg.obj.toString(),
                        activity.handler, 309);
            }
            break;
        case 2:

            // 登陆成功
            if (311 == msg.arg1) {

                // The user record is built from the trimmed account and password fields with
                // status "1". Nickname and mobile are copied in only when both are non-null, as
                // they are after a 1006 message.
                UserInfo userInfo = new UserInfo(activity.getTrimmedText(activity.accountEdit),
                        activity.getTrimmedText(activity.passwordEdit), null, null, null, null, "1", null);
                ((MyApplication) activity.getApplication()).user = userInfo;
                if (activity.nickname != null && activity.mobile != null) {
                    MyApplication.instance.user.setNickname(activity.nickname);
                    MyApplication.instance.user.setMobile(activity.mobile);
                }
                ((MyApplication) activity.getApplication()).bracelets = new ArrayList<>();
                // The app's bracelet list was just replaced with an empty one. Parsed devices are
                // added only when deviceList exists and parsing yields at least one device.
                if (activity.deviceList != null) {
                    List devices = DeviceParser
                            .parseDevices(activity.deviceList);
                    if (devices != null && devices.size() != 0) {
                        ((MyApplication) activity.getApplication()).bracelets
                                .addAll(devices);
                    }
                }
                ((MyApplication) activity.getApplication()).loggedIn = true;
                Intent intent = new Intent(activity, LookAroundActivity.class);
                activity.startActivity(intent);
                // The login dialog is dismissed before finish so it is not left showing over a
                // finished activity.
                ToastUtil.dismissDialog(activity.loginDialog);
                activity.finish();
            } else if (msg.arg1 == 309) {

                // An update dialog appears only when the server's "ver" is newer than the
                // installed version name and a url is present. A null map means there is no
                // version data for this app.
                HashMap versionInfo = DeviceParser
                        .parseVersionInfo(activity.versionJson);
                if (versionInfo != null) {
                    String latestVersion = (String) versionInfo.get("ver");
                    if (ToastUtil.compareVersion(latestVersion, ToastUtil.getVersionName(activity)) > 0) {
                        String url = (String) versionInfo.get("url");
                        String des = (String) versionInfo.get("des");
                        if (url != null) {
                            activity.updateChecker.showUpdateDialog(latestVersion, url, des);
                        }
                    }
                } else {
                    ToastUtil.showToast(activity, "无此APP的最新信息");
                }
            }
            break;
        case -2:
            if (311 == msg.arg1) {
                // A failed login re-enables the login button so the user can retry, closes the
                // dialog, and shows the server message if there is one.
                activity.loginButton.setClickable(true);
                activity.loginButton.setEnabled(true);
                ToastUtil.dismissDialog(activity.loginDialog);
                if (msg.obj != null) {
                    ToastUtil.showToast(activity, msg.obj.toString());
                }
            } else if (msg.arg1 == 309) {
                if (msg.obj != null) {
                    ToastUtil.showToast(activity, msg.obj.toString());
                }
            }
            break;

        case -1:
            // For -1 the no-internet string is shown instead of obj, for both request codes.
            if (311 == msg.arg1) {
                activity.loginButton.setClickable(true);
                activity.loginButton.setEnabled(true);
                ToastUtil.dismissDialog(activity.loginDialog);
                ToastUtil.showToast(activity,
                        activity.getResources().getString(R.string.login_no_internet));
            } else if (msg.arg1 == 309) {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.login_no_internet));
            }
            break;

        case 1006:
            // Missing bundle keys default to empty strings. The current user is updated as well
            // when one exists, so this message works whether it arrives before or after login
            // success.
            Bundle bundle = msg.getData();
            if (bundle != null) {
                activity.nickname = bundle.getString("nickname", "");
                activity.mobile = bundle.getString("mobile", "");
                if (MyApplication.instance.user != null) {
                    MyApplication.instance.user.setNickname(activity.nickname);
                    MyApplication.instance.user.setMobile(activity.mobile);
                }
            }
            break;
        case 1000:
            ToastUtil.dismissDialog(activity.loginDialog);
            break;
        }

    }
}
