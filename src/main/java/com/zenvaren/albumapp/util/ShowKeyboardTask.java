/*
 * Runnable that asks KeyboardUtil to show the soft keyboard for the EditTextDialog's editText when
 * run.
 */
package com.zenvaren.albumapp.util;

class ShowKeyboardTask implements Runnable {
    
    final EditTextDialog dialog;
    
    ShowKeyboardTask(EditTextDialog dialog) {
        this.dialog = dialog;
    }
    
    public void run() {
        KeyboardUtil.setKeyboardVisible(true, dialog.editText);
    }
}
