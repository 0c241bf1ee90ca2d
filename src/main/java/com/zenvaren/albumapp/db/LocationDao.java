/*
 * Saves and reads place records in the location table, each keyed by a string built from its
 * coordinates. Every operation gets its database from DbUtils' manager with this DAO. It then
 * either turns a Location into ContentValues or fills one from a cursor row by column position.
 * insert and update write the same columns, and update finds its row by that key, so it changes
 * only a record whose rounded coordinates match.
 */
package com.zenvaren.albumapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @描述 定位信息存储实体类
 */
public class LocationDao extends AbstractDbSource {
    /**
     * Must match the name LocationTable creates.
     */
    private String tableName = "location";

    public LocationDao(Context context) {
        super(context, true);
    }

    @Override
    public DbTable getTable() {
        return new LocationTable(this);
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so a second insert with the same name key gives
     * false instead of a duplicate row, because name is the primary key; null input also gives
     * false.
     */
    public boolean insert(Location location) {
        boolean retVal = false;
        if (null != location) {
            SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
            ContentValues value = toContentValues(location);
            if (db.insert(tableName, null, value) > 0) {
                retVal = true;
            }
        }
        return retVal;

    }

    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for it.
     */
    public ArrayList<Location> queryAll() {
        SQLiteDatabase db = DbUtils.getManager().getReadableDb(this);
        // Null columns select every column in table order, which is the order fillFromCursor reads
        // by index.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        int size = cursor.getCount();
        ArrayList<Location> list = null;
        if (size > 0) {
            list = new ArrayList<Location>();
            boolean hasNext = cursor.moveToFirst();
            while (hasNext) {
                Location location = new Location();
                fillFromCursor(location, cursor);
                list.add(location);
                hasNext = cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    public boolean update(Location location) {
        boolean retVal = false;
        if (null != location) {
            SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
            // Matches on the name key, so a Location whose coordinates changed past rounding
            // builds a different key, updates no row and returns false.
            String whereClause = " name= '" + location.getName() + "'";
            ContentValues value = toContentValues(location);
            if (db.update(tableName, value, whereClause, null) > 0) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * 唯一键：经度_纬度
     * 其中经纬度保存为4位小数
     */
    public static class Location {

        public double longitude;
        public double latitude;
        public String city;
        public String district;
        public String village;
        public String ext;

        public Location() {

        }

        /**
         * Static so a caller can build the lookup key for a pair of coordinates without a
         * Location.
         */
        public static String formatKey(double longitude, double latitude) {

            return formatCoordinate(longitude, latitude);
        }

        public String getName() {

            return formatKey(this.longitude, this.latitude);
        }
    }

    /**
     * Index 0 is the name column and is skipped, since getName rebuilds it from the coordinates;
     * indices 1 to 6 follow the column order in LocationTable.
     */
    private void fillFromCursor(Location location ,Cursor cursor){
        location.longitude = cursor.getDouble(1);
        location.latitude = cursor.getDouble(2);
        location.city=cursor.getString(3);
        location.district=cursor.getString(4);
        location.village=cursor.getString(5);
        location.ext=cursor.getString(6);
    }

    /**
     * DecimalFormat keeps at most four fraction digits, rounds half-even, drops trailing zeros and
     * uses the default locale's symbols. So 116.397428 and 39.90923 give 116.3974_39.9092 where
     * the decimal separator is a point.
     */
    private static String formatCoordinate(double longitude, double latitude) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(4);
        String longitudeStr = df.format(longitude);
        String latitudeStr = df.format(latitude);
        return longitudeStr + '_' + latitudeStr;
    }

    private ContentValues toContentValues(Location location){
        ContentValues values = new ContentValues();
        // The stored name is the rounded key, while longitude and latitude keep full precision.
        values.put("name", location.getName());
        values.put("longitude", location.longitude);
        values.put("latitude", location.latitude);
        values.put("city", location.city);
        values.put("district", location.district);
        values.put("village", location.village);
        values.put("ext", location.ext);
        return values;
    }

}
