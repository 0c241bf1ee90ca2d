/*
 * Launches the app behind a tapped grid item. It reads the ViewHolder from the view tag and the
 * position from its name view, then points the dialog's share intent at that target's activity and
 * starts it through the dialog's context. Finally it reports onShared and dismisses the dialog.
 */
package com.zenvaren.albumapp.extendui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
        final ShareDialog.ShareAppAdapter adapter;

        ShareItemClickListener(ShareDialog.ShareAppAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) 
        {
            try {
                // A tag of an unexpected type throws ClassCastException, which is caught below so
                // the tap does nothing; other exceptions, such as one from startActivity, are not
                // caught.
                ShareDialog.ShareAppAdapter.ViewHolder holder = (ShareDialog.ShareAppAdapter.ViewHolder) v.getTag();
                if (holder != null) {
                    Integer position = (Integer) holder.nameView.getTag();
                    if (position != null) {
                        ShareDialog.ShareTarget target = this.adapter.getItem(position);
                        if (target != null) {
                            ActivityInfo info = target.getResolveInfo().activityInfo;
                            ComponentName componentName = new ComponentName(info.applicationInfo.packageName,
                            info.name);
                            // The dialog's single intent is changed in place, so each tap
                            // overwrites the component; adding the launcher category again keeps
                            // one entry because intent categories form a set.
                            this.adapter.shareDialog.shareIntent.setComponent(componentName);
                            this.adapter.shareDialog.shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            this.adapter.shareDialog.context.startActivity(this.adapter.shareDialog.shareIntent);

                            //分享事件
                            if (this.adapter.shareDialog.listener != null) {
                                this.adapter.shareDialog.listener.onShared();
                            }
                            
                            this.adapter.shareDialog.dismiss();
                        }
                    }
                }

            } catch (ClassCastException e) {

            }
        }
    }
