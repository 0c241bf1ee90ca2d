/*
 * Stand-in for the TuSDK image editor's entry (org.lasque.tusdk.TuSdkGeeV1):
 * editMultipleCommponent makes the editor for an image.
 */
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV1 {
    public static TuEditMultipleComponent editMultipleCommponent(Activity activity,
            TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuEditMultipleComponent(activity, delegate);
    }
}
