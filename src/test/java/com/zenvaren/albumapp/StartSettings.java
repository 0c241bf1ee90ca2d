package com.zenvaren.albumapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.qihoo.antivirus.update.UpdateCommand;
import com.zenvaren.albumapp.assistant.AssistantService;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import albumserver.AlbumServer;
import albumserver.EmojiPackageServer;
import albumserver.PushServer;
import albumserver.UpdateServer;

/**
 * Points the app's settings at the stand-ins of a run, for the start and the tests: the album
 * server's base URL, the update and emoji-package routes on the same server, a push server on
 * loopback and the app id it sends under, and a user signed in on the album server.
 */
public final class StartSettings {

    public static PushServer push;

    public static UserToken pointAt(AlbumServer server) throws Exception {
        ApiConstants.albumBaseUrl = server.baseUrl();
        new UpdateServer().register(server.http());
        server.http().createContext("/bqmm/", new EmojiPackageServer());
        System.setProperty(UpdateCommand.URL_SETTING, server.baseUrl() + UpdateServer.PATH);
        System.setProperty("bqmm.server.url", server.baseUrl());
        if (push == null) {
            push = new PushServer();
            push.start();
        }
        System.setProperty("push.dispatcher", push.dispatcherUrl());
        System.setProperty("push.app.id", String.valueOf(PushServer.APP_ID));
        UserToken user = new UserToken();
        StringBuffer error = new StringBuffer();
        if (!UserCenterHelper.emptyRequest().login(error, "alice", "", "secret", user)) {
            throw new IllegalStateException("sign-in on the album server stand-in failed: " + error);
        }
        LoginManager.getInstance().getStore().setToken(user);
        // binding to the app's own assistant service hands over its binder, as Android does
        Application app = RuntimeEnvironment.getApplication();
        AssistantService assistant = Robolectric.setupService(AssistantService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssistantService.class),
                assistant.onBind(new Intent(app, AssistantService.class)));
        return user;
    }
}
