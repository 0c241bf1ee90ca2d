/*
 * Reacts to selection changes in the image picker. In multi-select the count display follows the
 * selected total. In single-select any change returns the result at once. Outside select mode
 * nothing happens.
 */
package com.zenvaren.albumapp.local.local_album.ui;

class ImageSelectionListener implements SelectionController.OnSelectionChangeListener {
    final LocalImageSelectActivity activity;

    ImageSelectionListener(LocalImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int index, boolean isSelected) {
        if (activity.gridSelector.isSelectMode()) {
            boolean isMultiSelect = activity.gridSelector.isMultiSelect();
            if (isMultiSelect) {
                activity.updateSelectionCount(activity.gridSelector.getSelectedCount());
            } else if (activity.gridSelector.isSingleSelect()) {
                activity.returnResult();
            }
        }
    }
}
