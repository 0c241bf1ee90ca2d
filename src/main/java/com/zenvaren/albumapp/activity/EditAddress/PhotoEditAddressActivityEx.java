/*
 * Hosts the address picker. On first creation it adds LocationAddressFragment under a fixed tag,
 * passing its own intent extras as arguments, and registers itself as both of that fragment's
 * listeners. A search request adds SearchAddressFragment on the back stack and hides the location
 * list. A selected address with a non-empty name is returned under "address" with result code 1,
 * and the activity finishes.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;

public class PhotoEditAddressActivityEx extends FragmentActivity implements AddressSelectListener, LocationAddressFragment.SearchRequestListener {
    @Override
    public void onSearchRequested(int requestCode) {
        showSearchFragment();
    }

    /**
     * Row value: name is the line shown and returned, and detail is an optional secondary line.
     */
    public static class AddressItem {
        public String name;
        public String detail;
        public AddressItem(String name, String detail) {
            this.name = name;
            this.detail = detail;
        }
    }

    @Override
    public void onAddressSelected(AddressItem addressItem) {
        if (addressItem != null && !TextUtils.isEmpty(addressItem.name)) {
            Intent resultIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("address", addressItem.name);
            resultIntent.putExtras(mBundle);
            // Result code 1 equals RESULT_FIRST_USER, not RESULT_OK (-1), so a caller must check
            // for 1.
            this.setResult(1, resultIntent);
            finish();
        }
    }

    private void addLocationFragment() {
        LocationAddressFragment locationFragment = new LocationAddressFragment();

        // LocationAddressFragment reads "latitude" and "longitude" from these extras. Without
        // them, it requests a location.
        locationFragment.setArguments(getIntent().getExtras());
        locationFragment.setSearchListener(this);
        locationFragment.setSelectListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_container, locationFragment, "LocationAddressFragment");
        fragmentTransaction.commit();
    }

    public void showSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        SearchAddressFragment searchFragment = new SearchAddressFragment();
        searchFragment.setOnSelectListener(this);

        // The location fragment is hidden rather than removed, so it keeps its list. Popping the
        // back stack shows it again and removes the search fragment.
        LocationAddressFragment locationFragment = (LocationAddressFragment) fragmentManager.findFragmentByTag("LocationAddressFragment");
        if (locationFragment != null) {
            fragmentTransaction.hide(locationFragment);
        }

        fragmentTransaction.add(R.id.layout_container, searchFragment, "SearchAddressFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        BaseActivity.applyTranslucentStatusBar(this);

        setContentView(R.layout.activity_photo_edit_address);

        // Listeners are plain fields that are not restored with the fragments. After recreation
        // they are set again on the restored instances found by tag, instead of adding a duplicate
        // fragment.
        if (savedInstanceState == null) {
            addLocationFragment();
        } else {
            LocationAddressFragment locationFragment = (LocationAddressFragment) getSupportFragmentManager().findFragmentByTag("LocationAddressFragment");
            if (locationFragment != null) {
                locationFragment.setSearchListener(this);
                locationFragment.setSelectListener(this);
            }
            SearchAddressFragment searchFragment = (SearchAddressFragment) getSupportFragmentManager().findFragmentByTag("SearchAddressFragment");
            if (searchFragment != null) {
                searchFragment.setOnSelectListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
