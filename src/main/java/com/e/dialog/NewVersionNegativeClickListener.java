/*
 * Handles the later button. It first calls the builder's negative callback with BUTTON_NEGATIVE.
 * Then, if the ignore box is checked, it adds the builder's version string to the string set
 * stored under version_num in the private ignore_versions preferences.
 */
package com.e.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.util.HashSet;
import java.util.Set;

class NewVersionNegativeClickListener implements View.OnClickListener {
    final NewVersionDialog.Builder builder;
    final NewVersionDialog dialog;

    NewVersionNegativeClickListener(NewVersionDialog.Builder builder, NewVersionDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        if(builder.ignoreCheckBox.isChecked()){
            //取出当前应用SharedPreferences
            SharedPreferences sharedPreferences = AlbumApplication.getInstance().getSharedPreferences("ignore_versions", Context.MODE_PRIVATE);
            if(sharedPreferences != null){
                //取出已经忽略的版本，为空时新建
                Set<String> ignoreVersions = new HashSet<String>(sharedPreferences.getStringSet("version_num", new HashSet<String>()));
                if(ignoreVersions == null){
                    ignoreVersions = new HashSet<String>();
                }
                //将当前的版本名称存放到之中
                ignoreVersions.add(builder.versionNum);
                //保存
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(editor != null){
                    editor.putStringSet("version_num" ,ignoreVersions);
                    // commit writes the preferences to storage before returning.
                    editor.commit();
                }
            }
            else{
                LogUtil.info("ZPZPZP", "sharedPreferences == null");
            }
        }
    }
}
