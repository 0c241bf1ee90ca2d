package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.PhotoDetailsActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.zenvaren.albumapp.AlbumRun.albumWithPhotos;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: a new date for an album's time group, set in the batch editor, reaches both of its photos on the server. */
@RunWith(RobolectricTestRunner.class)
public class ModifyAddressTimeInblukActivityTest {
    private AlbumServer server;
    private UserToken alice;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        alice = StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The batch editor opened from the album screen on the album, with its rows laid out. */
    private ModifyAddressTimeInblukActivity openEditor(AlbumContract.PhotoInfo listed) throws Exception {
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed)).setup().get();

        Intent start = ModifyAddressTimeInblukActivity.launch(albumScreen, listed);
        ModifyAddressTimeInblukActivity editor = Robolectric.buildActivity(ModifyAddressTimeInblukActivity.class, start).setup().get();
        waitFor(() -> editor.photoList.size() == listed.size);
        shadowOf((ListView) editor.findViewById(R.id.listViewVerify)).populateItems();
        return editor;
    }

    @Test
    public void aBatchTimeChangeReachesBothPhotosOnTheServer() throws Exception {
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach", "dunes");
        ModifyAddressTimeInblukActivity editor = openEditor(listed);

        editor.findViewById(R.id.time_modify_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2025, 6, 9);
        picker.findViewById(R.id.positive_Button).performClick();
        editor.findViewById(R.id.next_step).performClick();
        waitFor(() -> editor.isFinishing());

        ArrayList<Photo> stored = as(alice).getResourceList(listed.id, 20, new StringBuffer(), true);
        assertEquals(2, stored.size());
        for (Photo photo : stored) {
            assertTrue(photo.place, photo.place.startsWith("2025-07-09 12:30:"));
        }
    }

    @Test
    public void aLongPressOnARowsPhotoOpensItsDetails() throws Exception {
        ModifyAddressTimeInblukActivity editor = openEditor(albumWithPhotos(alice, "Trip", "beach"));
        View photoView = editor.findViewById(R.id.img_first);
        Photo photo = (Photo) photoView.getTag();

        photoView.performLongClick();

        Intent details = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(photo.filePath, details.getStringExtra("path"));
    }
}
