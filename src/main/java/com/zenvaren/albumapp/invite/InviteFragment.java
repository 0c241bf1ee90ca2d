/*
 * Hosts the invite panel for one album. It wires each share option to a single PanelClickListener,
 * keeps the album's invite code and invite link current, and shares them by Weixin, QQ, SMS,
 * clipboard, a QR popup or another album's members. Two requests run at setup, and again after
 * sign-in or an album id broadcast: fetchInviteCode fills inviteCodeInfo on a background thread,
 * and requestInviteCode returns the link through onInviteResult. The share actions read those
 * fields; when the link is missing they show a toast and request it again instead of waiting. When
 * the preview is remote, the Weixin path downloads it in QrBitmapTask and finishes the share in
 * its onPostExecute.
 */
package com.zenvaren.albumapp.invite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.config.InviteApi;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.QQApi.QQShareHelper;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.BitmapUtils;
import com.zenvaren.albumapp.util.LoadingDialog;
import com.zenvaren.albumapp.wxapi.WXApiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InviteFragment extends Fragment implements InviteApi.InviteCallback {

    private ProgressDialog progressDialog;
    private InviteQrCodePopupWindow qrPopup;
    /**
     * Filled by QrCodeHandler with the preview image that QrBitmapTask downloads.
     */
    Bitmap qrBitmap = null;
    /**
     * Starts as a fresh Label rather than null; InviteCodeFetcher replaces it from a background
     * thread, and its name is used as the invite code.
     */
    com.zenvaren.albumapp.model.Label inviteCodeInfo = new com.zenvaren.albumapp.model.Label();
    /**
     * The album being shared. Its id keys the code and link requests, and its url is matched
     * against the upload and album id broadcasts.
     */
    PhotoInfo albumInfo;
    /**
     * Created in onActivityCreated, so it stays null if albumInfo was missing at that point.
     */
    private Handler bitmapHandler = null;
    private View.OnClickListener clickListener;
    /**
     * Set by onInviteResult, cleared on error, and overwritten by shareToWeixin with a link built
     * from the invite code.
     */
    private String inviteUrl;
    private String lastInviteUrl;
    /**
     * shareTitle, shareDesc and activity are kept as fields so that QrBitmapTask.onPostExecute can
     * finish a Weixin share after the download completes.
     */
    private String shareTitle;
    private String shareDesc;
    private Activity activity;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver albumIdReceiver = new AlbumIdReceiver(this);

    private Handler messageHandler = new CopyCodeHandler(this);

    public InviteFragment() {
    }

    /**
     * albumInfo can also be supplied later through setAlbumInfo; onActivityCreated does no setup
     * while it is null.
     */
    public InviteFragment(PhotoInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_friend_othermethod_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns before any listener, receiver or request is set up, so the panels stay inert.
        if (albumInfo == null) return;

        // Both helpers are created before the panels are wired, because the click listener and the
        // Weixin path use them.
        bitmapHandler = new QrCodeHandler(this);
        clickListener = new PanelClickListener(this);
        // getView returns the view built in onCreateView; each panel is looked up and wired only
        // if the layout contains it.
        View view = getView();
        if (view != null) {
            View panel;
            // 微信好友
            panel = view.findViewById(R.id.invite_weixin_panel);
            if (panel != null) {
                panel.setOnClickListener(clickListener);
            }

            // QQ好友
            panel = view.findViewById(R.id.invite_qq_panel);
            if (panel != null) {
                panel.setOnClickListener(clickListener);
                // The QQ panel gets the listener but is hidden, so the QQ share path cannot be
                // reached from this layout.
                panel.setVisibility(View.GONE);
            }

            // 短信好友
            panel = view.findViewById(R.id.invite_sms_panel);
            if (panel != null) {
                panel.setOnClickListener(clickListener);
            }

            // 二维码
            panel = view.findViewById(R.id.invite_qrcode_panel);
            if (panel != null) {
                panel.setOnClickListener(clickListener);
            }

            // 从其他相册邀请
            panel = view.findViewById(R.id.invite_album_member_panel);
            if (panel != null) {
                panel.setOnClickListener(clickListener);
            }

            // 生成链接
            panel = view.findViewById(R.id.invite_gen_link_panel);
            if (panel != null) {
                panel.setOnClickListener(clickListener);
            }

            // 邀请码
            panel = view.findViewById(R.id.invite_email_panel);
            if (panel != null) {
                panel.setOnClickListener(clickListener);
            }

        }

        // 监听Album Id更新
        registerAlbumIdReceiver();
        // Both requests start at once and run independently: the code arrives in inviteCodeInfo
        // and the link arrives through onInviteResult.
        fetchInviteCode();
        requestInviteCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onActivityCreated so that broadcasts stop reaching this
        // fragment.
        unregisterAlbumIdReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any preparing dialog still showing when the fragment resumes is closed here.
        dismissProgressDialog();
    }

    public void checkAlbumUploaded() {
        // The prompt is shown only when isSingle is true, the same test PanelClickListener uses
        // before it offers an upload.
        if (albumInfo.isSingle()) {
            showNotUploadedDialog();
        }
    }

    /**
     * After a sign-in, asks again for the code and the link, which both need the signed-in user.
     */
    public void refreshLoginState() {
        if (albumInfo != null) {
            fetchInviteCode();
            requestInviteCode();
        }
    }

    public void setAlbumInfo(PhotoInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @Override
    public void onInviteResult(String url, int errno) {
        // A zero errno means success. Any other value clears the link, so the copy, QQ and SMS
        // actions request it again on their next tap.
        if (errno == 0) {
            inviteUrl = url;
        } else {
            inviteUrl = null;
        }
    }

    final void startUpload() {
        // Without sign-in, the login flow starts instead and no upload is requested; the user must
        // choose upload again afterwards.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().startLogin(getActivity());
        } else {
            // The upload is left to whoever listens for this local broadcast. The album is
            // identified by its url under album_uuid, which AlbumIdReceiver later matches.
            Intent intent = new Intent();
            intent.setAction("com.album.upload_start");
            intent.putExtra("album_uuid", albumInfo.url);
            LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
        }
    }

    final void fetchInviteCode() {
        // Each call starts a new thread, so repeated calls can overlap, and whichever finishes
        // last sets inviteCodeInfo.
        new Thread(new InviteCodeFetcher(this)).start();
    }

    private void registerAlbumIdReceiver() {
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance());

        IntentFilter intentFilter = new IntentFilter();
        // Only the album id update action is delivered; AlbumIdReceiver then filters further by
        // album uuid.
        intentFilter.addAction("com.album.update.albumid");

        localBroadcastManager.registerReceiver(albumIdReceiver, intentFilter);
    }

    private void unregisterAlbumIdReceiver() {
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance());

        localBroadcastManager.unregisterReceiver(albumIdReceiver);
    }

    final void showNotUploadedDialog() {
        // The positive button goes to startUpload through NotUploadedListener; the other button
        // only dismisses the dialog.
        AppUtil.showDialog(
                getActivity(),
                AppUtil.getString(R.string.invite_not_uploaded_album_title),
                AppUtil.getString(R.string.invite_not_uploaded_album_desc),
                AppUtil.getString(R.string.share_not_uploaded_album_btn_on_text),
                AppUtil.getString(R.string.share_not_uploaded_album_btn_off_text),
                null, new NotUploadedListener(this));
    }

    final void showGeneratingDialog() {
        // The dialog is built once with the cancel listener and shown again on later calls until
        // dismissProgressDialog clears it.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.show(getContext(), R.drawable.anim_update,
                    "正在准备邀请，请稍候...", true, true,
                    new ProgressCancelListener(this));
        } else {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Only a showing dialog is dismissed and dropped; a hidden one is kept for
        // showGeneratingDialog to reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For 3725 it gives h = 1, m = (3725 - 3600) /
     * 60 = 2 and s = 3725 - 3600 - 120 = 5; for 0 it returns null.
     */
    public String formatRemainingTime(int restTime) {
        String remainingText = null;
        if (restTime != 0) {
            int h = restTime / 3600;
            int m = (restTime - h * 3600) / 60;
            int s = restTime - h * 3600 - m * 60;
            remainingText = "有效时限还有" + h + "小时" + m + "分钟" + s + "秒";
        }
        return remainingText;
    }

    protected void requestInviteCode() {
        Activity activity = getActivity();
        // Reads albumInfo.id at call time, so once AlbumIdReceiver updates the id the next request
        // uses it. The result comes back through onInviteResult.
        String albumId = albumInfo.id;
        (new InviteApi()).inviteAsync(activity, albumId, this);
    }

    protected void copyInviteLink() {
        // A missing link counts as a failure: the user is told, a new request starts, and this tap
        // copies nothing.
        if (inviteUrl == null || inviteUrl.isEmpty()) {
            AppUtil.showToast(getActivity(), "生成邀请链接失败,请重试！", Toast.LENGTH_SHORT);
            requestInviteCode();
            return;
        }
        ClipboardManager cm = (ClipboardManager) getActivity()
                .getSystemService(getActivity().CLIPBOARD_SERVICE);
        cm.setText(inviteUrl);
        AppUtil.showToast(getActivity(), "邀请链接已复制到剪贴板", Toast.LENGTH_SHORT);
    }

    protected void showQrCodePopup() {
        // The popup is created once per fragment for the current albumInfo and then reused; a
        // later setAlbumInfo does not rebuild it.
        if (qrPopup == null) {

            FragmentActivity fragmentActivity = getActivity();
            qrPopup = new InviteQrCodePopupWindow(fragmentActivity, albumInfo);
        }

        View rootFragmentView = getView();
        qrPopup.setOutsideTouchable(true);
        // Shown centred in the window, anchored on the fragment's root view.
        qrPopup.showAtLocation(rootFragmentView, Gravity.CENTER, 0, 0);
    }

    // 从其他相册邀请成员
    protected void openAlbumMemberInvite() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, InviteFriendsAlbumActivity.class);
        // The target activity receives only the album id, under album_id.
        intent.putExtra("album_id", albumInfo.id);
        activity.startActivity(intent);
    }

    // 利用微信分享邀请链接
    protected void shareToWeixin() {
        // Unlike the link actions, this path needs the invite code rather than inviteUrl. On
        // failure it fetches the code again and closes the preparing dialog that
        // PanelClickListener opened.
        if (inviteCodeInfo == null) {
            AppUtil.showToast(getActivity(), "生成邀请码失败,请重试！", Toast.LENGTH_SHORT);
            fetchInviteCode();
            dismissProgressDialog();
        } else {
            Context context = getActivity();

            WXApiHelper.initApi(context);

            // The previous link is kept in lastInviteUrl. inviteUrl is then replaced by one built
            // from albumBaseUrl, the album id and the code's name, and the copy and SMS actions
            // later reuse this built link.
            String lastUrl = inviteUrl;
            inviteUrl = ApiConstants.albumBaseUrl + String.format("/?route=%s&albumId=%s&invitation=%s", "album",
                    albumInfo.id, inviteCodeInfo.getName());
            // The album's thumbnailUrl, height and size fill the three title placeholders.
            String shareTitle = String.format("邀请你加入 %s[成员%d/照片%d]", albumInfo.thumbnailUrl,
                    albumInfo.height, albumInfo.size);
            String shareDesc = String.format("点击即可上传你的照片到这个相册");

            // Stored in fields because the remote-preview branch finishes the share later in
            // QrBitmapTask.onPostExecute, which reads these fields.
            this.activity = (Activity) context;
            lastInviteUrl = lastUrl;
            this.shareTitle = shareTitle;
            this.shareDesc = shareDesc;
            String previewUrl = albumInfo.getPreviewUrl();
            // A preview without an http or https prefix is treated as a local file and decoded
            // with decodeSampledFile at 75 by 75; if that returns null, nothing is shared.
            if (!previewUrl.startsWith("http://") && !previewUrl.startsWith("https://")) {
                Bitmap loadedImage = BitmapUtils.decodeSampledFile(previewUrl, 75, 75);
                if (loadedImage != null) {
                    WXApiHelper.shareWebpage(this.activity, inviteUrl,
                            loadedImage,
                            this.shareTitle,
                            this.shareDesc,
                            false);
                }
                // On this branch the dialog closes whether or not a share went out; the remote
                // branch closes it in onPostExecute instead.
                dismissProgressDialog();
            } else {
                (new QrBitmapTask(albumInfo.getPreviewUrl(), bitmapHandler)).execute();
            }
        }
    }

    // 利用QQ分享邀请链接
    protected void shareToQQ() {
        // QQ shares need the server link, so a missing link shows a toast and triggers a new
        // request, as in copyInviteLink.
        if (inviteUrl == null || inviteUrl.isEmpty()) {
            AppUtil.showToast(getActivity(), "生成邀请链接失败,请重试！", Toast.LENGTH_SHORT);
            requestInviteCode();
            return;
        }
        Context context = getActivity();
        WXApiHelper.initApi(context);
        String shareUrl = inviteUrl;
        String shareTitle = String.format("邀请你加入相册 %s！", albumInfo.thumbnailUrl);
        // 分享到QQ
        QQShareHelper.initTencent((Activity) context);
        // The share passes inviteUrl with a fixed title, no image and an empty summary.
        QQShareHelper.shareWebPageBitmap((Activity) context, shareUrl, null, "邀请函",
                "", false);
    }

    // 利用短信分享邀请链接
    protected void shareBySms() {
        if (inviteUrl == null || inviteUrl.isEmpty()) {
            AppUtil.showToast(getActivity(), "生成邀请链接失败,请重试！", Toast.LENGTH_SHORT);
            requestInviteCode();
            return;
        }
        // The body carries the album fields and the current link. The smsto URI names no
        // recipient, so the user picks one in the messaging app.
        String content = String.format("Hi，邀请你加入 %s[成员%d/照片%d]" + "\n" + "点击链接接受邀请：%s", albumInfo.thumbnailUrl,
                albumInfo.height, albumInfo.size, inviteUrl);

        Uri smsToUri = Uri.parse("smsto://");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        startActivity(intent);
    }

    /**
     * Downloads the remote album preview for a Weixin share. The url comes from the constructor,
     * and the params passed to execute are ignored.
     */
    private class QrBitmapTask extends AsyncTask<String, Integer, Bitmap> {

        String url;
        Handler handler;

        public QrBitmapTask(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        protected Bitmap doInBackground(String... params) {
            HttpURLConnection conn = null;
            InputStream stream = null;
            Bitmap bitmap = null;
            try {
                // this.url is the constructor value; the local variable reuses the field's name.
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                int statusCode = conn.getResponseCode();
                // A non-200 status returns null, and the finally block still closes the
                // connection; exceptions are printed and also leave bitmap null.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                stream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return bitmap;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        /**
         * Runs on the main thread. It closes the preparing dialog, reports the bitmap to the
         * handler as what 1 or a failure as what 2, then shares using the fields shareToWeixin
         * stored, passing result even when it is null.
         */
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            Message msg = handler.obtainMessage();
            if (result != null) {
                msg.what = 1;
                msg.obj = result;
            } else {
                msg.what = 2;
            }
            handler.sendMessage(msg);

            WXApiHelper.shareWebpage(activity, inviteUrl, result,
                    shareTitle,
                    shareDesc,
                    false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }

}
