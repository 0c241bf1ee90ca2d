/*
 * Keeps push terms keyed by app id in a static map and drives their binding through a
 * TermChangeListener. onConnected starts a periodic check, first after 30 s and then every 60 s,
 * and asks the listener to bind terms whose state is neither 1 nor 3. onDisconnected stops the
 * check and sets every term's state to 0. Each check collects terms whose service is no longer
 * alive into removedTerms and hands that map to the listener. Server bind results pass through
 * updateBindState to handleBindResult, which either marks a term bound or drops it and may re-add
 * it under a new register id.
 */
package com.qihoo.pushsdk.term;

import android.content.Context;

import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.util.ServiceUtils;
import com.qihoo.pushsdk.util.StringUtils2;
import com.qihoo.pushsdk.message.PushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 持有appId和registerId对应关系，缓存PushTerm对象
 * 
 */
public class PushTermManager implements Runnable {

    private static volatile PushTermManager instance;

    /**
     * Static, so it is shared by the whole process. Every access synchronizes on the map itself.
     */
    private static final Map<String, PushTerm> termMap = new HashMap<String, PushTerm>();
    /**
     * checkService adds entries here, and run passes the whole map to onTermsChanged on each
     * check.
     */
    private static final Map<String, PushTerm> removedTerms = new HashMap<String, PushTerm>();
    private ScheduledFuture<?> checkFuture;
    /**
     * A single thread means check runs happen one after another, never in parallel.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private Context context;
    // 持有绑定key的对像的状态改变事件通知接口
    private TermChangeListener listener;

    public final PushTerm getTerm(String appId) {
        synchronized (PushTermManager.termMap) {
            return termMap.get(appId);
        }
    }

    /***
     * <code>getInstance</code><br>
     * 应该调用此方法获取PushTermManager,请确保该实例只有一个
     * 
     * @param context
     * @return
     */
    public static PushTermManager getInstance(final Context context) {

        if (PushTermManager.instance == null) {
            synchronized (PushTermManager.class) {
                if (PushTermManager.instance == null) {
                    PushTermManager.instance = new PushTermManager(context);
                }
            }
        }
        return PushTermManager.instance;
    }

    private PushTermManager(Context context) {
        this.context = context;
    }

    /**
     * @param isSendUnbind
     */
    private void unBindAll(boolean isSendUnbind) {
        Logger.debug("PushTermMananger", String.format("unBindAll isSendUnbind:%b", isSendUnbind));
        synchronized (PushTermManager.termMap) {
            for (Entry<String, PushTerm> entry : PushTermManager.termMap.entrySet()) {
                if (isSendUnbind) {
                    if (this.listener != null) {
                        this.listener.onTermUnbind(entry.getValue());
                    }
                } else {
                    entry.getValue().setBindState(0);
                }
            }
        }
    }

