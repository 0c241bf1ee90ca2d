/*
 * Holds one push message as a version, an opCode, string properties and a list of binary blocks,
 * and encodes it to bytes for sending. The opCode is also kept as the "op" property, and encode
 * reads it from there, so a message built with the no-argument constructor needs "op" put before
 * it is encoded. Heartbeats (op 0) encode to a 4-byte header. Every other message encodes as the
 * header, a 2-byte property length and the properties, followed by a 4-byte block length and the
 * blocks only when blocks are present.
 */
package com.qihoo.pushsdk.message;

import com.qihoo.pushsdk.util.ByteUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessage {
    private List<PushMessageItem> blocks;
    private int opCode;
    private Map<String, String> properties;
    private short version;

    public PushMessage() {
        this.version = (short) 5;
        this.properties = new HashMap();
        this.blocks = new ArrayList();
    }

    public PushMessage(short version, int opCode) {
        this.version = version;
        this.opCode = opCode;
        this.properties = new HashMap();
        this.blocks = new ArrayList();
        this.properties.put("op", String.valueOf(opCode));
    }

    /**
     * Joins the properties as key:value lines separated by "\n", skipping "op" because encode
     * writes it in the header. The line order follows HashMap iteration, not insertion. With no
     * other properties the result is an empty array.
     */
    private byte[] encodeProperties() {
        String encodeStr = "";
        for (String key : this.properties.keySet()) {
            if (!key.equals("op")) {
                if (encodeStr != "") {
                    encodeStr = encodeStr + "\n";
                }
                encodeStr = encodeStr + key + ":" + this.properties.get(key);
            }
        }
        return encodeStr == "" ? new byte[0] : encodeStr.getBytes();
    }

    /**
     * Concatenates the encoded blocks in list order: the first pass sums their lengths to size the
     * array, and the second copies the bytes. An empty block list gives an empty array, which
     * makes encode leave out the block section.
     */
    private byte[] encodeBlocks() {
        int dataLen = 0;
        for (int i = 0; i < this.blocks.size(); i++) {
            dataLen += this.blocks.get(i).getBytes().length;
        }
        byte[] blockData = new byte[dataLen];
        dataLen = 0;
        for (int i = 0; i < this.blocks.size(); i++) {
            for (int j = 0; j < this.blocks.get(i).getBytes().length; j++) {
                blockData[dataLen] = this.blocks.get(i).getBytes()[j];
                dataLen++;
            }
        }
        return blockData;
    }

    public int getOpCode() {
        return this.opCode;
    }

    public String getProperty(String propName) {
        return this.properties.get(propName);
    }

    public void putProperty(String propName, String propValue) {
        this.properties.put(propName, propValue);
    }

    /**
     * Returns the live list, so changes made through it are encoded too.
     */
    public List<PushMessageItem> getBlocks() {
        return this.blocks;
    }

    public void addBlock(PushMessageItem block) {
        this.blocks.add(block);
    }

    public byte[] encode() {
        short opCode = Short.valueOf(getProperty("op")).shortValue();
        int i;
        byte[] playload;
        byte[] trueData;
        byte[] op;
        // A heartbeat (opCode 0) is only the version and opCode header
        if (opCode == (short) 0) {
            playload = new byte[4];
            trueData = ByteUtils.shortToBytes(this.version);
            for (i = 0; i < 2; i++) {
                playload[0 + i] = trueData[i];
            }
            op = ByteUtils.shortToBytes(opCode);
            for (i = 0; i < 2; i++) {
                playload[2 + i] = op[i];
            }
            return playload;
        }
        byte[] proArry = encodeProperties();
        byte[] blcArry = encodeBlocks();
        // Size example: properties "u:a@b" (5 bytes) and no blocks give 5 + 6 = 11 bytes. Adding
        // 20 bytes of blocks gives 5 + 10 + 20 = 35, where the extra 4 bytes are the block length
        // field.
        if (blcArry.length == 0) {
            playload = new byte[(proArry.length + 6)];
        } else {
            playload = new byte[((proArry.length + 10) + blcArry.length)];
        }
        trueData = ByteUtils.shortToBytes(this.version);
        for (i = 0; i < 2; i++) {
            playload[0 + i] = trueData[i];
        }
        op = ByteUtils.shortToBytes(opCode);
        for (i = 0; i < 2; i++) {
            playload[2 + i] = op[i];
        }
        int pos = 4;
        // The property length is written as a short, matching the 2-byte field the parser reads at
        // position 4.
        byte[] proLen = ByteUtils.shortToBytes((short) proArry.length);
        for (i = 0; i < 2; i++) {
            playload[pos + i] = proLen[i];
        }
        pos += 2;
        for (i = 0; i < proArry.length; i++) {
            playload[pos + i] = proArry[i];
        }
        pos += proArry.length;
        if (blcArry.length != 0) {
            byte[] blcLen = ByteUtils.intToBytes(blcArry.length);
            for (i = 0; i < 4; i++) {
                playload[pos + i] = blcLen[i];
            }
            pos += 4;
            for (i = 0; i < blcArry.length; i++) {
                playload[pos + i] = blcArry[i];
            }
            int blockLength = pos + blcArry.length;
        }
        return playload;
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(encode());
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[").append("version:" + this.version);
        strBuilder.append(" ");
        for (Map.Entry<String, String> entry : this.properties.entrySet()) {
            strBuilder.append(" " + entry.getKey() + ":" + entry.getValue());
        }
        strBuilder.append("]\n");
        for (PushMessageItem item : this.blocks) {
            strBuilder.append("[" + item.toString() + "]");
        }
        return strBuilder.toString();
    }
}
