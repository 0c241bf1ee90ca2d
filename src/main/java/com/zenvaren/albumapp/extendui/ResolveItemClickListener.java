/*
 * Handles a tap on a share-target row. It reads the row's ViewHolder and position tags and points
 * the share dialog's intent at the chosen app's activity. It then starts that activity, reports
 * onFinish to the callback and dismisses the dialog.
 */
package com.zenvaren.albumapp.extendui;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.view.View;

/**每一个单位的点击事件监听器*/
class ResolveItemClickListener implements View.OnClickListener {
    final ShareDialog2.ShareAppAdapter adapter;

    ResolveItemClickListener(ShareDialog2.ShareAppAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        try{
            // The clicked view's tag must be the ViewHolder and the name view's tag the row
            // position; a null tag skips the click, and a tag of another type throws
            // ClassCastException.
            ShareDialog2.ShareAppAdapter.ViewHolder viewHolder = (ShareDialog2.ShareAppAdapter.ViewHolder)v.getTag();
            if(viewHolder != null){
                Integer position = (Integer)viewHolder.nameView.getTag();
                if(position != null){
                    ShareDialog2.ShareTarget target = adapter.getItem(position);
                    if(target != null){
                        ActivityInfo activityInfo = target.getResolveInfo().activityInfo;
                        // The component is the target activity's package and class name, so the
                        // intent goes directly to that app instead of a chooser.
                        ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName,activityInfo.name);
                        adapter.shareDialog.intent.setComponent(componentName);
                        adapter.shareDialog.intent.addCategory("android.intent.category.LAUNCHER");
                        adapter.shareDialog.context.startActivity(adapter.shareDialog.intent);

                        // onFinish fires after startActivity returns, and the dialog is dismissed
                        // last.
                        if(adapter.shareDialog.callback != null){
                            adapter.shareDialog.callback.onFinish();
                        }
                        adapter.shareDialog.dismiss();
                    }
                }
            }

        }catch (ClassCastException e) {
            // A mistyped tag ignores the click and leaves the dialog open; only ClassCastException
            // is caught, so exceptions from startActivity propagate.
            return;
        }
    }
}
