/*
 * Feeds the fragment's addresses list into list rows, one AddressItem per row, showing its name
 * and, when present, its detail line. Count and items are read from the fragment's live list on
 * every call, so the fragment must call notifyDataSetChanged after changing that list for rows to
 * update.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

class AddressAdapter extends BaseAdapter {
    final SearchAddressFragment searchFragment;

    AddressAdapter(SearchAddressFragment _searchFragment) {
        searchFragment = _searchFragment;
    }

    @Override
    public int getCount() {
        return searchFragment.addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return searchFragment.addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (null == convertView) {
            // A recycled row is reused as it is; only a null convertView inflates a new layout.
            convertView = LayoutInflater.from(searchFragment.getActivity()).inflate(R.layout.photo_edit_address_item, null);
        }

        PhotoEditAddressActivityEx.AddressItem addr = (PhotoEditAddressActivityEx.AddressItem) getItem(i);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.text_address);
            if (null != titleTextView) {
                titleTextView.setText(addr.name);
            }

            TextView subTextView = (TextView) convertView.findViewById(R.id.text_address_detail);
            if (null != subTextView) {
                // An empty or null detail hides the view with GONE instead of leaving a blank
                // line, and a recycled row that had hidden it gets it shown again.
                if (!TextUtils.isEmpty(addr.detail)) {
                    subTextView.setVisibility(View.VISIBLE);
                    subTextView.setText(addr.detail);
                } else
                    subTextView.setVisibility(View.GONE);
            }
        return convertView;
    }
}
