/*
 * Keeps the current login token in memory and mirrors it to the private preferences file
 * "LoginUserEXConfig". Each field is stored under a short key, XOR-encoded by XorHexCipher with
 * "zenvaren_" plus that key, and decoded the same way when read. init loads the token, setToken
 * and updateNickAndAvatar save it, and clear blanks the stored values before dropping the
 * in-memory token. Session and qid checks read memory only.
 */
package com.zenvaren.albumapp.usercenter;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;

public class UserStore
{
	/**
	 * null means no user: the name getters return null and getQid returns "".
	 */
	private UserToken token;
	
	/**
	 * All seven fields are written in one edit and one commit, so a partial save cannot be left
	 * behind by a single call.
	 */
	private void saveToPrefs(UserToken theToken) 
	{
		SharedPreferences prefs = AlbumApplication.getInstance().getSharedPreferences("LoginUserEXConfig", Context.MODE_PRIVATE);
		if ( prefs == null ) 
			return;
		
		SharedPreferences.Editor editor = prefs.edit();
		if ( editor == null ) 
			return;
		
		writePref(editor,"un", theToken.username);
		writePref(editor,"nn", theToken.nickname);
		writePref(editor,"iu", theToken.avatarUrl);
		writePref(editor,"uq", theToken.qid);
		writePref(editor,"up", theToken.password);
		writePref(editor,"cq", theToken.qToken);
		writePref(editor,"ct", theToken.tToken);
		
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	private void loadFromPrefs() 
	{
		SharedPreferences perfs = AlbumApplication.getInstance().getSharedPreferences("LoginUserEXConfig", Context.MODE_PRIVATE);
		if (perfs == null)
		{
		   return ;
		}
		
		// 非登录状态
		String currentUserName = readPref(perfs, "un");
        // After clear the stored username is "", so no token is created and the user counts as
        // logged out.
        if (TextUtils.isEmpty(currentUserName) )
        {
        	return ;
        }
        
        // 登录状态查询
        if ( token == null ) 
        {
            token = new UserToken();
        }   
        
        // 读取基本数据
        token.qid   = readPref(perfs, "uq");
        token.qToken = readPref(perfs, "cq");
        token.tToken = readPref(perfs, "ct");
        
        // 检测登录状态是否正确
        if (TextUtils.isEmpty(token.qid) ||
        	TextUtils.isEmpty(token.qToken)||
        	TextUtils.isEmpty(token.tToken) )
        {
           return;	
        }
        
        // 读取其他数据
        token.username = readPref(perfs, "un");
        token.nickname = readPref(perfs, "nn");
        token.avatarUrl= readPref(perfs, "iu");
        token.password = readPref(perfs, "up");
	}
	
	public String getUsername()
	{
			return token != null ? token.username : null;
	}
	
    protected String readPref(SharedPreferences perfs, String nameKey)
    {
        // Each field has its own key stream: "un" is decoded with "zenvaren_un". Empty stored
        // values come back as "", and a decoding exception also yields "".
        String encrypted = perfs.getString(nameKey, "");
        if (encrypted.isEmpty())
        {
        	return encrypted;
        }
        
        try{
        	
           return XorHexCipher.decryptHex("zenvaren_" + nameKey, encrypted);
        }catch(Exception e)
        {
        }
        
        return "";
    }
    
    protected void writePref(SharedPreferences.Editor editor, String nameKey, String value) 
    {
    	try
        {
            // null or empty values are stored as "" rather than encoded. If encoding throws, that
            // key is not put, so its old stored value survives the commit.
            String encrypted = (value == null || value.isEmpty()) ? ""
                                                                  : XorHexCipher.encryptHex("zenvaren_" + nameKey, value);
            editor.putString(nameKey, encrypted);
        }
        catch (Exception e)
        {
        }
    }

    public void updateNickAndAvatar(String theNick, String theAvatar) 
    {
		// Both empty changes nothing; otherwise only a non-empty argument replaces its field.
		// Without a token nothing is saved.
		if (  TextUtils.isEmpty(theNick) == true &&
				TextUtils.isEmpty(theAvatar) == true )
		{
			return;
		}
	
		if ( token != null )
		{ 
			token.nickname  = TextUtils.isEmpty(theNick) ? token.nickname : theNick;
			token.avatarUrl = TextUtils.isEmpty(theAvatar) ? token.avatarUrl : theAvatar;
			
			// 更新登录缓存帐号信息
			saveToPrefs( token );
		}
	}
    
	public boolean isTokenComplete(UserToken theToken) 
	{
		if ( theToken == null ) return false;
		
		// Nickname, avatar and password are optional; the other four must all be non-empty.
		boolean ret =  true 
				&& AppUtil.isEmpty(theToken.qid) == false
				&& AppUtil.isEmpty(theToken.qToken) == false
				&& AppUtil.isEmpty(theToken.tToken) == false
				&& AppUtil.isEmpty(theToken.username) == false ;
		
		return ret;
	}
	
	public boolean isQidMatch(String qid) 
	{
		// An empty qid never matches. This also keeps getQid's "" (logged out) from matching items
		// that have no owner ID.
		return AppUtil.isEmpty(qid) ? false : qid.equals(getQid());
	}

	public String getNickname()
	{
  	    return token != null ? token.nickname : null;
	}
	
	public void setToken(UserToken theToken) 
	{
		if ( theToken != null ) 
		{
	       this.token = theToken; 
		   saveToPrefs ( this.token );
		}
	}
	
    public  String getDisplayName()
    {
       // Falls back to the username when the nickname is empty; null when there is no token.
       return TextUtils.isEmpty(getNickname()) ? getUsername() : getNickname();
    }
    
	public  String getAvatarUrl() 
	{ 
  	  return token != null ? token.avatarUrl : null;  
	}
	
	public String getQid()
	{
			return token != null ? token.qid : "";
	}
	
	public boolean hasValidSession()
	{
	  	return token != null ? isTokenComplete(token) : false;
	}
	
	public UserToken.Credentials getCredentials()
	{
		// Pairs qToken as the account with tToken as the secret; null unless the session is
		// complete.
		return hasValidSession() ?  new UserToken.Credentials(token.qToken, token.tToken) : null;		
	}
	
	public void init()
	{
	     loadFromPrefs();
	}
	
	
	public void clear() 
	{
		if ( token != null ) 
		{
		  // Blank values are written before the token is dropped so the next loadFromPrefs finds
		  // no username. With no token, preferences are left untouched.
		  token.qid =  token.nickname = token.username =  "";
		  token.avatarUrl = token.qToken = token.tToken = token.password = "";
		
		  saveToPrefs(token);
		  
		  // 清空内存帐号信息
		  token = null;
		}
	}
}
