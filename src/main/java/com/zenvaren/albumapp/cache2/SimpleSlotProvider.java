/*
 * Treats the source as one unsplit section: every index is in section 0 with an offset equal to
 * itself, and its bounds are a one-item range.
 */
package com.zenvaren.albumapp.cache2;

/**
 * 单一的数据模型提供者 该类中对数据没有切分
 */
public class SimpleSlotProvider implements DataProvider {
	private int index = 0;
	private Range slot = new Range();

	public SimpleSlotProvider(DataSource source) {
		if (source != null) {
			getSectionStart(source.getSize());
		}
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getSectionStart(int index) {
		// Stores the argument as the total count; the constructor passes the source size here.
		this.index = index;
		return index;
	}

	@Override
	public int getTotalCount() {
		return index;
	}

	@Override
	public int getSectionOf(int index) {
		return 0;
	}

	@Override
	public Range getBounds(int index) {
		// One Range object is overwritten and returned on every call.
		slot.count = 1;
		slot.start = index;
		return slot;
	}

	@Override
	public int getOffsetInSection(int index) {
		return index;
	}

}
