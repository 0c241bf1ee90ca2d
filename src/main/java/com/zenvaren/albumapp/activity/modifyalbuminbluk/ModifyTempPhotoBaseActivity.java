/*
 * Base screen for editing a batch of pending photos before they are published. It owns the
 * displayed photo list and several bookkeeping lists that record what was added, changed, removed
 * and discarded. Adding and removing photos updates photoList, the bookkeeping lists and the
 * adapter together, and notifies listChangeListener so a subclass can react. Address edits go to a
 * separate editor started for result with request code 1100; the chosen address is copied onto
 * pendingAddressList and merged into modifiedList by applyChanges. Subclasses must assign
 * listAdapter before any add, remove or address result, because those paths call it without a null
 * check.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.EditAddress.PhotoEditAddressActivityEx;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.picker.DatePicker;
import com.zenvaren.albumapp.picker.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ModifyTempPhotoBaseActivity extends BaseActivity
{
    /**
     * Static, so every instance shares one value; startForCreatedAlbum and loadIntentData in the
     * subclass write it.
     */
    public static boolean isFromCreated = false;
    /**
     * Photos waiting for the address editor's result; openAddressEditor replaces this list with
     * the caller's list.
     */
    protected ArrayList<Photo> pendingAddressList = new ArrayList<Photo>();
    protected ArrayList<Photo> photoList = new ArrayList<Photo>();
    /**
     * Photos whose edits are tracked: applyChanges merges changes into it, addPhoto appends to it
     * and removePhoto drops entries from it.
     */
    protected ArrayList<Photo> modifiedList = new ArrayList<Photo>();
    protected ArrayList<Photo> addedList = new ArrayList<Photo>();
    private ArrayList<Photo> discardedList = new ArrayList<Photo>();
    protected ArrayList<Photo> removedList = new ArrayList<Photo>();
    protected ArrayList<Photo> deletedList = new ArrayList<Photo>();
    public ArrayList<Photo> selectedList = new ArrayList<Photo>();
    /**
     * Field selectors for applyChanges; each one names the single value that is copied into a
     * matching tracked photo.
     */
    public static int MODE_DESCRIPTION = 1;
    public static int MODE_TIME = 2;
    public static int MODE_ADDRESS = 3;
    protected ModifyAlbumInblukAdapter listAdapter;
    protected ListChangeListener listChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_modify_addresstime_inbluk_activity);
    }

    @Override
    protected void onResume()
    {
        QHStatAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        QHStatAgent.onPause(this);
    }

    /**
     * Presets both pickers from a time string; a null or empty string leaves the pickers' own
     * defaults in place.
     */
    private void initPickers(String time, DatePicker datePicker, TimePicker timePicker)
    {
        if (time != null && !time.isEmpty())
        {
            Date date = parseDate(time);
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            datePicker.setCalendar(cal);
            timePicker.setCalendar(cal);
        }
    }

    /**
     * Parses text in the form year-month-day hour:minute:second. Text that does not match is
     * logged, and null is returned.
     */
    Date parseDate(String time)
    {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            date = format.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Appends a new photo to the visible list, records it as both modified and added, then hands
     * the list to the adapter.
     */
    public void addPhoto(Photo photo){
        if (photoList != null)
        {
            photoList.add(photo);
            //通知点击按钮更改状态
            if(null!=listChangeListener) {
                listChangeListener.onPhotosAdded();
            }
        }
        modifiedList.add(photo);
        addedList.add(photo);
        listAdapter.setPhotos(photoList);
    }

    /**
     * photos must hold at least one item, because the first photo's latitude and longitude seed
     * the editor; the address starts empty.
     */
    public void openAddressEditor(ArrayList<Photo> photos)
    {
        pendingAddressList = photos;
        Intent addLocation = new Intent(this, PhotoEditAddressActivityEx.class);
        Bundle bundle = new Bundle();
        bundle.putString("address", "");
        bundle.putDouble("latitude", photos.get(0).getLatitude());
        bundle.putDouble("longitude", photos.get(0).getLongitude());
        addLocation.putExtras(bundle);
        // Request code 1100 ties the editor's result back to onActivityResult.
        startActivityForResult(addLocation, 1100);
    }

    /**
     * Merges edited photos into modifiedList. Each photo is matched by equals in a linear scan. A
     * null or empty batch does nothing.
     */
    public void applyChanges(ArrayList<Photo> photos, int mode)
    {
        if (photos == null)
        {
            return;
        }
        if (photos.isEmpty())
        {
            return;
        }
        if (modifiedList == null)
        {
            modifiedList = new ArrayList<>();
        }
        // An empty tracked list is first seeded with the whole batch, so every photo then finds
        // itself and only the field copy runs.
        if (modifiedList.isEmpty())
        {
            modifiedList.addAll(photos);
        }
        for (int i = 0; i < photos.size(); i++)
        {
            Photo photo = photos.get(i);
            boolean found = false;
            int j = 0;
            // j keeps the index where the scan stopped, and the copy below uses it.
            for (j = 0; j < modifiedList.size(); j++)
            {
                if (photo.equals(modifiedList.get(j)))
                {
                    found = true;
                    break;
                }
            }
            // A match copies one field chosen by mode: MODE_DESCRIPTION copies address, MODE_TIME
            // passes place to updateShootTime, and MODE_ADDRESS copies locationDesc; any other
            // mode copies nothing. Example: tracked list [A], batch [A, B], MODE_ADDRESS. A
            // matches at index 0 and takes A's locationDesc; B is not found and is appended,
            // giving [A, B].
            if (found)
            {
                if (MODE_DESCRIPTION == mode)
                {
                    modifiedList.get(j).address = photo.address;
                }
                else if (MODE_TIME == mode)
                {
                    modifiedList.get(j).updateShootTime(photo.place);
                }
                else if (MODE_ADDRESS == mode)
                {
                    modifiedList.get(j).locationDesc = photo.locationDesc;
                }
            }
            else
            {
                modifiedList.add(photo);
            }
        }
    }

    /**
     * Opens a date and time picker dialog for the given photos, preset from time; touching outside
     * the dialog closes it.
     */
    public void showDateTimeDialog(ArrayList<Photo> photos, String time, boolean isAllVideos)
    {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.datetimer_picker_layout);
        dialog.setCanceledOnTouchOutside(true);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        initPickers(time, datePicker, timePicker);
        View negativeButton = dialog.findViewById(R.id.negative_Button);
        if (negativeButton != null)
        {
            negativeButton.setClickable(true);
            negativeButton.setOnClickListener(new DismissDialogListener(this, dialog));
        }
        View positiveButton = dialog.findViewById(R.id.positive_Button);
        if (positiveButton != null)
        {
            positiveButton.setClickable(true);
            // The photo list travels on the confirm button as its tag, next to the pickers handed
            // to ApplyDateTimeListener.
            positiveButton.setTag(photos);
            positiveButton.setOnClickListener(new ApplyDateTimeListener(this, datePicker, timePicker, dialog));
        }
        // For a batch that is all videos, only the date picker stays visible.
        if (isAllVideos)
        {
            timePicker.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Hooks that addPhoto and removePhoto call after photoList changes.
     */
    interface ListChangeListener
    {
        void onPhotosEmpty();
        void onPhotosAdded();
    }

    /**
     * Removes the first matching photo from the visible list, records it as removed, and drops it
     * from the pending-address and tracked lists.
     */
    public void removePhoto(Photo photo)
    {
        int j;
        if (photoList != null)
        {
            for (j = 0; j < photoList.size(); j++)
            {
                // Normal photos match by albumKey and other photos by uid, both ignoring case. A
                // normal match fires onPhotosEmpty and any other match fires onPhotosAdded; only
                // the first match is removed.
                if (photoList.get(j).isNormal())
                {
                    if (photoList.get(j).albumKey.compareToIgnoreCase(photo.albumKey) == 0)
                    {
                        photoList.remove(j);
                        if (null!=listChangeListener){
                            listChangeListener.onPhotosEmpty();
                        }
                        break;
                    }
                }
                else
                {
                    if (photoList.get(j).uid.compareToIgnoreCase(photo.uid) == 0)
                    {
                        photoList.remove(j);
                        if(null!=listChangeListener){
                            listChangeListener.onPhotosAdded();
                        }
                        break;
                    }
                }
            }
        }
        // The photo is recorded as removed even when no entry in photoList matched.
        removedList.add(photo);
        listAdapter.setPhotos(photoList);
        listAdapter.notifyDataSetChanged();
        if (pendingAddressList != null)
        {
            for (j = 0; j < pendingAddressList.size(); j++)
            {
                if (pendingAddressList.get(j).equals(photo))
                {
                    pendingAddressList.remove(j);
                    break;
                }
            }
        }
        if (modifiedList != null)
        {
            for (j = 0; j < modifiedList.size(); j++)
            {
                if (modifiedList.get(j).equals(photo))
                {
                    modifiedList.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Drops every deletedList entry whose uid equals the photo's uid.
     */
    public void removeFromDeleted(Photo photo)
    {
        if (deletedList != null && deletedList.size() > 0)
        {
            for (int i = 0; i < deletedList.size(); i++)
            {
                Photo deletedPhoto = deletedList.get(i);
                if (deletedPhoto.uid.equals(photo.uid))
                {
                    deletedList.remove(i);
                    // Stepping back keeps the index on the element that shifted into the freed
                    // slot. Example: with [X, Y, Z] where X and Y share the uid, X is removed, i
                    // returns to 0, and Y is then checked and removed as well.
                    i--;
                }
            }
        }
    }

    /**
     * Takes the last entry off removedList, whichever photo it is, and adds the given photo to
     * deletedList. removedList must not be empty, otherwise the removal throws
     * IndexOutOfBoundsException.
     */
    public void restorePhoto(Photo photo)
    {
        removedList.remove(removedList.size() - 1);
        deletedList.add(photo);
        listAdapter.setPhotos(photoList);
    }

    /**
     * Records the photo as discarded, then removes entries with its uid from deletedList using the
     * same loop as removeFromDeleted.
     */
    public void discardPhoto(Photo photo)
    {
        discardedList.add(photo);
        if (deletedList != null && deletedList.size() > 0)
        {
            for (int i = 0; i < deletedList.size(); i++)
            {
                Photo deletedPhoto = deletedList.get(i);
                if (deletedPhoto.uid.equals(photo.uid))
                {
                    deletedList.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1100 is handled; a missing or empty address leaves the
        // pending photos unchanged.
        if (resultCode == 1 && requestCode == 1100)
        {
            if (data != null)
            {
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    String address = bundle.getString("address");
                    if (!TextUtils.isEmpty(address))
                    {
                        if (pendingAddressList != null && pendingAddressList.size() > 0)
                        {
                            for (int i = 0; i < pendingAddressList.size(); i++)
                            {
                                // Each pending photo takes the chosen address as locationDesc
                                // before the merge, so that MODE_ADDRESS copies it into the
                                // tracked entries.
                                pendingAddressList.get(i).locationDesc = address;
                            }
                            applyChanges(pendingAddressList, MODE_ADDRESS);
                            listAdapter.setPhotos(photoList);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    }
}
