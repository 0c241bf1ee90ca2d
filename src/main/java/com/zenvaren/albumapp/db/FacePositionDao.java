/*
 * Stores and reads face-position records in a table whose schema comes from MediaTable. The
 * context-only constructor uses "face_pos" in the shared database. The directory constructor uses
 * the current user's database and a table name derived from the directory. Every access goes
 * through DbManager, which ensures the table before its first use, and rows map to FaceInfo by
 * column position.
 */
package com.zenvaren.albumapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;

import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

import java.util.ArrayList;

public class FacePositionDao extends AbstractDbSource {

    /**
     * This field is mutable; the directory constructor extends it before any query can run.
     */
    String tableName = "face_pos";

    public FacePositionDao(Context context) {
        super(context, true);
    }

    /**
     * A non-empty dir appends an underscore and ImageUtils.md5String(dir), giving each directory
     * its own table; an empty dir keeps "face_pos".
     */
    public FacePositionDao(Context context, boolean littleHead, String dir){
        super(context, false);
        if (!AppUtil.isEmpty(dir)){
            tableName += "_"+ ImageUtils.md5String(dir);
        }
    }

    @Override
    public DbTable getTable() {
        // A new MediaTable is built on each call; DbManager only asks for one while this source is
        // not yet ready.
        return new MediaTable(this);
    }

    public FaceInfo findByMd5(String md5){
        FaceInfo info = null;
        String sql = "select *  from " + tableName;
        // The hash is bound as a query argument, while findByMediaId writes its int directly into
        // the SQL text.
        sql += " where mediapathmd5=?";
        SQLiteDatabase db = DbUtils.getManager().getReadableDb(this);
        Cursor cursor = db.rawQuery(sql, new String[]{md5});
        // Only the first matching row is read; no match returns null.
        if (cursor.getCount() > 0){
            info = new FaceInfo();
            cursor.moveToFirst();
            fillRecord(info, cursor);
            cursor.close();
        }else {
            cursor.close();
            info = null;
        }
        return info;
    }

    public FaceInfo findByMediaId(int mediaId){
        FaceInfo info = null;
        String sql = "select *  from " + tableName;
        sql += " where mediaid="+mediaId;
        SQLiteDatabase db = DbUtils.getManager().getReadableDb(this);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0){
            info = new FaceInfo();
            cursor.moveToFirst();
            fillRecord(info, cursor);
            cursor.close();
        }else {
            cursor.close();
            info = null;
        }
        return info;

    }

    public ArrayList<FaceInfo> listAll(){
        ArrayList<FaceInfo> ret = null;
        SQLiteDatabase db = DbUtils.getManager().getReadableDb(this);
        // Selects all columns in table order, which fillRecord's indexes rely on.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        // An empty table returns null rather than an empty list.
        if (cursor.getCount() > 0) {
            ret = new ArrayList<FaceInfo>();
            boolean bM = cursor.moveToFirst();
            while (bM) {

                FaceInfo r = new FaceInfo();
                fillRecord(r, cursor);

                ret.add(r);
                bM = cursor.moveToNext();
            }
        }
        cursor.close();
        return ret;
    }

    /**
     * Reads by column index, so it follows the MediaTable column order: index 0 and index 7 are
     * not read, and index 6 holds the rectangle string.
     */
    private void fillRecord(FaceInfo info, Cursor cursor){
        info.mediaId = cursor.getInt(1);
        info.pathMd5 = cursor.getString(2);
        info.md5 = cursor.getString(3);
        info.time = cursor.getLong(4);
        info.modifiedTime = cursor.getLong(5);
        info.parseRects(cursor.getString(6));
        info.ext = cursor.getString(8);
        info.path = cursor.getString(9);
    }

    public boolean insert(FaceInfo info){
        if (info != null) {
            SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
            ContentValues values = toValues(info);
            long result = db.insert(tableName, null, values);
            // insert returns the new row id or -1; any positive id counts as success.
            if (result > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * These column names must match the table's schema.
     */
    private ContentValues toValues(FaceInfo info){
        ContentValues values = new ContentValues();
        values.put("mediaid", info.mediaId);
        values.put("mediapathmd5", info.pathMd5);
        values.put("mediamd5", info.md5);
        values.put("time", info.time);
        values.put("modifi_time", info.modifiedTime);
        values.put("rectlist", info.rectsToString());
        values.put("ext", info.ext);
        values.put("mediapath", info.path);
        return values;
    }

    /**
     * Plain record of one row; rects is stored as "left,top,right,bottom;" for each rectangle.
     */
    public static class FaceInfo{
        public int mediaId;
        public String pathMd5;
        public String md5;
        public long time;
        public long modifiedTime;
        public ArrayList<Rect> rects;
        public String ext;
        public String path;

        public String rectsToString(){
            String r = "";
            if (rects == null)
                return r;
            for (int i=0; i<rects.size(); i++){
                Rect rect = rects.get(i);
                // For example, rectangles (10,20,110,140) and (0,0,5,5) give
                // "10,20,110,140;0,0,5,5;", and a null list gives "".
                r += rect.left+","+rect.top+","+rect.right+","+rect.bottom+";";
            }

            return r;
        }

        public void parseRects(String s){
            LogUtil.error("", "parse:"+s);
            // String.split never returns null, so rects is always replaced. Segments that are
            // empty or lack exactly four comma parts are skipped; for example, "1,2,3,4;5,6"
            // yields one rectangle. A non-numeric part makes parseInt throw NumberFormatException.
            String[] ss = s.split(";");
            if (ss != null){
                rects = new ArrayList<Rect>();
                for (int i=0; i<ss.length; i++){
                    if (!AppUtil.isEmpty(ss[i])) {
                        String[] ritem = ss[i].split(",");
                        if (ritem != null && ritem.length == 4) {
                            Rect r = new Rect();
                            r.left = Integer.parseInt(ritem[0]);
                            r.right = Integer.parseInt(ritem[2]);
                            r.top = Integer.parseInt(ritem[1]);
                            r.bottom = Integer.parseInt(ritem[3]);
                            rects.add(r);
                        }
                    }
                }
            }
        }

        /**
         * Zero when rects was never set.
         */
        public int rectCount(){
            return rects != null ? rects.size() : 0;
        }
    }
}