    private void bindAll() {
        Logger.debug("PushTermMananger", "bindAll");
        synchronized (PushTermManager.termMap) {
            for (Entry<String, PushTerm> entry : PushTermManager.termMap.entrySet()) {
                if (this.listener != null) {
                    // 注意check pushTerm 状态时候是绑定中或者已绑定,若是，则跳过
                    int bindState = entry.getValue().getBindState();
                    // Terms in state 3 or 1 are skipped, so a reconnect does not bind them twice.
                    if (bindState == 3 || bindState == 1) {
                        Logger.debug("PushTermMananger",
                                "pushTerm is binded or binding,no need bind again");
                        continue;
                    } else {
                        this.listener.onTermBind(entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Checks, for each term's package, whether the named service is alive. Terms that fail go into
     * removedTerms, and termMap itself is not changed here.
     */
    private void checkService() {
        Logger.debug("PushTermMananger", "checkService");
        synchronized (PushTermManager.termMap) {
            for (Entry<String, PushTerm> entry : PushTermManager.termMap.entrySet()) {
                // 如果发现service被结束,将其外链PushTerm删除
                if (!ServiceUtils.isServiceAlive(context,
                        "com.qihoo.pushsdk.local.PushTermService",
                        entry.getValue().getPackageName())) {
                    PushTerm pushTerm = entry.getValue();
                    Logger.debug("PushTermMananger",
                            String.format("term appId:%s will be removed,after the unbind",
                                    pushTerm.getAppId()));
                    // Keyed by app id, so finding the same term again replaces its entry instead
                    // of adding a duplicate.
                    PushTermManager.removedTerms.put(pushTerm.getAppId(), pushTerm);
                }
            }
        }
    }

    public void onConnected() {
        Logger.debug("PushTermMananger", "onConnected start timeHandle");
        // The first check runs 30000 ms after connecting and then every 60000 ms.
        this.checkFuture = scheduler.scheduleAtFixedRate(this,
                30000L,
                60000L,
                TimeUnit.MILLISECONDS);
        this.bindAll();// 会遍历PushTerm集合执行监听事件
    }

    public void onDisconnected() {
        Logger.debug("PushTermMananger", "onDisconnected stopCheckTerms");
        // 停止PushTerm的有效性的定时检查
        this.stopCheckTerms();
        // Only local state is reset and the listener is not notified, because there is no
        // connection to send unbinds over.
        this.unBindAll(false);// 因为socket 连接断开，所以所有绑定状态都不存在
    }

    public void stopCheckTerms() {
        Logger.debug("PushTermMananger", "stopCheckTerms");
        if (this.checkFuture != null) {
            // cancel(true) may interrupt a running check. run tests the interrupt flag only before
            // it begins.
            this.checkFuture.cancel(true);
            this.checkFuture = null;
        }
    }

    /**
     * 服务端返回BindResult事件 ，更新绑定状态
     * 
     * @param message
     * @param bindState
     */
    public void updateBindState(PushMessage message, final boolean bindState) {

        String appId = message.getProperty("id");
        String bindResult = message.getProperty("r");

        Logger.debug("PushTermMananger", String.format("updateBindState appId:%s,result:%s", appId,
                bindResult));

        // Proceeds only when r is exactly "0" and id is non-empty. For example, id "123" with r
        // "0" calls handleBindResult("123", bindState). The bindState argument, not r, then
        // chooses success or removal.
        if (!StringUtils2.isEmpty(bindResult) && !StringUtils2.isEmpty(appId)
                && bindResult.equals("0")) {
            Logger.debug("PushTermMananger", String.format("mTermManager.updateBindState(%s,true);",
                    appId));
            this.handleBindResult(appId, bindState);// 更新绑定状态
        }
    }

    public void setTermChangeListener(final TermChangeListener termChangeListener) {
        // A null listener is rejected with an exception instead of being stored.
        if (termChangeListener == null) {
            Logger.error("PushTermMananger", "setTermChangeListener termChangeListener is null");
            throw new RuntimeException(
                    "[************ onTermsStateChange is null !!! ************]");
        }
        this.listener = termChangeListener;
    }

    @Override
    public void run() {
        // Every exception is caught so the check is not stopped, because scheduleAtFixedRate
        // suppresses later runs once a run throws.
        try {
            if (!Thread.currentThread().isInterrupted()) {
                // 检测service是否仍然存活，并通知被移除的PushTerm
                this.checkService();
                if (this.listener != null) {
                    // The listener reads removedTerms while this thread holds the map's lock.
                    synchronized (PushTermManager.removedTerms) {
                        this.listener.onTermsChanged(PushTermManager.removedTerms);
                    }
                }

            }
        } catch (Exception e) {
            Logger.debug("PushTermMananger", e.getMessage(), e);
        }

    }

    /**
     * 服务端返回BIND结果，若成功则更新绑定状态,若失败则从termMap删除，需要时重新绑定
     * 
     * @param appId
     * @param bindState
     */
    public void handleBindResult(String appId, boolean bindState) {

        synchronized (PushTermManager.termMap) {
            // An unknown app id is ignored.
            PushTerm pushTerm = PushTermManager.termMap.get(appId);
            if (pushTerm != null) {
                if (bindState) {
                    Logger.debug("PushTermMananger", String.format("appId:%s,registerId:%s"
                            + " is bind success !!!", appId, pushTerm.getRegisterId()));
                    pushTerm.setBindSuccess(bindState);
                    pushTerm.setBindState(3);
                    pushTerm.setBindTime(System.currentTimeMillis());
                } else {
                    Logger.debug("PushTermMananger", "remove the appid:" + appId);
                    // 如果需要重新注册，则绑定
                    PushTermManager.termMap.remove(appId);
                    // The term is re-added only when a listener is set and the new register id is
                    // non-empty. The rebind flag is cleared in every case.
                    if (pushTerm.isNeedRebind()) {
                        if (this.listener != null) {
                            // 更新作为key的registerId
                            String newRegisterId = pushTerm.getNewRegisterId();
                            if (!StringUtils2.isEmpty(newRegisterId)) {
                                pushTerm.setRegisterId(newRegisterId);
                                Logger.debug("PushTermMananger",
                                        String.format("need bind again term.registerId:%s",
                                                pushTerm.getRegisterId()));
                                this.addPushTerm(pushTerm);
                            }

                        }
                        pushTerm.setNeedRebind(false);
                    }
                }

            }

        }

    }

    /**
     * 添加一个PushTerm，并通知Listener
     * 
     * @param pushTerm
     */
    public void addPushTerm(PushTerm pushTerm) {
        synchronized (PushTermManager.termMap) {
            // A term whose app id is already present is ignored. The existing entry is kept and
            // the listener is not called.
            if (!PushTermManager.termMap.containsKey(pushTerm.getAppId())) {
                Logger.debug(
                        "PushTermMananger", String.format("addPushTerm appId%s,packageName:%s,registerId:%s",
                        pushTerm.getAppId(), pushTerm.getPackageName(), pushTerm.getRegisterId()));

                PushTermManager.termMap.put(pushTerm.getAppId(), pushTerm);

                if (this.listener != null) {
                    this.listener.onTermBind(pushTerm);
                }
            } else {
                Logger.debug("PushTermMananger", String.format(
                        "mPushTermMap.containsKey appId:%s,packageName:%s",
                        pushTerm.getAppId(), pushTerm.getPackageName()));
            }

        }
    }

    public void notifyTermUnbind(PushTerm pushTerm) {
        // Unlike the other listener calls, this one runs without the termMap lock.
        if (this.listener != null) {
            this.listener.onTermUnbind(pushTerm);
        }
    }

}
