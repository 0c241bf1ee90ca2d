/*
 * Declares an empty interface with no methods, so implementing it adds no obligations.
 */
package com.zenvaren.albumapp.activity.album;

public interface AlbumCallback {}
