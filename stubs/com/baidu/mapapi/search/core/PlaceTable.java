package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Stand-in for the data behind the Baidu geocoding and suggestion web services (not an SDK class):
 * a small table of real places with their bd09ll coordinates, shared by the GeoCoder and
 * SuggestionSearch stand-ins.
 */
public class PlaceTable {

    /** One place: city, district, name, full address and position. */
    public static class Place {
        public final String city;
        public final String district;
        public final String name;
        public final String address;
        public final LatLng location;

        Place(String city, String district, String name, String address, double lat, double lon) {
            this.city = city;
            this.district = district;
            this.name = name;
            this.address = address;
            this.location = new LatLng(lat, lon);
        }
    }

    /** A point farther than this from every place has no address. */
    private static final double MAX_REVERSE_DISTANCE = 100000.0;

    public static final Place[] PLACES = {
        new Place("北京市", "东城区", "天安门", "北京市东城区东长安街天安门", 39.915, 116.404),
        new Place("北京市", "东城区", "王府井", "北京市东城区王府井大街", 39.9149, 116.4177),
        new Place("北京市", "海淀区", "中关村", "北京市海淀区中关村大街", 39.9841, 116.3160),
        new Place("北京市", "朝阳区", "国贸", "北京市朝阳区建国门外大街国贸", 39.9147, 116.4665),
        new Place("上海市", "黄浦区", "外滩", "上海市黄浦区中山东一路外滩", 31.2455, 121.4966),
        new Place("上海市", "浦东新区", "东方明珠", "上海市浦东新区世纪大道东方明珠", 31.2454, 121.5065),
        new Place("广州市", "海珠区", "广州塔", "广东省广州市海珠区阅江西路广州塔", 23.1125, 113.3307),
        new Place("深圳市", "福田区", "深圳市民中心", "广东省深圳市福田区福中三路市民中心", 22.5491, 114.0653),
        new Place("杭州市", "西湖区", "西湖", "浙江省杭州市西湖区龙井路西湖", 30.2489, 120.1553),
        new Place("南京市", "玄武区", "中山陵", "江苏省南京市玄武区石象路中山陵", 32.0644, 118.8553),
    };

    /** True when the city given by the caller names the place's city ("北京" or "北京市"). */
    public static boolean sameCity(Place place, String city) {
        return city != null && city.length() > 0
                && (place.city.startsWith(city) || city.startsWith(place.city));
    }

    /** The place nearest to the point, or null when none is within MAX_REVERSE_DISTANCE. */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = MAX_REVERSE_DISTANCE;
        for (Place place : PLACES) {
            double d = DistanceUtil.getDistance(point, place.location);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }
}
