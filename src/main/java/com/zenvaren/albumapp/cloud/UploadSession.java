/*
 * Commit URL plus the current block's range, id and upload URL, which Uploader advances block by
 * block.
 */
package com.zenvaren.albumapp.cloud;

public class UploadSession {

	public static class BlockInfo {
		public int beginOffset;
		public int endOffset;
		public int blockId;
		public String nextBlockUrl;

	}

	public String commitUrl;
	public BlockInfo block = new BlockInfo();

	UploadSession() {
	}

}
