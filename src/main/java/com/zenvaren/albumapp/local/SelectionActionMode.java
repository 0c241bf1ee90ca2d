package com.zenvaren.albumapp.local;

/**
 * The action bar mode a photo grid shows while photos are selected; the grids keep one per
 * selection.
 */
public class SelectionActionMode {
}
