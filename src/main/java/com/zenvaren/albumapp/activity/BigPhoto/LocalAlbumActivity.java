/*
 * Shows local device photos full screen, page by page, on top of AbstractBigPhotoActivity. It
 * supplies a top bar with a position counter and a more button, a bottom bar with action buttons,
 * and per-page holders; tapping a page's image goes to LocalAlbumToggleListener. When the base
 * class binds a page or reports it empty, updatePage takes the original-image loader out of the
 * page's DataInfo, and both bars hide their actions if that loader is missing or failed. The
 * detail popup, sharing, editing and deleting all act on getCurrentPhoto, which resolves
 * lastLoadedId through the application model. Both delete paths notify album listeners with -1,
 * broadcast a message and rescan the file, then finish if the album is empty or notify again with
 * 1.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.GlobalMessageManager;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.HolderAdapter;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.image.cache.LocalImageSource;
import com.zenvaren.albumapp.extendui.ShareDialog;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.local.data.LocalStore;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.ui.PhotoDetailBinder;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

/**
 * 本地图集
 */
public class LocalAlbumActivity extends AbstractBigPhotoActivity {
    public static boolean isFullscreenDefault=false;

    /**
     * Inflates big_photo_bar_top into the given container. A title click goes to
     * FinishClickListener2 and a more-button click goes to MoreMenuClickListener.
     */
    class TopBar implements BottomBarHost {
        View view;
        TextView titleText;
        View moreButton;

        TopBar(View view){
            this.view=view;
            inflater.inflate(R.layout.big_photo_bar_top,(ViewGroup)this.view);
            titleText=(TextView)this.view.findViewById(R.id.text_left);
            moreButton=this.view.findViewById(R.id.imageButtonMore);
            moreButton.setVisibility(View.VISIBLE);
            titleText.setOnClickListener(new FinishClickListener2(this, LocalAlbumActivity.this));
            moreButton.setOnClickListener(new MoreMenuClickListener(this, LocalAlbumActivity.this));
        }

