package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;

import android.app.Dialog;
import android.content.Intent;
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

    @Test
    public void aBatchTimeChangeReachesBothPhotosOnTheServer() throws Exception {
        AlbumContract.PhotoInfo listed = albumWithPhotos(alice, "Trip", "beach", "dunes");
        AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed)).setup().get();

        Intent start = ModifyAddressTimeInblukActivity.launch(albumScreen, listed);
        ModifyAddressTimeInblukActivity editor = Robolectric.buildActivity(ModifyAddressTimeInblukActivity.class, start).setup().get();
        waitFor(() -> editor.photoList.size() == 2);
        ListView list = (ListView) editor.findViewById(R.id.listViewVerify);
        shadowOf(list).populateItems();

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
}
