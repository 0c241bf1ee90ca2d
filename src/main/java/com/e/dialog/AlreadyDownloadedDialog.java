/*
 * Builds the dialog shown when an update package is already on the device, with an install button,
 * a decline button and text fields for version, package location, description and title. Callers
 * fill a Builder through chained setters and then call build. Build inflates the layout, copies in
 * each non-null text and wires each button to a wrapper listener, but only if a matching callback
 * was set. The wrappers keep a reference to the builder and read its callback field on each tap,
 * so the builder's state stays shared with the dialog after build.
 */
package com.e.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class AlreadyDownloadedDialog extends Dialog {

    public AlreadyDownloadedDialog(Context context, int theme) {
        super(context,theme);
    }
    public static class Builder{
        private Context context;
        /**
         * Package-private so the click wrappers in this package can read them when a button is
         * tapped; a null value at build time leaves that button with no click handler.
         */
        DialogInterface.OnClickListener  positiveListener, negativeListener;
        private String versionNum, apkPosition,updateDescription,downloadTitle;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener  listener){
            this.positiveListener = listener;
            return this;
        }

        public Builder setVersionNum(String versionNum){
            this.versionNum = versionNum;
            return this;
        }


        /**
         * Any text field left null keeps whatever the layout defines for that view, and a button
         * whose callback is unset gets no click handler at all.
         */
        public AlreadyDownloadedDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 获取布局加载器
            final AlreadyDownloadedDialog dialog = new AlreadyDownloadedDialog(context, R.style.CustomDialog);
            // Inflated with a null parent, so the root element's own layout size attributes are
            // not applied.
            View layout = inflater.inflate(R.layout.update_alreadydownload_dialog_layout, null); // 装载了一个新的布局
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)); // 给dialog加入了layout视图
            // positive button
            if (this.positiveListener != null)
                ((Button) layout.findViewById(R.id.btn_install_now))
                        .setOnClickListener(new AlreadyDownloadedPositiveClickListener(this, dialog));
            // negative button
            if (this.negativeListener != null)
                ((Button) layout.findViewById(R.id.btn_not_install))
                        .setOnClickListener(new AlreadyDownloadedNegativeClickListener(this, dialog));
            // 版本信息
            if (this.versionNum != null)
                ((TextView) layout.findViewById(R.id.version_num_content)).setText(this.versionNum);
            // 安装包位置
            if (this.apkPosition != null)
                ((TextView) layout.findViewById(R.id.apk_position_content)).setText(this.apkPosition);
            // 更新描述
            if (this.updateDescription != null)
                ((TextView) layout.findViewById(R.id.update_description_content)).setText(this.updateDescription);
            // 标题
            if (this.downloadTitle != null)
                ((TextView) layout.findViewById(R.id.alreadydownload_title)).setText(this.downloadTitle);
            dialog.setContentView(layout); // 将layout里的视图加载到dialog里
            return dialog;
        }


        public Builder setNegativeListener(DialogInterface.OnClickListener listener){
            this.negativeListener = listener;
            return this;
        }

        public Builder setApkPosition(String apkPosition){
            this.apkPosition = apkPosition;
            return this;
        }

        public Builder setUpdateDescription(String updateDescription){
            this.updateDescription = updateDescription;
            return this;
        }

        public Builder setDownloadTitle(String downloadTitle){
            this.downloadTitle = downloadTitle;
            return this;
        }
    }
}
