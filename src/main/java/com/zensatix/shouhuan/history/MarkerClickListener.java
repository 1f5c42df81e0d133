/*
 * Opens an info window for a tapped marker on the history track. It finds the tapped position in
 * the controller's point list and copies that point's time, battery and location type from the
 * matching attribute map into the controller. It also starts a reverse geocode of the position and
 * shows a new popup with those values. pointAttributes is read at the same index as points, so the
 * two lists must line up.
 */
package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.view.StateTextView;

import java.util.HashMap;

/**
 * mark被点击的监听器
 * 
 * 
 */
class MarkerClickListener implements
		com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener
{
	final HistoryMapController controller;

	MarkerClickListener(HistoryMapController historymapcontroller)
	{
		this.controller = historymapcontroller;
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Returning true consumes the tap, so on page 0 no popup is built.
		if (controller.activity.currentPage == 0)
        {
            return true;
        }
        
        controller.popupDialog = new StateTextView(controller.activity);
	    LatLng latlng = marker.getPosition();
	    if (controller.points != null)
	    {
	        controller.points.size();
	    }

        if (controller.points != null && controller.points.size() > 0)
        {
            // The geocode starts before the search, so it runs even when no point equals the
            // tapped position.
            controller.reverseGeocode(latlng);
            
            int listSize = controller.points.size();

            for(int i=0; i < listSize; i++)
            {
                // Matching uses LatLng equality, so only a marker placed exactly on a listed point
                // opens a popup, and the break makes the first match win.
                if (latlng.equals(controller.points.get(i)))
                {
                    HashMap map = (HashMap)controller.pointAttributes.get(i);
                    
                    // A key missing from the map leaves the controller's earlier selected value
                    // unchanged.
                    if (null != map)
                    {
                        Number time = (Number)map.get("t");
                        Number ele = (Number)map.get("ele");
                        Number type = (Number)map.get("ltype");
                        
                        if (null != time)
                        {
                            controller.selectedTime = time.longValue();
                        }
                        if (null != ele)
                        {
                            controller.selectedBattery = ele.intValue();
                        }
                        if (null != type)
                        {
                            controller.selectedLocType = type.intValue();
                        }
                    }

                    // For the end point, the bracelet's own timestamp replaces the point time when
                    // it is later and the point time falls after the start of today. The day start
                    // is in milliseconds, hence the division to seconds. Example: a point time of
                    // 09:00 today and a bracelet timestamp of 09:30 gives 09:30.
                    if (controller.selectedTime != 0L
                            && controller.endPoint != null
                            && controller.endPoint.equals(latlng))
                    {
                        long time = controller.app.getCurrentBracelet().getTimestamp();
                        if (time > controller.selectedTime && controller.selectedTime > (LookAroundActivity.getTodayStartMillis() / 1000))
                        {
                            controller.selectedTime = time;
                        }
                    }

                    controller.infoWindow = new InfoWindow(controller.popupDialog, latlng, 0);
                    controller.addressPending = true;
                    controller.errorToastEnabled = true;
                    controller.popupDialog.setElectricity(controller.selectedBattery)
                        .setTime(controller.selectedTime).setIcon(controller.selectedLocType);
                    controller.baiduMap.showInfoWindow(controller.infoWindow);
                    break;
                }
            }

        }
	    // The tap is consumed whether or not a matching point was found.
	    return true;
	}

}
