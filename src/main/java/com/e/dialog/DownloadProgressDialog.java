/*
 * Shows download progress in a custom layout: a size label, a progress bar and a percentage label,
 * plus background and cancel buttons. Each update method posts a message with a code to the
 * ProgressHandler built with the dialog. That handler writes the value into the matching view, so
 * updates can be posted from another thread and are applied on the handler's thread.
 */
package com.e.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class DownloadProgressDialog extends ProgressDialog{
    TextView sizeText;
    ProgressBar progressBar;
    TextView percentText;
    private TextView   backgroundButton, cancelButton;
    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the dialog.
     */
    private Handler handler = new ProgressHandler(this);
    // 安卓上下文
    public Context context;

    public DownloadProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void updateProgress(int value) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = value;
        handler.sendMessage(msg);
    }

    public void updateSizeText(String value) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    public void updatePercentText(String value) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are only looked up here, so a message handled before onCreate runs would find
        // them unset.
        setContentView(R.layout.update_hide_or_not_dialog_layout);

        this.sizeText = (TextView)findViewById(R.id.apk_size);
        this.progressBar = (ProgressBar)findViewById(R.id.progressBar2);
        this.percentText = (TextView)findViewById(R.id.update_percentage);
        this.backgroundButton = (TextView)findViewById(R.id.btn_update_background);
        this.cancelButton = (TextView)findViewById(R.id.btn_cancel);

        // 后台下载按钮功能
        backgroundButton.setOnClickListener(new BackgroundClickListener(this));
        // 取消按钮功能
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }


}
