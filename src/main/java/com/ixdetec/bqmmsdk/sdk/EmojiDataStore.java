/*
 * Keeps the SDK's SQLite data in three tables of bqmm.db, created by the nested helper: downloaded
 * packages, their emojis, and recorded events. Every instance takes a writable database from one
 * helper held in static fields, so the many short-lived stores the keyboard pages create all share
 * that helper. Reads build fresh bean lists from cursors in rowid order. Writes replace rows by
 * guid, and saveEmojiPackage wraps a package and its emojis in one transaction. Deleting a package
 * removes its emojis first, then its own row.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** The downloaded packages, their emojis and the recorded events, in the SDK's own database. */
public class EmojiDataStore {

    /** One helper, so one connection, for the application that opened it. */
    private static Helper helper;
    /**
     * The application context the shared helper was built for. The constructor compares it by
     * identity to decide whether the helper must be built again.
     */
    private static Context helperContext;
    /**
     * Writable database from the shared helper, used by every query and write of this instance.
     */
    private final SQLiteDatabase db;

    public EmojiDataStore(Context context) {
        // Only the application context is kept, so a store made from an activity does not hold
        // that activity. Within one app, every caller then compares equal below.
        Context appContext = context.getApplicationContext();
        // The lock makes the check-and-create of the static helper atomic when stores are built on
        // several threads at once.
        synchronized (EmojiDataStore.class) {
            if (helper == null || helperContext != appContext) {
                helper = new Helper(appContext);
                helperContext = appContext;
            }
            db = helper.getWritableDatabase();
        }
    }

    public List<EmojiPackage> getEmojiPackages() {
        List<EmojiPackage> packages = new ArrayList<EmojiPackage>();
        // Ordered by rowid, that is by insertion. A package saved again is replaced, which deletes
        // and reinserts its row, so it gets a new rowid and sorts after the others.
        Cursor c = db.query("packages", null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            EmojiPackage p = new EmojiPackage();
            p.setGuid(c.getString(c.getColumnIndex("guid")));
            p.setName(c.getString(c.getColumnIndex("name")));
            p.setCover(c.getString(c.getColumnIndex("cover")));
            // updateEmojiPackage stores is_emoji as 1 or 0. Any other value reads as false.
            p.setIs_emoji(c.getInt(c.getColumnIndex("is_emoji")) == 1);
            p.setIsDefaultPackage(c.getString(c.getColumnIndex("is_default")));
            p.setPathofchatIcon(c.getString(c.getColumnIndex("chat_icon")));
            // Every row here was written after a download, so each package read from the store is
            // marked downloaded.
            p.setIshaddown(true);
            packages.add(p);
        }
        c.close();
        return packages;
    }

    public List<Emoji> getEmojisByPackage(String packageGuid) {
        return queryEmojis("package_guid=?", new String[]{packageGuid});
    }

    /** The downloaded emojis with any of the codes, in download order. */
    public List<Emoji> getEmojisByCodes(List<String> codes) {
        List<Emoji> emojis = new ArrayList<Emoji>();
        // The LinkedHashSet drops repeated codes but keeps their first order, so each code is
        // queried once. For example, codes [a, b, a] run two queries: the result is every emoji
        // with code a, then every one with code b, each group in rowid order. An empty list gives
        // an empty result.
        for (String code : new LinkedHashSet<String>(codes)) {
            emojis.addAll(queryEmojis("code=?", new String[]{code}));
        }
        return emojis;
    }

