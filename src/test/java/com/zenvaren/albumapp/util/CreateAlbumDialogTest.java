/*
 * Opens the create-album dialog on a bare Activity through ImageUtils.showCreateAlbumDialog and
 * drives its name field and next-step button. The button must stay disabled while the field is
 * empty, including after text is typed and then erased, and clicking it then starts nothing. With
 * a name, the button is enabled and starts CreateAlbumActivity with the name under "album_name".
 */
package com.zenvaren.albumapp.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.local_album.ui.CreateAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating an album starts with its name: none, no next step; a name goes on to the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlbumDialogTest {

    @Test
    public void anEmptyNameIsRefusedAndANameGoesOnToThePicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageUtils.showCreateAlbumDialog(activity);
        CreateAlbumDialog dialog = (CreateAlbumDialog) ShadowDialog.getLatestDialog();
        TextView next = (TextView) dialog.findViewById(R.id.next_step);
        EditText name = (EditText) dialog.findViewById(R.id.name_album_et);

        assertFalse(next.isEnabled());
        name.setText("Trip");
        name.setText("");
        assertFalse(next.isEnabled());
        // performClick calls the click listener even on a disabled view, so this checks that the
        // dialog's own handler starts nothing for an empty name.
        next.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        name.setText("Trip");
        assertTrue(next.isEnabled());
        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateAlbumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Trip", started.getStringExtra("album_name"));
    }
}
