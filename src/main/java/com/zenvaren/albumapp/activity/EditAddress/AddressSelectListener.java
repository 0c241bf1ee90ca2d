/*
 * Callback through which a chosen AddressItem is handed to its owner.
 */
package com.zenvaren.albumapp.activity.EditAddress;

public interface AddressSelectListener {
    void onAddressSelected(PhotoEditAddressActivityEx.AddressItem addressItem);
}
