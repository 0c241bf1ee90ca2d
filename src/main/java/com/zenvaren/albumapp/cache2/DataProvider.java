/*
 * Maps flat positions to sections, in-section offsets and bounds, and reports total and section
 * counts.
 */
package com.zenvaren.albumapp.cache2;

public interface DataProvider {
    int getSectionStart(int pos);

    int getSectionOf(int position);

    int getOffsetInSection(int position);

    Range getBounds(int position);

    int getTotalCount();

    int getSectionCount();
}
