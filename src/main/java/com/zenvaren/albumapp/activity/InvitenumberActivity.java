/*
 * Shows an album's invite code, with buttons to share it by WeChat, QQ or SMS. onCreate shows a
 * cancelable loading dialog and reads the album from the "albuminfo" extra. It then starts two
 * independent requests: a thread running InviteCodeFetchRunnable, and an asynchronous InviteApi
 * call whose answer arrives in onInviteResult. Each share method needs both a non-empty inviteLink
 * and a non-null inviteCode; if either is missing it shows a toast and asks for the link again.
 * Remote preview images are downloaded by ShareImageTask before sending, while local ones are
 * decoded on the spot.
 */
package com.zenvaren.albumapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.config.InviteApi;
import com.zenvaren.albumapp.model.Label;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.QQApi.QQShareHelper;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.BitmapUtils;
import com.zenvaren.albumapp.util.LoadingDialog;
import com.zenvaren.albumapp.wxapi.WXApiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InvitenumberActivity extends BaseActivity implements
        InviteApi.InviteCallback {
    private String albumName = null;
    TextView inviteCodeView;
    TextView leftTimeView;
    private String inviteLink;
    int timeLeft;
    Label inviteCode;
    /**
     * Cleared in onDestroy; volatile so that a thread other than the main one sees the change.
     */
    volatile boolean running = true;
    int highlightColor = Color.argb(255, 52, 204, 103);//#34cc67
    Handler handler = new InvitationHandler(this);
    Thread thread = new InviteCountdownThread(this);
    PhotoInfoCatalog.PhotoInfo albumInfo;
    private Button weixinButton;
    private Button qqButton;
    private Button contactsButton;
    ProgressDialog progressDialog;

    /**
     * Runs the fetch off the main thread with this activity and the album; nothing here waits for
     * it to finish.
     */
    private void requestInviteInfo(PhotoInfoCatalog.PhotoInfo photoInfo) {
        new Thread(new InviteCodeFetchRunnable(this, photoInfo)).start();
        return;
    }

    private void bindButtons() {
        this.weixinButton = (Button) this.findViewById(R.id.btn_weixin_invite_num);
        this.weixinButton.setClickable(true);
        this.weixinButton.setOnClickListener(new WeixinInviteClickListener(this));
        this.qqButton = (Button) this.findViewById(R.id.btn_qq_invite_num);
        this.qqButton.setClickable(true);
        this.qqButton.setOnClickListener(new QqInviteClickListener(this));
        this.contactsButton = (Button) this.findViewById(R.id.btn_pannel_contacts_invite_num);
        this.contactsButton.setOnClickListener(new ContactsInviteClickListener(this));
    }

    /**
     * Builds a new InviteApi on each call, with this activity as the callback, so the link lands
     * in onInviteResult. Called from onCreate and again from each share method that finds the link
     * or code missing.
     */
    private void requestInviteLink() {
        String albumId = this.albumInfo.id;
        InviteApi inviteApi = new InviteApi();
        inviteApi.inviteAsync(this, albumId, this);
        return;
    }

    private void setupActionBar() {
        XActionBar xActionBar = this.getTitleBar();
        if (xActionBar != null) {
            xActionBar.setMoreButtonVisible(false);
            xActionBar.setTitleClickListener(new InvitenumberFinishListener(this));
            // The title uses albumName, which onCreate fills in before calling this.
            xActionBar.setTitle(this.albumName + "的邀请码");
        }
        return;
    }

    /**
     * Colors three two-character ranges, [7,9), [13,15) and [19,21), and sets them to 50 px. In
     * formatCountdown's text for 3725 s these ranges are exactly 01, 02 and 05, as long as hours
     * stay below 100. The text must be at least 21 characters long or setSpan throws; null input
     * returns null.
     */
    public SpannableStringBuilder buildHighlightedText(String text) {
        SpannableStringBuilder result = null;
        if (text != null) {
            result = new SpannableStringBuilder(text);
            ForegroundColorSpan span1 = new ForegroundColorSpan(highlightColor);
            // EXCLUSIVE_INCLUSIVE means text inserted right after a range end takes on its style,
            // but text inserted at its start does not.
            result.setSpan(span1, 7, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(50);
            result.setSpan(sizeSpan1, 7, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan span2 = new ForegroundColorSpan(highlightColor);
            result.setSpan(span2, 13, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(50);
            result.setSpan(sizeSpan2, 13, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan span3 = new ForegroundColorSpan(highlightColor);
            result.setSpan(span3, 19, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan3 = new AbsoluteSizeSpan(50);
            result.setSpan(sizeSpan3, 19, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        }
        return result;
    }

    /**
     * Splits seconds into zero-padded fields. For 3725: hours 3725/3600 = 1 (01), minutes
     * (3725-3600)/60 = 2 (02), seconds 3725-3600-120 = 5 (05). Zero returns null rather than an
     * all-zero string. Hours of 100 or more print as three digits.
     */
    public String formatCountdown(int timeLeft) {
        String result = null;
        String hourStr;
        String minStr;
        String secStr;
        int nhour;
        int nmin;
        int nsec;

        if (timeLeft != 0) {
            nhour = timeLeft / 3600;
            hourStr = (nhour < 10) ? "0" + nhour : Integer.toString(nhour);

            nmin = (timeLeft - nhour * 3600) / 60;
            minStr = (nmin < 10) ? "0" + nmin : Integer.toString(nmin);

            nsec = timeLeft - nhour * 3600 - nmin * 60;
            secStr = (nsec < 10) ? "0" + nsec : Integer.toString(nsec);

            result = "该邀请码将在 " + hourStr + " 小时 " + minStr + " 分钟 " + secStr + " 秒后失效";
        }
        return result;
    }

    public void shareToWeixin() {
        if (this.inviteLink != null && !this.inviteLink.isEmpty() && this.inviteCode != null) {
            WXApiHelper.initApi(this);


            // Fills %s with albumInfo.thumbnailUrl and the two %d with albumInfo.height and
            // albumInfo.size, in that order; shareToQq and shareBySms use the same fields.
            String shareTitle = String.format("邀请你加入 %s[成员%d/照片%d]", this.albumInfo.thumbnailUrl, this.albumInfo.height, this.albumInfo.size);
            String shareDesc = "邀请码为" + this.inviteCode.getName();
            String imageUrl = this.albumInfo.getPreviewUrl();
            // http(s) previews are downloaded by ShareImageTask, which shares when it finishes, so
            // this method returns before the share happens. Any other value is treated as a local
            // file path.
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                ShareImageTask task = new ShareImageTask();
                task.execute(imageUrl, shareTitle, shareDesc, "WeiXin");
                return;
            } else {
                final int bitmapWidth = 75;
                final int bitmapHeight = 75;
                // Decoded down toward 75×75 for the share thumbnail; if decoding gives null,
                // nothing is shared and no message is shown.
                Bitmap preview = BitmapUtils.decodeSampledFile(imageUrl, bitmapWidth, bitmapHeight);
                if (preview != null) {
                    WXApiHelper.shareWebpage(this, this.inviteLink, preview, shareTitle, shareDesc, false);
                }
            }
        } else {
            // Also reached when the link exists but the invite code hasn't arrived yet.
            AppUtil.showToast(this, "生成邀请链接失败,请重试！", Toast.LENGTH_SHORT);
            requestInviteLink();
            return;
        }
        return;
    }

    @Override
    public void onInviteResult(String link, int error) {
        // Only error 0 keeps the link. Any other value clears it, so the next share attempt
        // asks again.
        if (error == 0) {
            this.inviteLink = link;
        } else {
            this.inviteLink = null;
        }
        return;
    }

    public void shareToQq() {
        if (this.inviteLink != null && !this.inviteLink.isEmpty() && this.inviteCode != null) {
            QQShareHelper.initTencent(this);

            String shareTitle = String.format("邀请你加入 %s[成员%d/照片%d]", this.albumInfo.thumbnailUrl, this.albumInfo.height, this.albumInfo.size);
            String shareDesc = "邀请码为" + this.inviteCode.getName();
            String imageUrl = this.albumInfo.getPreviewUrl();
            // Same split as shareToWeixin, but for remote images the task later hands QQ the
            // original URL, not the downloaded bitmap.
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                ShareImageTask task = new ShareImageTask();
                task.execute(imageUrl, shareTitle, shareDesc, "QQ");

                return;
            } else {
                final int bitmapWidth = 75;
                final int bitmapHeight = 75;
                Bitmap preview = BitmapUtils.decodeSampledFile(imageUrl, bitmapWidth, bitmapHeight);
                if (preview != null) {
                    QQShareHelper.shareWebPageBitmap(this, this.inviteLink, preview, shareTitle, shareDesc, false);
                }
            }
        } else {
            AppUtil.showToast(this, "生成邀请链接失败,请重试！", Toast.LENGTH_SHORT);
            requestInviteLink();
            return;
        }
        return;
    }

    /**
     * Opens the SMS composer with an smsto: URI and a prefilled "sms_body" holding the album text
     * and the invite code. The link itself is not in the body but is still required by the check.
     */
    public void shareBySms() {
        if (this.inviteLink != null && !this.inviteLink.isEmpty() && this.inviteCode != null) {
            String smsBody = String.format("Hi，邀请你加入 %s[成员%d/照片%d]\n邀请码为：%s", this.albumInfo.thumbnailUrl, this.albumInfo.height, this.albumInfo.size, this.inviteCode.getName());
            Uri smsToUri = Uri.parse("smsto://");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            smsIntent.putExtra("sms_body", smsBody);
            this.startActivity(smsIntent);
        } else {
            AppUtil.showToast(this, "生成邀请链接失败,请重试！", Toast.LENGTH_SHORT);
            requestInviteLink();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.invitenumber_activity);
        // Shown first so it covers both requests. Cancelling runs InvitenumberCancelListener, and
        // a touch outside does not dismiss it.
        this.progressDialog = LoadingDialog.show(this, R.drawable.anim_update,
                "正在获取邀请码，请稍候...", true, true, new InvitenumberCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);

        final Intent intent = this.getIntent();
        this.albumInfo = (PhotoInfoCatalog.PhotoInfo) intent.getSerializableExtra("albuminfo");
        // Must be set before setupActionBar, which puts it in the title.
        this.albumName = this.albumInfo.thumbnailUrl;
        this.setupActionBar();
        this.inviteCodeView = (TextView) this.findViewById(R.id.tv_invitenumber);
        this.leftTimeView = (TextView) this.findViewById(R.id.tv_lefttime);
        // Both requests start before the buttons are bound, so a tap can come before either has
        // answered; the share methods then show a toast and ask for the link again.
        this.requestInviteInfo(this.albumInfo);
        this.requestInviteLink();
        this.bindButtons();

        AlbumApplication.getInstance().registerActivity(this.albumInfo.id, this);
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.running = false;
        return;
    }

    /**
     * Takes params (imageUrl, title, description, platform) as passed by the share methods.
     * Nothing is shared unless the platform is "WeiXin" or "QQ" (case ignored).
     */
    private class ShareImageTask extends AsyncTask<String, Void, Bitmap> {
        private String imageUrl;
        private String shareTitle;
        private String shareDesc;
        private String platform;

        protected Bitmap downloadImage(String... urls) {
            URL url;
            HttpURLConnection huc = null;

            InputStream inputStream = null;
            Bitmap bitmap = null;

            try {
                // Copied into fields on the worker thread; AsyncTask makes writes in
                // doInBackground visible to onPostExecute on the main thread.
                this.imageUrl = urls[0];
                url = new URL(urls[0]);
                this.shareTitle = urls[1];
                this.shareDesc = urls[2];
                this.platform = urls[3];
                huc = (HttpURLConnection) url.openConnection();
                // Only HTTP 200 gives a bitmap; other codes and IOExceptions fall through to
                // return null, and decodeStream itself returns null for data it can't decode.
                if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = huc.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);

                    return bitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early return, because the bitmap is fully
                // decoded before the stream is closed.
                if (huc != null) {
                    huc.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        protected void sendToPlatform(Bitmap preview) {
            // AsyncTask's base onPostExecute has an empty body.
            super.onPostExecute(preview);
            if (this.platform.equalsIgnoreCase("WeiXin")) {
                // WeChat gets the downloaded bitmap, which is null when the download failed.
                WXApiHelper.shareWebpage(InvitenumberActivity.this, InvitenumberActivity.this.inviteLink, preview, this.shareTitle, this.shareDesc, false);
            } else if (this.platform.equalsIgnoreCase("QQ")) {
                QQShareHelper.shareWebPageUrl(InvitenumberActivity.this, InvitenumberActivity.this.inviteLink, this.imageUrl, this.shareTitle, this.shareDesc, false);
            }
        }

        @Override
        protected Bitmap doInBackground(String[] objects) {
            return downloadImage(objects);
        }

        @Override
        protected void onPostExecute(Bitmap preview) {
            sendToPlatform(preview);
        }
    }
}
