/*
 * Shows the photos of one smart album group, found by the intent's "name" extra in the shared
 * SmartAlbumSource. A ListLoader over a PagedDataSource fills two item types from an
 * ExistingFileSource of the group's photo ids: a cover card with date, place and count, and rows
 * of three square thumbnails. Tapping a thumbnail opens the photo viewer with request 2000. The
 * choose button opens the image selector with request 1000. Either result can change the set and
 * mark it changed, and finish turns that into RESULT_OK. If the viewer leaves the group empty, the
 * group is removed and the activity closes.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.BigPhoto.PhotoIntentHelper;
import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.BitmapTask;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.HolderAdapter;
import com.zenvaren.albumapp.cache2.ListLoader;
import com.zenvaren.albumapp.image.cache.ImageDecoder;
import com.zenvaren.albumapp.image.cache.ListSourceCache;
import com.zenvaren.albumapp.image.cache.PagedDataSource;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.local.local_album.media.ThumbnailLoader;
import com.zenvaren.albumapp.local.local_album.ui.LocalImageSelectActivity;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

/**
 * 相册内的照片列表
 */
public class SmartAlbumPhotoListActivity extends BaseActivity implements
		View.OnClickListener, ListLoader.ListCallback<Integer> {

	public SmartAlbumPhotoListActivity() {
		// requestCode is final, so it is fixed here; onActivityResult matches selector results
		// against it, while the viewer uses 2000.
		requestCode = 1000;
	}

	/**
	 * Returns null when the registry holds nothing under the key or holds a different kind of
	 * source.
	 */
	final SmartAlbumSource getSmartAlbumSource() {
		AbstractDataSource dataSource = AlbumApplication.getInstance()
				.getResourceRegistry().acquireResource("smart_album_source");
		if (dataSource == null)
			return null;
		else {
			if (dataSource instanceof SmartAlbumSource)
				return (SmartAlbumSource) dataSource;
			else
				return null;
		}
	}

	LayoutInflater inflater;
	/**
	 * Set in onCreate; every later method assumes it is non-null, because onCreate finishes early
	 * otherwise.
	 */
	GroupingModels.PhotoGroup group;
	private ListView listView;

	private View errorPage;

	/**
	 * 加图标按钮
	 */
	private View moreButton;
	/**
	 * 选照片按钮
	 */
	View chooseButton;

	/**
	 * Holds the group's photo ids and a version number; it is also handed to the viewer, which can
	 * change it.
	 */
	private ExistingFileSource selectionManager;

	/**
	 * Version snapshot taken when the viewer opens, compared on return to detect edits.
	 */
	private int selectionVersion = 0;
	/**
	 * 标志数据更新
	 */
	boolean changed = false;
	private LoadingOverlay workspaceView;

	/**
	 * True only when the extra is non-empty, the source exists and it has an entry with that name.
	 */
	private boolean loadSmartAlbumFromIntent() {
		boolean ret = false;
		String srcName = getIntent().getStringExtra("name");
		if (!AppUtil.isEmpty(srcName)) {
			SmartAlbumSource source = getSmartAlbumSource();
			if (source != null) {
				group = source.findEntry(srcName);
				if (group != null)
					ret = true;
			}
		}
		return ret;
	}

	private void initButtons() {
		View v = findViewById(R.id.v_left_btn);
		if (v != null)
			v.setOnClickListener(new FinishClickListener(this));

		moreButton = findViewById(R.id.more_button);
		if (moreButton != null) {
			moreButton.setOnClickListener(new SaveToAlbumClickListener(this));
		}

		chooseButton = findViewById(R.id.btn_choose);
		if (chooseButton != null) {
			chooseButton.setOnClickListener(new PhotoSelectorClickListener(
					this));
		}
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.listView1);
		if (listView != null) {
			errorPage = findViewById(R.id.error_page);
			if (errorPage != null) {
				errorPage.setVisibility(View.GONE);
			}
			listView.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			chooseButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 载入列表页
	 */
	private void setupListManager() {
		selectionManager = new ExistingFileSource(group, new ResultHandler(
				SmartAlbumPhotoListActivity.this));

		listManager = new ListLoader<Integer>();
		// The paged source reads from selectionManager, and ItemTypeFactory assigns item types;
		// this activity builds holders through the callback set below.
		PagedDataSource<Integer> ds = new PagedDataSource<Integer>(
				selectionManager, 3);
		ds.setItemSource(new ItemTypeFactory(this));

		listManager.attachTo(listView, ds);
		
		listManager.setCallback(this);
	}

	private ListLoader<Integer> listManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a group the activity finishes before any layout is set; changed is still false,
		// so the result is RESULT_CANCELED.
		if (!loadSmartAlbumFromIntent()) {
			finish();
		} else {
			setContentView(R.layout.smart_group_album_detail_activity);

			inflater = LayoutInflater.from(this);
			initButtons();
			initListView();
			// Buttons must be found before initListView makes them visible, and the list view must
			// exist before the loader is attached.
			setupListManager();

			setWorkspaceVisible(true);	
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the picker's references, resets the loader and drops the cached list stored
		// under "smart_album_list", the same id given to the viewer.
		if (selectionPanel != null) {
			selectionPanel.clearRefs();
		}

		if (listManager != null)
			listManager.reset();

		ListSourceCache.clearListSource("smart_album_list");
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		if (listManager != null) {
			listManager.resume();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (listManager != null) {
			listManager.pause();
		}

		if (chooseButton != null) {
			// GuideHandler receives message 10 after 200 ms, and only when the choose button
			// exists.
			handler.sendEmptyMessageDelayed(10, 200);
		}
		super.onResume();
	}

	@Override
	public HolderAdapter.ViewHolder getHolder(int typeId) {
		HolderAdapter.ViewHolder ret = null;
		if (typeId == 0)
			ret = createCoverHolder();
		else if (typeId == 1)
			ret = createRowHolder();
		else
			com.app.common.util.Utils.assertTrue(false);
		return ret;
	}

	/**
	 * 创建列表封面项：相册摘要卡
	 */
	private HolderAdapter.ViewHolder createCoverHolder() {
		HolderAdapter.ViewHolder holder = new CoverHolder();
		View v = inflater.inflate(
				R.layout.smart_group_album_detail_list_cover, null);
		holder.attachView(v);
		// The cover is bound once at creation and again in each fillHolder call.
		bindCover((CoverHolder) holder);
		return holder;
	}

	private HolderAdapter.ViewHolder createRowHolder() {
		View v = inflater.inflate(R.layout.smart_group_album_detail_list_item,
				null);

		PhotoRowHolder holder = new PhotoRowHolder();

		holder.itemView = v;

		holder.thumbnails = new ImageView[3];

		// 设置不同的宽度适应不同屏幕
		holder.thumbnailLayouts = new RelativeLayout[3];
		holder.thumbnailLayouts[0] = (RelativeLayout) v.findViewById(R.id.item1);
		holder.thumbnailLayouts[1] = (RelativeLayout) v.findViewById(R.id.item2);
		holder.thumbnailLayouts[2] = (RelativeLayout) v.findViewById(R.id.item3);

		// Each cell is a square of one third of the screen width: 1080 pixels gives 360 by 360,
		// and integer division drops any remainder.
		int screenWidth = AlbumApplication.getInstance().getScreenWidth();

		// 循环设置3个格子的宽高
		for (int i = 0; i < 3; i++) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.thumbnailLayouts[i]
					.getLayoutParams();
			if (params != null) {
				params.width = screenWidth / 3;
				params.height = params.width;
				holder.thumbnailLayouts[i].setLayoutParams(params);
			}

		}

		holder.thumbnails = new ImageView[3];

		holder.thumbnails[0] = (ImageView) v.findViewById(R.id.picture1);
		holder.thumbnails[0].setOnClickListener(this);
		holder.thumbnails[1] = (ImageView) v.findViewById(R.id.picture2);
		holder.thumbnails[1].setOnClickListener(this);
		holder.thumbnails[2] = (ImageView) v.findViewById(R.id.picture3);
		holder.thumbnails[2].setOnClickListener(this);

		holder.captions = new TextView[3];

		holder.captions[0] = (TextView) v.findViewById(R.id.text1);
		holder.captions[1] = (TextView) v.findViewById(R.id.text2);
		holder.captions[2] = (TextView) v.findViewById(R.id.text3);

		// Captions start hidden, and fillHolder keeps them hidden.
		holder.captions[0].setVisibility(View.GONE);
		holder.captions[1].setVisibility(View.GONE);
		holder.captions[2].setVisibility(View.GONE);

		return holder;
	}

	private void bindCover(CoverHolder holder) {
		holder.addressView = (TextView) holder.itemView
				.findViewById(R.id.text_address);
		if (holder.addressView != null) {

			String dateText;
			// The start time is preferred, with the end time as a fallback when it is not
			// positive; both are seconds converted to milliseconds.
			if (group.bounds.min.time > 0) {
				dateText = DateTitleFormatter.formatDate(group.bounds.min.time * 1000L);
			} else {
				dateText = DateTitleFormatter.formatDate(group.bounds.max.time * 1000L);
			}
			// The fixed positions rely on the yyyy-MM-dd pattern: year at characters 0 to 3, month
			// at 5 to 6 and day at 8 to 9.
			String year = dateText.substring(0, 4) + "";
			String month = dateText.substring(5, 7) + "";
			String day = dateText.substring(8, 10) + "";
			
			String addressText = year +  month + day + "";
			// With no location the cover shows a fixed phrase in place of the place name.
			if (AppUtil.isEmpty(group.location)) {
				addressText = addressText + "在一个神秘的地方";

			} else {
				addressText = addressText + ""+group.location;
			}
			holder.addressView.setText(addressText);

		}

		holder.countView = (TextView) holder.itemView
				.findViewById(R.id.text_num);
		if (holder.countView != null) {
			String countText = "";
			countText = "" + group.getPhotoCount() + "";
			holder.countView.setText(countText);
		}
	}

	boolean workspaceShown = true;

	boolean enabled = true;

	/**
	 * 显示或隐藏加载遮罩
	 * @param showing 是否显示
	 */
	final void setWorkspaceVisible(boolean showing) {
		if (showing) {
			ViewGroup v = (ViewGroup) findViewById(R.id.layout_workspace);
			if(v!=null){
				if(workspaceView==null)workspaceView=new LoadingOverlay();
				workspaceView.show(inflater, v);
				workspaceShown = true;
			}
		} else {
			workspaceShown = false;
			workspaceView.fadeOut();
		}
	}

	@Override
	public void fillHolder(int typeId, int subTypeId,
			HolderAdapter.ViewHolder holder, int offset, DataInfo<Integer> data) {
		// The holder's class picks the work: a cover is rebound and a row goes to the private
		// overload below.
		if (holder instanceof CoverHolder) {
			bindCover((CoverHolder) holder);
		} else if (holder instanceof PhotoRowHolder) {
			fillHolder(typeId, subTypeId, (PhotoRowHolder) holder, offset, data);
		}
	}

	
	/**
	 * 引导页，选照片
	 */
	PopupWindow guidePopup;
	private Handler handler = new GuideHandler(this);

	/**
	 * 展示引导页
	 * @param v 引导页覆盖的位置所在的View
	 */
	void showGuidePopup(final View v) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(
				R.layout.guide_select_photos_popwin, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// Back key presses while the guide is open go to BackKeyListener.
		contentView.setOnKeyListener(new BackKeyListener(this));

		guidePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);

		guidePopup.setHeight(AlbumApplication.getInstance().getScreenHeight());
		guidePopup.setFocusable(true);

		ImageView btnGuide = (ImageView) guidePopup.getContentView()
				.findViewById(R.id.btn_choose_guide);
		btnGuide.setClickable(true);
		btnGuide.setOnClickListener(new DismissClickListener(this));
		
		int anchorHeight = v.getHeight();
		// The negative offset of the anchor's height lifts the popup so its top lines up with the
		// anchor's top instead of its bottom.
		guidePopup.showAsDropDown(v, 0, -anchorHeight);

		// ----记录已经显示过新手指引页的标志---------

		SharedPreferences preferences = this.getSharedPreferences("showguide",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		// Stores selectphoto as false in the "showguide" preferences, recording that the guide was
		// shown; commit writes synchronously.
		editor.putBoolean("selectphoto", false);
		editor.commit();
	}

	/**
	 * Opaque light grey shown in a cell whose thumbnail is not yet loaded.
	 */
	static int placeholderColor = Color.parseColor("#FFd0d0d0");

	private void fillHolder(int typeId, int subTypeId,
			PhotoRowHolder holder, int offset, DataInfo<Integer> data) {
		if (holder == null)
			return;
		// Cells from the row's size up to the third are hidden.
		for (int i = holder.size; i < 3; ++i) {
			holder.thumbnails[i].setVisibility(View.INVISIBLE);
			holder.thumbnails[i].setVisibility(View.INVISIBLE);
		}
		ThumbnailLoadTask task;

		// Slot 1 of the item's resources holds the thumbnail task.
		if (data != null)
			task = (ThumbnailLoadTask) data.getResource(1);
		else
			task = null;

		// The column picks the cell: a failed task shows the error drawable, a finished one shows
		// its bitmap, and no task shows the grey placeholder.
		int idx = holder.column;
		if (idx < 3) {
			if (task != null) {
				if (task.isFailed()) {
					holder.thumbnails[idx].setBackgroundColor(0);
					holder.thumbnails[idx]
							.setImageResource(R.drawable.file_error);
				} else {
					holder.thumbnails[idx].setBackgroundColor(0);
					holder.thumbnails[idx].setImageBitmap(task.getBitmap());
				}
			} else {
				holder.thumbnails[idx].setImageBitmap(null);
				holder.thumbnails[idx].setBackgroundColor(placeholderColor);
			}

			// The tag is the list index, the row offset plus the column: offset 6 and column 2
			// give 8, which onClick passes to the viewer.
			holder.thumbnails[idx].setTag(holder.getOffset() + idx);
			holder.thumbnails[idx].setVisibility(View.VISIBLE);
			holder.captions[idx].setVisibility(View.GONE);
		} else {
			com.app.common.util.Utils.assertTrue(false);
		}
	}

	private AlbumPickerHelper selectionPanel;

	/**
	 * 展示相簿选择panel
	 */
	final void showSelectionPanel() {
		// The panel is created on first use, and onDismissed is called on the fresh instance
		// before it is shown.
		if (this.selectionPanel == null) {
			this.selectionPanel = new AlbumPickerHelper();
			selectionPanel.onDismissed();
		}

		if (this.selectionPanel != null && group != null) {
			selectionPanel.showAlbumPopup(this, group,
					new AlbumPickCallback(this));
		}
	}

	/**
	 * Intent调起 选照片 ，从设备上
	 */
	final void openImageSelector() {

		// An empty group opens no selector; otherwise all current ids are passed in as
		// preselected.
		int size = group.getPhotoCount();

		if (size != 0) {

			LocalImageSelectActivity.SelectOptions opt = new LocalImageSelectActivity.SelectOptions();
			opt.singleSelect = false;
			opt.selectedImageList = new int[size];
			for (int i = 0; i < size; i++) {
				opt.selectedImageList[i] = group.photoIds.ids.get(i);
			}

			opt.finishButtonText = "";

			LocalImageSelectActivity.launch(this, requestCode, opt);

		}
	}

	private final int requestCode;

	@Override
	public void finish() {
		// RESULT_OK tells the caller the group changed, whether through the selector or the
		// viewer.
		if (changed) {
			setResult(RESULT_OK);
		} else
			setResult(RESULT_CANCELED);
		
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A selector result replaces the set, and changed is marked only when setItems reports a
		// change.
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {
				int selectedIds[] = LocalImageSelectActivity
						.getSelectedImageList(data);
				if (selectionManager.setItems(selectedIds)) {
					changed = true;
				}
			}
		} else if (requestCode == 2000) {
			if (selectionManager != null) {
				// A version that differs from the snapshot means the viewer changed the set; if it
				// is now empty, the group is removed and the activity closes.
				if (selectionVersion != selectionManager.getVersion()) {
					selectionManager.getFocusIndex(true);
					changed = true;
					int size = selectionManager.getSize();
					if (size == 0) {
						SmartAlbumSource source = getSmartAlbumSource();
						if (source != null)
							source.removeEntry(getBaseContext(), group.name);
						finish();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (selectionPanel != null) {
			// Back proceeds only when dismissPopup returns true; otherwise the press is consumed
			// here.
			boolean ret = selectionPanel.dismissPopup();
			if (ret == false)
				return;
		}
		super.onBackPressed();
	}

	/**
	 * 打开大图
	 */
	@Override
	public void onClick(View v) {
		// The tag is the Integer list index set in fillHolder; the press animation plays before
		// the viewer opens.
		int sourceId =(Integer) v.getTag();
		new AnimationUtils();
		Animation pressAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_small);
		v.startAnimation(pressAnimation);
		openBigPhoto(v, sourceId);
	}

	/**
	 * 打开图库中的照片
	 * 
	 * @param thumbView
	 *            显示缩略图的View
	 * @param sourceId
	 *            图片在列表中的位置
	 */
	public void openBigPhoto(View thumbView, int sourceId) {
		if (thumbView != null
				&& PhotoIntentHelper.isClickAllowed() == true) {
			PhotoIntentHelper.LocalLaunchParams configuration = new PhotoIntentHelper.LocalLaunchParams();
			configuration.albumId = "smart_album_list";

			configuration.sourceMode = 2;
			configuration.albumItem = selectionManager;
			configuration.chooseList = new ArrayList<Integer>();

			// 获取相册缩略图在屏幕中的位置，用以打开大图的动画
			int[] location = new int[2];
			thumbView.getLocationInWindow(location);
			Rect rc = new Rect();
			rc.left = location[0];
			rc.right = rc.left + thumbView.getWidth();
			rc.top = location[1];
			rc.bottom = rc.top + thumbView.getHeight();

			configuration.rect = rc;

			configuration.startIndex = Integer.parseInt(thumbView.getTag()
					.toString());
			// The version is recorded before launch so the 2000 result can detect edits.
			selectionVersion = selectionManager.getVersion();

			ArrayList<DataInfo<Integer>> data = selectionManager.getItems(
					configuration.startIndex, 1);
			// One item is fetched at the start index. The bitmap, id and rotation are filled in
			// only when the media lookup succeeds. An exception is printed and the viewer still
			// launches.
			if (data != null && data.size() >= 1) {
				DataInfo<Integer> item = data.get(0);

				if (item != null && item.getData() != null) {
					int imageId = item.getData();

					LocalPhoto mediaItem;
					try
					{
						mediaItem = LocalPhoto.fromId(imageId);
						MediaItem media = AlbumApplication.getInstance()
								.queryModel(mediaItem);

						if (media != null) {
							configuration.bitmap = ThumbnailLoader
									.loadMiniThumbnailById(imageId, null);
							configuration.mediaId = imageId;
							configuration.rotation = media.getRotation();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			configuration.lifeSource = false;

			Intent intent = PhotoIntentHelper.buildLocalIntent(this,
					configuration);
			startActivityForResult(intent, 2000);
		}
	}

	/**
	 * Background task that loads the mini thumbnail for a photo id and rotates it by the photo's
	 * recorded rotation.
	 */
	static class ThumbnailLoadTask extends BitmapTask {
		int photoId = 0;

		ThumbnailLoadTask(int photoId) {
			this.photoId = photoId;
		}

		@Override
		protected void load() {
			bitmap = ThumbnailLoader.loadMiniThumbnailById(photoId, null);
			if (bitmap != null) {
				try {
					LocalPhoto mediaItem = LocalPhoto.fromId(photoId);
					MediaItem media = AlbumApplication.getInstance().queryModel(mediaItem);
					// A failed lookup, including a null media result, lands in the catch, and the
					// unrotated thumbnail is kept.
					if (media.getRotation() != 0) {
						bitmap = ImageDecoder.rotateBitmap(bitmap,
								media.getRotation());
					}
				} catch (Exception e) {
					// 旋转失败时保留未旋转的缩略图
				}
			}
		}
	}

	private static class CoverHolder extends HolderAdapter.ViewHolder {
		TextView addressView;
		TextView countView;
	}

	private static class PhotoRowHolder extends HolderAdapter.ViewHolder {
		ImageView[] thumbnails;
		RelativeLayout[] thumbnailLayouts;
		TextView[] captions;

		@Override
		protected void onRecycle() {
			if (thumbnails != null) {
				for (int i = 0; i < thumbnails.length; ++i) {
					thumbnails[i].setImageBitmap(null);
					thumbnails[i].setVisibility(View.INVISIBLE);
					captions[i].setText("");
					captions[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
