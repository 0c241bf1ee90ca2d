/*
 * Process-wide entry point for login state. A lazily created single instance owns one UserStore,
 * loaded from preferences when it is constructed, and answers ownership questions by comparing IDs
 * with the store's qid. Login results are saved through saveToken. Success, failure, cancel, start
 * and logout are announced as local broadcasts that screens such as LoginMainActivity register
 * for.
 */
package com.zenvaren.albumapp.usercenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.LoginMainActivity;

public class LoginManager
{
	
	/**
	 * Returned by getDeviceId to every caller; no device value is read.
	 */
	private static String defaultDeviceId = "0000-0000-0000-0000";
	private static LoginManager instance  = null;

	private UserStore store  = null;
	private LoginManager()
	{
		initStore();
	}

	/**
	 * The first call builds the instance and so loads the stored login from preferences.
	 */
	public static LoginManager getInstance()
	{
	  if (instance == null)
	  {
	      instance = new LoginManager();
	  }
	  return instance;
	}
	
	private void initStore()
	{
		store = new UserStore();
		store.init();
	}

    /**
     * Opens the login screen; the outcome comes back only through the broadcasts below, not as a
     * return value.
     */
    public void startLogin(Context context)
    {
    	Intent intent = new Intent(context, LoginMainActivity.class);
        context.startActivity(intent);
	}
	
    /**
     * A token missing qid, either token or username is dropped without notice, and the previous
     * session stays in place.
     */
    public void saveToken(UserToken userToken )
    {
  	  if ( true == store.isTokenComplete(userToken) )
  	  {
  		  store .setToken(userToken);
  	  }
    }
    
    public boolean isOwnComment(CommentItem item)
    {
        if ( item == null )
            return false;
        
        if (store == null) 
            return false;
        
        return store.isQidMatch(item.uid);
    }
    
    /**
     * A single album counts as administered by anyone. Otherwise the album's description field
     * must equal the current qid.
     */
    public boolean isAlbumAdmin( PhotoInfoCatalog.PhotoInfo album)
    {
        if ( album == null )
            return false;
        
        if (album.isSingle()) 
            return true;
        
        if (store == null) 
            return false;
        
        return store.isQidMatch(album.description);
    }
    
    public boolean isCurrentUser(AlbumMember member)
    {
        if ( member == null )
            return false;
        
        if (store == null) 
            return false;
        
        return store.isQidMatch(member.qid);
    }
    
    /**
     * Normal photos are editable by anyone. Otherwise the photo's fileName must equal the current
     * qid.
     */
    public boolean canEditPhoto(Photo photo)
    {
        if ( photo == null )
            return false;
        
        if ( photo.isNormal() ) 
            return true;
        
        if (store == null) 
            return false;
        
        return store.isQidMatch(photo.fileName);
    }
    
    /**
     * Blanks the stored fields and the in-memory token, then broadcasts "com.album.logoff" even
     * when no session existed.
     */
    public void logout(Context context)
    {
        if ( store != null )
        {
            store.clear();
        }
        
        ///发送注销登录广播通知消息
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        mLocalBroadcastManager.sendBroadcast(new Intent("com.album.logoff"));
    }
	
	/**
	 * True only when qid, both tokens and username are all non-empty.
	 */
	public boolean isLoggedIn()
	{
		   if ( store == null ) 
			   return  false;
		
		   return  store.hasValidSession();
	}
	
	
	public String getUserId()
	{
	  // "" when there is no store or no token.
	  return store == null ? "" : store.getQid();	
	}
	
	public String getDeviceId()
	{
	   return defaultDeviceId;
	}
	
    public UserStore getStore()
    {
        return  store;
    }
    
    
    /**
     * All four broadcasts go through the application's LocalBroadcastManager, so only receivers
     * registered in this process see them.
     */
    public void broadcastLoginOk() 
    {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        mLocalBroadcastManager.sendBroadcast( new Intent("com.album.loginok") );
    }
    public void broadcastLoginError() 
    {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        mLocalBroadcastManager.sendBroadcast( new Intent("com.album.loginerror") );
    }
    
    public void broadcastLogCancel() 
    {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        mLocalBroadcastManager.sendBroadcast(new Intent("com.album.logcancel"));
    }
    
    public void broadcastLogStart() 
    {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        mLocalBroadcastManager.sendBroadcast(new Intent("com.album.logstart"));
    }
}
