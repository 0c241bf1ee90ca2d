/*
 * Wraps another data source, passing version, focus index, items and size straight through to it.
 * It exposes a PageIndexer as its DataProvider, splitting the items into pages after a one-entry
 * header page. A DataChangeForwarder registered on the wrapped source re-sends that source's
 * changes through this object's notifyListeners. The page layout is computed in the constructor
 * from the wrapped source's size.
 */
package com.zenvaren.albumapp.image.cache;

import com.app.common.util.Utils;
import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.DataChangeListener;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.DataProvider;
import com.zenvaren.albumapp.cache2.Range;

import java.util.ArrayList;

public class PagedDataSource<T> extends AbstractDataSource<T> {
    private PagedDataSource<T>.PageIndexer pageIndexer;
    private int pageSize;
    private DataChangeListener listener;
    private boolean ownsource;
    private AbstractDataSource<T> source;

    // Page 0 is a single header entry; the items follow in pages of pageSize.
    private class PageIndexer implements DataProvider {
        private int pageCount;
        private int lastPageSize;
        Range pageRange;

        private PageIndexer() {
            this.pageCount = 0;
            this.lastPageSize = 0;
            this.pageRange = new Range();
        }

        /**
         * Page 0 holds one entry, the last page holds lastPageSize items and every other page
         * holds pageSize.
         */
        public int getPageSize(int id) {
            int size;
            if (id == 0) {
                size = 1;
            } else if (id == (getTotalCount() - 1)) {
                size = this.lastPageSize;
            } else {
                size = PagedDataSource.this.pageSize;
            }
            return size;
        }

        @Override
        public int getSectionCount() {
            return 2;
        }

        /**
         * Item pages round up, plus one header page. With 10 items and pageSize 3, (10 + 2) / 3 =
         * 4 item pages, 5 in all, and the last holds 10 % 3 = 1; with 9 items the remainder 0
         * becomes a full last page of 3.
         */
        @Override
        public int getSectionStart(int totalCount) {
            this.pageCount = ((totalCount + PagedDataSource.this.pageSize) - 1) / PagedDataSource.this.pageSize;
            this.pageCount++;
            this.lastPageSize = totalCount % PagedDataSource.this.pageSize;
            if (this.lastPageSize == 0) {
                this.lastPageSize = PagedDataSource.this.pageSize;
            }
            return this.pageCount;
        }

        @Override
        public int getTotalCount() {
            return this.pageCount;
        }

        @Override
        public int getSectionOf(int position) {
            int section;
            if (position == 0) {
                section = 0;
            } else {
                section = 1;
            }
            return section;
        }

        @Override
        public int getOffsetInSection(int position) {
            // Maps an item position to its page id past the header: position 4 with pageSize 3
            // falls on page 2.
            return (position / PagedDataSource.this.pageSize) + 1;
        }

        @Override
        public Range getBounds(int id) {
            if (id == 0) {
                this.pageRange.start = 0;
                this.pageRange.count = 0;
            } else {
                this.pageRange.start = (id - 1) * PagedDataSource.this.pageSize;
                this.pageRange.count = getPageSize(id);
            }
            return this.pageRange;
        }
    }

    public PagedDataSource(AbstractDataSource<T> source, int pageSize) {
        this(source, pageSize, false);
    }

    /**
     * The assertions require ownsource false, a non-null source and a positive pageSize; the
     * initial pageSize of 3 is replaced by the argument.
     */
    public PagedDataSource(AbstractDataSource<T> source, int pageSize, boolean ownsource) {
        this.pageIndexer = new PageIndexer();
        this.pageSize = 3;
        this.listener = new DataChangeForwarder(this);
        this.ownsource = false;
        Utils.assertTrue(!ownsource);
        this.source = source;
        this.pageSize = pageSize;
        this.ownsource = ownsource;
        Utils.assertTrue(this.source != null);
        Utils.assertTrue(this.pageSize > 0);
        this.source.addListener(this.listener);
        this.pageIndexer.getSectionStart(getSize());
    }

    @Override
    public int getVersion() {
        return this.source.getVersion();
    }

    @Override
    public int getFocusIndex(boolean expectChange) {
        return this.source.getFocusIndex(expectChange);
    }

    @Override
    public ArrayList<DataInfo<Integer>> getItems(int start, int count) {
        return this.source.getItems(start, count);
    }

    @Override
    public int getSize() {
        return this.source.getSize();
    }

    @Override
    public DataProvider getProvider() {
        return this.pageIndexer;
    }
}
