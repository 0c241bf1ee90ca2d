/*
 * Encodes a pong, a bind ack and a push into one stream and feeds it to the parser in two chunks,
 * cut three bytes before the end, inside the push frame.
 */
package com.qihoo.pushsdk.stack;

import static org.junit.Assert.assertEquals;

import com.qihoo.pushsdk.message.PushMessage;
import com.qihoo.pushsdk.message.PushMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/** Frames arrive coalesced and split: each message comes out once, with its properties and blocks. */
@RunWith(RobolectricTestRunner.class)
public class PushStackParserTest {

    @Test
    public void coalescedAndSplitFramesGiveEachMessageOnce() throws Exception {
        PushMessage bindAck = new PushMessage((short) 5, 3);
        bindAck.putProperty("id", "album");
        bindAck.putProperty("r", "0");
        PushMessage push = new PushMessage((short) 5, 6);
        push.putProperty("ack", "1");
        push.addBlock(new PushMessageItem(7L, 0, "3_100".getBytes()));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {0, 5, 0, 1}); // a pong
        stream.write(bindAck.encode());
        stream.write(push.encode());
        byte[] bytes = stream.toByteArray();
        // The first chunk holds the first two frames whole and the push minus its last three
        // bytes, so the parser must keep the partial frame and return it only when the rest
        // arrives.
        int split = bytes.length - 3;
        PushStackParser parser = new PushStackParser();
        parser.reset();

        List<PushMessage> first = parser.decode(ByteBuffer.wrap(Arrays.copyOf(bytes, split)), split);
        List<PushMessage> second = parser.decode(ByteBuffer.wrap(Arrays.copyOfRange(bytes, split, bytes.length)),
                bytes.length - split);

        // The first call yields the two whole frames, the pong first as its op code shows; the
        // second yields the push alone, with its property and its block's app id and payload
        // intact.
        assertEquals(2, first.size());
        assertEquals(1, first.get(0).getOpCode());
        assertEquals("0", first.get(1).getProperty("r"));
        assertEquals(1, second.size());
        assertEquals("1", second.get(0).getProperty("ack"));
        assertEquals(7L, second.get(0).getBlocks().get(0).getAppId());
        assertEquals("3_100", new String(second.get(0).getBlocks().get(0).getPayload()));
    }
}
