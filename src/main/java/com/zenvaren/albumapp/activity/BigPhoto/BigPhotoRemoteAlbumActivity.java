/*
 * Shows remote album photos full screen on top of BaseBigPhotoActivity, which asks this class for
 * its top bar, bottom bar and page views. Each page holds a zoom view, a spinner, a round progress
 * bar for the original-image download, and an error page that starts hidden. Downloading the
 * original and saving a photo are both submitted to the application's task queue, and the returned
 * handles are kept so a() can be called on them in onDestroy. Back first closes an open popup or
 * dialog before leaving the screen.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.extendui.ImageZoomView;
import com.zenvaren.albumapp.extendui.PhotoActionDialog;
import com.zenvaren.albumapp.extendui.RoundProgressBar;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.UiUtils;

public class BigPhotoRemoteAlbumActivity extends BaseBigPhotoActivity {
	
	/**
	 * Handles returned by getTaskQueue().a(...): the first comes from downloadOriginal, the second
	 * from savePhoto.
	 */
	com.a.a.c.a<Bitmap> bitmapTask;
	com.a.a.c.a<java.lang.Integer> intTask;
	boolean downloading = false;
	/**
	 * Set by savePhoto, which returns at once while it is true, so only one save can be started at
	 * a time.
	 */
	boolean saving = false;
	RemoteBottomBar bottomBarHelper;
	Handler delayHandler = new Handler();
	RemotePhotoItem currentItem;
	/**
	 * Index handed to getPageItem when downloadOriginal shows the loading state.
	 */
	int currentIndex = 0;
	PopupWindow menuPopup;
	LayoutInflater inflater;
	PhotoActionDialog dialog;

	// 供辅助类获取原图地址
	static String originalUrlOf(BigPhotoRemoteAlbumActivity activity, Photo photo) {
		return activity.getOriginalUrl(photo);
	}

	@Override
	protected PhotoBar createTopBar(View view) {
		return new RemoteTopBar(this, view);
	}

    @Override
    protected PageItem createPageItem(LayoutInflater inflater) {
        RemotePageItem item = new RemotePageItem(this);
        
        // Inflated without a parent; the base class decides where the page is attached.
        item.rootView = (ViewGroup) inflater.inflate(R.layout.big_photo_remote_album_item, null);
        ImageZoomView imageView = (ImageZoomView) item.rootView.findViewById(R.id.image_img);
        item.imageView = imageView;
        
        if (imageView != null) {
            imageView.setOnClickListener(new RemotePhotoClickListener(this));
        }

        item.loadingView = item.rootView.findViewById(R.id.loading_progressBar);
        item.rawProgressBar = (RoundProgressBar) item.rootView.findViewById(R.id.raw_loading_progressBar);
        item.errorView = (ViewGroup) item.rootView.findViewById(R.id.error_page);

        if (item.errorView != null) {
        	item.errorView.setVisibility(View.GONE);
        }

        return item;
    }

	@Override
	protected void onPageUpdated(int newAlpha, PageItem newItem, int paramInt2, PageItem oldItem) {
		if (oldItem != null) {
			RoundProgressBar progBar = ((RemotePageItem) oldItem).rawProgressBar;
			if (progBar != null) {
				progBar.setVisibility(View.INVISIBLE);
				progBar.setProgress(0);
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, replacing whatever listener the base class holds.
        pageChangeListener = new RemotePageChangeListener(this);
    }

	@Override
    protected void onDestroy() {
		if (intTask != null) {
			intTask.a();
			intTask = null;
		}
		if (bitmapTask != null) {
			bitmapTask.a();
			bitmapTask = null;
		}
        super.onDestroy();
    }

	@Override
	public void onBackPressed() {
		// An open popup is closed first, together with a fullscreen toggle; then an open dialog;
		// only then does the default back handling run.
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
				menuPopup = null;
				toggleFullscreen();
				return;
			}
		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected PhotoBar createBottomBar(View view) {
		bottomBarHelper = new RemoteBottomBar(this, view);
		return bottomBarHelper;
	}

	/**
	 * Does nothing once delayHandler is null.
	 */
	void postDelayedTask(Runnable r, int delay) {
		// Read into a local once, so the null check and the post use the same Handler.
		Handler h = delayHandler;
		if (h != null) {
			h.postDelayed(r, delay);
		}
	}

    private String getOriginalUrl(Photo photo) {
        return PhotoUrlBuilder.build(photo);
    }

	void downloadOriginal(View v) {
		RemotePhotoItem item = getCurrentPhotoItem();
		if (item == null) {
			UiUtils.showToast(getApplicationContext(), "下载原始图失败(1000)", Toast.LENGTH_SHORT);
			return ;
		}

		// Any earlier download handle gets a() and is dropped before a new request is queued, so
		// only the latest request is held.
		if (bitmapTask != null) {
			bitmapTask.a();
			bitmapTask = null;
		}
		
		currentItem = item;
		downloading = true;
		
		RemotePageItem pageItem = (RemotePageItem)getPageItem(currentIndex);
		if (pageItem != null)
			pageItem.showLoading(this, false);
		
		OriginalDownloadRequest request = new OriginalDownloadRequest(this, item.photo);
		OriginalDownloadListener listener = new OriginalDownloadListener(this);

		bitmapTask = AlbumApplication.getInstance().getTaskQueue().a(request, listener);
	}
	
	RemotePhotoItem getCurrentPhotoItem() {
		BigImageManager imgMgr = getImageManager();
		// Returns null when there is no image manager; otherwise it takes the item at the
		// manager's current index and casts it to RemotePhotoItem.
		return (imgMgr == null) ? 
				null : ((RemotePhotoItem) imgMgr.getItem(imgMgr.getCurrentIndex()));
	}
	
	void savePhoto() {
		if (saving)
			return ;
		
		RemotePhotoItem item = getCurrentPhotoItem();
		if (item == null) {
			UiUtils.showToast(getApplicationContext(), "保存图片失败", Toast.LENGTH_SHORT);
			return ;
		}
        if (item.photo == null) {
            UiUtils.showToast(getApplicationContext(), "保存图片失败", Toast.LENGTH_SHORT);
            return ;
        }
        
        saving = true;
        
		PhotoSaveRequest request = new PhotoSaveRequest(this, item.photo);
		PhotoSaveListener listener = new PhotoSaveListener(this);
		intTask = AlbumApplication.getInstance().getTaskQueue().a(request, listener);
	
	}
}
