/*
 * Login screen offering three third-party sign-ins. A button click checks the network, starts the
 * chosen login (the WeChat API, or the Weibo or QQ login activity) and shows a loading dialog.
 * Results arrive through the local broadcast receivers registered in onCreate. LoginTask exchanges
 * a platform, auth code and uid for a token in the background, saves it through LoginManager and
 * broadcasts success or failure. onDestroy sends "com.album.logquit" unless loginStatus equals the
 * success action.
 */
package com.zenvaren.albumapp.usercenter.RegistOrLoginCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.StatAgentActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.QQApi.QQLoginActivity;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.WeiboApi.WeiboLoginActivity;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.wxapi.WXApiHelper;

public class LoginMainActivity extends StatAgentActivity implements View.OnClickListener
{
	private Button    weixinButton = null;
	private Button    weiboButton = null;
	private Button    qqButton = null;
	private TextView  backView = null;
	private SizedDialog 	loadingDialog  = null;
	/**
	 * Checked against "login_no_status" in onResume and "com.album.loginok" in onDestroy. It has
	 * package access, so other classes in this package can set it.
	 */
	String            loginStatus = "login_no_status";
	
	/**
	 * Returns false when no activity can open the URL or parsing fails, because every exception is
	 * swallowed.
	 */
	public static boolean openUrlInBrowser(Context context, String url)
	{
		try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse( url );
            intent.setData(content_url);
            context.startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
        }
		
