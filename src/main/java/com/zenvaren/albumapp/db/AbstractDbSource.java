/*
 * Only forwards the context and shared flag to DbSource; subclasses still supply getTable.
 */
package com.zenvaren.albumapp.db;

import android.content.Context;

public abstract class AbstractDbSource extends DbSource {
    protected AbstractDbSource(Context context, boolean shared) {
        super(context, shared);
    }
}
