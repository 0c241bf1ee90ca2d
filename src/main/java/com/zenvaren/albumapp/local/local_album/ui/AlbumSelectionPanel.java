/*
 * Drives the bottom action bar that a local album fragment shows in selection mode. The bar is a
 * full-width PopupWindow with add, share and delete panels. Each action reads the selection count
 * and items from the host fragment, and each becomes a no-op when nothing is selected. The click
 * and callback objects hold a back-reference to this panel and call its package methods; for
 * example, AddToAlbumClickListener calls showAddToAlbumPopup. Call showSelectPopup before
 * updatePanelStates: the panels start disabled and are enabled only once updatePanelStates sees at
 * least one selected item. Construction also registers a receiver for the msg_close local
 * broadcast.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.extendui.AlbumSelectDialog;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.util.EditTextDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AlbumSelectionPanel {
    private LocalAlbumFragment host;
    private PopupWindow popupWindow;

    /**
     * Rebuilt on each showAddToAlbumPopup call and null until the first one; it is
     * package-visible.
     */
    AlbumSelectDialog folderPopup;

    private View.OnClickListener addClickListener
            = new AddToAlbumClickListener(this);

    private ShareDialog2.ShareCallback shareCallback
            = new PageStateListener(this);

    /**
     * Attached to the share panel in showSelectPopup.
     */
    private View.OnClickListener shareClickListener
            = new BottomPanelClickListener(this);

    /**
     * Attached to the delete panel in showSelectPopup.
     */
    private View.OnClickListener deleteClickListener
            = new NextStepClickListener(this);

    /**
     * Passed to the album list that showAddToAlbumPopup builds.
     */
    private AlbumSelectDialog.AlbumSelectListener popupItemListener
            = new AlbumCallbackListener(this);

        private BroadcastReceiver closeReceiver
            = new CloseReceiver(this);

    public AlbumSelectionPanel(final LocalAlbumFragment albumHost) {
        host = albumHost;
        // Each new panel registers its own receiver with the application-wide
        // LocalBroadcastManager.
        registerCloseReceiver();
    }

    /**
     * Leaves the panel disabled and dimmed but wires its click listener, so it starts greyed out
     * until updatePanelStates enables it; a panel id missing from the layout is skipped.
     */
    private void bindButton(final View contentView,final int panelId,final int iconId,
                                                   final int textId,final View.OnClickListener listener) {
        View panel = null;
        if((panel = contentView.findViewById(panelId)) != null) {
            setPanelEnabled(panel, iconId, textId, false);
            panel.setClickable(true);
            panel.setOnClickListener(listener);
        }
    }

    private void bindPanel(final View contentView,final int panelId, final int iconId,
                                             final int textId, final boolean enabled) {
        // A null content view is skipped; a missing panel is caught by the null check in
        // setPanelEnabled.
        if(contentView != null) {
            final View panel = contentView.findViewById(panelId);
            setPanelEnabled(panel, iconId, textId, enabled);
        }
    }

    private void setPanelEnabled(final View panel,final int iconId,
                                              final int textId,final boolean enabled) {
        if(panel == null) {
            return;
        }

        // The enabled state goes on the panel itself, while the icon alpha (1.0 vs 0.4) and text
        // colour (local_album_bottom_text vs tab_disable_color) give the visual cue.
        panel.setEnabled(enabled);

        View content;
        if((content = panel.findViewById(iconId)) != null) {
            content.setAlpha(enabled ? 1f : 0.4f);
        }

        TextView textView = (TextView)panel.findViewById(textId);

        if(textView != null) {
            textView.setTextColor(enabled ?
                    getActivity().getResources().getColor(R.color.local_album_bottom_text)
                    : getActivity().getResources().getColor(R.color.tab_disable_color));
        }
    }

    /**
     * Proceeds only when UserCenterHelper.createLoader returns non-null for the activity. It
     * collects each selected item's mediaId in the selection's iteration order and starts
     * ModifyTempPhotoInfoActivity with the target album; for example, items with mediaIds 12 and
     * 40 give [12, 40].
     */
    final void modifySelectedPhotos(final PhotoInfoCatalog.PhotoInfo album) {
        if(UserCenterHelper.createLoader(getActivity()) != null) {

            final Set<Map.Entry<Integer, MediaItem>> selectedPhotos = getSelectedPhotos().entrySet();
            final ArrayList<Integer> mediaIds = new ArrayList<Integer>();

            for(final Map.Entry<Integer, MediaItem> entry : selectedPhotos) {
                mediaIds.add(entry.getValue().mediaId);
            }
            ModifyTempPhotoInfoActivity.startWithAlbum(getActivity(),album,mediaIds,true);
        }

    }

    final Activity getActivity() {
        // Null without a host; most callers below use the result unchecked, so they need an
        // attached host.
        return host != null ? host.getActivity() : null;
    }

    final void shareSelected() {
        int selectedCount;
        // An empty selection, or no host (count 0), skips sharing.
        if((selectedCount = getSelectedCount()) > 0) {
            final SelectionController.SelectedItems selecteditems = getSelectedPhotos();
            AlbumUtils.shareSelected(getActivity(), selecteditems,shareCallback);
        }
    }

    final void hidePanel() {
        if(host != null) {
            // Leaving select mode is handed to the host fragment.
            host.setSelectMode(false);
        }
    }

    final void createAlbumDialog() {
        final EditTextDialog addFolderDialog = new EditTextDialog(getActivity(), getActivity().getResources().getString(R.string.create_new_album),getActivity().getResources().getString(R.string.input_album_name));
        // The confirm listener receives both this panel and the dialog instance.
        addFolderDialog.setConfirmClickListener(new ConfirmDialogClickListener(this,addFolderDialog));
        addFolderDialog.show();

    }



    final void showAddToAlbumPopup() {

        int selectedCount = getSelectedCount();

        // With no selection the popup is not built at all.
        if(selectedCount > 0) {
            final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            final View contentView =
                    inflater.inflate(R.layout.photo_fragment_addto_album_layout, null);
            // Created before the null check, so folderPopup.show() below runs even when there is
            // no content view.
            folderPopup = new AlbumSelectDialog(getActivity(), contentView);

            if(contentView != null) {
                final ListView listView = (ListView)contentView.findViewById(R.id.album_list);
                folderPopup.setupAlbumList(getActivity(), listView, popupItemListener);

                final Button addButton = (Button)contentView.findViewById(
                        R.id.add_popwindow_cancel_add);

                if(addButton != null) {
                    // The cancel button gets a DismissDialogClickListener bound to this panel.
                    addButton.setOnClickListener(new DismissDialogClickListener(this));
                }
            }
            folderPopup.show();
        }
    }



    final void deleteSelected() {
        int selectedCount = getSelectedCount();

        if(selectedCount > 0) {
            // Confirmation and removal go through AlbumUtils.showDeleteDialog, which gets the host
            // and the current selection.
            AlbumUtils.showDeleteDialog(getActivity(), host, getSelectedPhotos());
        }
    }


    private void registerCloseReceiver() {
        final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("msg_close");
        bm.registerReceiver(closeReceiver,intentFilter);
    }

    public void dismissPopup() {
        // Does nothing until showSelectPopup has created the popup.
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Animation style 0 shows the popup
     * without animation, pinned to the bottom of the bottom tab's parent.
     */
    public void showSelectPopup() {
        final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.photo_fragment_select_popwindow,null);
        // Each call builds a new PopupWindow, full width and as tall as its content, and stores it
        // for dismissPopup and updatePanelStates.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View selectPanel = popupWindow.getContentView();

        if(selectPanel != null) {
            // All three panels start disabled; call updatePanelStates afterwards to enable them
            // for a non-empty selection.
            bindButton(selectPanel, R.id.add_panel, R.id.add_icon,
                    R.id.photo_fragment_add_to_album, addClickListener);
            bindButton(selectPanel, R.id.share_panel, R.id.share_icon,
                    R.id.photo_fragment_share, shareClickListener);
            bindButton(selectPanel, R.id.delete_panel, R.id.delete_icon,
                    R.id.photo_fragment_delete, deleteClickListener);
            // Requires the activity layout to contain R.id.bottom_tab, whose parent anchors the
            // popup.
            final View bottomTab = getActivity().findViewById(R.id.bottom_tab);
            popupWindow.setAnimationStyle(0);
            final int[] position = new int[2];
            bottomTab.getLocationOnScreen(position);
            popupWindow.showAtLocation((View)bottomTab.getParent(), Gravity.BOTTOM, 0, 0);
        }
    }

    


    public int getSelectedCount() {
        // Zero without a host, which turns add, share and delete into no-ops.
        return host != null ?
                host.getSelectedCount() : 0;
    }

    public SelectionController.SelectedItems getSelectedPhotos() {
        // Null without a host; add, share and delete check getSelectedCount before reading this.
        return host != null ?
                host.getSelectionState() : null;
    }

    /**
     * Must run after showSelectPopup, because popupWindow is only assigned there. One flag drives
     * all three panels: they are enabled together at one or more selected items and disabled
     * together at zero.
     */
    public void updatePanelStates() {
        final View selectPanel = popupWindow.getContentView();

        if(selectPanel != null) {
            final boolean isEnable = getSelectedCount() > 0;

            bindPanel(selectPanel, R.id.add_panel, R.id.add_icon,
                    R.id.photo_fragment_add_to_album, isEnable);
            bindPanel(selectPanel, R.id.share_panel, R.id.share_icon,
                    R.id.photo_fragment_share, isEnable);
            bindPanel(selectPanel, R.id.delete_panel, R.id.delete_icon,
                    R.id.photo_fragment_delete, isEnable);
        }
    }


}
