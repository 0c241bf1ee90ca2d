/*
 * Stand-in for the TuSDK image editor's options (org.lasque.tusdk.impl.components.edit
 * .TuEditMultipleOption): whether the result is saved to the gallery, and the tools left out
 * (the stand-in editor has no tools).
 */
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class TuEditMultipleOption {
    private boolean saveToAlbum;

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }

    /** The stand-in editor has no tools to leave out. */
    public void disableModule(TuEditActionType type) {
    }
}
