/*
 * Stand-in for the TuSDK image editor's result (org.lasque.tusdk.core.TuSdkResult): the saved
 * edited image in imageSqlInfo.
 */
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {
    public ImageSqlInfo imageSqlInfo;

    @Override
    public String toString() {
        return "TuSdkResult{" + imageSqlInfo + "}";
    }
}
