/*
 * The three states of a package download, held in DownloadTask.status.
 */
package com.ixdetec.bqmmsdk.utils;

public enum DownloadStatus {
    DOWNLOADING, DOWNLOADED, FAILED
}
