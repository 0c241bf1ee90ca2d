package com.lantemex.library.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. No method here closes the streams passed to copyStream; the caller owns them.
 */
public final class IoUtils {
    /**
     * Copies stream, fires progress events by listener, can be interrupted by listener. Uses a buffer of
     * <b>bufferSize</b> bytes.
     *
     * @param is       Input stream
     * @param os       Output stream
     * @param listener Null-ok; Listener of copying progress and controller of copying interrupting
     * @param bufferSize Buffer size for copying, also represents a step for firing progress listener callback, i.e.
     *                   progress event will be fired after every copied <b>bufferSize</b> bytes
     * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by listener
     * @throws java.io.IOException
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize)
            throws IOException {
        // available() only estimates the bytes readable without blocking, so total is just the
        // basis for progress.
        int total = is.available();
        if(total<=0){
            // The fallback also keeps the percentage in shouldStopCopy from dividing by zero.
            total = 500*1024 ; // 总大小未知时使用默认值，避免除零
        }
        int current = 0;
        byte[] bytes = new byte[bufferSize];
        // The listener is asked once before any read. A stop here returns false with nothing
        // written.
        if (!shouldStopCopy(listener, current, total)) { // 满足条件
            int count;
            while ((count = is.read(bytes, 0, bufferSize)) != -1) {
                os.write(bytes, 0, count);
                current += count;
                // A stop mid-copy returns false without flushing. Bytes already written stay in
                // os.
                if (shouldStopCopy(listener, current, total))
                    return false;
            }
            os.flush();
            return true;
        }
        return false;
    }

    /** Reads and closes input stream and otherwise do nothing. */
    public static void drainAndClose(InputStream is) {
        // Read errors are swallowed, and the stream is closed in every case.
        final byte[] buffer = new byte[32768];
        try {
            while (is.read(buffer, 0, buffer.length) != -1) ;
        } catch (IOException ignored) {
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
     */
    // 捕捉异常并且关闭流
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                // Any Exception from close is ignored, not only IOException.
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    // 监听器要求中断且进度不足75%时停止复制
    private static boolean shouldStopCopy(CopyListener listener, int current, int total) {
        // The copy stops only if the listener declines and progress is under 75%. Total 1000,
        // current 800 gives 80, so the copy continues regardless.
        return listener != null && !listener.shouldContinue(current, total) && current * 100 / total < 75 ;
    }

    public interface CopyListener {
        /**
         * @param current Loaded bytes
         * @param total   Total bytes for loading
         * @return <b>true</b> - if copying should be continued; <b>false</b> - if copying should be interrupted
         */
        boolean shouldContinue(int current, int total);
    }
}
