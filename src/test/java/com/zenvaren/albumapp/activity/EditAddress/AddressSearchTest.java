/*
 * Checks the photo editor's address search. The editor opens at the given coordinates and shows
 * its SearchAddressFragment, whose input, button and result list the test then drives directly.
 * The button is disabled for empty input and enabled once text is typed. A search fills the
 * fragment's addresses with the places found, followed by the keyword itself.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Address search of the photo editor over the AMap stand-in's list of places. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    @Test
    public void aKeywordFindsThePlaceAndAnEmptyKeywordIsRefused() {
        PhotoEditAddressActivityEx activity = Robolectric.buildActivity(PhotoEditAddressActivityEx.class,
                new Intent().putExtra("latitude", 39.9163).putExtra("longitude", 116.3972)).setup().get();
        activity.showSearchFragment();
        // Idling the main looper lets the fragment transaction commit, so findFragmentByTag can
        // find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        SearchAddressFragment search = (SearchAddressFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SearchAddressFragment");
        // The city is set directly so the search runs within it.
        search.city = "北京市";

        search.searchInput.setText("");
        assertFalse(search.searchButton.isEnabled());

        search.searchInput.setText("故宫");
        assertTrue(search.searchButton.isEnabled());
        search.searchButton.performClick();
        // The search answer is posted to the main looper; idling runs it before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first place found must be the expected one.
        assertEquals("故宫博物院", search.addresses.get(0).name);
        // the keyword itself stays choosable under the few places found
        assertEquals("故宫", search.addresses.get(search.addresses.size() - 1).name);
    }
}
