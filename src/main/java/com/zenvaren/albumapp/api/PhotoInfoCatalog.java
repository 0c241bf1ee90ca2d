/*
 * Holds the photo or album record passed between the album screens. PhotoInfoBase carries the
 * public, serializable fields, and PhotoInfo adds the constructors and the URL and type helpers.
 * getPreviewUrl relies on isRemoteUrl to choose between previewUrl and fallbackUrl. Equality is
 * decided by url alone, so lookups in lists and equals-based collections match records on that one
 * field.
 */
package com.zenvaren.albumapp.api;

import android.text.TextUtils;

import com.zenvaren.albumapp.model.AlbumMember;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoInfoCatalog {

    public static class PhotoInfo extends PhotoInfoBase {


        /**
         * The fields keep other names: the local cover goes into fallbackUrl, which getPreviewUrl
         * falls back to, and the founder id into description. sourceUrl, albumId and note start
         * empty, not null.
         */
        public PhotoInfo(String id, String uuid, String name, String cover, String desc, String localCover,
                         int type, String founderId)
        {
            this.id = id;
            this.url = uuid;
            this.thumbnailUrl = name;
            this.previewUrl = cover;
            this.originalUrl = desc;
            this.fallbackUrl = localCover;
            this.type = type;
            this.sourceUrl = "";
            this.albumId = "";
            this.note = "";
            this.selected = false;
            this.description = founderId;
        }

        /**
         * Copies every field. photos (the members) gets a new list, a shallow clone so the members are
         * shared; a null list stays null.
         */
        public PhotoInfo(PhotoInfo photo){
            this.id = photo.id;
            this.title = photo.title;
            this.url = photo.url;
            this.thumbnailUrl = photo.thumbnailUrl;
            this.previewUrl = photo.previewUrl;
            this.originalUrl = photo.originalUrl;
            this.fallbackUrl = photo.fallbackUrl;
            this.localPath = photo.localPath;
            this.albumId = photo.albumId;
            this.albumName = photo.albumName;
            this.sourceUrl = photo.sourceUrl;
            this.mimeType = photo.mimeType;
            this.description = photo.description;
            this.createTime = photo.createTime;
            this.width = photo.width;
            this.height = photo.height;
            this.size = photo.size;
            this.orientation = photo.orientation;
            this.type = photo.type;
            this.note = photo.note;
            this.selected = photo.selected;
            this.modifyTime = photo.modifyTime;
            this.aid = photo.aid;
            this.ownerFlag = photo.ownerFlag;
            this.status = photo.status;
            if(photo.photos != null)
            {
                this.photos = (ArrayList<AlbumMember>) photo.photos.clone();
            }
        }

        public PhotoInfo() {
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Type 0 is also the value isOnServer treats as a local album, so a local album counts as
         * single here.
         */
        public boolean isSingle(){
            return this.type == 0;
        }

        public boolean isRemoteUrl(String url) {
            boolean result = false;
            if(TextUtils.isEmpty(url))
                return result;
            if(url.length() > 7){
                String urlHead = url.substring(0, 7);
                if(urlHead != null && urlHead.compareToIgnoreCase("http://") == 0)
                    return true;
            }
            if(url.length() > 8){
                String urlHead = url.substring(0, 8);
                if(urlHead != null && urlHead.compareToIgnoreCase("https://") == 0)
                    return true;
            }
            return result;
        }

        /** Type 2: the album is on the server (listed by it, or its upload done); a local one is type 0. */
        public boolean isOnServer(){
            return this.type == 2;
        }

        public String getPreviewUrl(){
            String url = isRemoteUrl(previewUrl) ? previewUrl : fallbackUrl;
            return url;
        }

        public String getNote() {
            return note;
        }

        public boolean isSelected() {
            return this.selected;
        }

        @Override
        public boolean equals(Object object) {
            boolean result = false;

            try
            {
                // A non-PhotoInfo argument throws ClassCastException, which is caught so the
                // result stays false. A null argument casts fine and also gives false. A record
                // whose own url is null throws inside the try and so compares unequal to
                // everything.
                PhotoInfo photoInfo = (PhotoInfo)object;
                if(photoInfo != null){
                    result = this.url.equals(photoInfo.url);
                }
            }catch (Exception e){

            }
            return result;
        }

        @Override
        public int hashCode() {
            // Returning one constant for every instance keeps records with equal urls hashing
            // alike, as equals requires.
            return 0;
        }
    }

    /**
     * Implements Serializable, so every field type here has to stay serializable for the record to
     * serialize, including the AlbumMember elements inside photos.
     */
    public static class PhotoInfoBase implements Serializable {

        /**
         * The members of an album. Of the constructors shown, only the copy constructor sets this
         * field, giving the copy its own cloned list.
         */
        public ArrayList<AlbumMember> photos;
        public String id;
        public String title;
        public String url;
        public String thumbnailUrl;
        public String previewUrl;
        public String originalUrl;
        public String fallbackUrl;
        public String localPath;
        public String albumId;
        public String albumName;
        public String sourceUrl;
        public String mimeType;
        public String description;
        public String createTime;
        public int width;
        public int height;
        public int size;
        public int orientation;
        /**
         * isSingle reads the value 0 and isOnServer reads the value 2.
         */
        public int type;
        public String note;
        public boolean selected;
        public String modifyTime;
        public String aid;
        public int ownerFlag;
        public int status;

    }

}
