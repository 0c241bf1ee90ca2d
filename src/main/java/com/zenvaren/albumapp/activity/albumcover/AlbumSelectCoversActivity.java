/*
 * Lets the user pick a photo from the device's local image sets, either to make an album cover or
 * just to return its path. readIntent sets the mode; showAllPhotos opens the picker fragment on
 * the all-photos set, and the album button swaps between that picker and an album set fragment,
 * with hideOtherFragments releasing the one not shown. A chosen path either starts
 * AlbumClipPhotoActivity with the album extras or goes back to the caller with RESULT_OK.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.StatAgentActivity;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.local.ui.GLRootView;

public class AlbumSelectCoversActivity extends StatAgentActivity implements View.OnClickListener, AlbumCoverPickerFragment.SelectionCountListener {

    public static int coverRequestCode = 10001;
    
    public static int pathRequestCode = 10001;
    
    /**
     * The default mode when the intent has no select_mode extra.
     */
    public static int modeClipCover = 50000;
    
    public static int modePickPath = 50001;
    
    private int selectMode;
    
    private String coverUrl;
    
    public String albumId;
    
    public String uuid;
    
    private String albumName;
    
    private GLRootView rootView;
    
	private AlbumCoverPickerFragment folderFragment;
	
	private AlbumCoverSetFragment albumFragment;
    
    private TextView createTitle = null;
    
    private TextView albumButton = null;
    
    /**
     * True while the album set fragment is the active one.
     */
    private boolean albumPickerOpen = false;
    

    /**
     * Releases and deactivates each existing fragment other than currentFragment; passing null
     * releases both.
     */
    private void hideOtherFragments(BaseActivityHelper currentFragment) {
        if (folderFragment != null && folderFragment != currentFragment) {
            folderFragment.release();
            folderFragment.clearActive();
        }
        
        if (albumFragment != null && albumFragment != currentFragment) {
        	albumFragment.release();
        	albumFragment.clearActive();
        }
    }
    
    
    /**
     * Returns false only for a null intent or for clip mode with an empty id or uuid. A mode other
     * than the two known ones is kept as read, and onPathSelected then ignores selections.
     */
    private boolean readIntent(Intent data) {
		if (data == null) {
			return false;
		}
		
		//选择模式
		selectMode = data.getIntExtra("select_mode", modeClipCover);
		if (selectMode == modeClipCover) {
			coverUrl = data.getStringExtra("coverurl");
	        albumId = data.getStringExtra("id");
	        uuid = data.getStringExtra("uuid");
	        albumName = data.getStringExtra("name");
			
			if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(uuid)) {
				return false;
			} else {
				return true;
			}
		} else if(selectMode == modePickPath) {
			return true;
		}
		
		return true;
	}
    
    
    /**
     * Opens the picker on the all-photos set and then reloads that set through the local album.
     */
    private void showAllPhotos() {
    	openFolder("/local/image/-1", "所有照片");
	    AlbumApplication app = AlbumApplication.getInstance();
        app.getLocalAlbum().getMediaSet("/local/image/-1").reload();
    }
    
    
    /**
     * The first tap creates the album fragment once, with the top set path, and shows it in place
     * of the picker. The next tap releases it and reactivates folderFragment, which showAllPhotos
     * created in onCreate.
     */
    public void OnClickSelectAlbum(View view) {
		if (albumPickerOpen == false) {
			hideOtherFragments(albumFragment);
			Bundle bundle = new Bundle();
			if (albumFragment == null) {
    			bundle.putString("media-path", AlbumApplication.getInstance().getLocalAlbum().getTopSetPath(5));
    			albumFragment = new AlbumCoverSetFragment(this);
    			albumFragment.onCreateWithState(bundle, null);
			}
			albumFragment.setActive();
    		albumPickerOpen = true;
	    } else {
	    	albumFragment.release();
	    	albumFragment.clearActive();
	    	folderFragment.setActive();
	    	albumPickerOpen = false;
	    }
    }
    


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cover_select_activity);
        
        this.readIntent(this.getIntent());
        
        AlbumApplication app = AlbumApplication.getInstance();
        // Registered under albumId, which stays null in path mode.
        app.registerActivity(albumId, this);
        
        createTitle = (TextView)findViewById(R.id.create_album_title);
        createTitle.setOnClickListener(this);
        
        rootView = (GLRootView) findViewById(R.id.gl_root_view);
        showAllPhotos();
    }

    
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.create_album_title) {
			finish();
		}
	}
	
	
	public GLRootView getRootView() {
		return rootView;
	}

	
	
	/**
	 * Reuses the single picker fragment, resetting its data for a new path instead of creating
	 * another.
	 */
	public void openFolder(String dataPath, String title) {
	  hideOtherFragments(folderFragment);
	  Bundle bundle = new Bundle();
	  bundle.putString("media-path", dataPath);
	  bundle.putString("parent-media-path", "");
	  if (folderFragment == null) {
		  folderFragment = new AlbumCoverPickerFragment(this, this);
		  folderFragment.onCreateWithState(bundle, null);
	  } else {
		  folderFragment.resetData(bundle);
	  }
	  folderFragment.setActive();
    }
	
	
    @Override
    public void onFolderCountChanged(int deltaCount) {}
	
    /**
     * No select_url is passed, so the clip screen decodes path directly; request code 10000 is the
     * one onActivityResult checks.
     */
    public void onPathSelected(String path, String mimeType) {
    	//封面
    	if (selectMode == modeClipCover) {
    		Intent intent = new Intent(this, AlbumClipPhotoActivity.class);
            intent.putExtra("coverurl", coverUrl);
            intent.putExtra("id", albumId);
            intent.putExtra("uuid", uuid);
            intent.putExtra("name", albumName);
            
            intent.putExtra("path", path);
            this.startActivityForResult(intent, 10000);
    	} else if(selectMode == modePickPath) {
    		Intent data = new Intent();
    		data.putExtra("path", path);
    		setResult(RESULT_OK, data);
    		finish();
    	}
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CoverUpdateHandler sets RESULT_OK on success, so this screen also closes and
		// returns to its caller.
		if (requestCode == 10000 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
