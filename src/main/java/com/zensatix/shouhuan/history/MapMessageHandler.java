/*
 * Dispatches controller messages by their what code. Code 1001 redraws the history track, 400
 * shows the guide over three views of the activity, and 1000 refreshes and reshows the marker info
 * window.
 */
package com.zensatix.shouhuan.history;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zensatix.shouhuan.R;

class MapMessageHandler extends Handler {

    final HistoryMapController controller;

    MapMessageHandler(HistoryMapController historymapcontroller) {
        super();
        controller = historymapcontroller;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1001)
            controller.drawHistoryTrack();
        else
            if (message.what == 400)
                controller.guideView.showGuide(new View[]{
                    controller.activity.findViewById(R.id.lookArdTime), controller.activity.findViewById(R.id.lookArdRefresh), controller.activity.findViewById(R.id.lookArdLocEnd)
                }, new boolean[3]);
                else
                    if (message.what == 1000)
                    {
                        // Code 1000 does nothing unless a marker tap has already created both the
                        // popup and its info window. The popup gets the controller's current
                        // address before the window is shown again.
                        if(null != controller.popupDialog
                                && null != controller.infoWindow)
                        {
                            controller.popupDialog.setLocation(
                                    controller.address, true);
                            controller.popupDialog.postInvalidate();
                            controller.baiduMap.showInfoWindow(
                                    controller.infoWindow);
                        }
                    }
    }
}
