/*
 * Drives one push connection for the process: it loads the server configuration, connects, keeps
 * the link alive with heartbeats, sends bind and unbind reports for client apps and forwards
 * received pushes. onConfigLoaded schedules a ConnectTask, and onConnected cancels the connecting
 * timeout and informs the term and config managers. Each send goes through sendWithTimeout, so a
 * missing reply fires a listener that calls reconnect. All scheduled work shares one static
 * single-thread executor, and the connector also serves as the response-timeout manager.
 */
package com.qihoo.pushsdk.stack;

import android.content.Context;

import com.qihoo.pushsdk.event.ExceptionCallback;
import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.event.ResponseTimeoutManager;
import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.config.DispatchConfig;
import com.qihoo.pushsdk.config.PushConfig;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.filter.ConnectionListener;
import com.qihoo.pushsdk.filter.MessageFilter;
import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.util.StringUtils2;
import com.qihoo.pushsdk.message.MessageFactory;
import com.qihoo.pushsdk.message.PushMessage;
import com.qihoo.pushsdk.net.NetConnection;
import com.qihoo.pushsdk.term.PushTerm;
import com.qihoo.pushsdk.term.PushTermManager;
import com.qihoo.pushsdk.term.TermChangeListener;

import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PushStackAgent implements ConfigDispatcher.ConfigLoadListener, ConnectionListener<PushMessage>, TermChangeListener {

    /**
     * One thread runs every connect, reconnect and send task one at a time, so a message scheduled
     * with delay 0 still waits behind any task already running.
     */
    private static final ScheduledExecutorService scheduledExecutor = Executors
            .newScheduledThreadPool(1);
    /**
     * Double-checked singleton; volatile makes the fully built agent visible to threads that skip
     * the lock.
     */
    private static volatile PushStackAgent instance = null;
    ConfigDispatcher configManager;
    StackConfig stackConfig;
    /* 正在运行重连任务的future*/
    private ScheduledFuture<?> connectFuture;
    /**
     * Pending reconnect task. reconnect schedules a new one only when this is null or done, so a
     * burst of timeouts collapses into one reconnect.
     */
    private ScheduledFuture<?> reconnectFuture;
    private Context context;
    private MessageFilter messageObserver;
    SocketChannel socketChannel;
    NetConnection socketConnector;
    PushTermManager termManager;
    ResponseTimeoutManager responseTimeoutManager;
    /**
     * Server address and heartbeat period from the last successful config load. It is null after a
     * failed load, and the heartbeat and bind sends read it.
     */
    private PushConfig serverConfig;

    /**
     * Consecutive failed config loads. It is reset to 0 on success and used by nextLoadConfigDelay
     * to lengthen retries.
     */
    private volatile int loadFailedCount = 0;

    private PushStackAgent(Context context, StackConfig stackConfig) {
        Logger.info("PushStackAgent", "[PushStackAgent construct!!!]");
        initStack(context, stackConfig);
    }

    /**
     * context and stackConfig are used only by the first call; later calls return the existing
     * agent unchanged, and a null context throws even then.
     */
    public static PushStackAgent getInstance(Context context, StackConfig stackConfig) {
        if (context == null)
            throw new RuntimeException(" getInstance content can't be null ");

        if (instance == null) {
            synchronized (PushStackAgent.class) {
                if (instance == null)
                    instance = new PushStackAgent(context, stackConfig);
            }
        }
        return instance;
    }

    /**
     * Ignoring null keeps any timeout manager already set when the connector is missing.
     */
    private void setResponseTimeoutManager(ResponseTimeoutManager manager) {
        if (manager == null)
            return;

        this.responseTimeoutManager = manager;
    }

    /**
     * Connects only when no connect task is pending. Otherwise the new config is dropped with a
     * log, and the scheduled task keeps the address it was built with.
     */
    private void startConnect(PushConfig pushConfig, long delay) {
        Logger.info("PushStackAgent", String.format("[startConnect ip:%s,port:%s]", pushConfig.getServerIp(), pushConfig.getServerPort()));

        if (connectFuture == null || connectFuture.isDone()) {
            InetSocketAddress address = new InetSocketAddress(pushConfig.getServerIp(), pushConfig.getServerPort());
            connectFuture = scheduledExecutor.schedule(new ConnectTask(this, address), delay, TimeUnit.MILLISECONDS);

        } else {
            Logger.info("PushStackAgent", "mConnectRemoteFuture previous retry task don' work,ignore this time!!!");
        }
    }

    /**
     * Synchronized so two timeouts cannot both pass the null-or-done check. With a live channel
     * and isForceDisconnect false it does nothing. Otherwise it reports the current server to the
     * config dispatcher as disconnected and schedules a ReconnectTask after delay ms, unless one
     * is still pending.
     */
    synchronized void reconnect(boolean isForceDisconnect, long delay) {
        Logger.info("PushStackAgent", "[======= reconncet =======]");

        if (socketChannel != null && socketChannel.isConnected() && !isForceDisconnect) {
            Logger.info("PushStackAgent", String.format("reconncet now connected and isForceDisconnect:%b", isForceDisconnect));
        } else {
            if (reconnectFuture == null || reconnectFuture.isDone()) {
                configManager.onDisconnected(serverConfig);
                reconnectFuture = scheduledExecutor.schedule(new ReconnectTask(this, isForceDisconnect), delay, TimeUnit.MILLISECONDS);
            } else {
                Logger.info("PushStackAgent", String.format("mReconnectingFuture reconnect is exist task,ignore this action"));
            }
        }
    }

    /**
     * Stops the connector's network loop before closing the channel, then drops the reference so
     * isConnected checks elsewhere see no connection; a close failure is only logged.
     */
    private synchronized void disconnect() {
        Logger.info("PushStackAgent", "[disconnect]");

        if (socketConnector != null) {
            socketConnector.stopNetworkLoop();
        }

        if (socketChannel != null) {
            try {
                Logger.info("PushStackAgent", "mSocketChannel!=null,try to close");
                socketChannel.close();
            } catch (Exception e) {
                Logger.debug("PushStackAgent", e.getLocalizedMessage(), e);
            }
            socketChannel = null;
        }
    }

    /**
     * The connector is fetched with a StackProcessor built on this agent, and the term manager
     * subscription is made only while termManager is still null.
     */
    private synchronized void initStack(Context context, final StackConfig stackConfig) {
        Logger.info("PushStackAgent", "[initStack begin]");
        this.context = context;
        this.stackConfig = stackConfig;

        //init network connector
        socketConnector = NetConnection.getInstance(new StackProcessor(this), new PushStackParser());

        configManager = ConfigDispatcher.getInstance(context);

        if (termManager == null) {
            termManager = PushTermManager.getInstance(context);
            termManager.setTermChangeListener(this);
        }

        //设置超时方法
        if (socketConnector != null)
            setResponseTimeoutManager(socketConnector);

        Logger.info("PushStackAgent", "initStack:" + stackConfig.toString());
    }

    /**
     * Backoff in ms before retrying after failed loads or connect timeouts. For up to two failures
     * it is just the configured pending time. From the third failure it is failures times pending:
     * a product of exactly 3 gives 10000, anything larger gives 60000, and a smaller product is
     * returned as is. Example with pending 2000: counts 0 to 2 give 2000, and count 3 gives 6000,
     * which is above 3, so 60000.
     */
    final long nextLoadConfigDelay() {
        long delay = loadFailedCount * stackConfig.getDispatcherFailedNextPending();
        if (loadFailedCount > 2) {
            if (delay == 3) {
                delay = 10000L;
            } else if (delay > 3) {
                delay = 60000L;
            }
        } else {
            delay = stackConfig.getDispatcherFailedNextPending();
        }
        Logger.info("PushStackAgent",
                String.format("getNextLoadConfigPending, mGetDispachListFailedCount:%s,pendingTime:%d", loadFailedCount, delay));
        return delay;
    }

    @Override
    public void onDisconnected() {
        // On a dropped link it marks terms disconnected, reports the server to the dispatcher, and
        // starts a new config load whose result comes back to onConfigLoaded. Clearing pending
        // timeouts stops stale ones from triggering another reconnect.
        Logger.info("PushStackAgent", "onDisconnected ");
        termManager.onDisconnected();
        configManager.onDisconnected(serverConfig);
        configManager.loadPushConfigure(this, true);
        responseTimeoutManager.clearResponseTimeOutEvents();
    }

    @Override
    public void onRecvPong(PushMessage receivedMessage) {
        //handle pong message
        Logger.debug("PushStackAgent", "onRecvPong");
        try {
            // A pong closes the heartbeat's timeout and schedules the next heartbeat 5 s before
            // the server's heartbeat period ends; for example, 60000 gives a ping after 55000 ms.
            // Any exception, including one from a null serverConfig, is logged and no further
            // heartbeat is scheduled.
            responseTimeoutManager.removeResponseTimeOutEvent(receivedMessage);
            PushMessage heartBeatMessage = MessageFactory.createHeartbeat();
            sendWithTimeout(
                    heartBeatMessage,
                    serverConfig.getHeartBeatTimeOut() - 5000L,
                    new ResponseTimeoutEvent(heartBeatMessage,
                            stackConfig.getPongTimeOut(),
                            new PongTimeoutListener(this)
                    ),
                    null);
        } catch (Exception e) {
            Logger.info("PushStackAgent", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Schedules rather than writes: the message goes out on the shared executor after messageDelay
     * ms. A non-null timeout event is armed only after the write succeeds, and a non-null callback
     * receives any send failure.
     */
    public void sendWithTimeout(
            PushMessage message,
            long messageDelay,
            ResponseTimeoutEvent responseTimeOutEvent,
            ExceptionCallback exceptionCallback) {
        scheduledExecutor.schedule(new SendMessageTask(this, message, responseTimeOutEvent, exceptionCallback), messageDelay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onSendPing(PushMessage message, boolean isSuccess) {
        Logger.debug("PushStackAgent", "onSendPing " + message.toString());
    }

    @Override
    public void onConfigLoaded(DispatchConfig dispatchConfig,
                               PushConfig pushConfig,
                               boolean isSuccess,
                               int errorCode,
                               boolean isForceDisconnect) {

        // A failed load, or one missing either config, clears serverConfig and counts a failure.
        // Error code 1 ends the retry chain here, as the log reports no network; any other code
        // reconnects without forcing, after the backoff delay.
        if (!isSuccess || pushConfig == null || dispatchConfig == null) {
            Logger.info("PushStackAgent", "onConfigLoad failed ,try again");
            loadFailedCount++;
            serverConfig = null;
            if (errorCode != 1) {
                Logger.info("PushStackAgent", "onConfigLoad failed!!!");
                reconnect(false, nextLoadConfigDelay());
            } else {
                Logger.info("PushStackAgent", "onConfigLoad failed!!! network is not connected!!!,don't try to reconnect");
            }
        } else {
            Logger.info("PushStackAgent", String.format("onConfigLoad config:%s", pushConfig));
            serverConfig = pushConfig;

            Logger.info("PushStackAgent", String.format("[onConfigLoad finished ip:%s,port:%d,heartbeatRate:%d]",
                    serverConfig.getServerIp(),
                    serverConfig.getServerPort(),
                    serverConfig.getHeartBeatTimeOut()));

            // On success the connect delay comes from the dispatch config, and the failure count
            // resets so the next backoff starts short again.
            long delayTime = dispatchConfig.getNextRetryPending();
            loadFailedCount = 0;

            Logger.info("PushStackAgent", String.format("onConfigLoad success pendingTime:%d to start connection", delayTime));

            // A forced load drops any live connection first, so startConnect can open one to the
            // loaded server.
            if (isForceDisconnect) {
                Logger.info("PushStackAgent", String.format("onConfigLoad isForceDisconnect:%b", isForceDisconnect));
                disconnect();
            }

            startConnect(serverConfig, delayTime);
        }
    }

    public void setMessageObserver(MessageFilter observer) {
        messageObserver = observer;
    }

    @Override
    public synchronized void onTermBind(PushTerm appTerm) {
        Logger.info("PushStackAgent", String.format("onTermNeedBind send bind message appid:%s,registerId:%s", appTerm.getAppId(), appTerm.getRegisterId()));
        final PushMessage reportMsg = MessageFactory.createReportMessage(appTerm, serverConfig);

        // Bind reports go out only on a live channel and arm the bind-ack timeout. Without a live
        // channel a config load is started instead, and the report is not kept by this method.
        if (socketChannel != null && socketChannel.isConnected()) {
            try {
                sendWithTimeout(reportMsg,
                        0,
                        new ResponseTimeoutEvent(reportMsg,
                                stackConfig.getBindAckTimeOut(),
                                new BindAckTimeoutListener(this)
                        ),
                        null);
            } catch (Exception e) {
                Logger.info("PushStackAgent", e.getLocalizedMessage(), e);
            }
        } else {
            Logger.info("PushStackAgent", "onTermNeedBind mSocketChannel is not connected,so need to connect to server");
            configManager.loadPushConfigure(this, true);
        }
    }

    @Override
    public void onConnected(SocketChannel socketChannel) {
        Logger.info("PushStackAgent", "onConnected ");
        // A null channel is ignored. Removing the CONNECTING_EVENT_ID event stops
        // ConnectTimeoutListener from reconnecting a link that did come up.
        if (socketChannel != null) {
            this.socketChannel = socketChannel;
            if (termManager == null) {
                termManager = PushTermManager.getInstance(context);
            }

            responseTimeoutManager.removeResponseTimeOutEventById(ResponseTimeoutEvent.CONNECTING_EVENT_ID + "");
            termManager.onConnected();
            configManager.onConnected(serverConfig);
        }
    }

    @Override
    public synchronized void onTermsChanged(Map<String, PushTerm> terms) {
        // Schedules an auth message for each term and removes that entry from the caller's map
        // once its send is scheduled. While disconnected, every entry stays in the map.
        for (Iterator<Map.Entry<String, PushTerm>> it = terms.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry<String, PushTerm> entry = it.next();
            Logger.info("PushStackAgent", String.format("onTermNeedRemove appId:%s", entry.getValue().getAppId()));

            PushMessage msg = MessageFactory.createAuthMessage(entry.getValue());
            // Send status is saved first, so the catch blocks can put it back if scheduling the
            // send throws.
            int curSendStatus = entry.getValue().getSendStatus();

            try {
                Logger.info("PushStackAgent", String.format("send unbind message appid:%s,registerId:%s", entry.getValue().getAppId(), entry.getValue().getRegisterId()));
                if (socketChannel != null && socketChannel.isConnected()) {
                    Logger.info("PushStackAgent", "onTermNeedUnBind mSocketChannel != null ");
                    sendWithTimeout(
                            msg,
                            0,
                            new ResponseTimeoutEvent(msg,
                                    stackConfig.getUnBindAckTimeOut(),
                                    new UnbindAckTimeoutListener(this)
                            ),
                            null);
                    it.remove();
                    Logger.info("PushStackAgent", String.format("remove term from  mInvalidatePushTermMap appid:%s,registerId:%s", entry.getValue().getAppId(), entry.getValue().getRegisterId()));
                }
            } catch (ClosedSelectorException e) {
                Logger.debug("PushStackAgent", e.getLocalizedMessage(), e);
                entry.getValue().setSendStatus(curSendStatus);
            } catch (Exception e) {
                Logger.debug("PushStackAgent", e.getLocalizedMessage(), e);
                entry.getValue().setSendStatus(curSendStatus);
            }
        }
    }

    @Override
    public void onRecvBindAck(PushMessage message) {
        Logger.info("PushStackAgent", "onRecvBindAck " + message.toString());

        // Marks the term bound, closes the bind report's timeout and starts heartbeats the same
        // way onRecvPong does, 5 s before the heartbeat period, using BindAckPongTimeoutListener.
        if (termManager != null)
            termManager.updateBindState(message, true);

        try {
            responseTimeoutManager.removeResponseTimeOutEvent(message);

            PushMessage bindAckPongMessage = MessageFactory.createHeartbeat();
            sendWithTimeout(bindAckPongMessage,
                    serverConfig.getHeartBeatTimeOut() - 5000L,
                    new ResponseTimeoutEvent(bindAckPongMessage, stackConfig.getPongTimeOut(), new BindAckPongTimeoutListener(this)), null);
        } catch (Exception e) {
            Logger.info("PushStackAgent", "onRecvBindAck exception ", e);
        }
    }

    @Override
    public void onSendBind(PushMessage message, boolean isSuccess) {
        Logger.info("PushStackAgent", String.format("onSendBind isSuccess:%b,message:%s", isSuccess, message.toString()));
    }

    @Override
    public void onTermUnbind(PushTerm pushTerm) {
        Logger.info("PushStackAgent", String.format("onTermNeedUnBind send unbind message appid:%s,registerId:%s", pushTerm.getAppId(), pushTerm.getRegisterId()));

        final PushMessage unbindMessage = MessageFactory.createAuthMessage(pushTerm);
        // With no live channel, the unbind is reported as failed at once. Otherwise a write
        // failure reports it through UnbindFailureCallback, and a missing ack forces a reconnect.
        if (socketChannel == null || !socketChannel.isConnected()) {
            Logger.info("PushStackAgent", "onTermNeedUnBind mSocketChannel == null don't do anything");
            termManager.handleBindResult(pushTerm.getAppId(), false);
        } else {
            try {
                sendWithTimeout(unbindMessage,
                        0,
                        new ResponseTimeoutEvent(unbindMessage,
                                stackConfig.getUnBindAckTimeOut(),
                                new UnbindTermAckTimeoutListener(this)
                        ),
                        new UnbindFailureCallback(this, pushTerm));
            } catch (Exception e) {
                Logger.info("PushStackAgent", e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    public void onRecvUnbindAck(PushMessage message) {
        Logger.info("PushStackAgent", "onRecvUnbindAck " + message.toString());
        // Marks the term unbound and removes the unbind's pending timeout, so that timeout no
        // longer fires.
        if (termManager != null) {
            termManager.updateBindState(message, false);
        }
        responseTimeoutManager.removeResponseTimeOutEvent(message);
    }

    @Override
    public void onSendUnBind(PushMessage message, boolean isSuccess) {
        Logger.info("PushStackAgent", String.format("onSendUnBind isSuccess:%b,message:%s", isSuccess, message.toString()));
    }

    @Override
    public void onRecvMessage(PushMessage message) {
        // notify the application layer that there is a new message which has arrived.
        Logger.info("PushStackAgent", "onRecvMessage message:" + message.toString());
        String ackStr = message.getProperty("ack");
        boolean isSendToApp = false;
        if (messageObserver != null) {
            isSendToApp = messageObserver.accept(message);
        }

        // The server is acked only when the message carries a non-empty ack value and the observer
        // reports delivery; with no observer set, nothing is acked. The ack has no timeout event,
        // so no reply is awaited.
        if (!StringUtils2.isEmpty(ackStr) && isSendToApp) {
            PushMessage ackMsg = MessageFactory.createAck(ackStr);
            try {
                sendWithTimeout(ackMsg, 0, null, null);
            } catch (Exception e) {
                Logger.info("PushStackAgent", e.getLocalizedMessage(), e);
            }
        } else {
            Logger.warn("PushStackAgent", String.format("the ack is null and isSendMessageToApp:%b,please check", isSendToApp));
        }
    }

    @Override
    public void onSendMsgAck(PushMessage message, boolean isSuccess) {
        Logger.info("PushStackAgent", "onSenddMsgAck " + message.toString());
    }

}
