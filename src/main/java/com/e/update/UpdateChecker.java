/*
 * Gates and launches update checks through the update library's UpdateCommand. checkUpdate and
 * checkSilently first classify connectivity with resolveNetworkStatus. On success they set state
 * to CHECKING and start a thread that calls startSilentUpdate or startManualUpdate respectively,
 * three seconds later. The volatile state field is shared with those threads and with the cancel
 * listeners: stopChecking during the delay suppresses the call, and resetState readies the checker
 * for the next attempt.
 */
package com.e.update;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.qihoo.antivirus.update.UpdateCommand;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;
import com.e.network.NetworkUtils;

import java.util.HashMap;

public class UpdateChecker
{
    static enum CheckState
    {
    	/**
    	 * 每次检查更新的开始状态
    	 */
        BEFORE_CHECKING,
        
        /**
         * 检查中状态
         */
         CHECKING,
         /**
          * 停止检查
          */
         STOP_CHECKING;
    }

    private static enum CheckResult
    {
    	/*
    	 * 标准结果 对的结果
    	 */
        OK,
        /**
         * 错误的情况
         */
	    ERROR,
	    /**
	     * 警告的情况
	     */
        WARNING;
    }

    volatile CheckState state;
    /**
     * Re-entry guard that is set at the start of a check call and cleared before that call
     * returns; while it is true, a call does nothing and reports true.
     */
    private boolean checking;

    public UpdateChecker()
    {
    	//初始化标识符
        state = CheckState.BEFORE_CHECKING;
        checking = false;
    }

    /**
     * 处理网络状态等情况
     * */
    private CheckResult resolveNetworkStatus(Context context)
    {
        CheckResult check_result;
        check_result = CheckResult.ERROR;
        // With no connected network a toast is shown and ERROR is returned. Otherwise a Wi-Fi
        // active network yields OK, and a mobile or other active link yields WARNING.
        if(!NetworkUtils.isConnected(context)){
        	String msg = context.getResources().getString(R.string.network_error);
        	AppUtil.showToast(context, msg, Toast.LENGTH_SHORT);
        }else if(context == null || true != NetworkUtils.isConnectedWithoutWifi(context)){
        	if(isAllowed())
                check_result = CheckResult.OK;
        }else{
            check_result = CheckResult.WARNING;
        }
        return check_result;
    }
    
    private boolean isAllowed()
    {
    	// Always permits the check, so the Wi-Fi path always yields OK.
    	return true;
    }

    public CheckState getState()
    {
        return state;
    }

    /**
     * check update on qihu360 ServerEnd(webSide)
     */
    public boolean checkUpdate(Context context,UpdateManager.UpdateState state2)
    {
    	//只有当可以进行检测的时候才能进行检测操作
    	 boolean flag;
         // Stays true when the guard is already set, so a skipped call still reports success.
         flag = true;
         if(true != checking){
             checking = true;
             CheckResult check_result = resolveNetworkStatus(context);
             
             // Only ERROR returns false; OK and WARNING both start the delayed thread, so a mobile
             // connection does not block the check.
             switch(check_result){
             case ERROR:
            	 checking = false;
                 return false;
             default:
            	 if(CheckResult.ERROR == check_result){
            		 checking = false;
                     flag = false;
                     break;}
                 state = CheckState.CHECKING;
                 (new SilentUpdateThread(this)).start();
                 checking = false;
            	 break;
             } 
         }
         return flag;
    }
    
    public void startSilentUpdate()
    {
    	try {
			// Sends product and permission strings from resources plus the version_num resource,
			// with mode argument 3; failures are only printed.
			HashMap hashmap = new HashMap();
			Application application = AlbumApplication.getInstance();
			String s = application.getString(R.string.qihoo_minilauncher);
			application = AlbumApplication.getInstance();
			String s1 = application.getString(R.string.qihoo_v5_upgrade_permission);
			hashmap.put("product", s);
			hashmap.put("permission", s1);
			s = AlbumApplication.getInstance().getString(R.string.version_num);
			UpdateCommand.startUpdate(AlbumApplication.getInstance(), 3, s, hashmap);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
    }

	/**
	 * Same gate as checkUpdate, but it also records silent_update=true in the private update_pref
	 * preferences before starting the thread that calls startManualUpdate.
	 */
	public boolean checkSilently(Context context,final UpdateManager.UpdateState state) {
		boolean flag;
		flag = true;
		if (true != checking) {
			checking = true;
			CheckResult check_result = resolveNetworkStatus(context);

			switch (check_result) {
			case ERROR:
				checking = false;
				flag = false;
				break;
			default:
			case WARNING:
				if (CheckResult.ERROR == check_result) {
					checking = false;
					return false;
				}
				this.state = CheckState.CHECKING;
				SharedPreferences sharedpreferences = context.getSharedPreferences("update_pref", Context.MODE_PRIVATE);
				// The value defaults to false when absent, so the first successful call writes
				// true and later calls skip the write; commit saves synchronously.
				Boolean boolean1 = Boolean.valueOf(sharedpreferences.getBoolean("silent_update", false));
				if (!boolean1) {
					android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("silent_update", true);
					editor.commit();
				}
				(new UpdateCheckThread(this)).start();
				checking = false;
				break;
			}
		}
		return flag;
	}
    
    public void startManualUpdate()
    {
    	try {
			HashMap hashmap = new HashMap();
			Application application = AlbumApplication.getInstance();
			String s = application.getString(R.string.qihoo_minilauncher);
			application = AlbumApplication.getInstance();
			String s1 = application.getString(R.string.qihoo_v5_upgrade_permission);
			hashmap.put("product", s);
			hashmap.put("permission", s1);
			s = AlbumApplication.getInstance().getString(R.string.version_num);
			// Identical to startSilentUpdate except for mode argument 1.
			UpdateCommand.startUpdate(AlbumApplication.getInstance(), 1, s, hashmap);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
    }

    public void stopChecking()
    {
        // Affects only a pending thread that has not yet finished its three-second sleep.
        state = CheckState.STOP_CHECKING;
    }

    public void resetState()
    {
        // Does not cancel a pending thread; only STOP_CHECKING makes that thread skip its update
        // call.
        state = CheckState.BEFORE_CHECKING;
    }
}
