/*
 * After an add finishes, removes the current group from the smart album source and marks the
 * activity changed. It then closes the activity, which it does even when no source exists.
 */
package com.zenvaren.albumapp.assistant.ui;

class AlbumPickCallback implements AlbumPickerHelper.SelectionListener
{
    final SmartAlbumPhotoListActivity activity;

    AlbumPickCallback(SmartAlbumPhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(int status) {
        SmartAlbumSource smartAlbumSource = activity.getSmartAlbumSource();
        if(smartAlbumSource != null){
            smartAlbumSource.removeEntry(activity.getBaseContext(), activity.group.name);
            activity.changed = true;
        }
        activity.finish();
    }
}
