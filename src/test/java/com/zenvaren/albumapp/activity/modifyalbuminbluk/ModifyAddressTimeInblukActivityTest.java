package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.zenvaren.albumapp.AlbumRun.album;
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
        AlbumContract.PhotoInfo trip = album(alice, "Trip");
        for (String key : new String[] {"beach", "dunes"}) {
            File file = File.createTempFile(key, ".jpg");
            Files.write(file.toPath(), key.getBytes());
            Photo photo = new Photo();
            photo.albumKey = key;
            photo.location = key;
            photo.address = "";
            photo.locationDesc = "";
            photo.place = "2024-05-01 12:30:00";
            assertTrue(as(alice).addResource(trip.id, Uploader.upload(file.getPath(), key + ".jpg", null), photo));
        }
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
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

        ArrayList<Photo> stored = as(alice).getResourceList(trip.id, 20, new StringBuffer(), true);
        assertEquals(2, stored.size());
        for (Photo photo : stored) {
            assertTrue(photo.place, photo.place.startsWith("2025-07-09 12:30:"));
        }
    }
}
