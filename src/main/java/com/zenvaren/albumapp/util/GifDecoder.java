/*
 * Decodes a whole GIF stream into full-canvas bitmaps with their display delays. decode resets
 * state and reads the header, the logical screen and the global color table; readContents then
 * walks the blocks. A graphic control extension sets disposal, transparency and delay for the next
 * image. Each image is LZW-decoded into color indices, composed over the previous canvas according
 * to the previous frame's disposal method, and stored, after which savePreviousState rolls the
 * per-frame state forward. Any read problem sets status, which ends the loops, and frames decoded
 * before the error stay available.
 */
package com.zenvaren.albumapp.util;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {

	/**
	 * 状态为 OK。
	 */
	public static final int STATUS_OK = 0; 
	/**
	 * 格式错误状态，表明仅读取部分数据。
	 */
	public static final int STATUS_FORMAT_ERROR = 1;
	/**
	 * 打开错误状态，表明没有读取数据。
	 */
	public static final int STATUS_OPEN_ERROR = 2;
	/**
	 * 解压时表示还没有前一个 code。
	 */
	private static final int NULL_CODE = -1;
	/**
	 * 解码状态。
	 */
	protected int status;
	
	/**
	 * Stream being decoded; decode sets it and closes it when finished.
	 */
	protected InputStream input;
	
	/**
	 * 画布图像的全局宽度，该图像是 GIF 的源宽度。
	 */
	protected int width;
	/**
	 * 画布图像的全局高度，该图像是 GIF 的源高度。
	 */
	protected int height;
	
	/**
	 * 全局颜色表标志。
	 */
	protected boolean hasGlobalColorTable;
	/**
	 * 全局颜色表大小。
	 */
	protected int globalColorTableSize;
	/**
	 * 全局颜色表的包含整型的数组。
	 */
	protected int[] globalColorTable;
	/**
	 * 局部颜色表的包含整型的数组。
	 */
	protected int[] localColorTable;
	/**
	 * 主动的颜色表的包含整型的数组，它从局部或全局颜色表中匹配。
	 */
	protected int[] activeColorTable;
	
	/**
	 * 全局颜色表的背景颜色索引。
	 */
	protected int backgroundColorIndex;
	/**
	 * 当前背景颜色。
	 */
	protected int backgroundColor;
	/**
	 * 前一图像背景颜色。
	 */
	protected int previousBackgroundColor;
	/**
	 * 像素纵横比。
	 */
	protected int pixelAspectRatio;
	
	/**
	 *代表迄今为止已解码帧的列表包含 GifFrames。
	 */
	protected Vector<GifFrame> frames;
	/**
	 * 迄今为止已解码的帧数。
	 */
	protected int frameCount;
	
	/**
	 * NETSCAPE2.0 扩展中的循环次数。
	 */
	protected int loopCount = 1;
	
	/**
	 * 当前帧图像。
	 */
	protected Bitmap currentFrame;
	
	/**
	 * 局部颜色表标志。
	 */
	protected boolean hasLocalColorTable;
	/**
	 * 当前图像是否隔行扫描。
	 */
	protected boolean interlaced;
	/**
	 * 局部颜色表的大小。
	 */
	protected int localColorTableSize;
	/**
	 * 当前接合方法。
	 */
	protected int disposalMethod;
	/**
	 * 当包含当前帧的边界时，使用从画布上的左边位置。
	 */
	protected int frameLeft;
	/**
	 * 当包含当前帧的边界时，使用从画布上的顶部位置。
	 */
	protected int frameTop;
	/**
	 * 当前包含帧的宽度。
	 */
	protected int frameWidth;
	/**
	 * 当前包含帧的高度。
	 */
	protected int frameHeight;
	/**
	 * 前一帧图像。
	 */
	protected Bitmap previousFrame;
	/**
	 * 前一帧接合方法。
	 */
	protected int previousDisposalMethod;
	/**
	 * 前一帧包括边界的从画布上的左边位置。
	 */
	protected int previousFrameLeft;
	/**
	 * 前一帧包括边界的从画布上的顶部位置。
	 */
	protected int previousFrameTop;
	/**
	 * 前一帧包含边界的宽度。
	 */
	protected int previousFrameWidth;
	/**
	 * 前一帧包含边界的高度。
	 */
	protected int previousFrameHeight;
	
	/**
	 * 解压后像素矩形中各点在颜色表中的索引。
	 */
	protected byte[] indexPixels;
	/**
	 * 解压操作，用于后缀。
	 */
	protected byte[] suffixes;
	/**
	 * 解压操作，像素堆栈。
	 */
	protected byte[] pixelStack;
	/**
	 * 解压操作，用于前缀。
	 */
	protected short[] prefixes;
	/**
	 * 当前数据块。
	 */
	protected byte[] blockBuffer = new byte[256];
	/**
	 * 当前数据块中的字节数。
	 */
	protected int blockSize = 0;
	/**
	 * 图形控制扩展区块中的透明色索引。
	 */
	protected int transparentIndex;
	/**
	 * Set by a graphic control extension for the next image only; savePreviousState clears it
	 * after each frame.
	 */
	protected boolean hasTransparency = false;
	
	protected int blockCount = 0;
	/**
	 * 由图形控制扩展区块提供的当前帧延迟（毫秒）。
	 */
	protected int delay = 0; 

	/**
	 * 返回已解码的帧数。
	 * 
	 */
	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * 如果有效索引，则返回指定帧的延迟毫秒数；否则返回 -1。
	 * 
	 * @param index
	 *        			帧索引
	 */
	public int getDelay(int index) {
		// The delay field doubles as the return value; an index outside 0 to frameCount-1 gives
		// -1.
		delay = -1;
		if ((index >= 0) && (index < frameCount)) {
			delay = frames.elementAt(index).delay;
		}
		return delay;
	}

	/**
	 * 从输入流读取并解码 GIF 数据，返回解码状态。
	 */
	public int decode(InputStream iStream) {
		// reset also replaces the frame list and drops the color tables, so one decoder can be
		// reused for another stream.
		reset();
		if(iStream != null){
			input =iStream ;
			readHeader();
			if (!hasError()) {
				readContents();
				if (this.frameCount < 0) {
					this.status = STATUS_FORMAT_ERROR;
				}
			}
		}else {
			this.status = STATUS_OPEN_ERROR;
		}
		// Also runs for a null stream; the NullPointerException from close is caught, so status
		// stays STATUS_OPEN_ERROR.
		try {
			iStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 返回指定帧的位图图像。
	 * 
	 * @param n
	 *            	帧索引
	 * @return 第 n 帧的缓存图像。
	 */
	public Bitmap getFrame(int n) {
		// Gives null for an index outside the decoded range, otherwise the stored full-canvas
		// bitmap of that frame.
		Bitmap im = null;
		if ((n >= 0) && (n < frameCount)) {
			im = ((GifFrame) frames.elementAt(n)).image;
		}
		return im;
	}


	/**
	 * 根据上一帧的接合类型和背景颜色创建新的帧图像
	 */
	protected void composeFrame() {
		// 创建新图像
		int pixels[] = new int[width * height];
		// The previous frame's disposal method decides the starting canvas; with none recorded, as
		// for the first frame, the array stays all zeros, which is fully transparent.
		if (previousDisposalMethod > 0) {
			switch (previousDisposalMethod) {
			// Restore-to-previous swaps in the canvas shown before the previous frame. For the
			// fourth frame frameCount is 4, so n becomes 2 and then 1, which is the frame before
			// the previous one. For the second frame n is 0, so no such canvas exists and the
			// canvas starts empty.
			case 3:
				int n = frameCount - 2;
				if (n > 0) {
					n--;
					previousFrame = getFrame(n);
				} else {
					previousFrame = null;
				}
				break;
			}
			//上一帧不可用时,没有保留数据,不处理
			if (previousFrame != null) {
				// Copies the previous canvas so the new frame draws on top of it; with disposal 1
				// the canvas is kept unchanged.
				previousFrame.getPixels(pixels, 0, width, 0, 0, width, height);
				if (previousDisposalMethod == 2) {
					// 接合方法为恢复背景色时
					int c = 0;
					// When the current frame declares transparency the rectangle is cleared to 0,
					// transparent; otherwise it is filled with the background color saved with the
					// previous frame.
					if (!hasTransparency) {
						// 没有透明色时使用前一帧的背景色
						c = previousBackgroundColor;
					}
					// Clears the previous frame's rectangle row by row, stopping at the canvas
					// bottom and clipping each row at the right edge. Example: width 100, top 5,
					// left 90, rect width 20. Row 5 would span 590 to 610, but lineEnd is 600, so
					// only 590 to 599 are cleared.
					for (int i = 0; i < previousFrameHeight; i++) {
						int prevLine = previousFrameTop + i;
						if (prevLine >= height) {
							break;
						}
						int lineEnd = (prevLine + 1) * width;
						int n1 = prevLine * width
								+ previousFrameLeft;
						int n2 = n1 + previousFrameWidth;
						if (n2 > lineEnd) {
							n2 = lineEnd;
						}
						for (int k = n1; k < n2; k++) {
							pixels[k] = c;
						}
					}
				}
			}
		}

		// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, and every 2nd from 1. iLine moves to the next pass when it runs past
		// frameHeight. Example: for frameHeight 10 the destination order is 0, 8, 4, 2, 6, 1, 3,
		// 5, 7, 9.
		int lineW = 8;
		int pass = 1;
		int inc = lineW;
		int iLine = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line = i;
			if (interlaced) {
				if (iLine >= frameHeight) {
					pass++;
					switch (pass) {
					case 2:
						iLine = 4;
						break;
					case 3:
						iLine = 2;
						inc = 4;
						break;
					case 4:
						iLine = 1;
						inc = 2;
						break;
					}
				}
				line = iLine;
				iLine += inc;
			}
			line += frameTop;
			// Rows below the canvas are skipped; dlim clips columns at the canvas right edge,
			// while sx always starts at the source row i times frameWidth.
			if (line < height) {
				int k = line * width;
				int dx = k + frameLeft; 
				int dlim = dx + frameWidth; // 行结束时
				if ((k + width) < dlim) {
					dlim = k + width; // 行结束时
				}
				int sx = i * frameWidth; // 当前帧中的起始索引
				while (dx < dlim) {
					// 将位图中的颜色设置为颜色表中的像素
					int index = ((int) indexPixels[sx++]) & 0xff;
					int c = activeColorTable[index];
					// A color of 0 marks the transparent index, which readImage zeroes in the
					// table, so those pixels keep what the canvas already holds.
					if (c != 0) {
						pixels[dx] = c;
					}
					dx++;
				}
			}
		}
		// Builds currentFrame from the composed array, replacing the blank bitmap readImage
		// created.
		currentFrame = Bitmap.createBitmap(pixels, width, height,
				 Bitmap.Config.ARGB_4444);
	}

	/*
	 * 解压操作方法
	 */
	protected void decodeLzw() {
		// 初始化
		int npix = frameWidth * frameHeight;
		// The buffers only ever grow and are kept across frames; the three tables are sized for
		// GIF's 12-bit limit of 4096 codes.
		if ((indexPixels == null) || (indexPixels.length < npix)) {
			indexPixels = new byte[npix]; // 分配新像素数组
		}
		if (prefixes == null) {
			prefixes = new short[4096];
		}
		if (suffixes == null) {
			suffixes = new byte[4096];
		}
		if (pixelStack == null) {
			pixelStack = new byte[4097];
		}

		// 初始化 GIF 数据流解码器
		int data_size = readByte();
		// Rejects end of stream (-1) and code sizes whose clear code plus two exceeds 2048, and
		// leaves the frame as all index 0. For example, size 8 gives 258 and is accepted, while
		// size 11 gives 2050 and is rejected.
		if (data_size < 0 || (1 << data_size) + 2 > 4096 / 2) {
			status = STATUS_FORMAT_ERROR;
			for (int i = 0; i < npix; i++) {
				indexPixels[i] = 0;
			}
			return;
		}
		// For code size 8, clear is 256, end of information is 257, the first free slot is 258,
		// and codes start 9 bits wide with mask 511.
		int clear = 1 << data_size;
		int end_of_information = clear + 1;
		int available = clear + 2;
		int old_code = NULL_CODE;
		int code_size = data_size + 1;
		int code_mask = (1 << code_size) - 1;
		// Root codes map to themselves with no prefix.
		for (int code = 0; code < clear; code++) {
			prefixes[code] = 0;
			suffixes[code] = (byte) code;
		}

		// 解码 GIF 的像素区
		int datum, bits, count, first, top, pi, bi;
		datum = bits = count = first = top = pi = bi = 0;

		// Each pass either adds a byte of bits, decodes one code onto pixelStack, or pops one
		// index into indexPixels; i counts output pixels, not passes.
		for (int i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					// 位数不足一个 code 时，读取下一个字节
					if (count == 0) {
						// 读取下一个块头
						count = readBlock();
						// A zero-length block terminator or end of stream stops decoding; the
						// pixels still missing are zeroed after the loop.
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					// Codes are packed least significant bit first across sub-blocks, so each new
					// byte goes above the bits already held in datum.
					datum += (((int) blockBuffer[bi]) & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				// 从已读取的位中取出下一个 code
				int code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;
				// 未预期的 code
				if ((code > available) || (code == end_of_information)) {
					break;
				}
				// 重新设置解码器
				if (code == clear) {
					// The clear code restarts the table and the code width, and the next code is
					// handled as a first code.
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = NULL_CODE;
					continue;
				}
				// 如果未有前面的 code，为当前进行特殊处理并继续
				if (old_code == NULL_CODE) {
					// The first code after a reset outputs its root value directly and adds no
					// table entry.
					pixelStack[top++] = suffixes[code];
					old_code = code;
					first = code;
					continue;
				}
				int in_code = code;
				// For the code being defined right now, the string is the previous string plus
				// that string's first byte, so first is pushed here and the rest is rebuilt from
				// old_code.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				// Follows prefix links, pushing suffixes in reverse order, until a root code below
				// clear remains.
				while (code > clear) {
					pixelStack[top++] = suffixes[code];
					code = prefixes[code];
				}
				first = ((int) suffixes[code]) & 0xff;
				// 添加新 code 至表中；并把字节推入像素堆
				if (available >= 4096) {
					// A full table ends this image's decoding rather than wrapping around.
					break;
				}
				pixelStack[top++] = (byte) first;
				prefixes[available] = (short) old_code;
				suffixes[available] = (byte) first;
				available++;
				// When the next free slot reaches a power of two the code width grows by one bit,
				// up to 12. Example: width 9 with mask 511; available reaching 512 gives width 10
				// and mask 511 + 512 = 1023.
				if (((available & code_mask) == 0)
						&& (available < 4096)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}
			// 从堆中弹出字节
			top--;
			// 将像素设置到索引像素数组中
			indexPixels[pi++] = pixelStack[top];
			// The chain was pushed last to first, so popping yields indices in reading order.
			i++;
		}
		// Pixels the data did not cover become index 0.
		for (int i = pi; i < npix; i++) {
			indexPixels[i] = 0; // 清除缺失的像素
		}
	}

	/**
	 * 返回一个包含从流中读取的 n 个颜色的数组。如果流格式错误，则返回 null。
	 */
	protected int[] readColorTable(int ncolors) {
		// Three bytes (RGB) per color. A stream that ends before the table is complete counts as
		// a format error.
		int nbytes = 3 * ncolors;
		// Stays null when the stream ends before the table is complete.
		int[] tab = null;
		byte c[] = new byte[nbytes];
		int n = 0;
		try {
			int count;
			while (n < nbytes && (count = input.read(c, n, nbytes - n)) != -1) {
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
		} else {
			// Entries beyond ncolors stay 0, which composeFrame treats as not drawn.
			tab = new int[256];
			// 最大大小避免 bounds 检查
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int) c[j++]) & 0xff;
				int g = ((int) c[j++]) & 0xff;
				int b = ((int) c[j++]) & 0xff;
				// 十六进制 0xFFRRGGBB
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}
	/**
	 * 判断是否异常NO: 0 YES: !0
	 */
	protected boolean hasError() {
		return status != STATUS_OK;
	}

	/***
	 * 重置解码器的状态。
	 */
	public void reset() {
		status = STATUS_OK;
		frameCount = 0;
		frames = new Vector<GifFrame>();
		globalColorTable = null;
		localColorTable = null;
		previousFrame = null;
		previousDisposalMethod = 0;
		disposalMethod = 0;
		hasTransparency = false;
		delay = 0;
	}

	/**
	 * 解析下一个字节。
	 */
	protected int readByte() {
		// At end of stream this returns -1 without setting an error; only an exception from the
		// stream marks a format error.
		int curByte = 0;
		try {
			curByte = input.read();
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
		}
		return curByte;
	}
	/**
	 * 读取当前数据块。
	 */
	protected int readBlock() {
		// Reads a length byte, then up to that many bytes into blockBuffer. The return is the
		// count actually read, and a short read sets a format error. A length of 0, the block
		// terminator, or -1 at end of stream returns 0.
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				while (n < blockSize) {
					count = input
							.read(blockBuffer, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	/**
	 * 按顺序读取各种 GIF 源。
	 */
	protected void readContents() {
		boolean done = false;
		// Loops until the trailer or the first error, with each iteration dispatching on one
		// introducer byte.
		while (!(done || hasError())) {
			int code = readByte();
			switch (code) {

			case 0x2C: //图像分隔符
				readImage(); 
				break;

			case 0x21: //扩展标志符
				code = readByte();
				switch (code) {
				case 0xf9: //图形控制扩展
					readGraphicControl();
					break;
				case 0xff: //应用程序扩展
					// The first sub-block holds the application identifier, whose first 11 bytes
					// are compared next.
					readBlock();
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) blockBuffer[i];
					}
					// Only this identifier is parsed further, for its loop count; any other
					// application data is skipped.
					if (app.equals("NETSCAPE2.0")) {
						readNetscapeExt();
					} else {
						skipBlocks(); //不关注任何其他扩展
					}
					break;
				default: //不关注任何其他扩展
					skipBlocks(); 
				}				
				break;

			case 0x3b: //终止
				done = true;
				break;

			case 0x00: //bad byte，但保持不变使图像持久
				// Stray zero bytes between blocks are ignored.
				break;
			
			default:
				// Any other byte, including -1 at end of stream, ends decoding with a format
				// error.
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	/**
	 * 处理 GIF89a 图形控制。
	 */
	protected void readGraphicControl() {
		readByte(); //块大小
		int packedFields = readByte();//压缩域
		disposalMethod = ( packedFields & 0x1c ) >> 2;//显示方式是提取压缩域的第三到第五位
		// Disposal 0 is stored as 1 so that composeFrame keeps the previous canvas.
		if (disposalMethod == 0) {
			disposalMethod = 1; //不行动与此相同
		}	
		hasTransparency = ( packedFields & 0x01 ) == 1;//透明色标志
		// The stream gives hundredths of a second, so for example 5 becomes 50 ms.
		delay = readShort()*10;//延长时间
		transparentIndex = readByte();//透明色索引值
		readByte(); //块终止符
	}

	/**
	 * 解析 GIF 头信息。
	 */
	protected void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char)readByte()  ;
		}
		// Only the three-byte signature is checked; the version bytes are read but not compared.
		if (!id.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		
		readLogicalScreen();
		// Rejects empty canvases and any pixel count that would overflow the int arrays built in
		// composeFrame.
		if (width <= 0 || height <= 0
				|| (long) width * height > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			// The background index is used only when it falls inside the table.
			if (globalColorTable != null && backgroundColorIndex >= 0
					&& backgroundColorIndex < globalColorTable.length) {
				backgroundColor = globalColorTable[backgroundColorIndex];
			}
		}
	}

	/**
	 * 读取GIF文件中包含的图像数据
	 */
	protected void readImage() {
		frameLeft = readShort();//该图像相对全局屏幕的左边距
		frameTop = readShort();//该图像相对于全局屏幕的上边距
		frameWidth = readShort();//图像宽度
		frameHeight = readShort();//图像高度
		// readShort yields a negative value at end of stream; negative fields or a pixel count
		// past Integer.MAX_VALUE stop with a format error.
		if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		int packedFields = readByte();//压缩数据域
		
		// Bit 0x80 flags a local table and 0x40 interlacing, and the low three bits n give a table
		// of 2 << n colors, from 2 for n=0 to 256 for n=7.
		hasLocalColorTable = (packedFields & 0x80) != 0; // 判断局部颜色表标志
		interlaced = (packedFields & 0x40) != 0;// 0 - 不隔行 1 - 隔行方式
		// 局部颜色表大小
		localColorTableSize = 2 << (packedFields & 7);
		
		if (hasLocalColorTable) {
			//读取的局部颜色表
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			// Without a local table, a background index equal to the transparent index makes the
			// background transparent.
			if (backgroundColorIndex == transparentIndex) {
				backgroundColor = 0;
			}
		}
		int savedColor = 0;
		// The transparent entry is zeroed only while this frame is decoded and composed, then
		// restored, because the table may be the shared global one.
		boolean applyTransparency = hasTransparency && activeColorTable != null
				&& transparentIndex >= 0 && transparentIndex < activeColorTable.length;
		if (applyTransparency) { //有透明颜色存在
			savedColor = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}
		// A frame with neither a local nor a global table cannot be colored, so decoding stops.
		if (activeColorTable == null) { //颜色表不存在
			status = STATUS_FORMAT_ERROR;
		}
		if (!hasError()) {
			// skipBlocks consumes any sub-blocks left after LZW decoding, up to the block
			// terminator.
			decodeLzw();
			skipBlocks();
			if (!hasError()) {
				frameCount++;
				// 创建新图像以适全图像数据
				currentFrame = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_4444); //创建当前帧图像
				composeFrame();
				// Stores the frame with the delay from the preceding graphic control extension, or
				// 0 if there was none.
				frames.addElement(new GifFrame(currentFrame, delay)); // 添加当前帧
				if (applyTransparency) {
					activeColorTable[transparentIndex] = savedColor; // 还原当前帧的颜色表
				}
				// Must follow composeFrame and addElement, since it makes this frame the base for
				// the next one and clears the per-frame extension state.
				savePreviousState();
			}
		}
	}

	/**
	 * 读取GIF文件中的逻辑屏幕描述数据域
	 */
	protected void readLogicalScreen() {
		width = readShort();
		height = readShort();
		int packedFields = readByte();
		// Bit 0x80 flags a global table, and the low three bits n give its size as 2 << n, so 7
		// means 256 colors.
		hasGlobalColorTable = (packedFields & 0x80) != 0; // 1 : 全局颜色表标志
		// 全局颜色表大小
		globalColorTableSize = 2 << (packedFields & 7);
		backgroundColorIndex = readByte(); //背景颜色索引值
		pixelAspectRatio = readByte(); //像素宽高比
	}

	/**
	 * Reads Netscape GIF89a extension to set parameters.
	 */
	protected void readNetscapeExt() {
		do {
			readBlock();
			// Sub-block id 1 carries a little-endian 16-bit loop count, so bytes 1, 0x05, 0x00
			// give 5; reading continues up to the zero-length terminator.
			if (blockBuffer[0] == 1) {
				// loop count sub-block
				int b1 = ((int) blockBuffer[1]) & 0xff;
				int b2 = ((int) blockBuffer[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * 读取 16位值,是首字节排列起来的。
	 */
	protected int readShort() {
		// The low byte comes first and Java evaluates left to right, so bytes 0x34, 0x12 give
		// 0x1234.
		return readByte() | (readByte() << 8);
	}

	/**
	 * 将当前帧状态保存为前一帧状态，并重置每帧变化的接合方法、透明标志、延迟和局部颜色表。
	 */
	protected void savePreviousState() {
		previousDisposalMethod = disposalMethod;
		previousFrameLeft = frameLeft;
		previousFrameTop = frameTop;
		previousFrameWidth = frameWidth;
		previousFrameHeight = frameHeight;
		previousFrame = currentFrame;
		previousBackgroundColor = backgroundColor;
		
		// After this reset, a frame without its own graphic control extension gets disposal 0, no
		// transparency and delay 0.
		disposalMethod = 0;
		hasTransparency = false;
		delay = 0;
		localColorTable = null;
	}

	/**
	 * 跳过变量和常量扩展块和块终止符。
	 */
	protected void skipBlocks() {
		// Stops at a zero-length block, at end of stream (a length of -1 is not above 0), or on an
		// error.
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * 已解码的一帧图像及其延迟。
	 */
	class GifFrame {
		/**
		 * Holds a composed full-canvas bitmap and its delay in milliseconds.
		 */
		public GifFrame(Bitmap im, int del) {
			image = im;
			delay = del;
		}

		public Bitmap image;
		public int delay;
	}
}
