/*
 * Holds one photo or video: file details, location, shoot time and the ids that link it to albums.
 * The date text, time text, day start and location description are computed on first read and
 * cached in their fields. updateShootTime clears and rebuilds these values when the shoot time
 * changes. Two Photo objects are equal when uid and albumKey match, which is how PhotoCache finds
 * and replaces them. type and mode are small int codes read through the is... helpers.
 */
package com.zenvaren.albumapp.model;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.config.AddressLookup;
import com.zenvaren.albumapp.util.AppUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Photo implements Serializable {
    public long modifiedTime;
    public long timestamp;
    public long createTime;

    public String filePath;
    public String location;
    public String address;
    public String locationDesc;

    public double latitude;
    public double longitude;

    public long fileSize;
    public long dayMillis;
    public String dateText;
    public String timeText;
    public String locationName;
    public String regionName;
    public String place;
    public String displayName;
    public String extension;
    public String fileName;
    public long displaySize;
    public int flags;

    public String uid;
    public String key;
    public String hash;
    public String photoId;
    public String albumId;
    public String albumKey;

    public int mode;
    public int status;
    public int type;

    public String thumbnailPath;
    public String originalPath;
    public String groupKey;
    public int width;
    public int height;
    public int thumbWidth;
    public int thumbHeight;
    public int rotation;

    public boolean checked;

    /**
     * Starts in mode 1, which isModeDefault treats as the default, with an empty album key. Every
     * other field keeps its Java default.
     */
    public Photo() {
        this.albumKey = "";
        this.mode = 1;
    }

    public Photo(long timestamp, long modifiedTime, String filepath, String location, String address, long fileSize, long width, long height, double latitude, double longitude, String city, String region, long createTime, int type, String albumKey) {
        this.timestamp = timestamp;
        this.modifiedTime = modifiedTime;
        this.filePath = filepath;
        this.location = location;
        this.address = address;
        this.fileSize = fileSize;
        this.displaySize = fileSize;
        // The width and height arguments go into thumbWidth and thumbHeight, cast from long to
        // int. The width and height fields stay 0. city and region are stored as locationName and
        // regionName.
        this.thumbWidth = (int) width;
        this.thumbHeight = (int) height;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = city;
        this.regionName = region;
        this.createTime = createTime;
        this.type = type;
        this.albumKey = albumKey;
        this.place = "";
        this.uid = "";
        this.albumId = "";
        this.locationDesc = "";
        this.mode = 1;
        this.checked = false;
        // The lookup runs only when both coordinates are nonzero, so a photo with latitude or
        // longitude exactly 0 keeps an empty description. The lookup takes longitude first, then
        // latitude.
        if (latitude != 0 && longitude != 0) {
            this.locationDesc = AddressLookup.getCachedAddress(longitude, latitude);
        }
    }

    public String getPath() {
        return filePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDateText(String text) {
        dateText = text;
    }

    public String getPhotoId() {
        return photoId;
    }

    /**
     * Returns true and refreshes the derived values only when AppUtil.isEqual finds the new value
     * different from place. The value is stored in place and parsed into timestamp. dayMillis is
     * reset so getDayMillis recomputes it later, while the time and date texts are rebuilt right
     * away.
     */
    public boolean updateShootTime(String shootTime) {
        if (!AppUtil.isEqual(this.place, shootTime)) {
            this.place = shootTime;
            timestamp = AlbumApplication.getInstance().parseTimestamp(this.place);
            dayMillis = 0;
            timeText = null;
            dateText = null;

            getTimeText();
            getDateText();
            return true;
        }
        return false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAlbumKey(String originalKey) {
        albumKey = originalKey;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Built once and cached until updateShootTime clears it. The weekday uses the default locale.
     */
    public String getDateText() {
        if (dateText == null) {
            // The pattern gives year, month and day without leading zeros, followed by the short
            // weekday name.
            dateText = "拍摄于 " + (new SimpleDateFormat("yyyy-M-d E")).format(new Date(timestamp));
        }
        return dateText;
    }

    // Photos are the same when both uid and album key match.
    @Override
    public boolean equals(Object o) {
        Photo other;
        try {
            // An argument that is not a Photo fails the cast, which is caught, so equals returns
            // false. A null argument casts without error and then fails the null check.
            other = (Photo) o;
        } catch (Exception e) {
            return false;
        }
        return other != null && AppUtil.isEqual(uid, other.uid) && AppUtil.isEqual(albumKey, other.albumKey);
    }

    /**
     * 24-hour hours and minutes, cached until updateShootTime clears it.
     */
    public String getTimeText() {
        if (timeText == null) {
            timeText = (new SimpleDateFormat("HH:mm")).format(new Date(timestamp));
        }
        return timeText;
    }

    public String getLocationDesc() {
        if (this.locationDesc != null && !this.locationDesc.isEmpty()) {
            return this.locationDesc;
        }
        // When the stored description is null or empty, a new lookup runs on each call as long as
        // both coordinates are nonzero. Otherwise the stored value is returned as it is, which may
        // be null or empty.
        if (latitude != 0 && longitude != 0) {
            this.locationDesc = AddressLookup.getCachedAddress(longitude, latitude);
        }
        return this.locationDesc;
    }

    public long getDayMillis() {
        // 0 marks the value as not yet computed. The result is midnight at the start of the
        // timestamp's day in the default time zone: the first calendar extracts year, month and
        // day, and the cleared second calendar sets only those, so hour, minute, second and
        // millisecond stay at zero.
        if (dayMillis == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTimeInMillis(timestamp);

            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            dayMillis = calendar.getTimeInMillis();
        }
        return dayMillis;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getRegionName() {
        return regionName;
    }

    public long getThumbWidth() {
        return thumbWidth;
    }

    public long getThumbHeight() {
        return thumbHeight;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getDisplaySize() {
        return displaySize;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    /**
     * type 0 means normal and type 2 means video. setType and the constructor store any value they
     * are given.
     */
    public boolean isNormal() {
        return type == 0;
    }

    public boolean isVideo() {
        return type == 2;
    }

    /**
     * mode 0 means hidden, 1 default and 2 special. Both constructors start at 1.
     */
    public boolean isModeHidden() {
        return mode == 0;
    }

    public boolean isModeDefault() {
        return mode == 1;
    }

    public boolean isModeSpecial() {
        return mode == 2;
    }

}