        public void updateItem(int position, int total, ItemHolder holder, DataInfo<Integer> info, LocalImageSource.LocalOriginalImageLoader imageLoader){
            if (titleText!=null&&getAlbum()!=null){
                // Converts the 0-based position to the 1-based number the user sees. For example,
                // position 4 becomes 5, and it is shown over total after a prefix chosen by the
                // number's digit count.
                int uiIndex=position+1;
                String sstart="";
                if (uiIndex<10){
                    sstart+="";
                }else if (uiIndex<100){
                    sstart+="";
                }else{
                    sstart+="";
                }
                sstart+=""+uiIndex;
                String sEnd=""+total;
                String display=sstart+"/"+sEnd;
                titleText.setText(display);
            }

            // Mode 2 always hides the more button, whatever the load state. In other modes it
            // shows only when an original-image loader exists and has not failed.
            if (params.mode==2){
                moreButton.setVisibility(View.INVISIBLE);
            }else if (imageLoader==null||imageLoader.isFailed()){
                moreButton.setVisibility(View.INVISIBLE);
            }else{
                moreButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * GONE, rather than INVISIBLE, gives the bar's layout space back to the page. A null view
         * is ignored.
         */
        public void setBarsVisible(boolean visible){
            if (this.view!=null){
                if (visible){
                    this.view.setVisibility(View.VISIBLE);
                }else {
                    this.view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates big_photo_bar_bottom into the given container. The share button goes to
     * FirstActionClickListener and the info button to SecondActionClickListener.
     */
    class BottomBar implements BottomBarHost {
        View view;
        ImageButton shareButton;
        ImageButton extraButton;
        ImageButton infoButton;
        BottomBar(View view) {
            this.view = view;
            inflater.inflate(R.layout.big_photo_bar_bottom, (ViewGroup) this.view);
            shareButton=(ImageButton)this.view.findViewById(R.id.share_button);
            shareButton.setOnClickListener(new FirstActionClickListener(this, LocalAlbumActivity.this));
            extraButton=(ImageButton)this.view.findViewById(R.id.imageButton3);
            infoButton=(ImageButton)this.view.findViewById(R.id.imageButton4);
            infoButton.setOnClickListener(new SecondActionClickListener(this, LocalAlbumActivity.this));
            //操作栏处理
            this.view.setVisibility(View.VISIBLE);
        }

        public void updateItem(int position, int total, ItemHolder holder, DataInfo<Integer> info, LocalImageSource.LocalOriginalImageLoader imageLoader){
            // Nothing changes when no holder is passed. Otherwise the three buttons are shown or
            // hidden together, following the same loader test the top bar uses.
            if (holder!=null){
               if (imageLoader==null|| imageLoader.isFailed()){
                   shareButton.setVisibility(View.INVISIBLE);
                   extraButton.setVisibility(View.INVISIBLE);
                   infoButton.setVisibility(View.INVISIBLE);
               }else{
                   shareButton.setVisibility(View.VISIBLE);
                   extraButton.setVisibility(View.VISIBLE);
                   infoButton.setVisibility(View.VISIBLE);
               }
            }
        }

        public void setBarsVisible(boolean visible){
            if (this.view!=null){
                if (visible){
                    this.view.setVisibility(View.VISIBLE);
                }else {
                    this.view.setVisibility(View.GONE);
                }
            }
        }
    }

    protected TopBar topBar;
    protected BottomBar bottomBar;

    @Override
    protected BottomBarHost createTopBar(View topBarView) {
        topBar=new TopBar(topBarView);
        // Hides the more button as soon as the bar is built in mode 2. Without this it would stay
        // visible until the first page is bound or reported empty.
        if (params.mode==2){
            topBar.moreButton.setVisibility(View.INVISIBLE);
        }
        return  topBar;
    }

    @Override
    protected BottomBarHost createBottomBar(View bottomBarView) {
        bottomBar=new BottomBar(bottomBarView);
       return  bottomBar;
    }

    @Override
    protected void
    bindItemResult(int position, int total, ItemHolder
            item, int index, DataInfo<Integer> info) {
        super.bindItemResult(position,total,item,index,info);
        // Only the page at currentPosition updates the bars. Binding any other position leaves the
        // counter and buttons showing the current page.
        if (currentPosition==position){
            updatePage(position,total,item,info);
        }

    }
    @Override
    protected void
    onItemLoadedEmpty(int position, int total, ItemHolder item, DataInfo<Integer> info){
        super.onItemLoadedEmpty(position,total,item,info);
        // Unlike bindItemResult, this updates the bars without checking currentPosition.
        updatePage(position,total,item,info);
    }

    /**
     * 根据当前图片的加载结果更新顶部与底部操作栏
     */
    protected void updatePage(int position, int total,ItemHolder item, DataInfo<Integer> info){
        // The loader stays null when info is null, or when it holds no LocalOriginalImageLoader
        // under that source type. Both bars treat that the same as a failed load and hide their
        // actions.
        LocalImageSource.LocalOriginalImageLoader localImageLoader = null;
        if (info != null) {
            LoadTask localLoadTask = info.getResource(LocalImageSource.LocalOriginalImageLoader.sourceType);
            if (localLoadTask != null && localLoadTask instanceof LocalImageSource.LocalOriginalImageLoader) {
                localImageLoader = (LocalImageSource.LocalOriginalImageLoader) localLoadTask;
            }
        }

        if (topBar!=null){
            topBar.updateItem(position,total,item,info,localImageLoader);
        }
        if (bottomBar!=null){
            bottomBar.updateItem(position,total,item,info,localImageLoader);
        }
    }

    /**
     * Starts true because both bars are visible after creation. One flag drives both bars, so they
     * always show or hide together.
     */
    private boolean barsVisible=true;
    /**
     * Flips the shared flag and applies it to whichever bars exist.
     */
    final void toggleBars(){
        barsVisible=!barsVisible;
        if (topBar!=null) {
            topBar.setBarsVisible(barsVisible);
        }
        if (bottomBar!=null){
            bottomBar.setBarsVisible(barsVisible);
        }
    }

    /**
     * Set by showDetailPopup and cleared by onBackPressed when back closes it.
     */
    PopupWindow detailPopup;
    PopupWindow menuPopup;
    @Override
    protected HolderAdapter.ViewHolder createItemHolder() {
        ItemHolder item=new ItemHolder();
        ViewGroup root=(ViewGroup)inflater.inflate(R.layout.big_photo_item,null);
        item.itemView=root;
        GestureImageView imageView=(GestureImageView)root.findViewById(R.id.image_img);
        if (imageView!=null){
            LogUtil.info("PhotoItemLocalAlbumView","not null set");
            imageView.setOnClickListener(new LocalAlbumToggleListener(this));
        }
        item.imageView=imageView;
        View loadingView=root.findViewById(R.id.loading_progressBar);
        item.loadingView=loadingView;
        View errorView=root.findViewById(R.id.error_page);
        if (errorView!=null){
            item.errorView=(ViewGroup)errorView;
            if (item.errorView !=null){
                item.errorView.setVisibility(View.GONE);
            }
        }
        return item;
    }

    final void showDetailPopup(){
        MediaItem photo=getCurrentPhoto();
        // Does nothing when no photo is loaded.
        if (photo!=null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.photo_detail_activity, null);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            detailPopup = new PopupWindow(layout, width, height);
            ImageButton cloudButton=(ImageButton)layout.findViewById(R.id.cloud_button);
            if (cloudButton!=null){
                cloudButton.setOnClickListener(new LocalAlbumDismissListener(this));
            }
            // Fills the full-screen layout with the photo's details before the popup is shown.
            PhotoDetailBinder.bind(this,layout, photo);

            detailPopup.setOutsideTouchable(true);

            // Anchors on the top bar's more button, which requires createTopBar to have run. The y
            // offset of minus the button's height makes the popup start at the button's top
            // instead of below it.
            View curView=topBar.moreButton;
            int popUpHeight=curView.getHeight();
            detailPopup.showAsDropDown(curView, 0,-popUpHeight);
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes the detail popup first, then the share dialog, and only then falls through
        // to the default behaviour. Each close consumes the key press.
        if (detailPopup!=null&&detailPopup.isShowing()){
            detailPopup.dismiss();
            detailPopup=null;
            // OnPhotoInfo toggles the bars before posting its delayed runnable, so toggling again
            // here flips them back.
            toggleBars();
            return ;
        }else if (shareDialog!=null&&shareDialog.isShowing()){
            shareDialog.dismiss();
            shareDialog = null;
            return ;
        }

        super.onBackPressed();
    }
    ShareDialog2 shareDialog;
    /**
     * Shares only the current photo, through ACTION_SEND_MULTIPLE with a one-element stream list,
     * and does nothing when no photo is loaded.
     */
    final void shareAlbum(){
        MediaItem photo=getCurrentPhoto();
        if (photo!=null) {
            ArrayList uris = new ArrayList();
            photo.getPath();
            // Builds the content URI from the MediaStore id, not the file path. For example,
            // imageId 1234 yields EXTERNAL_CONTENT_URI with "/1234" appended.
            uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,photo.imageId));
            Intent intent=new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("image/*");
            LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.share_album_layout,null);
            shareDialog =new ShareDialog2(this,layout,true);
            // The dialog receives the send intent and the photo's size.
            shareDialog.setupShareDialog(this, intent, photo.getSize());
            shareDialog.show();
        }
    }

    private ShareDialog moreDialog=null;

    /**
     * Builds a new dialog on every call. Cancel and confirm each receive the dialog so their
     * listeners can act on it; a button missing from the layout is skipped.
     */
    final void showDeleteDialog() {
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.delete_photo_alert_layout);
        dialog.setCanceledOnTouchOutside(true);

        View cancel=dialog.findViewById(R.id.delete_cancel);
        if (cancel!=null){
            cancel.setClickable(true);
            cancel.setOnClickListener(new DismissDialogListener(this,dialog));
        }

        View confirm=dialog.findViewById(R.id.delete_confirm);
        if (confirm!=null){
            confirm.setClickable(true);
            confirm.setOnClickListener(new ConfirmDialogListener(this,dialog));
        }

        dialog.show();
    }

    public void OnEditPicture(View v) {
        // Closes the more-menu popup before opening the editor.
        if (menuPopup!=null){
            menuPopup.dismiss();
            menuPopup=null;
        }
        // Requires a loaded photo, because getCurrentPhoto returns null while lastLoadedId is 0.
        MediaItem photo=getCurrentPhoto();
        String filePath= photo.getFilePath();
        File imageFile = new File(filePath);
        TuSdkEditDelegate mEditDelegate = new TuSdkEditDelegate(this, filePath, photo);
        // Any exception while building or showing the editor is printed, and the editor is then
        // not shown.
        try {
            TuEditMultipleComponent edit = TuSdkGeeV1.editMultipleCommponent(this, mEditDelegate);
            edit.setImage(BitmapHelper.getBitmap(imageFile)).setAutoDismissWhenCompleted(true);
            TuEditMultipleOption editOption = edit.componentOption().editMultipleOption();
            // The editor saves its result to the album and has the sticker module disabled. The
            // delegate receives the source path and the photo.
            editOption.setSaveToAlbum(true);
            editOption.disableModule(TuEditActionType.TypeSticker);

            // The event is recorded before the editor appears, so it counts attempts to open the
            // editor, not finished edits.
            QHStatAgent.onEvent(this, "EditLocalPictureInPhotoTab");
            edit.showComponent();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void OnPhotoInfo(View view){
        if (menuPopup!=null){
            menuPopup.dismiss();
            menuPopup=null;
        }
        // Toggles the bars at once, then runs ScanRetryRunnable on the clicked view 500 ms later.
        toggleBars();
        view.postDelayed(new ScanRetryRunnable(this), 500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any ShareDialog2 progress dialog still open when the user returns to this
        // screen.
        ShareDialog2.dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void deleteLocalPhoto(MediaItem photo) {
        // Reads the path and id before photo.delete(), because they are still needed for the
        // broadcast and the rescan.
        String filepath = photo.getFilePath();
        int imageId = photo.imageId;
        photo.delete();
        getAlbum().getItem(currentPosition);
        // Tells listeners the current position was removed (-1) before the new size is checked.
        getAlbum().notifyListeners(currentPosition, -1);

        GlobalMessageManager.getInstance().sendMessage(10, imageId, "local.del");
        // Rescans the deleted path so the media database and gallery views catch up with the
        // removal.
        MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[] { filepath }, null,
                new MediaScanIgnoreListener2(this));
        // The size is read after the deletion. Zero closes the viewer; otherwise listeners get 1
        // for the same position so the following photo takes its place.
        int totalNum = getAlbum().getSize();
        if (totalNum <= 0) {
            finish();
        } else {
            getAlbum().notifyListeners(currentPosition, 1);
        }
    }

    /**
     * 将图片另存为JPEG，并把时间写入EXIF
     */
    public void saveAsJpeg(String sourcefile,String path,String name,long time) throws IOException {
        // Creates the destination directory if needed. An exception from mkdirs is swallowed.
        File file=new File(path);
        if (!file.exists()){
            try {
                file.mkdirs();
            } catch (Exception e) {

            }
        }
        // Drops the last four characters of name and appends ".jpeg". For example, "IMG_01.png"
        // under "/sdcard/out" becomes "/sdcard/out/IMG_01.jpeg". A name shorter than four
        // characters makes substring throw.
        String destFile=file.getAbsolutePath()+"/" +name.substring(0, name.length()-4)+".jpeg";
        File f=new File(destFile);
        if(!f.exists()){
            f.createNewFile();
        }
        FileOutputStream fos=null;
        try {
            // Decodes the whole source image and writes it at JPEG quality 100. Exceptions here
            // are printed, not thrown, so the EXIF step below still runs on the destination file.
            Bitmap bmp = BitmapFactory.decodeFile(sourcefile);
            fos=new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // TAG_DATETIME receives time as its plain decimal digits; for example, 12345 is stored as
        // "12345". IOExceptions from reading or saving EXIF go to the caller.
        ExifInterface exif=new ExifInterface(destFile);
        exif.setAttribute(ExifInterface.TAG_DATETIME, time+"");
        exif.saveAttributes();
        // Scans the new file so it shows up in the media database.
        MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[] {destFile}, null,
                new MediaScanQuietListener(this));
    }

    /**
     * Same removal sequence as deleteLocalPhoto, but driven by an ImageSqlInfo: the MediaStore row
     * is deleted directly by _id through the content resolver. The long id is narrowed to int by
     * the cast.
     */
    void deleteImage(ImageSqlInfo localImageSqlInfo) {
        String filepath = localImageSqlInfo.path;
        int imageId = (int)localImageSqlInfo.id;
        // Runs LocalStore.prepare() before the MediaStore row is deleted.
        LocalStore.prepare();
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        AlbumApplication.getInstance()
                .getContentResolver()
                .delete(uri, "_id=?", new String[] {String.valueOf(imageId) });
        getAlbum().getItem(currentPosition);
        getAlbum().notifyListeners(currentPosition, -1);

        GlobalMessageManager.getInstance().sendMessage(10, imageId, "local.del");

        MediaScannerConnection.scanFile(AlbumApplication.getInstance(),
                new String[]{filepath}, null,
                new MediaScanSilentListener(LocalAlbumActivity.this));
        int totalNum=getAlbum().getSize();
        if(totalNum<=0){
            finish();
        }else {
            getAlbum().notifyListeners(currentPosition,1);
        }
    }

    public MediaItem getCurrentPhoto(){
        // An id of 0 means no page has loaded yet, so there is no current photo.
        if (lastLoadedId.intValue()==0){
            return null;
        }
        // Builds a LocalPhoto key from the id and returns the application model's entry for it.
        LocalPhoto localPhoto=LocalPhoto.fromId(lastLoadedId.intValue());
        return AlbumApplication.getInstance().queryModel(localPhoto);
    }
}
