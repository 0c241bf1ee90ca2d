/*
 * Stand-in for the AMap search SDK's place-search result under the shortened names the app
 * calls (com.amap.api.services.poisearch.a): a() the query it answers, b() the page of places.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class a {
    private final b.b_2 query;
    private final ArrayList<PoiItem> items;

    a(b.b_2 query, ArrayList<PoiItem> items) {
        this.query = query;
        this.items = items;
    }

    public b.b_2 a() {
        return query;
    }

    public ArrayList<PoiItem> b() {
        return items;
    }
}
