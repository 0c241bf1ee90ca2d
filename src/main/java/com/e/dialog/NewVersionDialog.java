/*
 * Builds the new-version prompt: version, package size, description and title texts, update-now
 * and later buttons, an optional ignore-this-version checkbox, and an optional patch-size line. A
 * Builder takes values through chained setters. Build inflates the layout, installs the back-key,
 * checkbox-row and button wrappers, fills non-null texts and chooses between the full-package and
 * patch display. The builder stays shared with the dialog after build, because the wrappers read
 * its callbacks, version string and checkbox when the user acts.
 */
package com.e.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class NewVersionDialog extends Dialog{
    public NewVersionDialog(Context context, int theme) {
        super(context,theme);
    }

    /**
     * 创建软件升级信息的弹出框
     */
    public static class Builder {
        private Context context; // 传递完整的上下文

        DialogInterface.OnClickListener  positiveListener, negativeListener;
        String versionNum;
        private String apkSize,updateDescription,title;
        /**
         * Assigned only in build; the toggle and later-button wrappers read it, so they rely on
         * build having run.
         */
        CheckBox ignoreCheckBox;
        private View ignoreView; // 忽略框的视图
        /**
         * Boxed, so passing null to setShowIgnoreCheckbox makes the unboxing test in build throw.
         */
        private Boolean showIgnoreCheckbox = true; // 是否显示“忽略此版本”勾选框，默认显示
        private String patchSize = null; // 增量包大小
        private String saveTrafficLabel = null; // 省流量信息label

        public Builder(Context context){
            this.context = context;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener  listener){
            this.positiveListener = listener; // 确定监听
            return this;
        }

        public Builder setShowIgnoreCheckbox(Boolean showIgnoreCheckbox){
            this.showIgnoreCheckbox = showIgnoreCheckbox;
            return this;
        }
        // 版本号信息
        public Builder setVersionNum(String versionNum){
            this.versionNum = versionNum;
            return this;
        }

        /**
         * The patch size is shown only when the label equals, ignoring case, the text build tests
         * for. Any other label, including null, keeps the full-package display and hides the patch
         * size.
         */
        public Builder setSaveTrafficSizes(String saveTrafficLabel, String patchSize){
            this.saveTrafficLabel = saveTrafficLabel;
            this.patchSize = patchSize;
            return this;
        }

        /**
         * Setters must be called before this; texts set afterward never reach the screen, and a
         * button gets a wrapper only if its callback was already set.
         */
        public NewVersionDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 获取布局加载器
            final NewVersionDialog dialog = new NewVersionDialog(context, R.style.CustomDialog);
            View layout = inflater.inflate(R.layout.update_findnewversion_dialog_layout, null); // 装载了一个新的布局
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)); // 给dialog加入了layout视图，加载了布局

            // Dismisses on the back key's press and returns false, so the event still goes on to
            // normal key handling.
            dialog.setOnKeyListener(new NewVersionKeyListener(this));
            ignoreCheckBox = (CheckBox)layout.findViewById(R.id.cb_ignore_update);
            ignoreView = layout.findViewById(R.id.checkbox_ignore_this_version);
            // Tapping anywhere on the checkbox row flips the box through the builder.
            ignoreView.setOnClickListener(new IgnoreCheckboxToggleListener(this));
            // positive button
            if (this.positiveListener != null)
            {
                Button btn_update_now = (Button) layout.findViewById(R.id.btn_update_now);
                btn_update_now.setOnClickListener(new NewVersionPositiveClickListener(this, dialog));
            }
            // negative button
            if (this.negativeListener != null)
                ((Button) layout.findViewById(R.id.btn_update_later))
                        .setOnClickListener(new NewVersionNegativeClickListener(this, dialog));
            // 版本信息
            if (this.versionNum != null)
                ((TextView) layout.findViewById(R.id.version_num_content)).setText(this.versionNum);
            // 安装包大小
            if (this.apkSize != null)
                ((TextView) layout.findViewById(R.id.apk_size_content)).setText(this.apkSize);
            // 更新描述
            if (this.updateDescription != null)
                ((TextView) layout.findViewById(R.id.update_description_content)).setText(this.updateDescription);
            // 标题
            if (this.title != null)
                ((TextView) layout.findViewById(R.id.findnewversion_title)).setText(this.title);

            if(this.showIgnoreCheckbox){
                layout.findViewById(R.id.checkbox_ignore_this_version).setVisibility(View.VISIBLE);
            }
            else {
                layout.findViewById(R.id.checkbox_ignore_this_version).setVisibility(View.GONE);
            }

            // 如果标签信息是省流量的信息 和增量升级有关
            if(this.saveTrafficLabel!=null && this.saveTrafficLabel.equalsIgnoreCase("【省流量更新】")){
                        ((TextView) layout.findViewById(R.id.apk_size)).setText(this.saveTrafficLabel);
                        //将原包大小显示成拥有删除线的样子，作为一个对比
                        TextView apkView = (TextView) layout.findViewById(R.id.apk_size_content);
                        // Reached only when the label matches the text createSaveTrafficDialog
                        // passes. The full size is struck through and recolored to contrast with
                        // the patch size shown next to it.
                        apkView.setText(this.apkSize);
                        // The strike-through flag is OR-ed into this paint's existing flags, so
                        // other flags already set stay in place.
                        Paint paint = apkView.getPaint();//获取画笔
                        //设置删除线
                        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        apkView.setTextColor(context.getResources().getColor(R.color.album_text_color_label));
                        ((TextView) layout.findViewById(R.id.patch_size_content)).setText(this.patchSize);
            }else{
                // 显示完整包，不显示增量包大小
                layout.findViewById(R.id.patch_size_content).setVisibility(View.GONE);
            }

            dialog.setContentView(layout); // 将layout视图里的布局加载到dialog里
            // A tap outside cancels the dialog without going through either button wrapper, so
            // neither callback nor the ignore-version record runs.
            dialog.setCanceledOnTouchOutside(true); // 是否点击外部空白处退出对话框（当点击对话框之外的区域是对话框消失）
            return dialog;
        }


        public Builder setNegativeListener(DialogInterface.OnClickListener listener){
            this.negativeListener = listener;
            return this;
        }

        public Builder setApkSize(String apkSize){
            this.apkSize = apkSize;
            return this;
        }

        public Builder setUpdateDescription(String updateDescription){
                this.updateDescription = updateDescription;
                return this;
            }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

    }
}
