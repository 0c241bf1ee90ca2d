/*
 * Coordinates adding a group of photos to an album. showAlbumPopup opens the album dialog and
 * stores the group, listener and activity. Choosing an album or naming a new one starts the edit
 * activity and registers addReceiver for a local broadcast, and that receiver or the loading
 * callbacks then report back once through callback. A separate, static GroupMenuPopup shows a
 * per-group menu anchored to a view.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.extendui.AlbumSelectDialog;
import com.zenvaren.albumapp.util.EditTextDialog;
import com.zenvaren.albumapp.util.LoadingDialog;

/**
 * Drives the add-to-album popup and the group menu. selectedGroup, callback and activity are set
 * by showAlbumPopup and must stay set until the add flow has started.
 */
public class AlbumPickerHelper
{
    /**
     * Set by showAlbumPopup. Cancelling the dialog or calling dismissPopup while it shows
     * dismisses it and nulls this field.
     */
    AlbumSelectDialog popup;
    GroupingModels.PhotoGroup selectedGroup;
    SelectionListener callback;
    Activity activity;
    private BroadcastReceiver pendingReceiver = null;
    /**
     * One receiver serves both actions. startAddingPhoto and the new-album listener each register
     * it with a filter for their own action, and it unregisters itself on the first match.
     */
    BroadcastReceiver addReceiver = new AddBroadcastReceiver(this);
    /**
     * Shows loadingDialog on the helper's activity. Hiding it also notifies callback.
     */
    LoadingDialogs.LoadingDialogCallbacks loadingCallbacks = new LoadingDialogCallback(this);
    /**
     * Set by onShowDialog and nulled by onHideDialog.
     */
    LoadingDialog loadingDialog;

    /**
     * Needs activity from a successful showAlbumPopup; the confirm listener later reads activity
     * and selectedGroup as well.
     */
    final void showCreateAlbumDialog() {
        Resources resources = activity.getResources();
        String dialogTitle = resources.getString(R.string.create_new_album);
        String dialogMessage = resources.getString(R.string.input_album_name);
        EditTextDialog dialog = new EditTextDialog(activity, dialogTitle, dialogMessage);
        // The listener starts the create flow only when the typed name is non-empty.
        dialog.setConfirmClickListener(new CreateAlbumClickListener(this, dialog));
        dialog.show();
    }

    public void onDismissed() {
    }

    /**
     * isFromEdit is not read. selectedGroup must still be set, so this cannot run after a cancel
     * or dismissPopup.
     */
    public void startAddingPhoto(PhotoInfoCatalog.PhotoInfo photoInfo, boolean isFromEdit)
    {
        // Starts the edit activity before registering, with the group's photo ids and the chosen
        // album.
        ModifyTempPhotoInfoActivity.startWithAlbum(activity,
                photoInfo,
                selectedGroup.photoIds.ids,
                true);

        // Registered on the application-wide manager, so the receiver stays registered past this
        // activity until the add-from-edit broadcast arrives and AddBroadcastReceiver unregisters
        // it.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.album.add.from.edit.broad");
        localBroadcastManager.registerReceiver(addReceiver, filter);
    }

    /**
     * Returns false and leaves the open popup alone when one is already showing. selectedGroup and
     * callback are replaced before inflation, even if inflation then fails.
     */
    public boolean showAlbumPopup(Activity mainActivity, GroupingModels.PhotoGroup group, SelectionListener callback)
    {
        boolean result;
        // A dialog that exists but is no longer showing is replaced by a new one.
        if(popup == null || !popup.isShowing()){
            selectedGroup = group;
            this.callback = callback;
            View layout = LayoutInflater.from(mainActivity).inflate(R.layout.photo_fragment_addto_album_layout, null);
            if(layout != null)
            {
                activity = mainActivity;
                popup = new AlbumSelectDialog(mainActivity, layout);
                ListView listView = (ListView) layout.findViewById(R.id.album_list);
                // AlbumListCallback routes the list's choices back into this helper.
                popup.setupAlbumList(mainActivity, listView, new AlbumListCallback(this));
                Button cancelButton = (Button) layout.findViewById(R.id.add_popwindow_cancel_add);
                if(cancelButton != null){
                    // The cancel listener clears popup, selectedGroup and activity, which ends the
                    // flow before any add starts.
                    cancelButton.setOnClickListener(new CancelClickListener(this));
                }

                popup.show();
                result = true;

            }else
            {
                result = false;
            }
        }else
        {
            result = false;
        }
        return result;
    }

    /**
     * Delegates to the static menu, so none of this instance's state is involved.
     */
    public boolean showGroupMenu(Activity activity, SmartAlbumSource smartAlbumSource, String groupName, View view, MenuCallback menuCallback)
    {
        return GroupMenuPopup.showMenu(activity, smartAlbumSource, groupName, view, menuCallback);
    }

