/*
 * Edits one Photo passed in the intent: its description (kept in address), its address label
 * (locationDesc) and its time string (place). onCreate loads the photo and snapshots those three
 * fields, then builds the title bar and binds the views. The address comes back from
 * PhotoEditAddressActivityEx through onActivityResult, and the time is chosen in a picker dialog;
 * both are written into photoInfo in place. saveEdits, run on back press, copies in the
 * description and compares all three fields with the snapshots. When something changed, it updates
 * the cached remote album, starts a background runnable and broadcasts the edited photo.
 */
package com.zenvaren.albumapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BigPhoto.PhotoIntentHelper;
import com.zenvaren.albumapp.activity.EditAddress.PhotoEditAddressActivityEx;
import com.zenvaren.albumapp.activity.album.PhotoDisplayHelper;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.image.cache.ListSourceCache;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.extendui.LineEditView;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.picker.DatePicker;
import com.zenvaren.albumapp.picker.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PhotoEditActivity extends BaseActivity
{
    private ImageView photoView;
    private TextView addressText;
    private TextView timeText;
    private ScrollView scrollView;
    TextView wordCountText;
    private Handler handler = new Handler();
    LineEditView descriptionEdit;
    Photo photoInfo = null;
    private Button inviteButton;
    /**
     * Snapshots taken in loadPhotoInfo; hasChanges compares the current fields against them.
     */
    private String originalDescription;
    private String originalAddress;
    private String originalTime;

    /**
     * Seeds both pickers from photoInfo.place. When the string is empty or cannot be parsed, the
     * pickers keep their default values.
     */
    private void applyPickerValues(DatePicker datePicker, TimePicker timePicker)
    {
        if ((this.photoInfo.place == null) || (this.photoInfo.place.isEmpty()))
        {
            return;
        }
        Date photoDate = parseDate(this.photoInfo.place);
        // the stored time may not match the expected format
        if (photoDate == null)
        {
            return;
        }

        // A single calendar feeds both pickers, so the date and the time come from the same
        // instant.
        Calendar calendar = new GregorianCalendar();

        calendar.setTime(photoDate);
        datePicker.setCalendar(calendar);
        timePicker.setCalendar(calendar);
    }

    /**
     * Returns true when any of the three fields differs from its snapshot. For example, an
     * original description of "" and a current one of "hi" compare nonzero, so the result is true.
     * Both the snapshots and the current values must be non-null, because compareTo dereferences
     * them.
     */
    final boolean hasChanges()
    {
        boolean changed;
        changed = (this.originalDescription.compareTo(this.photoInfo.address) != 0);
        changed = changed || (this.originalAddress.compareTo(this.photoInfo.locationDesc) != 0);
        changed = changed || (this.originalTime.compareTo(this.photoInfo.place) != 0);
        return changed;
    }

    final void saveEdits()
    {
        // The edit box is copied into address before comparing, so text typed but not saved yet
        // still counts as a change.
        this.photoInfo.address = this.descriptionEdit.getText().toString();
        if (!hasChanges())
        {
            return;
        }
        // Finds the album by albumId, converts its url to a remote album id and fetches that list
        // source. The cast assumes the source is a RemoteAlbumSource. The source refreshes only
        // when updateItem returns non-null.
        PhotoInfoCatalog.PhotoInfo album = AlbumCache.getInstance().findAlbumByName(this.photoInfo.albumId);
        if (album != null)
        {
            RemoteAlbumSource remoteAlbumSource = (RemoteAlbumSource)ListSourceCache.getListSource(PhotoIntentHelper.toRemoteAlbumId(album.url));
            if (remoteAlbumSource != null && remoteAlbumSource.updateItem(this.photoInfo) != null)
            {
                remoteAlbumSource.refresh();
            }
        }
        // The runnable runs on its own thread, and the broadcast below is sent right away rather
        // than after the thread finishes.
        new Thread(new PhotoEditProcessRunnable(this)).start();
        // Sent through LocalBroadcastManager, so only receivers in this process see it. The photo
        // travels as a Serializable under "edit_page_photo_id".
        Intent intent = new Intent("com.album.local_edit_ok");
        Bundle extrasBundle = new Bundle();
        extrasBundle.putSerializable("edit_page_photo_id", this.photoInfo);
        intent.putExtras(extrasBundle);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form in the default locale and time zone. A mismatch such
     * as slashes instead of dashes is caught and returns null, so callers must handle null.
     */
    Date parseDate(String dtString)
    {
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsedDate = null;
        try {
            parsedDate = dtFormat.parse(dtString);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Returns false when the intent has no photo, and onCreate then finishes. Otherwise it stores
     * the three snapshots used by hasChanges.
     */
    boolean loadPhotoInfo()
    {
        this.photoInfo = ((Photo)getIntent().getSerializableExtra("extra_photo_info"));
        if (this.photoInfo == null)
        {
            return false;
        }
        this.originalTime = this.photoInfo.place;
        this.originalAddress = this.photoInfo.locationDesc;
        this.originalDescription = this.photoInfo.address;
        return true;
    }

    /**
     * Must run after loadPhotoInfo, since every branch dereferences photoInfo. The image is shown
     * only when filePath is non-empty.
     */
    void bindViews()
    {
        this.scrollView = ((ScrollView)findViewById(R.id.scroll));
        this.wordCountText = ((TextView)findViewById(R.id.textView2));
        this.descriptionEdit = ((LineEditView)findViewById(R.id.editText1));
        this.photoView = ((ImageView)findViewById(R.id.Picture));
        this.timeText = ((TextView)findViewById(R.id.TextViewTime));
        this.addressText = ((TextView)findViewById(R.id.text_address));
        ViewGroup.LayoutParams photoViewLayoutParams;
        if (this.photoView != null)
        {
            if (!this.photoInfo.filePath.isEmpty())
            {
                // Clears any earlier bitmap and sizes the view from the thumbnail dimensions
                // before the photo is displayed.
                this.photoView.setImageBitmap(null);
                photoViewLayoutParams = this.photoView.getLayoutParams();
                if (photoViewLayoutParams != null)
                {
                    // The thumbnail size is scaled by the full density. For example, a density of
                    // 1.5 with thumbWidth 100 gives 1.5 × 100 = 150.
                    float density = AlbumApplication.getInstance().getDensity();
                    photoViewLayoutParams.width = (int)(this.photoInfo.thumbWidth * density);
                    photoViewLayoutParams.height = (int)(this.photoInfo.thumbHeight * density);
                }
                PhotoDisplayHelper.displayPhoto(this.photoInfo, this.photoView, null);
            }
        }
        if (this.descriptionEdit != null)
        {
            this.descriptionEdit.setText(this.photoInfo.address);
            // Puts the cursor after the last character of the existing description.
            this.descriptionEdit.setSelection(this.photoInfo.address.length());
            this.descriptionEdit.setOnClickListener(new PhotoEditCursorListener(this));
            this.descriptionEdit.addTextChangedListener(new PhotoEditTextWatcher(this));
        }
        View addressPanel = findViewById(R.id.layout_address);
        if (addressPanel != null)
        {
            if ((this.photoInfo.getLatitude() != 0.0D) && (this.photoInfo.getLongitude() == 0.0D))
            {
            }
            addressPanel.setOnClickListener(new PhotoEditFirstActionListener(this));
        }
        View timePanel = findViewById(R.id.layout_time);
        if (timePanel != null)
        {
            timePanel.setOnClickListener(new PhotoEditSecondActionListener(this));
        }
        // Fills the address, time and word-count labels once all views are bound.
        updateLabels();
    }

    /**
     * Refreshes the three labels from photoInfo. An empty locationDesc shows the unknown-place
     * string instead. The remaining count is 140 minus the text length, so 25 characters gives
     * 115.
     */
    void updateLabels()
    {
        if (addressText != null)
        {
            if(this.photoInfo.locationDesc.isEmpty())
            {
                this.addressText.setText(getResources().getString(R.string.album_place_unknown));
            }
            else
            {
                this.addressText.setText(this.photoInfo.locationDesc);
            }
        }

        if (this.timeText != null)
        {
            Date photoDate = parseDate(this.photoInfo.place);
            // The display format drops the seconds. An unparsable time string is shown unchanged.
            String timeMark = photoDate == null ? this.photoInfo.place : new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(photoDate);
            this.timeText.setText(timeMark);
        }

        if ((this.wordCountText != null) && (this.descriptionEdit != null))
        {
            int wordsRemaining = 140 - this.descriptionEdit.getEditableText().toString().length();
            String quotaText = "还可输入" + wordsRemaining + "个字";
            this.wordCountText.setText(quotaText);
        }
    }

    /**
     * Opens a dialog that also closes on an outside touch, with both pickers preset from the
     * current time. The confirm listener gets both pickers and the dialog so it can read the
     * chosen values and close it.
     */
    public void showDateTimePicker()
    {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.datetimer_picker_layout);
        dialog.setCanceledOnTouchOutside(true);
        DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.timePicker);

        applyPickerValues(datePicker, timePicker);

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
            positiveButton.setOnClickListener(new DateTimeConfirmListener(this, datePicker, timePicker, dialog));
        }
        dialog.show();
    }

    /**
     * Passes the current label text, which may be the unknown-place string, along with the
     * coordinates. onActivityResult matches request code 1100.
     */
    public void openAddressPicker()
    {
        if ((this.photoInfo.getLatitude() != 0.0D) && (this.photoInfo.getLongitude() == 0.0D))
        {
        }
        Intent intent = new Intent(this, PhotoEditAddressActivityEx.class);
        Bundle extrasBundle = new Bundle();
        extrasBundle.putString("address", this.addressText.getText().toString());
        extrasBundle.putDouble("latitude", this.photoInfo.getLatitude());
        extrasBundle.putDouble("longitude", this.photoInfo.getLongitude());
        intent.putExtras(extrasBundle);

        startActivityForResult(intent, 1100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only result code 1, which is Activity.RESULT_FIRST_USER rather than RESULT_OK
        // (-1), for request 1100 with non-null data.
        if ((resultCode == 1) && (requestCode == 1100) && (data != null))
        {
            Bundle resultExtras = data.getExtras();
            if (resultExtras != null)
            {
                this.photoInfo.locationDesc = resultExtras.getString("address");
                updateLabels();
            }
        }
    }

    /**
     * Saves before the default back handling finishes the activity, so leaving with back always
     * runs saveEdits.
     */
    @Override
    public void onBackPressed()
    {
        saveEdits();
        super.onBackPressed();
    }

    /**
     * Reuses the invite header button layout as the completion button, with its own click
     * listener.
     */
    void setupActionBar()
    {
        getTitleBar().setReturnButtonVisible(true);
        getTitleBar().setTitle(getResources().getString(R.string.photo_edit_title));
        getTitleBar().setMoreButtonVisible(false);
        XActionBar actionbar = getTitleBar();
        actionbar.setTitleClickListener(new SaveAndExitListener(this));
        View inviteHeaderButtonView = LayoutInflater.from(this).inflate(R.layout.invite_member_header_button, null);
        // LayoutParams sizes are raw pixels, so the width of 250 is not scaled by density, unlike
        // the thumbnail.
        LinearLayout.LayoutParams headBtnLayout = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.MATCH_PARENT);
        actionbar.addFunctionView(inviteHeaderButtonView, headBtnLayout);
        this.inviteButton = ((Button)inviteHeaderButtonView.findViewById(R.id.button_invite));
        if (this.inviteButton != null)
        {
            this.inviteButton.setText("完成");
            this.inviteButton.setOnClickListener(new PhotoEditSaveListener(this));
        }
    }

    /**
     * finish and return happen before setContentView, so bindViews never runs with a null
     * photoInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!loadPhotoInfo())
        {
            finish();
            return;
        }
        setContentView(R.layout.photo_edit_activity);
        setupActionBar();
        bindViews();
    }

}
