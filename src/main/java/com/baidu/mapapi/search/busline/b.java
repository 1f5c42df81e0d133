/*
 * Turns a bus-line search reply in JSON into a BusLineResult and returns null when the input is
 * null or empty. Only the first entry of the details array is read. Its times, name, ticket flag
 * and uid are passed to the result's a and b methods. Its encoded geometry becomes one BusStep per
 * decoded polyline, and each non-null station object becomes a BusStation. A missing details
 * array, a count of zero or less, or text that is not valid JSON gives a result whose error is
 * RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
    public static BusLineResult a(String json) {
        int i = 0;
        if (json == null || "".equals(json)) {
            return null;
        }
        BusLineResult busLineResult = new BusLineResult();
        try {
            JSONObject root = new JSONObject(json);
            int count = root.optInt("count");
            JSONArray details = root.optJSONArray("details");
            if (details == null || count <= 0) {
                busLineResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                JSONObject detail = details.optJSONObject(0);
                // Both times are parsed as 24-hour HH:mm in the default time zone, so "06:30"
                // yields a Date with only hour and minute set. They share one try, so a bad start
                // time also skips the end time, and the rest of the result is still filled.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                try {
                    busLineResult.a(simpleDateFormat.parse(detail.optString("starttime")));
                    busLineResult.b(simpleDateFormat.parse(detail.optString("endtime")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                busLineResult.a(detail.optString("name"));
                // optInt gives 0 for a missing key, so only an explicit 1 makes the flag true.
                busLineResult.a(detail.optInt("ismonticket") == 1);
                busLineResult.b(detail.optString("uid"));
                List steps = new ArrayList();
                List<List<LatLng>> lines = CoordUtil.decodeLocationList2D(detail.optString("geo"));
                if (lines != null) {
                    for (List<LatLng> wayPoints : lines) {
                        BusLineResult.BusStep busStep = new BusLineResult.BusStep();
                        busStep.setWayPoints(wayPoints);
                        steps.add(busStep);
                    }
                }
                // Steps, and the stations below, are handed to the result only when at least one
                // was built, so an empty or undecodable geometry leaves them unset.
                if (steps.size() > 0) {
                    busLineResult.b(steps);
                }
                JSONArray stationArray = detail.optJSONArray("stations");
                if (stationArray != null) {
                    List stations = new ArrayList();
                    while (true) {
                        if (i >= stationArray.length()) {
                            break;
                        }
                        JSONObject station = stationArray.optJSONObject(i);
                        // Entries that are not objects come back null from optJSONObject and are
                        // skipped.
                        if (station != null) {
                            BusLineResult.BusStation busStation = new BusLineResult.BusStation();
                            busStation.setTitle(station.optString("name"));
                            busStation.setLocation(CoordUtil.decodeLocation(station.optString("geo")));
                            busStation.setUid(station.optString("uid"));
                            stations.add(busStation);
                        }
                        i++;
                    }
                    if (stations.size() > 0) {
                        busLineResult.a(stations);
                    }
                }
            }
            return busLineResult;
        } catch (JSONException e2) {
            e2.printStackTrace();
            busLineResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return busLineResult;
        }
    }
}
