/*
 * Bottom-sheet share dialog that sends an album, one image or a batch of images to WeChat chat,
 * WeChat Moments, QQ, Qzone or Sina Weibo, or opens a fuller ShareDialog for other apps. Each
 * constructor picks a click listener, and bindClickListeners attaches it to the six share-path
 * views; a click then calls one shareTo method. Every share method reads the intent field, which
 * only setupShareDialog assigns, so setupShareDialog must run before any click. The intent decides
 * the path: EXTRA_TEXT plus a "coverurl" extra means an album link, EXTRA_TEXT alone an image, and
 * SEND_MULTIPLE a batch of streams. Each method then reports to callback and dismisses the dialog.
 */
package com.zenvaren.albumapp.extendui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.sdk.report.QHStatAgent;
import com.sina.weibo.sdk.api.TextObject;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.QQApi.QQShareHelper;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.WeiboApi.WeiboTokenStore;
import com.zenvaren.albumapp.util.BottomDialog;
import com.zenvaren.albumapp.util.LoadingDialog;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.wxapi.WXApiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog2 extends BottomDialog {
    /**
     * Backs the grid adapter; allShareTargets receives the same objects in the same order, and
     * within this class both lists are only added to.
     */
    private ArrayList<ShareTarget> shareTargets;
    private ArrayList<ShareTarget> allShareTargets;
    private ShareAppAdapter adapter;
    /**
     * Read first thing by every share method. launchTargetApp writes a component and a category
     * into this same object, so they stay on it for later shares from this dialog.
     */
    Intent intent;
    /**
     * Built lazily by showPhotoShareDialog or shareToMore and reused on later calls from this
     * dialog.
     */
    private ShareDialog photoShareDialog;
    private View.OnClickListener clickListener;
    private boolean weiboInstalled;
    private com.sina.weibo.sdk.api.a.f weiboApi;
    Context context;
    private Activity activity;
    private com.sina.weibo.sdk.a.a.a weiboAuth;
    private int weiboSdkVersion;
    private com.sina.weibo.sdk.a.b weiboToken;
    /**
     * Static, so one loading dialog is shared by all instances; showProgressDialog creates it only
     * while it is null, and dismissProgressDialog clears it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Optional; each share method that runs to the end calls onFinish, and some failure paths call
     * onCancel before that.
     */
    ShareCallback callback = null;

    /**
     * No Weibo state is supplied, so weiboApi starts null and shareToSinaWeibo builds one on
     * demand; clicks go through ShareFallbackClickListener.
     */
    public ShareDialog2(Context context, View contentView) {
        super(context, contentView);
        this.context = context;
        clickListener = new ShareFallbackClickListener(this);
        // bindClickListeners attaches whatever clickListener holds at that moment, so it must come
        // after the assignment above.
        bindClickListeners();
    }

    /**
     * Keeps the activity and the Weibo objects that shareToWeibo and shareToSinaWeibo use, and
     * routes clicks through ShareClickListener.
     */
    public ShareDialog2(Context context, View contentView, Activity activity, com.sina.weibo.sdk.a.a.a weiboAuth, boolean weiboInstalled, com.sina.weibo.sdk.api.a.f weiboApi, int weiboSdkVersion, com.sina.weibo.sdk.a.b token) {
        super(context, contentView);
        this.context = context;
        this.activity = activity;
        this.weiboAuth = weiboAuth;
        this.weiboInstalled = weiboInstalled;
        this.weiboApi = weiboApi;
        this.weiboSdkVersion = weiboSdkVersion;
        this.weiboToken = token;
        clickListener = new ShareClickListener(this);
        bindClickListeners();
    }

    /**
     * Clicks go through SharePathClickListener, which also receives hasSetBackground.
     */
    public ShareDialog2(Context context, View contentView, Boolean hasSetBackground) {
        super(context, contentView);
        this.context = context;
        clickListener = new SharePathClickListener(this, hasSetBackground);
        bindClickListeners();
    }


    /**
     * Sends url as a text-only message through weiboApi.a with the stored activity, but only when
     * weiboInstalled is set and weiboApi.b() returns true. The request's a field gets the current
     * time in milliseconds as a string, so each call carries its own value. When weiboSdkVersion
     * is below 10351 nothing is sent and no toast appears; the two else branches show a toast
     * instead.
     */
    private void shareToWeibo(String url) {
        if (weiboInstalled) {
            if (weiboApi.b()) {
                if (this.weiboSdkVersion >= 10351) {
                    com.sina.weibo.sdk.api.h message = new com.sina.weibo.sdk.api.h();
                    TextObject textObject = new TextObject();
                    textObject.g = url;
                    message.a = textObject;
                    com.sina.weibo.sdk.api.a.h request = new com.sina.weibo.sdk.api.a.h();
                    request.a = String.valueOf(System.currentTimeMillis());
                    request.b = message;
                    this.weiboApi.a(this.activity, request);
                }
            } else {
                AppUtil.showToast(this.context, "SDK不支持", Toast.LENGTH_SHORT);
            }
        } else {
            AppUtil.showToast(this.context, "没有安装新浪微博客户端", Toast.LENGTH_LONG);
        }

    }


    /**
     * Passed to weiboAuth.b by the album path of shareToSinaWeibo. The no-argument overload shows
     * a cancel toast, the overload taking c ignores its argument, and the Bundle overload builds
     * the token.
     */
    class AuthListener implements com.sina.weibo.sdk.a.c {
        @Override
        public void a() {
            AppUtil.showToast(ShareDialog2.this.context, "取消获取token", Toast.LENGTH_LONG);
        }

        @Override
        public void a(com.sina.weibo.sdk.c.c c) {

        }


        @Override
        public void a(Bundle values) {
            // Replaces weiboToken with one built from values. It is saved through WeiboTokenStore
            // only when its a() returns true; otherwise a line is printed to standard output.
            ShareDialog2.this.weiboToken = com.sina.weibo.sdk.a.b.a(values);
            if (ShareDialog2.this.weiboToken.a()) {
                WeiboTokenStore.saveToken(ShareDialog2.this.context, ShareDialog2.this.weiboToken);
            } else {
                System.out.println("认证失败");
            }
            return;
        }
    }

    /**
     * Static so it can be called without a dialog instance. Nulling the field lets the next
     * showProgressDialog build a new one; if the dialog exists but is not showing, the field is
     * left as it is.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Creates a dialog only when none exists, so repeated calls reuse the same one. Cancelling it
     * goes through dismissProgressDialog, which also clears the static field.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.show(context, R.drawable.anim_update,
                    "正在加载，请稍候...", true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Downloads the cover image off the main thread, then passes it with the link, text and
     * subtitle to WXApiHelper.shareWebpage. toTimeline carries the chat or Moments choice made by
     * the caller. The execute arguments are ignored; the URL comes from the constructor.
     */
    private class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
        String imageUrl;
        Context context;
        String linkUrl;
        String shareText;
        String subtitle;
        Boolean toTimeline;

        public ImageLoadTask(String imageUrl, Context context, String linkUrl, String shareText, String subtitle, Boolean toTimeline) {
            this.imageUrl = imageUrl;
            this.context = context;
            this.linkUrl = linkUrl;
            this.shareText = shareText;
            this.subtitle = subtitle;
            this.toTimeline = toTimeline;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bm = null;
            InputStream is = null;
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Any status other than 200 returns null without reading the body; a malformed URL
                // or an I/O error also leaves bm null.
                if (conn.getResponseCode() != 200) return null;
                is = conn.getInputStream();
                bm = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream on success and on exception alike; bm
                // stays null when decodeStream cannot decode the data.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bm;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread and calls shareWebpage even when result is null, so the link
            // and text are still handed over after a failed download.
            WXApiHelper.shareWebpage(context, linkUrl, result, shareText, subtitle, toTimeline);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Grid adapter that shows each ShareTarget as a label with its icon above it. Views are
     * recycled through ViewHolder tags, and each newly inflated view gets a
     * ResolveItemClickListener bound to this adapter.
     */
    class ShareAppAdapter extends ArrayAdapter<ShareTarget> {
        // the enclosing dialog, used by the item click listener
        final ShareDialog2 shareDialog = ShareDialog2.this;
        private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * Icon edge in pixels is 41 scaled by the screen density; for example, density 3.0 gives
         * 123 px.
         */
        private int iconSize = (int) (AlbumApplication.getInstance().getDensity() * 41.0F);


        public ShareAppAdapter(Context context, int resId, List<ShareTarget> items) {
            super(context, resId, items);
        }


        public class ViewHolder {
            public TextView nameView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A view is inflated and wired only when there is none to recycle; a recycled view
            // already carries its holder and its click listener.
            if (convertView == null) {
                view = inflater.inflate(R.layout.select_camera_grid_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = ((TextView) view.findViewById(R.id.camera_name));
                view.setTag(holder);
                view.setClickable(true);
                view.setOnClickListener(new ResolveItemClickListener(this));
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Returns the view unfilled when the holder or its label view is missing, or, below,
            // when the item at position is null.
            if (holder == null || holder.nameView == null) {
                return view;
            }
            ShareTarget item = getItem(position);
            if (item == null) {
                return view;
            }
            holder.nameView.setText(item.getLabel());
            // The tag is rewritten on every bind, so a recycled view never keeps the position of
            // the item it showed before.
            holder.nameView.setTag(Integer.valueOf(position));

            Drawable fileImage = item.getIcon();
            // The bounds start 23 px down: with density 2.0 (iconSize 82) the icon spans y 23 to
            // 105. setCompoundDrawables uses these bounds as given, so they must be set before the
            // call.
            fileImage.setBounds(0, 23, iconSize, iconSize + 23);
            holder.nameView.setCompoundDrawables(null, fileImage, null, null);
            return view;
        }
    }

    /**
     * Pairs a resolved activity with the label and icon loaded for it; setupShareDialog builds one
     * for each resolved activity whose label and icon both load.
     */
    class ShareTarget {
        private String label;
        private Drawable icon;
        private ResolveInfo resolveInfo;

        public ShareTarget(String label, Drawable icon,
                           ResolveInfo resolveInfo) {
            this.label = label;
            this.icon = icon;
            this.resolveInfo = resolveInfo;
        }

        public String getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }

        public ResolveInfo getResolveInfo() {
            return resolveInfo;
        }
    }

    /**
     * Stores the context and intent that every share method uses, lists the activities that can
     * handle the intent, and fills the grid and the title. Calling it again replaces both target
     * lists and the adapter, so earlier targets are dropped. A fileSize of 0 shows the plain share
     * label; any other size is appended in KB or MB.
     */
    public void setupShareDialog(Context context, Intent intent, long fileSize) {
        this.context = context;
        this.intent = intent;
        shareTargets = new ArrayList<>();
        allShareTargets = new ArrayList<>();
        adapter = new ShareAppAdapter(context, R.id.select_camera_grid_view, shareTargets);
        // Flags 0 apply no extra filtering; the result is checked for null before use.
        List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveList != null) {
            for (ResolveInfo info : resolveList) {
                CharSequence labelText = info.loadLabel(context.getPackageManager());
                String appLabel = labelText != null ? labelText.toString() : null;
                Drawable icon = info.loadIcon(context.getPackageManager());
                // Entries whose label or icon fails to load are skipped, which keeps getIcon
                // non-null when getView uses it.
                if (appLabel != null && icon != null) {
                    ShareTarget shareTarget = new ShareTarget(appLabel, icon, info);
                    this.shareTargets.add(shareTarget);
                    this.allShareTargets.add(shareTarget);
                }
            }
        }

        View dialogView = getContentView();
        if (dialogView != null) {
            GridView gridView = (GridView) dialogView.findViewById(R.id.select_share_app_view);
            if (gridView != null) {
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            //Cancel Rect
            View v = dialogView.findViewById(R.id.btn_cancel_share);
            if (v != null) {
                v.setClickable(true);
                v.setOnClickListener(new ActionClickListener(this));
            }
            TextView textView = (TextView) dialogView.findViewById(R.id.share_text);
            if (textView != null) {
                String shareString;
                // Sizes below 1 MiB are shown in KB with one decimal and larger ones in MB: 1536
                // bytes gives "(1.5KB)" and 3145728 gives "(3.0MB)".
                if (fileSize == 0) {
                    shareString = context.getResources().getString(R.string.share);
                } else {
                    if (fileSize < 1024 * 1024) {
                        // Converting to float before dividing keeps the fraction; long division
                        // would turn 1536 / 1024 into 1.
                        float size_kb = fileSize;
                        String sizeDesc = String.format("%.01f", size_kb / 1024);
                        shareString = context.getResources().getString(R.string.share) + "(" + sizeDesc + "KB)";
                    } else {
                        float size_mb = fileSize;
                        String sizeDesc = String.format("%.01f", size_mb / 1024 / 1024);
                        shareString = context.getResources().getString(R.string.share) + "(" + sizeDesc + "MB)";
                    }
                }
                textView.setText(shareString);
            }
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * onCancel is called on failure paths such as a missing app, a false weiboApi.b() or a failed
     * Qzone launch. onFinish follows at the end of the same share method, even after onCancel.
     */
    public interface ShareCallback {
        void onCancel();

        void onFinish();
    }

    /**
     * Hands the same intent to a lazily built ShareDialog through showShareDialogWithAlbum with
     * size 0 and the background flag, shows it, reports onFinish, then dismisses this dialog.
     */
    protected void showPhotoShareDialog(Boolean hasSetBackground) {
        if (photoShareDialog == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            photoShareDialog = new ShareDialog(context, inflater.inflate(R.layout.share_photo_layout, null));
        }
        photoShareDialog.showShareDialogWithAlbum(context, intent, 0, hasSetBackground);
        photoShareDialog.show();
        if (callback != null) {
            callback.onFinish();
        }
        this.dismiss();
    }

    /**
     * Aims the shared intent at one explicit activity and starts it when the package manager
     * resolves it; otherwise it shows a not-installed toast and calls onCancel. The component and
     * the launcher category stay on the intent field afterwards, so a later share from the same
     * dialog still carries them.
     */
    public void launchTargetApp(String pkgName, String className) {
        ComponentName componentName = new ComponentName(pkgName, className);
        intent.setComponent(componentName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (isIntentHandled(context, intent)) {
            context.startActivity(intent);
        } else {
            AppUtil.showToast(context, "您没有安装该应用！", Toast.LENGTH_SHORT);
            if (callback != null) {
                callback.onCancel();
            }
        }

    }

    /**
     * With an explicit component the query can match only that activity, so a non-empty list means
     * the package manager found it.
     */
    public boolean isIntentHandled(Context context, Intent intent) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        int size = activities.size();
        return size > 0 ? true : false;
    }

    /**
     * Attaches the one clickListener to each of the six share-path views that exists in the
     * content view; a view missing from the layout is skipped and stays unbound.
     */
    public void bindClickListeners() {
        View wxShare = findViewById(R.id.share_path_weixin);
        if (wxShare != null) {
            wxShare.setOnClickListener(clickListener);
        }
        View fcShare = findViewById(R.id.share_path_pengyouquan);
        if (fcShare != null) {
            fcShare.setOnClickListener(clickListener);
        }
        View qqShare = findViewById(R.id.share_path_qq);
        if (qqShare != null) {
            qqShare.setOnClickListener(clickListener);
        }
        View sina_weibo = findViewById(R.id.share_path_sina_weibo);
        if (sina_weibo != null) {
            sina_weibo.setOnClickListener(clickListener);
        }
        View qq_zone = findViewById(R.id.share_path_qq_zone);
        if (qq_zone != null) {
            qq_zone.setOnClickListener(clickListener);
        }
        View moreShare = findViewById(R.id.share_path_more_path);
        if (moreShare != null) {
            moreShare.setOnClickListener(clickListener);
        }
    }

    /**
     * Checks the intent in this order: SEND_MULTIPLE opens the Weibo composer activity, EXTRA_TEXT
     * with "coverurl" sends the text through shareToWeibo, and EXTRA_TEXT alone also opens the
     * composer. Each path needs weiboInstalled set and weiboApi.b() true, otherwise a toast is
     * shown. When weiboApi cannot be built the method returns before any callback or dismiss.
     */
    final void shareToSinaWeibo() {

        final Bundle extraBundle = intent.getExtras();

        if (weiboApi == null) {
            // Built here for dialogs whose constructor was given no weiboApi.
            weiboApi = com.sina.weibo.sdk.api.a.n.a(context, "YOUR_WEIBO_APP_KEY");
        }
        if (weiboApi == null) {
            return;
        }

        // Refreshed from weiboApi.a() on every click, overriding the value passed to the
        // constructor.
        weiboInstalled = weiboApi.a();

        String text;
        if (intent != null && intent.getAction().equalsIgnoreCase("android.intent.action.SEND_MULTIPLE")) {
            if (weiboInstalled) {
                if (weiboApi.b()) {
                    launchTargetApp("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                } else {
                    AppUtil.showToast(context, "SDK不支持", Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            } else {
                AppUtil.showToast(context, "没有安装新浪微博客户端", Toast.LENGTH_LONG);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        } else if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT) && extraBundle.containsKey("coverurl")) {
            // On the album path, failures show a toast inside shareToWeibo but do not call
            // onCancel; an AuthListener is passed to weiboAuth.b before the text is sent.
            QHStatAgent.onEvent(context, "ShareAnAlbumBySinaWeiBo");
            weiboAuth.b(new AuthListener());
            text = intent.getExtras().getString(Intent.EXTRA_TEXT);
            shareToWeibo(text);


        } else if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT)) {
            // On this path, failures show a toast without calling onCancel.
            if (weiboInstalled) {
                if (weiboApi.b()) {
                    launchTargetApp("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                } else {
                    AppUtil.showToast(context, "SDK不支持", Toast.LENGTH_SHORT);

                }
            } else {
                AppUtil.showToast(context, "没有安装新浪微博客户端", Toast.LENGTH_LONG);

            }
        }


        // onFinish and dismiss run on every path that got past the weiboApi check, including paths
        // that already called onCancel.
        if (callback != null) {
            callback.onFinish();
        }

        this.dismiss();

    }

    /**
     * Shares to a WeChat chat with toTimeline false. An album downloads its cover in ImageLoadTask
     * and shares a web page; EXTRA_TEXT alone is shared as an image through
     * WXApiHelper.shareImage; SEND_MULTIPLE opens WeChat's image-share activity and shows the
     * loading dialog. This dialog is dismissed right away, while the download and the share finish
     * later.
     */
    protected void shareToWeixin() {

        Boolean toTimeline;

        final Bundle extraBundle = intent.getExtras();

        if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT) && extraBundle.containsKey("coverurl")) {

            QHStatAgent.onEvent(context, "ShareAnAlbumByWeiXin");
            String originText = intent.getExtras().getString(Intent.EXTRA_TEXT);
            String imageUrl = intent.getExtras().getString("coverurl");
            String link = originText.substring(originText.lastIndexOf("http"));
            WXApiHelper.initApi(context);
            String text = originText.substring(0, originText.lastIndexOf("http"));
            toTimeline = false;
            // Only http or https cover URLs start the download; any other value shares nothing on
            // this path, and onFinish is still reported below.
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                new ImageLoadTask(imageUrl, context, link, text, "", toTimeline).execute();
            }

        } else if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT)) {
            // On this path the EXTRA_TEXT value is used as the image location passed to
            // shareImage.
            String imageUrl = intent.getExtras().getString(Intent.EXTRA_TEXT);
            toTimeline = false;
            WXApiHelper.initApi(context);
            WXApiHelper.shareImage(context, imageUrl, toTimeline);
        } else if (intent != null && intent.getAction().equalsIgnoreCase("android.intent.action.SEND_MULTIPLE")) {
            WXApiHelper.initApi(context);
            if (WXApiHelper.isWeChatInstalled()) {
                launchTargetApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                // The loading dialog stays up until dismissProgressDialog runs or the user cancels
                // it; this dialog is dismissed below either way.
                showProgressDialog();
            } else {
                AppUtil.showToast(context, "您没有安装微信！", Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }


        if (callback != null) {
            callback.onFinish();

        }


        this.dismiss();
    }


    /**
     * Same three-way dispatch as shareToWeixin, but with toTimeline true, its own event name, and
     * the batch path opening WeChat's timeline share activity instead of the chat one.
     */
    protected void shareToMoments() {

        Boolean toTimeline;

        final Bundle extraBundle = intent.getExtras();

        if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT) && extraBundle.containsKey("coverurl")) {

            QHStatAgent.onEvent(context, "ShareAnAlbumByPengYouQuan");
            String originText = intent.getExtras().getString(Intent.EXTRA_TEXT);
            String imageUrl = intent.getExtras().getString("coverurl");
            // Same link split as in shareToWeixin; the text must contain "http".
            String link = originText.substring(originText.lastIndexOf("http"));
            WXApiHelper.initApi(context);
            String text = originText.substring(0, originText.lastIndexOf("http"));
            toTimeline = true;
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                new ImageLoadTask(imageUrl, context, link, text, "", toTimeline).execute();
            }

        } else if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT)) {
            String imageUrl = intent.getExtras().getString(Intent.EXTRA_TEXT);
            toTimeline = true;
            WXApiHelper.initApi(context);
            WXApiHelper.shareImage(context, imageUrl, toTimeline);
        } else if (intent != null && intent.getAction().equalsIgnoreCase("android.intent.action.SEND_MULTIPLE")) {
            WXApiHelper.initApi(context);
            if (WXApiHelper.isWeChatInstalled()) {
                launchTargetApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                showProgressDialog();
            } else {
                AppUtil.showToast(context, "您没有安装微信！", Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }

        if (callback != null) {
            callback.onFinish();
        }

        this.dismiss();

    }

    /**
     * Album and image shares go through QQShareHelper; the album path passes the link and text
     * with a null bitmap argument, and toTimeline is false. A SEND_MULTIPLE batch opens the QQ
     * jump activity through launchTargetApp, which handles the missing-app case.
     */
    protected void shareToQQ() {
        boolean toTimeline;

        Bundle extraBundle = intent.getExtras();

        if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT) && extraBundle.containsKey("coverurl")) {
            QHStatAgent.onEvent(context, "ShareAnAlbumByQQ");
            String originText = intent.getExtras().getString(Intent.EXTRA_TEXT);
            String imageUrl = intent.getExtras().getString("coverurl");
            String link = originText.substring(originText.lastIndexOf("http"));
            String text = originText.substring(0, originText.lastIndexOf("http"));
            // Precondition: context must be an Activity on this path, or this cast throws.
            final Activity thisActivity = (Activity) context;
            toTimeline = false;

            QQShareHelper.initTencent(thisActivity);
            QQShareHelper.shareWebPageBitmap(thisActivity, link, null, text, "", toTimeline);

        } else if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT)) {
            String imagePath = intent.getExtras().getString(Intent.EXTRA_TEXT);
            toTimeline = false;
            final Activity thisActivity = (Activity) context;
            QQShareHelper.initTencent(thisActivity);
            QQShareHelper.shareLocalImage(thisActivity, imagePath, toTimeline);
        } else if (intent != null && intent.getAction().equalsIgnoreCase("android.intent.action.SEND_MULTIPLE")) {
            launchTargetApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        }

        if (callback != null) {
            callback.onFinish();
        }

        this.dismiss();

    }

    /**
     * Qzone counterpart of shareToQQ, with toTimeline true on the album and image paths. The batch
     * path starts the Qzone publish activity directly; if startActivity throws, for example
     * ActivityNotFoundException when Qzone is absent, the exception is caught and reported with a
     * toast and onCancel.
     */
    protected void shareToQZone() {
        boolean toTimeline;

        Bundle extraBundle = intent.getExtras();

        if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT) && extraBundle.containsKey("coverurl")) {
            QHStatAgent.onEvent(context, "ShareAnAlbumByQQZone");
            String originText = intent.getExtras().getString(Intent.EXTRA_TEXT);
            String imageUrl = intent.getExtras().getString("coverurl");
            String link = originText.substring(originText.lastIndexOf("http"));
            String text = originText.substring(0, originText.lastIndexOf("http"));
            final Activity thisActivity = (Activity) context;
            WXApiHelper.initApi(thisActivity);
            toTimeline = true;
            QQShareHelper.initTencent(thisActivity);
            QQShareHelper.shareWebPageBitmap(thisActivity, link, null, text, "", toTimeline);
        } else if (extraBundle != null && extraBundle.containsKey(Intent.EXTRA_TEXT)) {
            String imagePath = intent.getExtras().getString(Intent.EXTRA_TEXT);
            toTimeline = true;
            final Activity thisActivity = (Activity) context;
            QQShareHelper.initTencent(thisActivity);
            QQShareHelper.shareLocalImage(thisActivity, imagePath, toTimeline);
        } else if (intent != null && intent.getAction().equalsIgnoreCase("android.intent.action.SEND_MULTIPLE")) {
            try {
                ArrayList<Parcelable> imageList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // A fresh intent is built here with only the action, type and EXTRA_STREAM list,
                // so any component or category that launchTargetApp put on the intent field does
                // not affect this launch.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
                shareIntent.setClassName("com.qzone",
                        "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                context.startActivity(shareIntent);
            } catch (Exception e) {
                AppUtil.showToast(context, "您没有安装QQ空间", Toast.LENGTH_SHORT);
                e.printStackTrace();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }

        if (callback != null) {
            callback.onFinish();
        }
        this.dismiss();
    }

    /**
     * Opens the fuller ShareDialog with the same intent through showShareDialog (size 0), reusing
     * an instance built earlier, then reports onFinish and dismisses this dialog. Unlike
     * showPhotoShareDialog, no background flag is passed.
     */
    protected void shareToMore() {
        QHStatAgent.onEvent(context, "ClickMoreButtonOnShareDialog");
        if (photoShareDialog == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            photoShareDialog = new ShareDialog(context, inflater.inflate(R.layout.share_photo_layout, null));
        }
        photoShareDialog.showShareDialog(context, intent, 0);
        photoShareDialog.show();
        if (callback != null) {
            callback.onFinish();
        }
        this.dismiss();
    }
}
