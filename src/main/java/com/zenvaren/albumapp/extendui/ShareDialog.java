/*
 * Shows a bottom sheet of the apps that can receive a share intent and launches the one the user
 * picks. Each show method asks PackageManager for activities matching the intent and keeps those
 * with both a label and an icon as ShareTarget objects in two lists. It then drops a fixed set of
 * labels from the displayed list, binds ShareAppAdapter to the grid, wires the cancel button and
 * writes a caption with the file size. ShareItemClickListener later reads shareIntent, context and
 * listener from this dialog, so a show method must run before an item can be tapped.
 */
package com.zenvaren.albumapp.extendui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.BottomDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BottomDialog {
    /**
     * Replaced by each show call; the item click listener starts the chosen activity from it.
     */
    Context context = null;

    /**
     * Displayed list; the adapter is built on this same list, so removals change what the grid
     * shows.
     */
    private ArrayList<ShareTarget> shareTargets = null;

    /**
     * Unfiltered list that the removal loops iterate, so removing from shareTargets does not
     * disturb the iteration; both lists hold the same ShareTarget objects, and remove(t) matches
     * by identity because ShareTarget keeps Object.equals.
     */
    private ArrayList<ShareTarget> allTargets = null;

    /**
     * The item click listener sets a component and the launcher category on this very object
     * before starting it.
     */
    Intent shareIntent = null;

    /**
     * Told onShared after an app is launched and onCancel when the cancel button is pressed; when
     * null, the handlers skip the call and just dismiss.
     */
    ShareListener listener = null;

    private ShareAppAdapter adapter = null;

    public ShareDialog(Context ct, View view) {
        super(ct, view);

        this.context = ct;
    }

    /**
     * Drops targets whose label equals one of the listed strings exactly (case-sensitive, through
     * List.contains) or equals one further label ignoring case; it must run after both lists are
     * filled.
     */
    private void removeExcludedTargets() {
        ArrayList<String> excludedTargets = new ArrayList<String>();
        excludedTargets.add("发送给朋友");
        excludedTargets.add("发送给好友");
        excludedTargets.add("QQ空间");
        excludedTargets.add("发送到朋友圈");
        excludedTargets.add("微博");
        excludedTargets.add("分享到QQ空间");

        for (ShareTarget t : allTargets) {
            if (t.label.equalsIgnoreCase("分享给附近的人")) {
                shareTargets.remove(t);
            }

            if (excludedTargets.contains(t.label)) {
                shareTargets.remove(t);
            }
        }
    }

    //移除"添加到相册圈"
    private void removeAlbumTarget() {
        // Same pattern as removeExcludedTargets, for a single label compared ignoring case.
        for (ShareTarget t : allTargets) {
            if (t.label.equalsIgnoreCase("添加到相册圈")) {
                shareTargets.remove(t);
            }
        }
    }

    /**
     * 显示分享内容
     *
     * @param intent --分享内容的Intent
     */
    public void showShareDialog(Context ct, Intent intent, long fileSize) {
        this.context = ct;
        this.shareIntent = intent;
        // Fresh lists and a fresh adapter on every call, so targets from an earlier call never
        // linger.
        shareTargets = new ArrayList<ShareTarget>();
        allTargets = new ArrayList<ShareTarget>();
        adapter = new ShareAppAdapter(ct, R.id.select_camera_grid_view, shareTargets);

        PackageManager pm = ct.getPackageManager();
        // Flag 0 adds no extra match filtering; entries lacking a label or an icon are skipped
        // below.
        List<ResolveInfo> infos = pm.queryIntentActivities(shareIntent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                CharSequence labelText = info.loadLabel(pm);
                String label = labelText != null ? labelText.toString() : null;
                Drawable icon = info.loadIcon(pm);
                if (label != null && icon != null) {
                    ShareTarget t = new ShareTarget(label, icon, info);
                    shareTargets.add(t);
                    allTargets.add(t);
                }
            }
        }

        // Filtering runs before the adapter is attached to the grid, so excluded apps are never
        // shown.
        removeExcludedTargets();

        View view = this.getContentView();
        if (view != null) {
            GridView titleGroup = (GridView) view.findViewById(R.id.select_share_app_view);
            if (titleGroup != null) {
                titleGroup.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            View cancel = view.findViewById(R.id.btn_cancel_share);
            if (cancel != null) {
                cancel.setClickable(true);
                // setOnClickListener replaces any listener set by an earlier call on the same
                // button.
                cancel.setOnClickListener(new ShareCancelClickListener(this));
            }

            String shareText = null;
            TextView shareView = (TextView) view.findViewById(R.id.share_text);
            if (shareView != null) {
                // Caption rule: 0 shows only the share string; 512000 bytes is under 1048576 and
                // gives 512000/1024 = "(500.0KB)"; 3145728 bytes gives 3145728/1024/1024 =
                // "(3.0MB)". Negative sizes also take the KB branch.
                if (fileSize == 0) {
                    shareText = ct.getResources().getString(R.string.share);
                } else if (fileSize < 1 * 1024 * 1024) {
                    shareText = String.format("%.01f", ((float) fileSize) / 1024);
                    shareText = ct.getResources().getString(R.string.share) + "(" + shareText + "KB)";
                } else {
                    shareText = String.format("%.01f", ((float) fileSize) / 1024 / 1024);
                    shareText = ct.getResources().getString(R.string.share) + "(" + shareText + "MB)";
                }
                shareView.setText(shareText);
            }
        }
    }

    /**
     * 显示分享内容(移除"添加到相册圈")
     * @param ct
     * @param intent
     * @param fileSize
     * @param isFromAlbum true-来自相册圈；
     */
    public void showShareDialogWithAlbum(Context ct, Intent intent, long fileSize, Boolean isFromAlbum) {
        // Same steps as showShareDialog, except that it can also drop the album target and
        // installs ShareCloseClickListener; isFromAlbum is unboxed, so it must not be null.
        this.context = ct;
        this.shareIntent = intent;
        shareTargets = new ArrayList<ShareTarget>();
        allTargets = new ArrayList<ShareTarget>();
        adapter = new ShareAppAdapter(ct, R.id.select_camera_grid_view, shareTargets);

        PackageManager pm = ct.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(shareIntent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                CharSequence labelText = info.loadLabel(pm);
                String label = labelText != null ? labelText.toString() : null;
                Drawable icon = info.loadIcon(pm);
                if (label != null && icon != null) {
                    ShareTarget t = new ShareTarget(label, icon, info);
                    shareTargets.add(t);
                    allTargets.add(t);
                }
            }
        }

        removeExcludedTargets();
        //是否移除相册分享
        if (isFromAlbum) {
            // Runs after the excluded-label pass; both loops read allTargets, so their order does
            // not change the result.
            removeAlbumTarget();
        }

        View view = this.getContentView();
        if (view != null) {
            //分享内容
            GridView titleGroup = (GridView) view.findViewById(R.id.select_share_app_view);
            if (titleGroup != null) {
                titleGroup.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            //取消分享
            View cancel = view.findViewById(R.id.btn_cancel_share);
            if (cancel != null) {
                cancel.setClickable(true);
                cancel.setOnClickListener(new ShareCloseClickListener(this));
            }

            String shareText = null;
            TextView shareView = (TextView) view.findViewById(R.id.share_text);
            if (shareView != null) {
                // Same caption rule as showShareDialog, e.g. 2097152 bytes shows "(2.0MB)".
                if (fileSize == 0) {
                    shareText = ct.getResources().getString(R.string.share);
                } else if (fileSize < 1 * 1024 * 1024) {
                    shareText = String.format("%.01f", ((float) fileSize) / 1024);
                    shareText = ct.getResources().getString(R.string.share) + "(" + shareText + "KB)";
                } else {
                    shareText = String.format("%.01f", ((float) fileSize) / 1024 / 1024);
                    shareText = ct.getResources().getString(R.string.share) + "(" + shareText + "MB)";
                }
                shareView.setText(shareText);
            }
        }
    }

    /**
     * onShared is called by ShareItemClickListener after startActivity; onCancel by the cancel and
     * close button listeners, each followed by dismissal.
     */
    public interface ShareListener {
        /**
         * 分享事件
         */
        void onShared();

        /**
         * 取消分享事件
         */
        void onCancel();
    }

    /**
     * 分享应用对象
     */
    class ShareTarget {
        /**
         * Shown as the grid caption and matched against the excluded labels.
         */
        private String label;

        private Drawable icon;

        /**
         * Supplies the package and activity name that the click handler puts into the share
         * intent.
         */
        private ResolveInfo resolveInfo;

        public ShareTarget(String label, Drawable icon, ResolveInfo info) {
            this.label = label;
            this.icon = icon;
            this.resolveInfo = info;
        }

        public String getLabel() {
            return this.label;
        }

        public Drawable getIcon() {
            return this.icon;
        }

        public ResolveInfo getResolveInfo() {
            return this.resolveInfo;
        }
    }

    /**
     * Grid adapter over shareTargets; each item view is a TextView carrying the app label with the
     * app icon drawn above it.
     */
    class ShareAppAdapter extends ArrayAdapter<ShareTarget> {
        // the enclosing dialog, used by the item click listener
        final ShareDialog shareDialog = ShareDialog.this;

        private Context context = null;

        private LayoutInflater inflater = null;
        //图标大小
        private int itemSize = (int) (41 * AlbumApplication.getInstance().getDensity());

        public ShareAppAdapter(Context context, int resourceId, List<ShareTarget> objects) {
            super(context, resourceId, objects);

            this.context = context;
            // getView uses this inflater to create item views from its own layout.
            this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A new view gets its ViewHolder tag and one click listener; recycled views keep both
            // and only the position tag below changes, so a tap always resolves to the item last
            // bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_camera_grid_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.camera_name);
                convertView.setTag(viewHolder);
                convertView.setClickable(true);
                convertView.setOnClickListener(new ShareItemClickListener(this));
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A view with no holder or no name view is returned unbound.
            if (viewHolder == null || viewHolder.nameView == null) {
                return convertView;
            }
            ShareTarget t = this.getItem(position);
            if (t != null) {
                viewHolder.nameView.setText(t.getLabel());
                // ShareItemClickListener reads this Integer to find which target was tapped.
                viewHolder.nameView.setTag(position);

                Drawable icon = t.getIcon();
                // setCompoundDrawables uses the bounds as given: a square of itemSize pixels
                // shifted 23 pixels down, e.g. density 2 gives 82, so bounds (0, 23, 82, 105); the
                // Drawable is the one held by the ShareTarget, so it keeps these bounds.
                icon.setBounds(0, 23, itemSize, itemSize + 23);
                viewHolder.nameView.setCompoundDrawables(null, icon, null, null);
            }

            return convertView;
        }

        /**
         * Stored as the item view's tag; its nameView also carries the item position.
         */
        public class ViewHolder {
            public TextView nameView;

        }
    }
}
