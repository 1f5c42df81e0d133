package com.baidu.mapapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's CoordUtil: decodes the "geo" strings of search results.
 * Format read here: an optional "type|" prefix, then "lng,lat" pairs separated by commas; several
 * lines are separated by ';'. Returns null for an empty or unreadable string.
 */
public class CoordUtil {

    public static LatLng decodeLocation(String geo) {
        List<LatLng> points = decodeLine(geo);
        if (points == null || points.isEmpty()) {
            return null;
        }
        return points.get(0);
    }

    public static List<List<LatLng>> decodeLocationList2D(String geo) {
        if (geo == null || geo.length() == 0) {
            return null;
        }
        List<List<LatLng>> lines = new ArrayList<List<LatLng>>();
        for (String part : stripType(geo).split(";")) {
            List<LatLng> line = decodeLine(part);
            if (line != null && !line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines.isEmpty() ? null : lines;
    }

    private static String stripType(String geo) {
        int bar = geo.lastIndexOf('|');
        return bar >= 0 ? geo.substring(bar + 1) : geo;
    }

    private static List<LatLng> decodeLine(String geo) {
        if (geo == null || geo.length() == 0) {
            return null;
        }
        String[] values = stripType(geo).replace(";", "").split(",");
        List<LatLng> points = new ArrayList<LatLng>();
        try {
            for (int i = 0; i + 1 < values.length; i += 2) {
                double lng = Double.parseDouble(values[i].trim());
                double lat = Double.parseDouble(values[i + 1].trim());
                points.add(new LatLng(lat, lng));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return points;
    }
}