		return false;
	}

    
	/**
	 * Each view lookup is null-checked, so a layout that lacks a view just skips its wiring.
	 */
	private void initViews()
	{
	    // back button
		backView = (TextView) this.findViewById(R.id.back_tv);
		if (null != backView)
		{
			backView.setOnClickListener(this);
		}
		
		weiboButton =  (Button) this.findViewById(R.id.btn_weibo_login);
		if ( null != weiboButton)
		{
			weiboButton.setOnClickListener(this);	
		}
		
		weixinButton =  (Button) this.findViewById(R.id.btn_weixin_login);
		if ( null != weixinButton)
		{
			weixinButton.setOnClickListener(this);	
		}
		
		
		View pannel =  this.findViewById(R.id.pannel_qqlogin);
		if ( null != pannel )
		{
			//显示QQ登录入口
			pannel.setVisibility(View.VISIBLE);
		}
		
		qqButton = (Button) this.findViewById(R.id.btn_qq_login);
		if ( null != qqButton)
		{
			qqButton.setOnClickListener(this);
		}
		
		tiyanCheckIcon = (ImageView) this.findViewById( R.id.check_tiyan );
		if ( null != tiyanCheckIcon)
		{   
			   // "setting.tiyan" defaults to 1, so the icon shows checked until a stored value of
			   // 0 or less is read.
			   long count = PropertyTable.getDefault().getLong("setting.tiyan", 1);
			   
			   if ( count > 0 ) 
			   {
				   tiyanCheckIcon.setImageResource( R.drawable.btn_check  );
			   }
			   else {
		
			       tiyanCheckIcon.setImageResource( R.drawable.btn_uncheck );
			   }
			   
			   tiyanCheckIcon.setOnClickListener(new TrialToggleListener(this));
		}
		
		TextView yinsiText = (TextView) this.findViewById(R.id.text_yinsi); 
		if ( null != yinsiText )
		{
			// Html.fromHtml turns the entities into literal angle brackets and underlines the
			// title; a tap anywhere in the text goes to SoftwareLinkListener.
			String str = "登录即代表你已阅读并同意&lt;&lt;<u>软件许可使用协议</u>&gt;&gt;";
			
			CharSequence charSequence = Html.fromHtml(str);
			
			yinsiText.setText( charSequence );
			yinsiText.setOnClickListener(new SoftwareLinkListener(this));
		}
		
		TextView tiyanText = ( TextView)this.findViewById( R.id.text_tiyan );
		if ( null != tiyanText )
		{
			String str = "参加&lt;&lt;<u>用户体验改进计划</u>&gt;&gt;";
			
			CharSequence charSequence = Html.fromHtml(str);
			
			tiyanText.setText( charSequence);
			tiyanText.setOnClickListener(new PlanLinkListener(this));
		}
		
	}
	
	ImageView  tiyanCheckIcon;
	
	/**
	 * Both receivers are built with this activity so they can call back into it. They are
	 * registered in onCreate and removed in onDestroy.
	 */
	private BroadcastReceiver loginStatusReceiver = new LoginResultReceiver(this);
	private BroadcastReceiver thirdPartyLoginReceiver = new ThirdPartyLoginReceiver(this);
	
    /**
     * 注册BroadcastReceiver
     */
    private void registerReceivers(){
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        
        // These are the five actions LoginManager broadcasts. "com.album.logquit", sent by
        // onDestroy, is not among them.
        IntentFilter loginStatusFilter = new IntentFilter();
        loginStatusFilter.addAction("com.album.loginok");
        loginStatusFilter.addAction("com.album.loginerror");
        loginStatusFilter.addAction("com.album.logoff");
        loginStatusFilter.addAction("com.album.logcancel");
        loginStatusFilter.addAction("com.album.logstart");
        
        //注册广播
        mLocalBroadcastManager.registerReceiver(loginStatusReceiver, loginStatusFilter);
        
        // Per-platform actions for third-party login results, kept in a separate receiver from the
        // general status actions.
        IntentFilter thirdPartyLoginFilter = new IntentFilter();
        thirdPartyLoginFilter.addAction("com.album.login.WX");
        thirdPartyLoginFilter.addAction("com.album.login.QQ");
        thirdPartyLoginFilter.addAction("com.album.login.WB");
        
        //注册广播
        mLocalBroadcastManager.registerReceiver(thirdPartyLoginReceiver, thirdPartyLoginFilter);
    }

    /**
     * 取消注册广播
     */
    private void unregisterReceivers(){
    	LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        mLocalBroadcastManager.unregisterReceiver(loginStatusReceiver);
        mLocalBroadcastManager.unregisterReceiver(thirdPartyLoginReceiver);
        
    }
    
    /**
     * Returns true only when the network is up and loginWithWeChat reports the request was sent.
     * initApi runs before every attempt.
     */
    private boolean loginWeixin()
    {
	    boolean  ret = false;
		
		AlbumApplication app = AlbumApplication.getInstance();
    	if ( app.isNetworkAvailable() == false )
    	{
    		showToast( "网络连接失败，请稍后重试" );
    	}
    	else 
    	{
    		WXApiHelper.initApi(this);
    		
    		ret = WXApiHelper.loginWithWeChat(this);
    	}
    	
    	return  ret;
    }

    /**
     * True means the Weibo activity was started, not that login succeeded. A launch exception
     * returns false, so no loading dialog is shown.
     */
    private boolean loginWeibo()
    {
    	boolean  ret = false;
    	
    	AlbumApplication app = AlbumApplication.getInstance();
    	if ( app.isNetworkAvailable() == false )
    	{
    		showToast( "网络连接失败，请稍后重试" );
    	}
    	else 
    	{
          try{
	    	
	        Intent intent = new Intent( this, WeiboLoginActivity.class);
	        startActivity(intent);
	        ret = true;
          }catch(Exception e )
          {
        	
          }
    	}
    	
    	return ret;
    }
    
    /**
     * QQ also requires the "com.tencent.mobileqq" package to be installed. Each failing check
     * shows a toast and returns false, so onClick shows no loading dialog.
     */
    private boolean loginQQ()
    {
    	boolean  ret = false;
    	
    	AlbumApplication app = AlbumApplication.getInstance();
    	if ( app.isNetworkAvailable() == false )
    	{
    		showToast( "网络连接失败，请稍后重试");
    	}
        else if ( QQLoginActivity.isAppInstalled(this, "com.tencent.mobileqq" ) == false )
        {
        	showToast("QQ程序未安装，请安装");
        }
        else 
        {
          try{
	    	
	        Intent intent = new Intent( this, QQLoginActivity.class);
	        startActivity(intent);
	        ret = true;
          }catch(Exception e )
          {
         	
          }
    	}
    	
    	return ret;
    }
    
    /**
     * Clears the reference only when the dialog is showing. A dialog that never showed, for
     * example after a BadTokenException, keeps its reference until showLoading replaces it.
     */
    public void dismissLoading() 
    {
    	if (loadingDialog != null && loadingDialog.isShowing()) 
    	{
    		loadingDialog.dismiss();
    		loadingDialog = null;
    	}
    } 
    
    public void dismissLoadingDelayed(int delaytime) 
    {
        // Captures the current dialog now, so the delayed dismissal acts on that instance even if
        // the field is later replaced. The field itself is not cleared, and a null dialog does
        // nothing.
        new DialogHelper().dismissAfterDelay( loadingDialog, delaytime);
    }


    public void showLoading(String msg) 
    {

    	// Any showing dialog is closed first so only one is on screen; a new dialog is built on
    	// every call.
    	if (loadingDialog != null && loadingDialog.isShowing()) 
    	{
    		loadingDialog.dismiss();
    		loadingDialog = null;
    	}

        loadingDialog = new SizedDialog(this, R.layout.reg_login_dialog, R.style.login_main_Theme_dialog );
        
        
        ImageView iv = (ImageView) loadingDialog.findViewById( R.id.id_iv_processicon );
        if (null != iv)
        {
        	iv.setBackgroundResource( R.drawable.anim_update );
        	
        	// The cast requires the anim_update background to be an AnimationDrawable.
        	AnimationDrawable loadingAnimation = (AnimationDrawable) iv.getBackground();
            // 开始播放
        	loadingAnimation.start();                
        }
        
        TextView  tv =  (TextView) loadingDialog.findViewById( R.id.id_tv_processmsg );
        if ( null != tv )
        {
            tv.setText(msg);	
        }

        Window win = loadingDialog.getWindow();

        WindowManager.LayoutParams lp = win.getAttributes();

        lp.gravity = Gravity.CENTER;
        
        // show throws BadTokenException when the activity's window is no longer valid, for example
        // after finishing; it is caught and printed.
        try {
        	loadingDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}      
    }

    /**
     * Example: ("...", 2000) shows the dialog and DialogHelper closes it about 2 seconds later.
     */
    public void showLoadingAndDismissAfter(String info, int delayTime) 
    {
        showLoading(info);
        dismissLoadingDelayed(delayTime);
    }

    public void showToast(String info) 
    {
        AppUtil.showToast(this, info);
    }
    
    @Override
	public void onClick(View v)
	{
		new AnimationUtils();
		Animation animation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.push_down_small);
		
		// Clicks are matched to the stored view references; the loading dialog appears only when
		// the launch method returns true.
		if (v.equals(backView))
		{
			finish();
		}
		else if ( v.equals(weiboButton) ) 
		{
			QHStatAgent.onEvent(getBaseContext(), "ClickSinaWeiboOnLoginPage");
			
			v.startAnimation( animation );
			
			 if ( true == loginWeibo() )
			 {
			    showLoading("微博登录中，请稍候...");
			 }
		}
		
		else if ( v.equals(weixinButton) ) 
		{
			QHStatAgent.onEvent(getBaseContext(), "ClickWeixinOnLoginPage");
			
			v.startAnimation( animation );
			
			 if ( true == loginWeixin() )
			 {
			    showLoading("微信登录中，请稍候...");
			 }
		}
		
		else if ( v.equals(qqButton) )
		{
			QHStatAgent.onEvent(getBaseContext(), "ClickQQOnLoginPage");
			
			v.startAnimation( animation );
			
			if ( true == loginQQ() )
			{
				showLoading("QQ登录中，请稍候...");
			}
		}
	
	}
	
	
	
	/**
	 * Parameters are platform, auth code and uid, in that order. doLogin runs off the UI thread,
	 * and onLoginResult runs on it through onPostExecute.
	 */
	class LoginTask extends  AsyncTask<String, Integer, String>
	{
		private String platform  = "";
		private String authCode  = "";
		private String uid  = "";
		private int resultCode   = -1;
		private String errorMessage = "";
		private UserToken tokenInfo = new UserToken();
		
		protected String doLogin(String... params)
		{
	        this.platform  = params[0];
	        this.authCode  = params[1];
	        this.uid  = params[2];
	        
	        // A missing parameter returns null with resultCode still -1, so onLoginResult takes
	        // the failure path with an empty error message.
	        if ( this.platform == null || this.authCode == null || uid == null )
	        {
	           return null;
	        }
	        
	        AlbumApi  request = UserCenterHelper.emptyRequest();
	        // No request object also leaves resultCode at -1 and an empty errorMessage.
	        if ( request == null ) 
	        {
	        	return "";
	        }
	        
	        StringBuffer info = new StringBuffer("");
	        
	        // On success login fills tokenInfo and resultCode becomes 0; on failure info carries
	        // the error text shown in the toast.
	        if ( request.login( info, this.platform, this.uid, this.authCode, this.tokenInfo ))
	        {
	        	resultCode = 0;
	        }
	        else 
	        {
	        	errorMessage = info.toString();
	        }
	        
	        return  errorMessage;
		}
		
		protected void onLoginResult( String info )
		{
		    // The argument is not used; the outcome comes from resultCode and errorMessage.
		    if ( resultCode == 0 )
		    {
		      // 登陆成功缓存用户信息
		      UserToken token = new UserToken();

		      // The fields are copied into a fresh token. "com.album.loginok" is broadcast even
		      // when saveToken drops that token as incomplete.
		      token.nickname  = this.tokenInfo.nickname;
		      token.username  = this.tokenInfo.username;
		      token.avatarUrl = this.tokenInfo.avatarUrl;
		      token.qToken    = this.tokenInfo.qToken;
		      token.tToken    = this.tokenInfo.tToken;
		      token.qid       = this.tokenInfo.qid;
		      token.password  = this.tokenInfo.password;
		      
		      // 同步用户登录信息
	          LoginManager.getInstance().saveToken(token);
		     
		      // 通知登录成功
	          LoginManager.getInstance().broadcastLoginOk();
	        }
		    else
		    {
		    	// 发送登录失败通知
		    	LoginManager.getInstance().broadcastLoginError();
		    	
		    	AppUtil.showToast(LoginMainActivity.this, "登陆失败：" + errorMessage );
		    }
		}
		
	    @Override
		protected String doInBackground(String... params) 
		{
	    	return  doLogin( params ); 
		}
		
	    @Override
		protected void onPostExecute(String result) 
		{
			onLoginResult( result );
		}
	}
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
	  	super.onCreate(savedInstanceState);
	  	
	  	// Receivers are registered before the layout is built and unregistered in onDestroy.
	  	registerReceivers();
	  	
	  	setContentView(R.layout.login_main_activity);
	  	
	  	initViews();
	 }
	
	@Override
	protected void onDestroy()
	{
		// Any status other than the success action, compared ignoring case, counts as leaving
		// without logging in.
		if(loginStatus.compareToIgnoreCase("com.album.loginok") != 0){
	        //发送取消登陆广播通知消息
	       LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
           mLocalBroadcastManager.sendBroadcast( new Intent("com.album.logquit") );	        
		}

		super.onDestroy();
		
		// Closes a showing loading dialog so its window does not outlive the activity.
		dismissLoading();
		unregisterReceivers();
	}
	@Override
    protected void onResume()
    {
    	super.onResume();
    	
  	  // When the screen comes back while the status is still "login_no_status", for example after
  	  // the user returns from a login activity, the loading dialog is closed.
  	  if ( loginStatus.compareToIgnoreCase( "login_no_status" ) == 0 ) 
  	  {
  		 dismissLoading();
  	  }
           
    }
}
