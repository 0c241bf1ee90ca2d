/*
 * The AMap stand-in's own data (not part of the AMap SDK): the small list of places that place
 * search, nearby search, reverse geocoding and the location's address are worked out from, with
 * the lookups they share. A service call also needs a network, as the real one does.
 */
package com.amap.api.services.core;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
    /** The reply code of a service call that had no network. */
    public static final int NETWORK_ERROR = 27;
    /** How far from a place its city and district still name a point, in metres. */
    private static final float AREA_RADIUS = 20000f;

    public static final List<PoiItem> ALL = Collections.unmodifiableList(Arrays.asList(
            new PoiItem("故宫博物院", "景区", "北京市", "北京市", "东城区", "景山前街4号", 39.9163, 116.3972),
            new PoiItem("天安门广场", "景区", "北京市", "北京市", "东城区", "东长安街", 39.9055, 116.3976),
            new PoiItem("全聚德(前门店)", "餐饮", "北京市", "北京市", "东城区", "前门大街30号", 39.8974, 116.3980),
            new PoiItem("北京饭店", "酒店", "北京市", "北京市", "东城区", "东长安街33号", 39.9087, 116.4087),
            new PoiItem("国家大剧院", "景区", "北京市", "北京市", "西城区", "西长安街2号", 39.9035, 116.3893),
            new PoiItem("首都电影院(西单店)", "影院", "北京市", "北京市", "西城区", "西单北大街180号", 39.9125, 116.3743),
            new PoiItem("颐和园", "景区", "北京市", "北京市", "海淀区", "新建宫门路19号", 39.9999, 116.2755),
            new PoiItem("中国大饭店", "酒店", "北京市", "北京市", "朝阳区", "建国门外大街1号", 39.9097, 116.4590),
            new PoiItem("奥林匹克公园", "景区", "北京市", "北京市", "朝阳区", "北辰东路15号", 40.0016, 116.3907),
            new PoiItem("外滩", "景区", "上海市", "上海市", "黄浦区", "中山东一路", 31.2400, 121.4900),
            new PoiItem("和平饭店", "酒店", "上海市", "上海市", "黄浦区", "南京东路20号", 31.2416, 121.4856),
            new PoiItem("豫园", "景区", "上海市", "上海市", "黄浦区", "福佑路168号", 31.2272, 121.4920),
            new PoiItem("南翔馒头店(豫园店)", "餐饮", "上海市", "上海市", "黄浦区", "豫园路85号", 31.2270, 121.4925),
            new PoiItem("东方明珠", "景区", "上海市", "上海市", "浦东新区", "世纪大道1号", 31.2397, 121.4998),
            new PoiItem("上海影城", "影院", "上海市", "上海市", "长宁区", "新华路160号", 31.2087, 121.4308)));

    public static boolean online(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static float distance(LatLonPoint point, PoiItem place) {
        float[] result = new float[1];
        Location.distanceBetween(point.getLatitude(), point.getLongitude(),
                place.point.getLatitude(), place.point.getLongitude(), result);
        return result[0];
    }

    public static String province(PoiItem place) {
        return place.province;
    }

    /** The place nearest to point that still names its area, or null. */
    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        for (PoiItem place : ALL) {
            if (distance(point, place) <= AREA_RADIUS
                    && (best == null || distance(point, place) < distance(point, best))) {
                best = place;
            }
        }
        return best;
    }

    /** The address of point: province, city and district, with the street when within radius. */
    public static String address(LatLonPoint point, float radius) {
        PoiItem place = nearest(point);
        if (place == null) {
            return "";
        }
        String area = place.province.equals(place.city) ? place.city : place.province + place.city;
        return area + place.district + (distance(point, place) <= radius ? place.street : "");
    }

    /**
     * The places whose name or street holds keyword, whose type is category and whose city holds
     * city (each when given), within radius of center when it is given (nearest first).
     */
    public static List<PoiItem> search(String keyword, String category, String city,
                                       final LatLonPoint center, int radius, boolean nearestFirst) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : ALL) {
            if ((keyword.isEmpty() || place.name.contains(keyword) || place.street.contains(keyword))
                    && (category.isEmpty() || place.type.equals(category))
                    && (city.isEmpty() || place.city.contains(city))
                    && (center == null || distance(center, place) <= radius)) {
                found.add(place);
            }
        }
        if (center != null && nearestFirst) {
            Collections.sort(found, new Comparator<PoiItem>() {
                public int compare(PoiItem x, PoiItem y) {
                    return Float.compare(distance(center, x), distance(center, y));
                }
            });
        }
        return found;
    }
}
