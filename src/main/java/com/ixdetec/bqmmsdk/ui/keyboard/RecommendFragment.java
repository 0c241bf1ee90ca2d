/*
 * Builds the recommend page as a scrolling vertical list. It compares the server packages set by
 * the owner with the packages in EmojiDataStore by guid. A stored package gets a disabled
 * "downloaded" button; any other gets a download button that reports to the recommend listener.
 * When the server list is empty, a network error text comes first and there are no server rows.
 * Below come the stored packages, one row each, built through EmojiPackageAdapter.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.adapter.EmojiPackageAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.resource.ResourceLookup;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The first page: the server's packages, each with its download button, or "downloaded" (with no
 * list from the server it says so); then the downloaded packages, each with its delete button.
 */
public class RecommendFragment extends Fragment {

    private RecommendListener recommendListener;
    /**
     * Starts empty and must not be set to null, since onCreateView calls isEmpty on it.
     */
    private List<EmoticonPackage> emoticonPackages = new ArrayList<EmoticonPackage>();

    public RecommendFragment() {
    }

    public RecommendFragment(int position) {
    }

    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages) {
        this.emoticonPackages = emoticonPackages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (emoticonPackages.isEmpty()) {
            TextView error = new TextView(context);
            error.setText(ResourceLookup.getResourceId(context, "string", "bqmm_keyboard_network_error_text"));
            list.addView(error);
        }
        List<EmojiPackage> downloadedPackages = new EmojiDataStore(context).getEmojiPackages();
        // Guids of stored packages, for a constant-time downloaded check per server row.
        Set<String> downloaded = new HashSet<String>();
        for (EmojiPackage emojiPackage : downloadedPackages) {
            downloaded.add(emojiPackage.getGuid());
        }
        for (final EmoticonPackage emoticonPackage : emoticonPackages) {
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(emoticonPackage.getName());
            // Width 0 with weight 1 gives the name the row's spare width and pushes the button to
            // the right end.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            final Button download = new Button(context);
            // Example: with server list A, B and B stored, A gets an active download button and B
            // a disabled "downloaded" one. B then appears again below, in the stored list.
            if (downloaded.contains(emoticonPackage.getGuid())) {
                download.setText(ResourceLookup.getResourceId(context, "string", "bqmm_downloaded"));
                download.setEnabled(false);
            } else {
                download.setText(ResourceLookup.getResourceId(context, "string", "bqmm_download_button_text"));
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled at once so repeated taps do not queue the same download twice.
                        // It stays disabled until the page is built again.
                        download.setEnabled(false);
                        if (recommendListener != null) {
                            recommendListener.onDownload(emoticonPackage);
                        }
                    }
                });
            }
            row.addView(download);
            list.addView(row);
        }
        // then the downloaded packages, each with its delete button
        EmojiPackageAdapter packageAdapter = new EmojiPackageAdapter(downloadedPackages, context);
        for (int i = 0; i < packageAdapter.getCount(); i++) {
            // Adapter rows are built without a recycled view and added directly, since this list
            // is a plain LinearLayout, not an AdapterView.
            list.addView(packageAdapter.getView(i, null, list));
        }
        ScrollView scroll = new ScrollView(context);
        // The list can outgrow the page, so it is wrapped in a ScrollView.
        scroll.addView(list);
        return scroll;
    }
}
