/*
 * Stand-in for the AMap search SDK's place search under the shortened names the app calls
 * (com.amap.api.services.poisearch.b, with its query b_2, bound c and listener a). b() searches
 * the stand-in's list of places (com.amap.api.services.core.Places) by keyword, category and
 * city, within the bound when one is set, and hands the query's page to the listener on the
 * main thread with code 0, or with Places.NETWORK_ERROR when there is no network.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class b {
    /** Receives a search's page (code 0 on success) and a place's details. */
    public interface a {
        void a(com.amap.api.services.poisearch.a result, int code);

        void a(PoiItem item, int code);
    }

    /** A search by keyword, category and city, one page (from 0) of pageSize places at a time. */
    public static class b_2 {
        private final String keyword;
        private final String category;
        private final String city;
        private int page;
        private int pageSize = 20;

        public b_2(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void a(int page) {
            this.page = page;
        }

        public void b(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof b_2)) {
                return false;
            }
            b_2 that = (b_2) other;
            return keyword.equals(that.keyword) && category.equals(that.category) && city.equals(that.city)
                    && page == that.page && pageSize == that.pageSize;
        }

        @Override
        public int hashCode() {
            return ((keyword.hashCode() * 31 + category.hashCode()) * 31 + city.hashCode()) * 31 + page * 1000 + pageSize;
        }
    }

    /** Limits a search to radius metres around center, nearest first when asked. */
    public static class c {
        final LatLonPoint center;
        final int radius;
        final boolean nearestFirst;

        public c(LatLonPoint center, int radius, boolean nearestFirst) {
            this.center = center;
            this.radius = radius;
            this.nearestFirst = nearestFirst;
        }
    }

    private final Context context;
    private final b_2 query;
    private a listener;
    private c bound;

    public b(Context context, b_2 query) {
        this.context = context;
        this.query = query;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(c bound) {
        this.bound = bound;
    }

    /** Searches; the listener receives the result on the main thread. */
    public void b() {
        final a target = listener;
        final b_2 q = query;
        final boolean online = Places.online(context);
        final ArrayList<PoiItem> page = new ArrayList<>();
        if (online) {
            List<PoiItem> found = bound == null
                    ? Places.search(q.keyword, q.category, q.city, null, 0, false)
                    : Places.search(q.keyword, q.category, q.city, bound.center, bound.radius, bound.nearestFirst);
            int from = q.page * q.pageSize;
            page.addAll(found.subList(Math.min(from, found.size()), Math.min(from + q.pageSize, found.size())));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (target != null) {
                    if (online) {
                        target.a(new com.amap.api.services.poisearch.a(q, page), 0);
                    } else {
                        target.a((com.amap.api.services.poisearch.a) null, Places.NETWORK_ERROR);
                    }
                }
            }
        });
    }
}
