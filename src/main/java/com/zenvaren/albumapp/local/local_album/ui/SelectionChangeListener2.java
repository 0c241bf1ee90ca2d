/*
 * Keeps the fragment title in step with the selection: each change while in select mode rewrites
 * the title with the current selected count.
 */
package com.zenvaren.albumapp.local.local_album.ui;

class SelectionChangeListener2 implements SelectionController.OnSelectionChangeListener {
    final LocalAlbumFragment fragment;

    SelectionChangeListener2(LocalAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(int position, boolean selected) {
        if (fragment.selectionController.isSelectMode()) {
            fragment.updateSelectedTitle(
                    fragment.selectionController.getSelectedCount());
        }
    }
}
