package com.zenvaren.albumapp.api;

/**
 * The album model under the name most callers import: AlbumContract.PhotoInfo is the album record
 * of PhotoInfoCatalog (id, uuid in url, name in thumbnailUrl, cover in previewUrl, description in
 * originalUrl, local cover in fallbackUrl, upload state in type, founder id in description).
 */
public class AlbumContract extends PhotoInfoCatalog {
}
