/*
 * Decodes push frames from a byte stream that may arrive in pieces. decode appends each read to
 * one static 5 MiB buffer shared by all parser instances, whose data runs from 0 to its limit, and
 * then parses from position 0. Each finished frame becomes a PushMessage in the returned list. An
 * unfinished frame is left in the buffer, and because every append sets the position back to 0, it
 * is parsed again from its header when more bytes arrive. reset empties the buffer and is used
 * after the last frame, on bad input and when an append would overflow.
 */
package com.qihoo.pushsdk.stack;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.qihoo.pushsdk.filter.MessageDecoder;
import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.message.PushMessage;
import com.qihoo.pushsdk.message.PushMessageItem;

public class PushStackParser implements MessageDecoder<PushMessage> {
    private static ByteBuffer sharedBuffer = ByteBuffer.allocate(5242880);

    static {
        // Starts empty: readable data is always the range from 0 up to the limit, never the whole
        // capacity.
        sharedBuffer.limit(0);
    }

    /**
     * A state machine driven by the buffer position: 0 is the header, 4 the property length, 6 the
     * properties, and any later position the block data. When a frame is incomplete it returns the
     * messages finished so far. After a whole frame, any trailing bytes are moved to the front of the
     * shared buffer, so the next frame starts at position 0 and a later read does not parse the
     * finished frames again.
     */
    private List<PushMessage> parseMessages(ByteBuffer rawMessage) {
        String tag = "PushStackParserAgent";
        Logger.info(tag, String.format("parser buffer limit:%d", new Object[]{Integer.valueOf(rawMessage.limit())}));
        List<PushMessage> messages = new ArrayList();
        Logger.info(tag, String.format("position:%d,length:%d", new Object[]{Integer.valueOf(rawMessage.position()), Integer.valueOf(rawMessage.limit())}));
        try {
            PushMessage message = null;
            short opCode = (short) 0;
            short proplen = (short) 0;
            // These hold the current frame's header between switch cases within one call. They are
            // not kept across calls, which is why an unfinished frame is re-read from its header.
            short version = (short) 5;
            while (rawMessage.hasRemaining()) {
                // Frame layout: version (2), opCode (2), property length (2), properties, block data length (4), blocks
                switch (rawMessage.position()) {
                    case 0:
                        if (rawMessage.remaining() < 4) {
                            return messages;
                        }
                        Logger.debug(tag, String.format("position:%d,length:%d", new Object[]{Integer.valueOf(rawMessage.position()), Integer.valueOf(rawMessage.limit())}));
                        version = rawMessage.getShort();
                        Logger.debug(tag, "position:" + rawMessage.position());
                        opCode = rawMessage.getShort();
                        message = new PushMessage(version, opCode);
                        Logger.debug(tag, "new message");
                        Logger.debug(tag, String.format("version:%d,opCode:%d", new Object[]{Short.valueOf(version), Short.valueOf(opCode)}));
                        // Any opCode outside 0 to 20, or any version other than 5, discards every
                        // buffered byte, including later frames. The thrown exception is caught
                        // below, which logs it and returns the messages already parsed.
                        if ((opCode < (short) 0 || opCode > (short) 20) || version != (short) 5) {
                            reset();
                            throw new IllegalArgumentException(String.format("opCode:%d is incorrect", new Object[]{Short.valueOf(opCode)}));
                        } else if (opCode == (short) 1) {
                            Logger.info(tag, String.format("opcode:%d,position:%d,opCode:%d", new Object[]{Short.valueOf(opCode), Integer.valueOf(rawMessage.position()), Short.valueOf(opCode)}));
                            message.putProperty("op", String.valueOf(1));
                            messages.add(message);
                            // Compact example: with limit 10, reading a 4-byte pong leaves
                            // position 4. compact moves the 6 remaining bytes to 0..5, and flip
                            // then sets limit 6 and position 0.
                            if (rawMessage.hasRemaining()) {
                                // Compacting makes the next frame's first byte position 0, so
                                // the switch re-enters case 0.
                                rawMessage.compact().flip();
                                rawMessage.position(0);
                                break;
                            }
                            reset();
                            break;
                        } else {
                            // Other opCodes go on to the property length at position 4, still
                            // within this loop.
                            break;
                        }
                    case 4:
                        if (rawMessage.remaining() >= 2) {
                            proplen = rawMessage.getShort();
                            Logger.info(tag, String.format("proplen:%d,position:%d", new Object[]{Integer.valueOf(proplen), Integer.valueOf(rawMessage.position())}));
                            break;
                        }
                        return messages;
                    case 6:
                        Logger.info(tag, String.format("position:%d,opCode:%d,proplen:%d", new Object[]{Integer.valueOf(rawMessage.position()), Short.valueOf(opCode), Integer.valueOf(proplen)}));
                        if (message == null) {
                            message = new PushMessage(version, opCode);
                        }
                        message.putProperty("op", String.valueOf(opCode));
                        // Returns both when the properties have not all arrived and when the
                        // length is zero or negative. In either case the bytes stay buffered.
                        if (proplen <= 0 || rawMessage.remaining() < proplen) {
                            Logger.info(tag, String.format("proplen:%d,buffer.remaining():%d", new Object[]{Integer.valueOf(proplen), Integer.valueOf(rawMessage.remaining())}));
                            return messages;
                        }
                        Logger.debug(tag, String.format("proplen:%d,position:%d,length:%d", new Object[]{Integer.valueOf(proplen), Integer.valueOf(rawMessage.position()), Integer.valueOf(rawMessage.limit())}));
                        byte[] bArray = new byte[proplen];
                        rawMessage.get(bArray);
                        // The properties are decoded with the platform default charset; the UTF-8
                        // copy made below is only logged.
                        String propContent = new String(bArray, 0, proplen, Charset.defaultCharset());
                        Logger.debug(tag, "propContent : " + propContent);
                        // Properties are "key:value" lines; "addr" values carry a host:port pair
                        String[] prop = propContent.split("\n");
                        for (int i = 0; i < prop.length; i++) {
                            String propStr;
                            try {
                                propStr = new String(prop[i].getBytes(), "UTF-8");
                            } catch (Exception e) {
                                propStr = new String(prop[i].getBytes());
                            }
                            Logger.debug(tag, String.format("push message proprety:%s", new Object[]{propStr}));
                            // Example: "addr:h:80" splits into three parts and is stored as addr =
                            // "h:80". For any other key a line must split into exactly two parts,
                            // so "k:a:b" is ignored, and so is "k:" because split drops the
                            // trailing empty part.
                            String[] keyValues = prop[i].split(":");
                            if (keyValues[0].startsWith("addr")) {
                                if (keyValues.length == 3) {
                                    message.putProperty(keyValues[0], keyValues[1] + ":" + keyValues[2]);
                                }
                            } else if (keyValues.length == 2) {
                                message.putProperty(keyValues[0], keyValues[1]);
                            }
                        }
                        // OpCodes 3, 4, 7 and 9 end after the properties and carry no block
                        // section.
                        if (opCode == (short) 3 || opCode == (short) 7 || opCode == (short) 9 || opCode == (short) 4) {
                            messages.add(message);
                            if (message != null) {
                                if (rawMessage.hasRemaining()) {
                                    rawMessage.compact().flip();
                                    rawMessage.position(0);
                                    break;
                                }
                                reset();
                                break;
                            }
                        }
                        // Otherwise the frame goes on to the block section, which needs its 4-byte
                        // length. The position is now 6 plus the property length, so the next pass
                        // reaches the default case.
                        if (rawMessage.remaining() < 4) {
                            return messages;
                        }
                        break;
                    default:
                        // Only reached after the properties. Fewer than 4 bytes left means the
                        // block length has not arrived yet.
                        if (rawMessage.position() >= 6 && rawMessage.remaining() >= 4) {
                            Logger.info(tag, String.format("proplen:%d,position:%d,length:%d", new Object[]{Integer.valueOf(proplen), Integer.valueOf(rawMessage.position()), Integer.valueOf(rawMessage.limit())}));
                            int datalen = rawMessage.getInt();
                            if (datalen != 0) {
                                // The whole block section must be buffered before any block is
                                // read; otherwise the frame waits for the next call.
                                if (datalen <= 0 || rawMessage.remaining() < datalen) {
                                    return messages;
                                }
                                Logger.debug(tag, String.format("==>proplen:%d,position:%d,datalen:%d,length:%d", new Object[]{Integer.valueOf(proplen), Integer.valueOf(rawMessage.position()), Integer.valueOf(datalen), Integer.valueOf(rawMessage.limit())}));
                                // Each block: id (8), type (4), length (4), data
                                int read = 0;
                                // Each block takes 16 header bytes plus its data, and read counts
                                // both. Example: datalen 26 holding one block with 10 data bytes
                                // gives read = 16 + 10 = 26, and the loop stops.
                                while (rawMessage.remaining() > 16 && read < datalen) {
                                    int blockdatalen;
                                    long id = rawMessage.getLong();
                                    int type = rawMessage.getInt();
                                    blockdatalen = rawMessage.getInt();
                                    if (rawMessage.remaining() < blockdatalen || blockdatalen <= 0) {
                                        break;
                                    }
                                    byte[] data = new byte[blockdatalen];
                                    rawMessage.get(data);
                                    message.addBlock(new PushMessageItem(id, type, data));
                                    read = (read + 16) + blockdatalen;
                                }
                                // Bytes after this frame belong to the next one. They are moved to
                                // the front, and the loop continues with that frame's header.
                                if (rawMessage.hasRemaining()) {
                                    rawMessage.compact().flip();
                                    rawMessage.position(0);
                                    messages.add(message);
                                    break;
                                }
                                // The buffer ended exactly at this frame, so it is emptied before
                                // returning.
                                if (message != null) {
                                    reset();
                                    messages.add(message);
                                }
                                return messages;
                            }
                            // A zero block data length ends the frame with no blocks.
                            messages.add(message);
                            if (rawMessage.hasRemaining()) {
                                rawMessage.compact().flip();
                                rawMessage.position(0);
                                break;
                            }
                            reset();
                            return messages;
                        }
                        return messages;
                }
            }
        } catch (Exception e) {
            // Any exception drops all buffered bytes, but the messages finished before it are
            // still returned.
            Logger.error(tag, e.getMessage(), e);
            reset();
        }
        return messages;
    }

