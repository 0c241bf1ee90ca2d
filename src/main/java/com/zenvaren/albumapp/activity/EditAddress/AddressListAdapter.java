/*
 * Adapts LocationAddressFragment's addressList to list rows. It reads the list live on every call,
 * so appended items appear after notifyDataSetChanged. Each row shows the item's name, and shows
 * its detail line only when that detail is non-empty.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

class AddressListAdapter extends BaseAdapter {

    final LocationAddressFragment fragment;

    AddressListAdapter(LocationAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.addressList.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.addressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every id is 0. BaseAdapter reports no stable ids by default, so rows are not tracked by
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Rows are inflated once and then reused through convertView. Because the parent is null,
        // the item layout's root layout params are dropped.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
            convertView = inflater.inflate(R.layout.photo_edit_address_item, null);
        }

        PhotoEditAddressActivityEx.AddressItem addressItem = (PhotoEditAddressActivityEx.AddressItem) getItem(position);

        TextView view = (TextView)convertView.findViewById(R.id.text_address);
        if (view != null) {
            view.setText(addressItem.name);
        }

        view = (TextView)convertView.findViewById(R.id.text_address_detail);
        if (view != null) {
            // A reused row may have been hidden before, so VISIBLE is set again whenever there is
            // detail text. GONE removes the line's space entirely.
            if (!TextUtils.isEmpty(addressItem.detail)) {
                view.setVisibility(View.VISIBLE);
                view.setText(addressItem.detail);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
