package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import static com.zenvaren.albumapp.AlbumRun.album;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import albumserver.AlbumServer;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.picker.DatePicker;
import com.zenvaren.albumapp.usercenter.UserToken;

/** Batch edit of an album's photos: a new date for two photos reaches both on the album server stand-in. */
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
    public void aBatchDateChangeReachesBothPhotos() throws Exception {
        AlbumContract.PhotoInfo trip = album(alice, "Trip");
        for (String key : new String[] {"beach", "dunes"}) {
            File file = File.createTempFile(key, ".jpg");
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            Photo photo = new Photo();
            photo.albumKey = key;
            photo.location = key;
            photo.address = "";
            photo.locationDesc = "";
            photo.place = "2024-05-01 12:30:00";
            as(alice).addResource(trip.id, Uploader.upload(file.getPath(), key + ".jpg", null), photo);
        }
        AlbumContract.PhotoInfo listed = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_album_info", listed))
                .setup().get();
        ModifyAddressTimeInblukActivity.launch(screen, listed);
        ModifyAddressTimeInblukActivity batch = Robolectric.buildActivity(ModifyAddressTimeInblukActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> batch.photoList.size() == 2);

        batch.showDateTimeDialog(new ArrayList<>(batch.photoList), batch.photoList.get(0).place, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.set(2023, Calendar.JULY, 9);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).setCalendar(day);
        dialog.findViewById(R.id.positive_Button).performClick();
        batch.findViewById(R.id.next_step).performClick();

        waitFor(() -> as(alice).getResourceList(trip.id, 100, new StringBuffer()).get(1).place.startsWith("2023-07-09"));
        // the day changes, each photo keeps its hour and minute
        for (Photo photo : as(alice).getResourceList(trip.id, 100, new StringBuffer())) {
            assertEquals("2023-07-09 12:30", photo.place.substring(0, 16));
        }
        // the screen closes once the batch is done and the album screen reloads
        waitFor(batch::isFinishing);
    }
}