    /**
     * Copies length bytes from the start of buffer's backing array to the end of the pending data,
     * then sets position 0 for parsing. If length is negative or larger than the free space, the
     * pending bytes are dropped first; if it still does not fit, nothing is copied and the empty
     * buffer is returned. Example: with 10 pending bytes and length 20, the new bytes go to 10..29
     * and the limit becomes 30. buffer.array() needs a heap buffer with an accessible array.
     */
    private synchronized ByteBuffer appendToBuffer(ByteBuffer buffer, int length) {
        if (length < 0 || length > sharedBuffer.capacity() - sharedBuffer.limit()) {
            Logger.warn("PushStackParserAgent", String.format("buffer full, limit:%d,length:%d", new Object[]{Integer.valueOf(sharedBuffer.limit()), Integer.valueOf(length)}));
            reset();
            if (length < 0 || length > sharedBuffer.capacity()) {
                return sharedBuffer;
            }
        }
        ByteBuffer allocated = sharedBuffer;
        allocated.position(allocated.limit());
        allocated = sharedBuffer;
        allocated.limit(allocated.limit() + length);
        sharedBuffer.put(buffer.array(), 0, length);
        sharedBuffer.position(0);
        // Logs every buffered byte as a signed decimal list at debug level.
        byte[] content = sharedBuffer.array();
        Logger.debug("PushStackParserAgent", "!===========================!");
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[");
        for (int index = 0; index < sharedBuffer.limit(); index++) {
            strBuilder.append(content[index] + ",");
        }
        strBuilder.append("]");
        Logger.debug("PushStackParserAgent", strBuilder.toString());
        Logger.debug("PushStackParserAgent", "!===========================!");
        return sharedBuffer;
    }

    /**
     * nReadLen is the number of bytes just read into rawMessage, counted from index 0 of its
     * array.
     */
    @Override
    public List<PushMessage> decode(ByteBuffer rawMessage, int nReadLen) {
        return parseMessages(appendToBuffer(rawMessage, nReadLen));
    }

    /**
     * Empties the shared buffer through position and limit only. The old bytes remain in the array
     * and are overwritten by later appends.
     */
    @Override
    public synchronized void reset() {
        sharedBuffer.position(0);
        sharedBuffer.limit(0);
    }
}
