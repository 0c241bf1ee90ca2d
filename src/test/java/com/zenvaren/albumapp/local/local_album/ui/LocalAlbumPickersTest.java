package com.zenvaren.albumapp.local.local_album.ui;

import static org.junit.Assert.assertArrayEquals;
import static com.zenvaren.albumapp.AlbumRun.as;
import static com.zenvaren.albumapp.AlbumRun.runUploadService;
import static com.zenvaren.albumapp.AlbumRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import albumserver.AlbumServer;
import com.zenvaren.albumapp.StartSettings;
import com.zenvaren.albumapp.activity.EditAddress.PhotoEditAddressActivityEx;
import com.zenvaren.albumapp.activity.MainActivity;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.UserToken;
import org.robolectric.shadows.ShadowDialog;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyAddressTimeInblukActivityTest;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.local.data.DeviceMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The local pickers over three MediaStore photos hand on the two that were picked; a new
 * album of two goes up to the album server and opens with them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumPickersTest {

    private final int[] ids = new int[3];

    @Before
    public void threeImagesInTheMediaStore() throws Exception {
        DeviceMediaStore.install();
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            // newest first in the grid: ids[0] is the newest
            ids[2 - i] = Integer.parseInt(DeviceMediaStore.addImage(dcim, i + ".jpg", 11, 1000L * (i + 1))
                    .getLastPathSegment());
        }
    }

    /** The scan runs on its own thread and posts its result to the main thread. */
    private static void waitForGrid(SelectionController grid) throws InterruptedException {
        for (int i = 0; i < 250 && grid.getCount() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, grid.getCount());
    }

    /** From the albums tab's "+": a name, two photos picked, published; the album opens and its photos go up. */
    @Test
    public void anAlbumCreatedFromTheAlbumsTabWithTwoPickedPhotosOpensWithThem() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        UserToken alice = StartSettings.pointAt(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent opened = createTripOfTwo(main);
        uploadNow();
        String uuid = ((AlbumContract.PhotoInfo) opened.getSerializableExtra("extra_album_info")).url;
        waitFor(() -> AlbumActivity.findPhotoDataSource(uuid).getSize() == 2);

        assertEquals(2, AlbumActivity.findPhotoDataSource(uuid).getSize());
        AlbumContract.PhotoInfo created = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        assertEquals("Trip", created.thumbnailUrl);
        assertEquals(2, as(alice).getResourceList(created.id, 100, new StringBuffer()).size());
        server.stop();
    }

    @Test
    public void aMediaStoreRowWithNoFileLeavesTheOtherPhotosInThePicker() throws Exception {
        ContentValues pending = new ContentValues();
        pending.put(MediaStore.Images.Media.DATA, "");
        pending.put(MediaStore.Images.Media.DISPLAY_NAME, "pending.jpg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pending);
        AlbumServer server = new AlbumServer(0).start();
        StartSettings.pointAt(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        CreateAlbumActivity picker = Robolectric.buildActivity(CreateAlbumActivity.class, nameTrip(main)).setup().get();

        waitForGrid(picker.gridSelector);
        server.stop();
    }

    /** From the albums tab's "+": the name Trip, two photos picked and published; the album screen opens. */
    private Intent createTripOfTwo(MainActivity main) throws Exception {
        pickAndPublish(nameTrip(main), 0, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(AlbumActivity.class, opened).setup();
        return opened;
    }

    /** The albums tab's "+" with the name Trip: the picker that it starts. */
    private static Intent nameTrip(MainActivity main) {
        main.OnMenuAddAlbum(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_album_et)).setText("Trip");
        dialog.findViewById(R.id.next_step).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The picker that the intent starts picks the grid's photos at the given places and publishes them through the photo info screen. */
    static void pickAndPublish(Intent start, int... places) throws Exception {
        ModifyTempPhotoInfoActivity edit = pick(start, places);
        edit.findViewById(R.id.next_step).performClick();
        waitFor(edit::isFinishing);
    }

    /** The picker that the intent starts picks the grid's photos at the given places: the photo info screen that it opens. */
    private static ModifyTempPhotoInfoActivity pick(Intent start, int... places) throws Exception {
        CreateAlbumActivity picker = Robolectric.buildActivity(CreateAlbumActivity.class, start).setup().get();
        waitForGrid(picker.gridSelector);
        for (int place : places) {
            picker.gridSelector.toggleSelection(place);
        }
        picker.findViewById(R.id.next_step).performClick();
        return Robolectric.buildActivity(ModifyTempPhotoInfoActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    /**
     * Before publishing, one photo is described, the day's photos get a place near the
     * device, the other photo is removed; the album goes up with the one photo as edited.
     */
    @Test
    public void photosEditedBeforePublishingGoUpAsEdited() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        UserToken alice = StartSettings.pointAt(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ModifyTempPhotoInfoActivity edit = pick(nameTrip(main), 0, 2);
        ListView rows = (ListView) edit.findViewById(R.id.listViewVerify);
        shadowOf(rows).populateItems();
        // the day's time and place rows come before its photos' rows
        View described = rows.getChildAt(2), removed = rows.getChildAt(3);

        ModifyAddressTimeInblukActivityTest.describe(described, "sunset");
        edit.findViewById(R.id.address_modify_tv).performClick();
        Intent where = shadowOf(edit).getNextStartedActivityForResult().intent;
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        PhotoEditAddressActivityEx places = Robolectric.buildActivity(PhotoEditAddressActivityEx.class, where).setup().get();
        ListView nearby = (ListView) places.findViewById(R.id.listViewVerify);
        waitFor(() -> nearby.getCount() > nearby.getHeaderViewsCount() + nearby.getFooterViewsCount());
        shadowOf(nearby).performItemClick(nearby.getHeaderViewsCount());
        shadowOf(edit).receiveResult(where, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        removed.findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        edit.findViewById(R.id.next_step).performClick();
        waitFor(edit::isFinishing);
        Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        uploadNow();

        AlbumContract.PhotoInfo created = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        ArrayList<Photo> stored = as(alice).getResourceList(created.id, 100, new StringBuffer(), true);
        assertEquals(1, stored.size());
        assertEquals("sunset", stored.get(0).address);
        assertEquals("天安门广场", stored.get(0).locationDesc);
        server.stop();
    }

    /** On a mobile network the album screen asks how to upload; the user uploads now. */
    static void uploadNow() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.immediately_upload).performClick();
        runUploadService();
    }

    /** The device's network goes to the given state, and the system says so. */
    private static void network(NetworkInfo state) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(state);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The albums tab is shown and lists the album by that name with its pending label. */
    private static boolean pendingInAlbumsTab(MainActivity main, String name) {
        ListView albums = (ListView) main.findViewById(R.id.main_album_list);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if (((TextView) row.findViewById(R.id.album_title_textview)).getText().toString().equals(name)) {
                return albums.isShown() && row.findViewById(R.id.TextViewUnReleased).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * An album made offline waits in the albums tab; a first return of the network finds the
     * server still out of reach, a second one brings it back, and the album's photos go up.
     */
    @Test
    public void anAlbumCreatedOfflineWaitsInTheAlbumsTabAndGoesUpWhenTheServerIsBack() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        UserToken alice = StartSettings.pointAt(server);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, up.getType(), 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(down);
        String serverUrl = ApiConstants.albumBaseUrl;
        ApiConstants.albumBaseUrl = "http://127.0.0.1:9";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        createTripOfTwo(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pendingInAlbumsTab(main, "Trip"));
        // the user is its one member
        View row = ((ListView) main.findViewById(R.id.main_album_list)).getChildAt(0);
        assertEquals("1位成员", ((TextView) row.findViewById(R.id.member_count_textview)).getText().toString());
        network(up);
        runUploadService();
        assertTrue(pendingInAlbumsTab(main, "Trip"));
        network(down);
        ApiConstants.albumBaseUrl = serverUrl;
        network(up);
        runUploadService();

        AlbumContract.PhotoInfo created = as(alice).getAlbumList(100, new StringBuffer()).get(0);
        assertEquals(2, as(alice).getResourceList(created.id, 100, new StringBuffer()).size());
        server.stop();
    }

    /** An album left for Wi-Fi waits in the albums tab; from its pending label the user sends the originals now. */
    @Test
    public void anAlbumLeftForWifiGoesUpAsOriginalsFromItsPendingLabel() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        StartSettings.pointAt(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        createTripOfTwo(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pendingInAlbumsTab(main, "Trip"));

        ((ListView) main.findViewById(R.id.main_album_list)).getChildAt(0).findViewById(R.id.TextViewUnReleased).performClick();
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.findViewById(R.id.radioButton2).performClick();
        options.findViewById(R.id.button_start_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent upload;
        do {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!upload.getComponent().getClassName().equals(AsyncUploadingService.class.getName()));
        // 1 sends the photos as they are, uncompressed
        assertEquals(1, upload.getIntExtra("album_upload_model", 0));
        server.stop();
    }

    @Test
    public void theImagePickerReturnsThePickedIds() throws Exception {
        LocalImageSelectActivity activity = Robolectric.buildActivity(LocalImageSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalImageSelectActivity.class)).setup().get();
        waitForGrid(activity.gridSelector);

        activity.gridSelector.toggleSelection(1);
        activity.gridSelector.toggleSelection(2);
        activity.findViewById(R.id.next_step).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int[] picked = LocalImageSelectActivity.getSelectedImageList(shadowOf(activity).getResultIntent());
        java.util.Arrays.sort(picked);
        int[] expected = {Math.min(ids[1], ids[2]), Math.max(ids[1], ids[2])};
        assertArrayEquals(expected, picked);
    }
}