    private List<Emoji> queryEmojis(String selection, String[] args) {
        List<Emoji> emojis = new ArrayList<Emoji>();
        // Both callers pass one "?" test and its argument, so the value is bound rather than
        // written into the SQL text.
        Cursor c = db.query("emojis", null, selection, args, null, null, "rowid");
        while (c.moveToNext()) {
            Emoji e = new Emoji();
            e.setGuid(c.getString(c.getColumnIndex("guid")));
            e.setPackageId(c.getString(c.getColumnIndex("package_guid")));
            e.setEmoCode(c.getString(c.getColumnIndex("code")));
            e.setEmoText(c.getString(c.getColumnIndex("text")));
            e.setMainImage(c.getString(c.getColumnIndex("main_image")));
            e.setThumbail(c.getString(c.getColumnIndex("thumb")));
            e.setPathofThumb(c.getString(c.getColumnIndex("path_thumb")));
            e.setPathofImage(c.getString(c.getColumnIndex("path_image")));
            e.setEmoji(c.getInt(c.getColumnIndex("is_emoji")) == 1);
            emojis.add(e);
        }
        c.close();
        return emojis;
    }

    public void updateEmoji(Emoji emoji) {
        ContentValues v = new ContentValues();
        v.put("guid", emoji.getGuid());
        v.put("package_guid", emoji.getPackageId());
        v.put("code", emoji.getEmoCode());
        v.put("text", emoji.getEmoText());
        v.put("main_image", emoji.getMainImage());
        v.put("thumb", emoji.getThumbail());
        v.put("path_thumb", emoji.getPathofThumb());
        v.put("path_image", emoji.getPathofImage());
        v.put("is_emoji", emoji.isEmoji() ? 1 : 0);
        // CONFLICT_REPLACE keys on the guid primary key. Saving an emoji whose guid is already
        // stored overwrites every column, package_guid included, instead of adding a second row.
        db.insertWithOnConflict("emojis", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateEmojiPackage(EmojiPackage emojiPackage) {
        ContentValues v = new ContentValues();
        v.put("guid", emojiPackage.getGuid());
        v.put("name", emojiPackage.getName());
        v.put("cover", emojiPackage.getCover());
        v.put("is_emoji", emojiPackage.is_emoji() ? 1 : 0);
        v.put("is_default", emojiPackage.getIsDefaultPackage());
        v.put("chat_icon", emojiPackage.getPathofchatIcon());
        // Same replace-by-guid rule as updateEmoji. Null bean fields are stored as NULL.
        db.insertWithOnConflict("packages", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves a downloaded package with its emojis, in one transaction. */
    public void saveEmojiPackage(EmojiPackage emojiPackage, List<Emoji> emojis) {
        // Nothing written below is kept unless setTransactionSuccessful is reached. If any insert
        // throws, endTransaction rolls back, so a package row is not left without its emojis.
        db.beginTransaction();
        try {
            updateEmojiPackage(emojiPackage);
            for (Emoji emoji : emojis) {
                updateEmoji(emoji);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteEmojiPackage(String packageGuid) {
        // Emojis are matched by their package_guid, then the package row by its guid. An unknown
        // guid deletes nothing.
        db.delete("emojis", "package_guid=?", new String[]{packageGuid});
        db.delete("packages", "guid=?", new String[]{packageGuid});
    }

    public void saveEvent(BQMMEvent event) {
        ContentValues v = new ContentValues();
        v.put("title", event.getEvent_title());
        v.put("type", event.getEvent_type());
        v.put("timestamp", event.getTimestamp());
        v.put("param", event.getEvent_param());
        // The events table has no key, so each call adds a row, even for an event identical to one
        // already stored.
        db.insert("events", null, v);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Database file bqmm.db at schema version 1. onCreate runs only when the file does not
            // exist yet, so a table change reaches existing installs only through a higher version
            // and onUpgrade.
            super(context, "bqmm.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE packages (guid TEXT PRIMARY KEY, name TEXT, cover TEXT, is_emoji INTEGER,"
                    + " is_default TEXT, chat_icon TEXT)");
            db.execSQL("CREATE TABLE emojis (guid TEXT PRIMARY KEY, package_guid TEXT, code TEXT, text TEXT,"
                    + " main_image TEXT, thumb TEXT, path_thumb TEXT, path_image TEXT, is_emoji INTEGER)");
            db.execSQL("CREATE TABLE events (title TEXT, type TEXT, timestamp TEXT, param TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