    /**
     * Drops only the group and activity. popup, callback and any registered receiver stay as they
     * are.
     */
    public void clearRefs() {
        selectedGroup = null;
        activity = null;
    }

    /**
     * Returns false when it closes the album dialog. Otherwise it returns the group menu's result:
     * false if that closed an open menu, true when nothing was open. For example, with neither
     * shown the result is true. callback is not cleared on either path.
     */
    public boolean dismissPopup() {
        boolean result;
        if(popup == null || !popup.isShowing()){
            result = GroupMenuPopup.dismissMenu();
        }else{
            popup.dismiss();
            popup = null;
            result = false;
            selectedGroup = null;
            activity = null;
        }
        return result;
    }

    /**
     * All state is static, so only one group menu exists per process, and it holds the activity
     * until the menu is dismissed.
     */
    static class GroupMenuPopup
    {
        static String menuTitle;
        static SmartAlbumSource menuTarget;
        static Activity menuActivity;
        static PopupWindow menuWindow;
        static MenuCallback menuCallback;

        static {
            menuCallback = null;
        }

        private static void bindRemoveButton(View root){
            // Only the remove button gets a listener, and only if the inflated layout contains
            // one.
            View removeButton = root.findViewById(R.id.album_remove);
            if(removeButton != null)
            {
                removeButton.setOnClickListener(new PreviewClickListener());
            }
        }

        /**
         * Clears the statics itself before dismissing, and the dismiss listener then clears them
         * again. Returns false when it closed a showing menu and true when nothing was showing.
         */
        static boolean dismissMenu() {
            boolean result = true;
            if(menuWindow != null && menuWindow.isShowing()){
                menuCallback = null;
                menuWindow.dismiss();
                menuWindow = null;
                menuTarget = null;
                menuTitle = null;
                menuActivity = null;
                result = false;
            }
            return result;
        }

        /**
         * Works as a toggle: when already showing it only dismisses, which clears the static fields.
         * Returns true in both cases.
         */
        public static boolean showMenu(Activity activity, SmartAlbumSource smartAlbumSource, String groupName, View targetView, MenuCallback callback) {
            boolean result = true;
            // In this toggle branch, the dismiss listener set below does the clearing.
            if (menuWindow != null && menuWindow.isShowing()) {
                menuWindow.dismiss();
            } else {
                menuCallback = callback;
                menuTarget = smartAlbumSource;
                menuTitle = groupName;
                menuActivity = activity;
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.smart_group_menu, null);
                bindRemoveButton(popupView);
                menuWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The background drawable together with setOutsideTouchable lets a touch outside
                // the window dismiss it. Focusable lets the window take key events.
                menuWindow.setBackgroundDrawable(new BitmapDrawable());
                menuWindow.setOutsideTouchable(true);
                menuWindow.setFocusable(true);
                // Every dismissal ends here, whether by outside touch, the toggle or dismissMenu.
                // It clears all the statics, which releases the activity.
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        menuCallback = null;
                        menuWindow = null;
                        menuTarget = null;
                        menuTitle = null;
                        menuActivity = null;
                    }
                });
                int offsetX = -146;
                int offsetY = -12;
                // Offsets are scaled by the exact density. At 1.5 they become -219 and -18 px; at
                // 3.0 they become -438 and -36.
                float density = AlbumApplication.getInstance().getDensity();
                // The cast truncates toward zero. At density 1.33, -146 * 1.33 = -194.18, which
                // becomes -194.
                offsetX = (int) (offsetX * density);
                offsetY = (int) (offsetY * density);
                // Negative offsets move the menu left of and above the anchor's default drop-down
                // spot.
                menuWindow.showAsDropDown(targetView, offsetX, offsetY);
            }
            return result;
        }
    }

    /**
     * showMenu stores it in a static field, and every dismissal clears it.
     */
    public interface MenuCallback {
        public void onConfirm();
    }



    public static class LoadingDialogs
    {
        public interface LoadingDialogCallbacks {
            public void onShowDialog();

            public void onHideDialog();
        }



        /**
         * Returns the dialog that LoadingDialog.showNotCancelable gives back, so a caller such as
         * LoadingDialogCallback can keep it and dismiss it later.
         */
        public static LoadingDialog createLoadingDialog(Context context) {
            String message = "添加相片中，请稍等...";
            return LoadingDialog.showNotCancelable(context, R.drawable.anim_update, message, false, false, new DialogCancelListener());
        }
    }

    /**
     * Both AddBroadcastReceiver and LoadingDialogCallback call onPicked with status 0.
     */
    public interface SelectionListener {

        public void onPicked(int status);
    }

}
