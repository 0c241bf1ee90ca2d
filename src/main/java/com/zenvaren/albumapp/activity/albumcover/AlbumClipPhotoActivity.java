/*
 * Lets the user frame part of a photo inside a clip frame and turns that region into a new album
 * cover. onCreate reads the album from the intent. It then either decodes the local source path
 * after layout, or loads selectUrl through CoverLoadTask behind an overlay; either way initViews
 * wires the controls and a one-shot layout listener adds the ClipFrameView. PhotoTouchListener
 * turns drags and pinches into image-matrix changes and holds the clip bounds that captureCrop
 * reads. On confirm, a worker thread saves or uploads the crop and reports back through
 * CoverUpdateHandler, while the idle flag decides whether a tap starts work or cancels it.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.StatAgentActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoCallbacks;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.ThumbnailLoader;
import com.zenvaren.albumapp.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumClipPhotoActivity extends StatAgentActivity implements View.OnClickListener{
	
	/**
	 * The failure message code that CoverUpdateHandler handles; it equals the request code that
	 * startClip uses.
	 */
	public static int msgUpdateFailed = 10000;
	
	/**
	 * Message code for which CoverUpdateHandler shows a success toast, sets RESULT_OK and finishes
	 * the screen.
	 */
	public static int msgUpdateSuccess = 10001;
	
	/**
	 * Both worker threads post this code, carrying the new cover path under newcoverurl and the
	 * blurred copy's path under newblurcoverurl.
	 */
	public static int msgCoverChanged = 10003;
	 
    private String coverUrl;
    
    /**
     * Read by the upload thread and CoverUpdateHandler; loadAlbum stops before the album lookup
     * when this or uuid is empty.
     */
    public String albumId;
    
    /**
     * Prefix of the cache keys for saved crops and of the blurred PNG names; deleteOldCovers
     * matches old files by it.
     */
    public String uuid;
    
    private String albumName;
    
    /**
     * When non-empty, onCreate decodes this local path instead of loading selectUrl.
     */
    private String sourcePath;
    
    private String selectUrl;
    
    /**
     * Album record from the data store; when null, confirm takes the upload branch rather than the
     * local save.
     */
    PhotoInfoCatalog.PhotoInfo album;
    
    private RelativeLayout clipLayout;
    
    ImageView sourceImage;
    
    /**
     * Holds the clip bounds and image size that captureCrop and the drag clamping read.
     */
    PhotoTouchListener touchListener;
    
    /**
     * The bitmap given to the clip view; onDestroy recycles it.
     */
    Bitmap clipBitmap;
    
    ClipFrameView clipView;
    
    private TextView backText = null;
    
    TextView nextStepText = null;
    
    
    /**
     * Shown while a save or upload runs and hidden again on cancel or failure.
     */
    View loadingLayout = null;
    
    /**
     * Created once in initHandler on the main thread, so messages from the worker threads are
     * handled there.
     */
    Handler handler = null;
    
    /**
     * Kept so that a second tap or onDestroy can interrupt the upload; the save thread is not
     * stored.
     */
    CoverUploadThread uploadThread = null;
    /**
     * True while no save or upload runs; a confirm tap starts work when true and cancels when
     * false.
     */
    boolean idle = true;
    
    private LoadingOverlay clipOverlay = new LoadingOverlay();
    
    /**
     * Writes the same extra keys that loadAlbum reads and starts this screen under request code
     * 10000, the code AlbumSelectCoversActivity.onActivityResult checks. Returns null and starts
     * nothing when activity is null.
     */
    public static Intent startClip(Activity activity, String albumId, String uuid, String name, String coverUrl, String sourcePath, String select_url) {
    	if (activity == null) {
    		return null;
    	}
    	
    	Intent intent = new Intent(activity, AlbumClipPhotoActivity.class);
        intent.putExtra("coverurl", coverUrl);
        intent.putExtra("id", albumId);
        intent.putExtra("uuid", uuid);
        intent.putExtra("name", name);
        intent.putExtra("path", sourcePath);
        intent.putExtra("select_url", select_url);
        activity.startActivityForResult(intent, 10000);
        return intent;
    }
    
    
    /**
     * Called by CoverLoadTask when its load ends, just before initViews.
     */
    final void dismissOverlay() {
    	clipOverlay.fadeOut();
    }
    
    
    /**
     * With no preloaded bitmap, the image is decoded from sourcePath. topBarHeight is passed on as
     * the clip view's top bar height.
     */
    void initClipView(int topBarHeight) {
    	// decodeCover has already finished the activity when it returns null, so no clip view is
    	// added.
    	Bitmap bitmap = decodeCover(this.sourcePath);
    	if (bitmap == null) {
    		return;
    	}
        this.addClipView(topBarHeight, bitmap);
    }
	
	
	/**
	 * Both routes into the clip view end here: the bitmap is stored for recycling in onDestroy and
	 * a full-size ClipFrameView is added to clipLayout.
	 */
	final void addClipView(int topBarHeight, Bitmap data) {
		this.clipBitmap = data;
		clipView = new ClipFrameView(this);
        clipView.setCustomTopBarHeight(topBarHeight);
        clipView.setLayoutListener(new ClipImageLayoutListener(this));
        clipLayout.addView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	
	/**
	 * Covers group with the loading overlay and sizes it to match while CoverLoadTask runs.
	 */
	private void showOverlay(ViewGroup group) {
		clipOverlay.show(this, group);
		clipOverlay.matchSizeTo(group);
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    finish();
	}

	
	@Override
	public void onClick(View view) {
		// The loading layout also sends its clicks here, but its id matches neither branch, so
		// tapping it does nothing.
		if (view.getId() == R.id.back_tv) {
			finish();
		} else if (view.getId() == R.id.next_step) {
			if (idle) {
				// The snapshot is taken before the loading layout is made visible.
				Bitmap bitMap = this.captureCrop();
                // Single albums are only written to local files; every other case, including a
                // null album, saves the crop as JPEG and uploads it.
                if (this.album != null && this.album.isSingle()) {
                	try {
                	    loadingLayout.setVisibility(View.VISIBLE);
                	    idle = false;
                	    // The button is disabled right after, so a local save cannot be cancelled;
                	    // CoverUpdateHandler enables it again on failure.
                	    new CoverSaveThread(bitMap).start();
                	    ((TextView)view).setText("取消");
                		((TextView)view).setEnabled(false);
                	} catch (Exception ioe) {
    					ioe.printStackTrace();
    					AppUtil.showToast(this, "本地保存相册封面失败", Toast.LENGTH_SHORT);
    				}
                } else {
                	
                	try {
    					// An instance is made with this context before the static CoverFileCache
    					// calls, as the save thread and saveBlurredBitmap also do.
    					new CoverFileCache(this);
    					// The key is uuid followed by the current milliseconds, e.g. uuid u1 at
    					// time 1234 gives u11234, so each crop gets its own cache file.
    					String buildKey = this.uuid + System.currentTimeMillis();
    					CoverFileCache.saveJpegBitmap(buildKey, bitMap);
    					String localPath = CoverFileCache.getFilePath(buildKey);
    					uploadThread = new CoverUploadThread(localPath, albumId);
    					uploadThread.start();
    					loadingLayout.setVisibility(View.VISIBLE);
    					// The button stays enabled here, so a second tap goes to the cancel
    					// branch.
    					idle = false;
    					((TextView)view).setText("取消");
    				} catch (Exception ioe) {
    					ioe.printStackTrace();
    					AppUtil.showToast(this, "封面修改失败", Toast.LENGTH_SHORT);
    				}
                }
			} else {
				loadingLayout.setVisibility(View.GONE);
				idle = true;
				((TextView)view).setText("确定");
				try {
					if (uploadThread != null || uploadThread.isAlive()) {
						// The interrupt takes effect at the thread's next Thread.sleep, which
						// throws at once on a set interrupt flag; if it arrives after the last
						// sleep, the server update still runs and posts its result.
						uploadThread.interrupt();
					}
				} catch(Exception e) {
					e.getMessage();
				}
				uploadThread = null;
			}
		}
	}
	
	
	/**
	 * Returns false on a null intent, an empty id or uuid, or no album for the id; in those cases
	 * album keeps its earlier value, null on first use.
	 */
	private boolean loadAlbum(Intent data) {
		if (data == null) {
			return false;
		}
		
		coverUrl = data.getStringExtra("coverurl");
        albumId = data.getStringExtra("id");
        uuid = data.getStringExtra("uuid");
        albumName = data.getStringExtra("name");
        
        sourcePath = data.getStringExtra("path");
        selectUrl = data.getStringExtra("select_url");
		
		if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(uuid)) {
			return false;
		}
		
		AlbumDataStore loader = UserCenterHelper.createLoader(this);
        this.album = loader.queryAlbumById(albumId, (PhotoCallbacks.PhotoSelectCallback) null);
        if (album == null) {
        	return false;
        }
        
        String fallback = album.fallbackUrl;
        String preview = album.previewUrl;
        String original = album.url;
        
        return true;
	}
	
	
	/**
	 * Called from initViews, so the handler exists before any confirm tap can start a worker
	 * thread.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new CoverUpdateHandler(this);
		}
	}
	
	
	/**
	 * bitMap is the image CoverLoadTask loaded, or null when the local source path is decoded
	 * after layout instead.
	 */
	void initViews(Bitmap bitMap) {
		initHandler();
		
		clipLayout = (RelativeLayout)findViewById(R.id.clipphotoview);
		sourceImage = (ImageView)findViewById(R.id.src_pic);
		touchListener = new PhotoTouchListener();
		
		// With the MATRIX scale type the touch listener positions the image freely; the starting
		// matrix becomes baseMatrix, which a release below that scale restores.
		sourceImage.setScaleType(ImageView.ScaleType.MATRIX);
	    touchListener.baseMatrix.set(sourceImage.getImageMatrix());
		
		backText = (TextView)findViewById(R.id.back_tv);
		backText.setOnClickListener(this);
		nextStepText = (TextView)findViewById(R.id.next_step);
		nextStepText.setOnClickListener(this);
		
		loadingLayout = findViewById(R.id.upload_loading_layout);
	    loadingLayout.setOnClickListener(this);
		
		
		// The clip view is added only after the first layout pass, when view sizes are known; the
		// listener removes itself after one call.
		final ViewTreeObserver layout = sourceImage.getViewTreeObserver();
		layout.addOnGlobalLayoutListener(new ClipLayoutListener(this, bitMap));
	}
	
	
    private void loadCoverBitmap(String uri) {
    	CoverLoadTask clipTask = new CoverLoadTask(this, uri);
    	clipTask.execute();
    }
	
	
	// 从窗口截图中截取裁剪框内的内容
	private Bitmap captureCrop() {
	    View decorView = getWindow().getDecorView();
	    decorView.setDrawingCacheEnabled(true);
	    decorView.buildDrawingCache();
	    
	    Rect rect = new Rect();
	    // rect.top is where the visible part of the window starts and is added to the y offset.
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	    int top = rect.top;
	    
	    // The height of clipphoto_panel is also added, so clipTop is measured from below that
	    // panel.
	    int clipHeight = findViewById(R.id.clipphoto_panel).getHeight();
	    // With rect.top 50, panel height 100 and a clip box from (20,30) to (320,330), the crop
	    // starts at x 20, y 180 and is 300 by 300. createBitmap throws if the box reaches past the
	    // snapshot or has zero size, and onClick then shows its failure toast.
	    Bitmap cropBitmap = Bitmap.createBitmap(decorView.getDrawingCache(), (int)touchListener.clipLeft, top + (int)touchListener.clipTop + clipHeight, (int)(touchListener.clipRight - touchListener.clipLeft), (int)(touchListener.clipBottom - touchListener.clipTop));
	    decorView.destroyDrawingCache();
	    return cropBitmap;
	}
	
	
	/**
	 * Returns null and finishes the activity when the path is empty or the application has no
	 * media item for it; otherwise decodes a thumbnail-sized bitmap from the item's file.
	 */
	private Bitmap decodeCover(String coverPath) {
	
		if (TextUtils.isEmpty(coverPath)) {
			finish();
			return null;
		}
		
        AlbumApplication app = AlbumApplication.getInstance();
        
        MediaItem media = app.queryModel(LocalPhoto.fromPath(coverPath));
        if (media == null) {
        	finish();
        	return null;
        }
        
        return ThumbnailLoader.decodeThumbnail(media.getFilePath(), MediaItem.getTargetSize(MediaItem.TYPE_THUMBNAIL));
	}
	
	
	/**
	 * Blurs data at its own size and saves it as a PNG named uuid, underscore and a yyyyMMddHHmmss
	 * time. Returns an empty string when the blur gives null or saving throws; both worker threads
	 * call it.
	 */
	public String saveBlurredBitmap(Bitmap data) {
		String localPath = "";
		
		new CoverFileCache(this);
		Bitmap tmpBitmap = AppUtil.blurBitmap(data, data.getWidth(), data.getHeight());
		
		try {
			if (tmpBitmap != null) {
				Date date = new Date();
				SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = sim.format(date);
				sim = new SimpleDateFormat("%");
				localPath = CoverFileCache.saveBitmap(String.format("%s_%s.png", uuid, time), tmpBitmap, Bitmap.CompressFormat.PNG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localPath;
	}
	
	
	/**
	 * Returns an empty string when decoding yields null or throws; otherwise the result of
	 * saveBlurredBitmap.
	 */
	public String saveBlurredFromPath(String path) {
		
		Bitmap data = null;
		try {
			data = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
		}
		
		if (data != null) {
			return saveBlurredBitmap(data);
		}
		return "";
	}
	
	
	/**
	 * Deletes the plain files in oldPath whose trimmed, lower-cased name starts with uuid and has
	 * no dot, except those ending with suffix. Files with an extension, such as the blurred PNGs,
	 * are left alone; CoverUpdateHandler passes the last 20 characters of the new cover path as
	 * suffix.
	 */
	public void deleteOldCovers(String oldPath, String uuid, String suffix) {
		File file = new File(oldPath);
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				String name = files[i].getName();
				if (name.trim().toLowerCase().startsWith(uuid) && name.trim().toLowerCase().lastIndexOf(".") == -1) {
					if (name.trim().toLowerCase().endsWith(suffix)) {
						continue;
					} else
					try {
						new File(oldPath + File.separator + name).delete();
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		}
	}
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.album_clipphoto_activity);
        
        this.loadAlbum(AlbumClipPhotoActivity.this.getIntent());
        
        // A local path is decoded after layout; otherwise the image is fetched from selectUrl
        // behind an overlay, and initViews runs when that fetch ends.
        if (!AppUtil.isEmpty(sourcePath)) {
        	this.initViews(null);
        } else {
        	this.showOverlay((ViewGroup)this.findViewById(R.id.main_clip_activity_layout));
        	this.loadCoverBitmap(selectUrl);
        }
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Recycles the clip bitmap and interrupts an upload that is still running.
		if (clipBitmap != null && !clipBitmap.isRecycled()) {
			clipBitmap.recycle();
		}
		clipBitmap = null;
		
		try {
			if (uploadThread != null || uploadThread.isAlive()) {
				uploadThread.interrupt();
			}
		} catch(Exception e) {
			e.getMessage();
		}
    }
    
    
    /**
     * Writes the crop and a blurred copy to the cover cache without uploading. It posts
     * msgCoverChanged with both paths, or msgUpdateFailed if anything throws.
     */
    public class CoverSaveThread extends Thread {
    	
    	/**
    	 * The crop from captureCrop, written as JPEG and used as the source of the blurred copy.
    	 */
    	private Bitmap bitmap;
    	
    	public CoverSaveThread(Bitmap bitmap) {
    		this.bitmap = bitmap;
    	}
    	
    	@Override
    	public void run() {
    		super.run();
    		try {
    			
    			new CoverFileCache(AlbumClipPhotoActivity.this);
				String buildKey = AlbumClipPhotoActivity.this.uuid + System.currentTimeMillis();
				CoverFileCache.saveJpegBitmap(buildKey, bitmap);
				String localPath = CoverFileCache.getFilePath(buildKey);
	    		
				// The blurred copy is made from the in-memory crop, not read back from disk.
				String blurPath = AlbumClipPhotoActivity.this.saveBlurredBitmap(bitmap);
				Message msg = Message.obtain();
    		    msg.what = msgCoverChanged;
    		    
                Bundle bundle = new Bundle();
                bundle.putCharSequence("newcoverurl", localPath);
                bundle.putCharSequence("newblurcoverurl", blurPath);
                
                msg.setData(bundle);
                handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				
				Message msg = Message.obtain();
    		    msg.what = msgUpdateFailed;
                handler.sendMessage(msg);
			}
    	}
    
    }
    
    
    /**
     * Uploads the crop, writes a blurred copy and then updates the album cover on the server. It
     * posts the local path on success and msgUpdateFailed plus a text on failure. An interrupt
     * posts nothing.
     */
    public class CoverUploadThread extends Thread implements Uploader.ProgressListener  {
    	
    	/**
    	 * Path of the blurred copy, or an empty string when decoding or blurring failed.
    	 */
    	private String blurCoverUrl;
    	
    	private String coverPath;
    	
    	private String albumId;
    	
    	
    	public CoverUploadThread(String coverPath, String albumId) {
    		this.coverPath = coverPath;
    		this.albumId = albumId;
    	}
    	
    
    	
        /**
         * Uses the file's MD5 as the block key and uploads only when DownloadUrlResolver gives no
         * URL for it. The key is returned either way, and the server update names the cover by it.
         */
        private String uploadCover(String path) throws InterruptedException {
        	
        	String key = CoverFileCache.readFileMd5(new File(path));
        	
        	//如果存在缓存就不需要重复上传了
        	String cacheUrl = DownloadUrlResolver.resolveBlockUrl(key, 50, 50);
        	if (cacheUrl == null || cacheUrl.isEmpty()) {
        		// A 1 ms sleep throws here if cancel has already interrupted the thread, before
        		// the upload begins.
        		Thread.sleep(1);
        		Uploader.upload(path, key, this);
        		LogUtil.verbose("net", (new StringBuilder()).append("云盘上传成功: ").append(path).toString());
        	}
        	
        	return key;
    	}
    	
    	@Override
    	public void run() {
    		super.run();
    		try {
				String key = this.uploadCover(this.coverPath);
				Thread.sleep(1);
				blurCoverUrl = AlbumClipPhotoActivity.this.saveBlurredFromPath(this.coverPath);
				
				boolean updated = false;
                AlbumApi request = UserCenterHelper.createRequest(AlbumClipPhotoActivity.this);
                Thread.sleep(1);
                // updated is false when createRequest returns null or updateAlbumCover reports
                // failure, and both post msgUpdateFailed with a text.
                updated = request != null && request.updateAlbumCover(AlbumClipPhotoActivity.this.albumId, key);
                
                if (updated) {
                	Message msg = Message.obtain();
        		    msg.what = msgCoverChanged;
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("newcoverurl", this.coverPath);
                    bundle.putCharSequence("newblurcoverurl", blurCoverUrl);
                    
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                	Message msg = Message.obtain();
        		    msg.what = msgUpdateFailed;
        		    msg.obj = "封面修改失败";
                    handler.sendMessage(msg);
                }
                
			} catch (InterruptedException exp) {
				exp.printStackTrace();
			}
    	}


		/**
		 * Upload progress from Uploader is ignored.
		 */
		@Override
		public void onProgress(int progress, String blockId) {
			
		}
    
    }
    
    
    /**
     * Applies each gesture to the working matrix originMatrix and writes it to the view after
     * every event. Drags are clamped so the scaled image keeps covering the clip rectangle, and a
     * release below the base scale restores baseMatrix.
     */
    class PhotoTouchListener  implements View.OnTouchListener  {
        private static final int NONE = 0;  
        /** 拖拉照片模式 */  
        private static final int DRAG = 1;  
        /** 放大缩小照片模式 */  
        private static final int ZOOM = 2; 
        private int touchMode = NONE;
        
        /** 开始触摸的点 */  
        private PointF startPoint = new PointF(0,0);  
        /** 中心点 */  
        private PointF midPoint = new PointF(0,0);  
        /** 两指之间的初始距离*/  
        private float startDis = 0;
        /**
         * Working matrix, reloaded from the view on each first touch so a gesture continues from
         * the current position.
         */
        private Matrix originMatrix = new Matrix();
        //原始的图片位置矩阵
        public Matrix baseMatrix = new Matrix();
        
        /**
         * Unscaled image size; times the matrix scale it gives the positions of the image's right
         * and bottom edges.
         */
        public float imageWidth = 0;
        
        public float imageHeight = 0;
        
        /**
         * 裁剪框的四条边
         */
        public float clipLeft = 0;
        
        public float clipRight = 0;
        
        public float clipTop = 0;
        
        public float clipBottom = 0;
		
        /**
         * Scratch arrays for Matrix.getValues: index 0 and 4 hold the x and y scale, 2 and 5 the x
         * and y translation.
         */
        private float[] moveValues = new float[9];
        
        private float[] baseValues = new float[9];
         
        private float[] currentValues = new float[9];
        
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// ACTION_MASK removes the pointer index, so any finger's POINTER_DOWN or POINTER_UP
			// matches.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {  
	        // 主点按下  
	        case MotionEvent.ACTION_DOWN:  
	            touchMode = DRAG;  
	            originMatrix.set(view.getImageMatrix());
	            startPoint.set(event.getX(), event.getY());  
	            break;  
	        // 副点按下  
	        case MotionEvent.ACTION_POINTER_DOWN:  
	            startDis = spacing(event);  
	            midPoint = midPoint(event);  
	            //记录ImageView当前的移动位置  
	            if (startDis > 10f) {  
	            	originMatrix.set(view.getImageMatrix());          
	            }
	            
	            touchMode = ZOOM; 
	            break;  
	        // 移动事件  
	        case MotionEvent.ACTION_MOVE:  
	        	if(touchMode == DRAG){  //拖动
	                float dx = event.getX() - startPoint.x; //x轴移动距离  
	                float dy = event.getY() - startPoint.y; 
	                
                    // The clamp reads the view's matrix, which holds originMatrix as set at the
                    // end of the previous event.
                    sourceImage.getImageMatrix().getValues(moveValues);
                    
	                //获得移动的具体距离
	                dx = clampX(moveValues, dx);
	                dy = clampY(moveValues, dy);
	                
	                originMatrix.postTranslate(dx,dy);
	                // Resetting the start point makes each move add only the distance since the
	                // last event.
	                startPoint.set(event.getX(),event.getY());
	            } else if (touchMode == ZOOM) {    //放大
	                float disNew = spacing(event);  
	                if (disNew > 10f) {
	                    // The scale is a per-move ratio: fingers moving from 100 to 110 px apart
	                    // give 1.1, and startDis then becomes 110 for the next move.
	                    float scale = disNew / startDis;
	                    startDis = disNew;  
	                    originMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
	                }
	            }
	        	break;  
	        case MotionEvent.ACTION_CANCEL:
	        // 副点放开  
	        case MotionEvent.ACTION_POINTER_UP:  
	        //主点放开  
	        case MotionEvent.ACTION_UP:  
	        	touchMode = NONE; 
	        	
	        	//缩小到初始比例以下时恢复初始矩阵，否则把位置限制在裁剪框内
	        	baseMatrix.getValues(baseValues);
	        	sourceImage.getImageMatrix().getValues(currentValues);
	        	// Index 0 is the x scale; zooming out below the initial fit restores the starting
	        	// matrix.
	        	if (currentValues[0] < baseValues[0]) {  //当前比例和初始化时的比例做对比
	        		originMatrix.set(baseMatrix);
	        	} else {
	        		
	        		// Starting from 0, an in-bounds image stays where it is. An
	        		// out-of-bounds image is pulled back to the clip edge.
	        		float dx = 0;  
	    	        float dy = 0;
	        		
	        		dx = clampX(currentValues, dx);
	    	        dy = clampY(currentValues, dy);
	    	        
	    	        originMatrix.postTranslate(dx,dy);
	        	}
	        	
	        	break;  
	        } 
			// Each event, including an action not handled above, writes originMatrix back to the
			// view.
			view.setImageMatrix(originMatrix);
			return true;
		}
		
		
		/**  
	     * 计算两个触摸点之间的距离  
	     */  
	    private float spacing(MotionEvent event) {  
	        // Only pointers 0 and 1 are used; a third finger is ignored.
	        float x = event.getX(1) - event.getX(0);  
	        float y = event.getY(1) - event.getY(0);  
	        return (float) Math.sqrt(x * x + y * y);  
	    }  
	      
	    
	    /**
	     * Example: with clipLeft 20, clipRight 320, imageWidth 400, scale 1 and x translation 0, a
	     * drag of +30 becomes 20 so the left edge meets the clip's left, and a drag of -100
	     * becomes -80 so the right edge meets 320. If the scaled image is narrower than the clip,
	     * the left edge takes priority.
	     */
	    private float clampX(float[] values, float dx) {
	    	if (values[2] + dx > clipLeft) {
	            dx = clipLeft - values[2];
	        } else if (values[2] + dx < -(imageWidth * values[0] - clipRight)) {
	            dx = -(imageWidth * values[0] - clipRight) - values[2];
	        }
	    	
	    	return dx;
	    }
	    
	    
	    /**
	     * Same rule as clampX on the y axis, using clipTop, clipBottom and the y scale and
	     * translation.
	     */
	    private float clampY(float[] values, float dy) {
	    	if (values[5] + dy > clipTop) {
	            dy = clipTop - values[5];
	        } else if (values[5] + dy < -(imageHeight *values[4] - clipBottom)) {
	            dy = -(imageHeight * values[4] - clipBottom) - values[5];
	        }
	    	
	    	return dy;
	    }
	    
	    
	    /** 
	     * 计算两个触摸点的中心点 
	     */  
	    private PointF midPoint(MotionEvent event) {  
	        float x = (event.getX(1) + event.getX(0)) / 2;  
	        float y = (event.getY(1) + event.getY(0)) / 2;  
	        return new PointF(x, y);  
	    }
	    
	    
	    public void setImageSize(float width, float height) {
	    	
	    	imageWidth = width;
	    	imageHeight = height;
	    }
	    
	    
	    /**
	     * All four bounds stay 0 until this is called, and captureCrop then asks for a 0 by 0
	     * bitmap.
	     */
	    public void setClipBounds(float left, float top, float right, float bottom) {
	    	clipLeft = left;
	    	clipTop = top;
	    	clipRight = right;
	    	clipBottom = bottom;
	    }
	}
    
}
