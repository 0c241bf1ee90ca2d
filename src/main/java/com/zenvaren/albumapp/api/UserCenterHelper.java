/*
 * Builds AlbumApi requests and AlbumDataStore loaders. A request carries the logged-in user's
 * credentials, and none is built while nobody is logged in. emptyRequest builds one with null
 * credentials instead. The default variants pass the application instance as the Context.
 */
package com.zenvaren.albumapp.api;

import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

public class UserCenterHelper
{
    /**
     * context is not read. Returns null when logged out, so callers must check the result.
     */
    public static AlbumApi createRequest(Context context) {
        UserToken.Credentials user = currentUserAccount();
        if(user != null)
            return new AlbumApi(user);
        else
            return null;
    }

    public static UserToken.Credentials currentUserAccount() {
        return LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getStore().getCredentials() : null;
    }

    public static AlbumDataStore createLoader(Context context){
        return new AlbumDataStore(context);
    }

    public static AlbumApi emptyRequest(){
        return new AlbumApi(null);
    }

    public static AlbumApi defaultRequest(){
        return createRequest(AlbumApplication.getInstance());
    }

    public static AlbumDataStore defaultLoader(){
        return createLoader(AlbumApplication.getInstance());
    }

}
