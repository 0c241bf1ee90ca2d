/*
 * Runnable posted by CreateAlbumDialog.focusNameInput that asks KeyboardUtil to show the keyboard
 * for the name field.
 */
package com.zenvaren.albumapp.util;

class ShowNameKeyboardTask implements Runnable {
    
    final CreateAlbumDialog dialog;
    
    ShowNameKeyboardTask(CreateAlbumDialog dialog) {
        this.dialog = dialog;
    }
    
    public void run() {
        KeyboardUtil.setKeyboardVisible(true, dialog.nameEdit);
    }
}
