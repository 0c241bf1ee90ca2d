/*
 * Runs one non-blocking socket connection on a selector loop that executes on a pooled thread, and
 * tracks response timeouts for sent requests. startLoop opens the selector, queues a connect
 * registration and submits run. run applies queued registration changes, selects with a one-second
 * limit, fires expired timeout events, and then hands connect, read and write readiness to
 * finishConnection, receiveData and writeData. Other threads reach the loop only through
 * pendingChanges and writeQueues followed by a selector wakeup, because registration is done on
 * the loop thread. When the loop exits, its finally block clears timeouts, closes the channel and
 * selector, and reports closure to the callback.
 */
package com.qihoo.pushsdk.net;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.event.ResponseTimeoutManager;
import com.qihoo.pushsdk.filter.ConnectionCallback;
import com.qihoo.pushsdk.filter.MessageDecoder;
import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.message.PushMessage;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetConnection implements ResponseTimeoutManager, Runnable {

    /**
     * Created once by getInstance under double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile NetConnection instance = null;

    /**
     * Each successful startLoop submits run as a new task to this pool.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Selector selector;
    private SocketChannel socketChannel;
    /**
     * 0x100000 is 1,048,576 bytes (1 MiB). It is reused for every read, so one receiveData call
     * takes at most 1 MiB, and anything beyond that stays in the socket for the next readiness
     * event.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(0x100000);
    /**
     * Holds ChannelChange entries that run drains on the loop thread. It is guarded by its own
     * monitor.
     */
    private final List pendingChanges = new LinkedList();
    /**
     * A per-channel FIFO of messages waiting to be written. It is guarded by its own monitor and
     * filled by sendMessage.
     */
    private Map<SocketChannel, List<PushMessage>> writeQueues = new HashMap<SocketChannel, List<PushMessage>>();
    /**
     * All reads and changes to this queue synchronize on the queue itself.
     */
    private final PriorityQueue<ResponseTimeoutEvent> timeEvents;
    /**
     * The loop task's handle, kept so stopNetworkLoop can cancel it and interrupt the loop thread.
     */
    private Future<?> future;

    private final ConnectionCallback callback;
    private MessageDecoder<PushMessage> decoder;

    /**
     * 优先级队列默认的比较器
     */
    static Comparator<ResponseTimeoutEvent> comparator = new TimeEventComparator();

    /**
     * The callback and decoder are used only on the first call. Later calls return the existing
     * instance and ignore their arguments.
     */
    public static NetConnection getInstance(ConnectionCallback callback,
            MessageDecoder decoder) {
        if (instance == null) {
            synchronized (NetConnection.class) {
                if (instance == null) {
                    instance = new NetConnection(callback, decoder);
                }
            }
        }
        return instance;
    }

    private NetConnection(ConnectionCallback callback, MessageDecoder decoder) {
        this.timeEvents = new TimeEventQueue(this);
        this.callback = callback;
        this.decoder = decoder;
    }

    // Handle a message from the server
    private void handleResponse(ByteBuffer rspBuffer, int numRead) {
        Logger.debug("NetConnection", String.format(
                "handleResponse read num:%d", numRead));
        // The buffer is passed without flipping, so its position sits after the numRead bytes. All
        // messages decoded from one read reach the callback as one list.
        List<PushMessage> messages = decoder.decode(rspBuffer, numRead);

        this.callback.onMessages(messages);
    }

    /***
     * 对channel做连接操作
     * 
     * @param key
     */
    private void finishConnection(SelectionKey key) {
        Logger.debug("NetConnection", "finishConnection");
        SocketChannel socketChannel = (SocketChannel) key.channel();

        try {
            // On a non-blocking channel this completes the pending connect. A false result is
            // reported as a closed connection.
            boolean ret = socketChannel.finishConnect();
            if (ret) {
                this.callback.onConnected(socketChannel);
            } else
                this.callback.onConnectionClosed();
        } catch (IOException e) {
            Logger.debug("NetConnection", e.getMessage(), e);
            // Cancelling the key makes the selector drop this channel, and returning skips the
            // interest change below.
            key.cancel();
            this.callback.onConnectionClosed();
            return;
        }

        // Register an interest in writing on this channel
        key.interestOps(SelectionKey.OP_WRITE);
    }

    /***
     * 建立链接
     * 
     * @param address
     * @throws IOException
     */
    private void initiateConnection(SocketAddress address) throws IOException {
        Logger.debug("NetConnection", "initiateConnection");
        // While a connect is still in progress, no second channel is opened and the earlier
        // registration stays in place.
        if (socketChannel != null && socketChannel.isConnectionPending()) {
            Logger.debug("NetConnection",
                    "socketChannel.isConnectionPending,ignore try to connection RemoteServer");
            return; // we don't want to connect again when the channel
                    // is connection pending.
        }

        // Any previous open channel is closed before being replaced. Its key is then deregistered
        // on the selector's next select.
        if (socketChannel != null && socketChannel.isOpen()) {
            socketChannel.close();
        }

        // Create a non-blocking socket channel
        this.socketChannel = SocketChannel.open();
        // Selector registration requires non-blocking mode, and it also makes connect return at
        // once instead of waiting for the handshake.
        socketChannel.configureBlocking(false);
        // Kick off connection establishment
        socketChannel.connect(address);
        // queue a registration request for ops:connect
        synchronized (this.pendingChanges) {
            // Type 1 means register. The actual register call happens in run on the loop thread,
            // since registering with a selector that is blocked in select would block this caller.
            this.pendingChanges.add(new ChannelChange(socketChannel,
                    1, SelectionKey.OP_CONNECT));
        }

    }

    /**
     * 接收数据
     * 
     * @param key
     * @throws IOException
     */
    private void receiveData(SelectionKey key) throws IOException {
        Logger.debug("NetConnection", "receive data ");
        SocketChannel channel = (SocketChannel) key.channel();

        // Resets position and limit so each call fills the buffer from the start.
        this.readBuffer.clear();
        // Attempt to read off the channel
        int numRead = 0;
        int read;
        try {
            // Reads until read returns 0 or -1. A 0 means either no more data is waiting or the 1
            // MiB buffer is full, since a read into a full buffer returns 0.
            do {
                read = channel.read(this.readBuffer);
                if (read > 0)
                    numRead += read;
            } while (read != 0 && read != -1);
        } catch (IOException e) {
            // The remote forcibly closed the connection, cancel
            // the selection key and close the channel.
            key.cancel();
            // Rethrowing ends the loop in run, whose finally block performs the full cleanup.
            channel.close();
            throw e;
        }

        // A read of -1 is end of stream. Bytes read before it are still decoded, then
        // ClosedChannelException ends the loop through run's catch.
        if (read == -1) {
            // Remote entity shut the socket down cleanly. Hand over what was read,
            // then do the same from our end and end the loop.
            if (numRead > 0) {
                this.handleResponse(this.readBuffer, numRead);
            }
            key.channel().close();
            key.cancel();
            throw new ClosedChannelException();
        }

        if (numRead > 0) {
            // Handle the response
            this.handleResponse(this.readBuffer, numRead);
        }
    }

    /**
     * @param key
     * @throws IOException
     */
    private void writeData(SelectionKey key) throws IOException {
        Logger.debug("NetConnection", "write");
        SocketChannel channel = (SocketChannel) key.channel();

        synchronized (this.writeQueues) {
            List<PushMessage> queue = this.writeQueues
                    .get(channel);
            // write data to the remote server
 
            while (queue != null && !queue.isEmpty()) {
                // The head message is removed only after it is fully written or has failed, which
                // keeps the queue in order.
                PushMessage pushMessage = queue.get(0);
                ByteBuffer buf = pushMessage.toByteBuffer();
                try {
                    channel.write(buf);
                } catch (IOException e) {
                    Logger.debug("NetConnection", e.getLocalizedMessage(), e);
                    key.cancel();
                    if (channel != null)
                        channel.close();
                    // Only the failing message is reported as not sent and dropped. The rest stay
                    // queued under this channel.
                    this.callback.onMessageSent(pushMessage, false);
                    queue.remove(0);
                    throw e;
                }

                // A partial write means the socket's send buffer is full. The message stays at the
                // head and interest stays on OP_WRITE, so select reports the channel again when it
                // can take more.
                if (buf.remaining() > 0) {
                    Logger.debug("NetConnection", "write buffer.remaining() > 0");
                    break;// try again when the message has not been write
                    // completed
                }
                this.callback.onMessageSent(pushMessage, true); // callback

                queue.remove(0);
            }

            // Everything queued has been written, switch back to reading
            if (queue == null || queue.isEmpty()) {
                key.interestOps(SelectionKey.OP_READ);
            }
        }

    }

    /**
     * Called from run's finally so no timeout fires for a connection that has ended.
     */
    private void removeAllTimeEvents() {
        Logger.debug("NetConnection", "removeAllTimeEvent");
        synchronized (this.timeEvents) {
            timeEvents.clear();
        }
    }

    /**
     * Synchronizes on this instance, the same monitor as startLoop and stopNetworkLoop, so closing
     * does not interleave with starting or stopping.
     */
    private synchronized void closeConnection() {
        Logger.debug("NetConnection", "connectionClosed");

        try {
            if (socketChannel != null) {
                Logger.debug("NetConnection",
                        "connectionClosed socketChannel close");
                socketChannel.close();
                socketChannel = null;
            }

            // Setting the selector to null makes the next startLoop open a new one. The loop's
            // null check also exits on it.
            if (selector != null && selector.isOpen()) {
                selector.close();
                selector = null;
                Logger.debug("NetConnection", "selector close()");

            }

            if (!pendingChanges.isEmpty()) {
                Logger.debug("NetConnection",
                        "connectionClosed pendingChanges.clear");
                this.pendingChanges.clear();
            }
            decoder.reset();

        } catch (Exception e) {
            Logger.debug("NetConnection", e.getMessage(), e);
        }

    }

    /**
     * 处理时间事件
     */
    private void processTimeEvents() {
        // Scans the whole queue in iterator order, not priority order, so every expired event is
        // found wherever it sits. The comparison is strict: with now at 1000, a stamp of 999 fires
        // but 1000 waits.
        synchronized (this.timeEvents) {
            long t = System.currentTimeMillis();
            Iterator<ResponseTimeoutEvent> it = this.timeEvents.iterator();
            while (it.hasNext()) {
                ResponseTimeoutEvent timeEvent = it.next();
                if (timeEvent.timeoutStamp < t) {
                    // 发送超时事件
                    Logger.debug("NetConnection", String.format(
                            "proccessTimeEvent eventId:%s,timeOutEvent.callback"
                                    + " timeoutStamp:%s", timeEvent.eventId,
                            timeEvent.timeoutStamp));
                    // Each expired event is reported once with true and then removed whether or
                    // not it has a callback. The callback runs on the loop thread while the lock
                    // on timeEvents is held.
                    if (timeEvent.callback != null && !timeEvent.notified) {
                        timeEvent.callback.onEvent(timeEvent.eventId, true);
                        timeEvent.notified = true;
                    }
                    it.remove();

                }
            }
        }
    }

    @Override
    public void clearResponseTimeOutEvents() {
        synchronized (this.timeEvents) {
            Logger.debug("NetConnection", "removeAllTimeOutEvent");
            this.timeEvents.clear();
        }
    }

    /**
     * 增加超时事件
     * 
     * @param event
     */
    @Override
    public void addResponseTimeOutEvent(ResponseTimeoutEvent event) {
        synchronized (this.timeEvents) {
            Logger.debug("NetConnection", String.format(
                    "addTimeEvent TimeEvent eventId:%s,delayTime:%d",
                    event.eventId, event.delayTime));
            // Turns the relative delay into an absolute stamp. For example, a delay of 5000 added
            // at time 1,000,000 gives 1,005,000. Because select waits up to 1000 ms, the event may
            // fire up to about one second after that.
            event.timeoutStamp = System.currentTimeMillis() + event.delayTime;
            this.timeEvents.add(event);
        }
    }

    @Override
    public void addResponseTimeEvent(PushMessage requst) {

        ResponseTimeoutEvent timeEvent = ResponseTimeoutEvent
                .fromMessage(requst);
        addResponseTimeOutEvent(timeEvent);
    }

    /**
     * 删除超时事件
     * 
     * @param eventId
     */
    @Override
    public void removeResponseTimeOutEventById(String eventId) {
        synchronized (this.timeEvents) {
            Logger.debug("NetConnection",
                    "removeResponseTimeOutEvent: eventId:" + eventId);
            Iterator<ResponseTimeoutEvent> it = timeEvents.iterator();
            while (it.hasNext()) {
                ResponseTimeoutEvent e = it.next();
                if (e.eventId.equals(eventId)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void removeResponseTimeOutEvent(PushMessage response) {
        // The lookup key is the response opcode as a string. Opcode 5, for example, removes events
        // whose eventId is "5".
        removeResponseTimeOutEventById(String.valueOf(response.getOpCode()));
    }

    /**
     * 开始网络循环
     * 
     * @throws IOException
     */
    public synchronized void startLoop(SocketAddress remoteAddr)
            throws IOException {
        Logger.debug("NetConnection", "startNetworkLoop");
        // The selector is reused while it is non-null. closeConnection sets it to null, so a new
        // one is opened after a close.
        if (selector == null) {
            Logger.debug("NetConnection", "Selector.open");
            selector = Selector.open();
        }

        try {
            initiateConnection(remoteAddr);
        } catch (Exception e) {
            Logger.debug("NetConnection", e.getMessage(), e);
            closeConnection();
            callback.onConnectionClosed();
            return;
        }

        this.future = executor.submit(this);
        if (this.future == null) {
            Logger.debug("NetConnection", "start but mFuture == null!!! ");
        }

    }

    /**
     * 发送信息
     * 
     * @param channel
     * @param message
     */
    public void sendMessage(SocketChannel channel, PushMessage message) {
        // Lock order here is pendingChanges, then writeQueues.
        Logger.debug("NetConnection", "send : message = " + message.toString());
        synchronized (this.pendingChanges) {
            // Indicate we want the interest ops set changed
            this.pendingChanges.add(new ChannelChange(channel,
                    2, SelectionKey.OP_WRITE));
            // And queue the data we want written
            synchronized (this.writeQueues) {
                List<PushMessage> queue = this.writeQueues
                        .get(channel);
                if (queue == null) {
                    queue = new ArrayList<PushMessage>();
                    this.writeQueues.put(channel, queue);
                }
                queue.add(message);
            }
        }

        // Finally, wake up our selecting thread so it can make the required
        // changes
        this.selector.wakeup();
    }

    /**
     * 结束监听
     */
    public synchronized void stopNetworkLoop() {
        Logger.debug("NetConnection", "stopNetworkLoop");

        if (this.future != null) {
            Logger.debug("NetConnection", "mFuture!=null");
            // 释放自身的资源线程
            this.future.cancel(true);
            Logger.debug("NetConnection", "mFuture.cancel(true)");
            this.future = null;
        }
    }

    @Override
    public void run() {
        Logger.debug("NetConnection", "begin select run  loop");
        try {

            while (true) {
                // 1. 处理注册变化
                // Process any pending changes
                synchronized (this.pendingChanges) {
                    Iterator<ChannelChange> changes = this.pendingChanges
                            .iterator();
                    while (changes.hasNext()) {
                        ChannelChange change = changes.next();

                        // type 1: register the channel, type 2: update the interest ops
                        switch (change.type) {
                            case 1:
                                change.channel.register(selector, change.ops);
                                break;

                            // Sets the interest ops on an existing key and then calls register.
                            // For a channel already registered, register updates the same key; for
                            // a channel with no key, it creates one.
                            case 2:
                                SelectionKey key = change.channel.keyFor(selector);
                                if (key != null) {
                                    key.interestOps(change.ops);
                                }
                                change.channel.register(selector, change.ops);
                                break;
                        }
                        changes.remove();
                    }
                }

                // stopNetworkLoop() cancels the future, which interrupts this thread
                if (Thread.currentThread().isInterrupted() || selector == null) {
                    Logger.debug("NetConnection",
                            "Thread.currentThread().isInterrupted()");
                    break;
                }

                // Waits up to 1000 ms. A wakeup or interrupt returns earlier, and this limit also
                // sets how often timeouts are checked.
                int count = this.selector.select(1000);

                // Runs on every pass, even when no key is ready, so timeouts fire while the
                // connection is idle.
                processTimeEvents();
                if (count != 0) {

                    // Get a set of keys that have become ready to deal
                    Set<SelectionKey> readyKeys = selector.selectedKeys();
                    Iterator<SelectionKey> selectKeys = readyKeys.iterator();

                    // Process the set of key one at a time
                    while (selectKeys.hasNext()) {
                        SelectionKey key = selectKeys.next();
                        // The selector never removes handled keys from its selected set, so each
                        // key is removed here to avoid handling it again on the next pass.
                        selectKeys.remove();

                        // Keys cancelled by an earlier error in this pass are skipped.
                        if (!key.isValid()) {
                            Logger.debug("NetConnection", "key" + " is not valid");
                            continue;
                        }

                        // Check what event is available and deal with it
                        if (key.isConnectable()) {
                            this.finishConnection(key);
                        } else if (key.isReadable()) {
                            this.receiveData(key);
                        } else if (key.isWritable()) {
                            this.writeData(key);
                        }
                    }
                }

            }

        } catch (ClosedChannelException e) {

            Logger.debug("NetConnection", e.getMessage(), e);
        } catch (InterruptedIOException e) {
            Logger.debug("NetConnection", e.getMessage(), e);
            // Restores the interrupt flag that was cleared when the exception was thrown.
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            Logger.debug("NetConnection", e.getLocalizedMessage(), e);
        }  catch (Exception e) {
            Logger.debug("NetConnection", e.getLocalizedMessage(), e);
        } finally {
            Logger.debug("NetConnection",
                    "run finally before connectionClosed");
            removeAllTimeEvents();
            closeConnection();
            this.callback.onConnectionClosed();
            
            
        }

    }

}
