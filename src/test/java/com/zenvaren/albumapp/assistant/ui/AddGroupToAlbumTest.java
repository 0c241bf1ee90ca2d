package com.zenvaren.albumapp.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.assistant.GroupingHelper;
import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.assistant.SmartGroupManager;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;

/** J20: adding a smart group to an album hands the group's photos to the album's upload queue. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupToAlbumTest {

    @Test
    public void addingAGroupToAnAlbumQueuesItsPhotosForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMediaStore.install();
        GroupingModels.PhotoGroup group = new GroupingModels.PhotoGroup();
        group.name = "Spring";
        group.place = group.region = group.location = group.extra = "";
        group.photoIds = new GroupingModels.IdList();
        group.bounds = new GroupingModels.GroupBounds();
        for (int i = 0; i < 2; i++) {
            group.photoIds.ids.add(Integer.parseInt(DeviceMediaStore.addImage(new File(app.getCacheDir(), "DCIM/Camera"),
                    "spring" + i + ".jpg", 7, 1000L * (i + 1)).getLastPathSegment()));
        }
        assertTrue(SmartGroupManager.getInstance().getSmartGroupTable(app).insert(group));
        // as the assistant tab registers its groups (in place of one an earlier test's tab left)
        SmartAlbumSource groups = new SmartAlbumSource();
        AlbumApplication.getInstance().getAlbumUtils().removeResource("smart_album_source");
        AlbumApplication.getInstance().getAlbumUtils().addResource("smart_album_source", groups);
        groups.getVersion();
        AlbumContract.PhotoInfo trip = new AlbumContract.PhotoInfo("", "uuid-trip", "Trip", "", "", "", 0, "");
        AlbumCache.getInstance().setAlbums(new ArrayList<>(Collections.singletonList(trip)));

        SmartAlbumPhotoListActivity screen = Robolectric.buildActivity(SmartAlbumPhotoListActivity.class,
                new Intent(app, SmartAlbumPhotoListActivity.class).putExtra("name", "Spring")).setup().get();
        screen.findViewById(R.id.more_button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView albums = (ListView) picker.findViewById(R.id.album_list);
        // the first row creates an album; the next is Trip
        albums.getAdapter().getView(1, null, albums).performClick();

        Intent edit = shadowOf(screen).getNextStartedActivity();
        ModifyTempPhotoInfoActivity publish = Robolectric.buildActivity(ModifyTempPhotoInfoActivity.class, edit).setup().get();
        publish.findViewById(R.id.next_step).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, UserCenterHelper.defaultLoader().queryPhotos("uuid-trip", 0, null).size());
        assertTrue(screen.isFinishing());
        // the added group leaves the list, and its photos form no group again
        for (int i = 0; i < 100 && GroupingHelper.excludeList == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(group.photoIds.ids.toString(), GroupingHelper.excludeList);
        // the assistant's state outlives this test's app: leave it empty for the next
        GroupingHelper.excludeList = null;
    }
}
