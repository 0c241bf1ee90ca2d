/*
 * Runs the assistant flow from device photos to a server album under Robolectric. Five camera
 * images ten minutes apart are grouped by the assistant, the assistant tab shows that single
 * group, and the group screen's more menu sends it to the album Trip through the publish screen.
 * The test then waits for the group's photos to be excluded from regrouping, opens Trip so its
 * upload prompt can be answered, runs the upload service and counts the photos on the server.
 */
package com.zenvaren.albumapp.assistant.ui;

import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import albumserver.AlbumServer;

import com.zenvaren.albumapp.AlbumRun;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.assistant.GroupingHelper;
import com.zenvaren.albumapp.assistant.SmartGroupingTest;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;
import com.zenvaren.albumapp.usercenter.UserToken;

/** The assistant tab lists the groups made from the device's photos; one opens and goes into an album on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupToAlbumTest {

    @Test
    public void theAssistantTabListsTheDevicesGroupsAndAddsOneToAnAlbum() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        UserToken alice = StartSettings.pointAt(server);
        AlbumContract.PhotoInfo trip = AlbumRun.album(alice, "Trip");
        DeviceMediaStore.install();
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        for (int i = 0; i < 5; i++) {
            // 600000 ms is ten minutes, so the photos span 40 minutes; five is the smallest group
            // the assistant keeps, so they make exactly one group.
            DeviceMediaStore.addImage(camera, "spring" + i + ".jpg", 7, 1700000000000L + i * 600000L);
        }
        // The assistant runs to its end before the main screen reads its groups.
        SmartGroupingTest.groupTheDevicesPhotos();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.album_message_view).performClick();
        ListView groups = (ListView) main.findViewById(R.id.listView1);
        waitFor(() -> groups.getChildCount() > 0);
        assertEquals(1, groups.getCount());
        // text_num shows the group's photo count.
        assertEquals("5", ((TextView) groups.getChildAt(0).findViewById(R.id.text_num)).getText().toString());
        groups.getChildAt(0).findViewById(R.id.Picture).performClick();
        SmartAlbumPhotoListActivity screen = Robolectric.buildActivity(SmartAlbumPhotoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The more button opens a dialog listing the albums.
        screen.findViewById(R.id.more_button).performClick();
        ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.album_list);
        // the first row creates an album; the next is Trip
        albums.getAdapter().getView(1, null, albums).performClick();
        ModifyTempPhotoInfoActivity publish = Robolectric.buildActivity(ModifyTempPhotoInfoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.next_step).performClick();
        // Saving in the publish screen finishes the group screen, and the test waits for that.
        waitFor(screen::isFinishing);
        // the added group's photos form no group again
        waitFor(() -> GroupingHelper.excludeList != null);
        // excludeList is comma-separated, with one entry for each of the five added photos.
        assertEquals(5, GroupingHelper.excludeList.split(",").length);
        // the albums tab opens Trip, which asks on a mobile network how to upload
        Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Answering upload now lets the upload go ahead; runUploadService then runs it to the end.
        ShadowDialog.getLatestDialog().findViewById(R.id.immediately_upload).performClick();
        AlbumRun.runUploadService();

        // All five photos reach Trip on the server.
        assertEquals(5, as(alice).getResourceList(trip.id, 100, new StringBuffer()).size());
        server.stop();
    }
}
