/*
 * Adapter base that keeps ViewHolder objects in one map per section, keyed by position, and binds
 * them to positions of the attached data source through its provider. bindHolder finds or reuses a
 * holder, tags its view with the position, and fills offset and size from the provider's bounds;
 * subclasses create holders through createHolder. The first pool exists only once a source is
 * attached, which the constructor does, so binding relies on that attachment.
 */
package com.zenvaren.albumapp.cache2;

import android.view.View;

import com.app.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@link HolderAdapter } 构造函数是传入一个{@link AbstractDataSource} 对象。
 * 你可以传入任意一个{@link AbstractDataSource} 子类对象。
 */
public abstract class HolderAdapter extends PollingUploader {
    /**
     * Static counter; each new ViewHolder takes the next value as its uniqueId.
     */
    private static int nextUniqueId = 1;

    public static class ViewHolder {
        public int position;
        public int offset;
        public int size;
        public int column;
        public boolean laidOut;
        public View itemView;
        public int uniqueId = nextUniqueId++;

        protected void onRecycle() {
        }

        public void attachView(View view) {
            this.itemView = view;
        }

        public int getOffset() {
            return offset;
        }
    }

    private static final int SECTION_COUNT_HINT = 10;

    protected AbstractDataSource dataSource;
    private ArrayList<HashMap<Integer, ViewHolder>> pools = new ArrayList<>(SECTION_COUNT_HINT);

    protected Range layoutBounds = new Range();
    protected Range measuredBounds = new Range();

    HolderAdapter(AbstractDataSource dataSource) {
        attachSource(dataSource);
    }

    /**
     * Converts an absolute position to its offset within its section through the provider.
     */
    private int toSectionPosition(int position) {
        return getProvider().getOffsetInSection(position);
    }

    /**
     * Looks up a holder by the position's in-section offset rather than by the absolute position.
     */
    public ViewHolder findSectionHolder(int position) {
        position = toSectionPosition(position);
        return findHolder(position);
    }

    /**
     * Reuse order: first a holder already stored for position; then the holder stored under the
     * position recorded in convertView's tag, which is moved to the new key and recycled; and last
     * a new holder from createHolder. A negative position returns null.
     */
    protected ViewHolder bindHolder(int position, View convertView) {
        if (position < 0) {
            return null;
        }

        ViewHolder holder = findHolder(position);
        if (holder == null) {
            int section = getSectionOf(position);
            HashMap<Integer, ViewHolder> pool = getPool(section);
            if (convertView != null) {
                // The tag under this key holds the position the view was last bound to, written
                // further below.
                Integer typeId = (Integer) convertView.getTag(0x08000001);
                if (typeId != null) {
                    holder = pool.remove(typeId);
                    if (holder == null) {
                        holder = createHolder(section);
                    } else {
                        holder.onRecycle();
                    }
                    pool.put(position, holder);
                } else {
                    holder = createHolder(section);
                    pool.put(position, holder);
                }
            } else {
                holder = createHolder(section);
                pool.put(position, holder);
            }
        }

        // onRecycle runs whenever the holder was last bound to a different position.
        if (holder.position != position) {
            holder.onRecycle();
        }

        holder.itemView.setTag(0x08000001, position);
        holder.position = position;

        // Offset and size come from the provider's bounds for this position.
        Range bounds = getProvider().getBounds(position);
        holder.offset = bounds.start;
        holder.size = bounds.count;
        holder.laidOut = true;
        holder.position = position;

        trimPools();
        return holder;
    }

    /**
     * Drops every pooled holder together with the source reference.
     */
    protected void detachSource() {
        pools.clear();
        dataSource = null;
    }

    /**
     * Example: start 5, count 3 invalidates from the top of position 5's bounds to the bottom of
     * position 8's bounds.
     */
    public void notifyRangeChanged(int start, int count) {
        Range top = getProvider().getBounds(start);
        int from = top.start;
        top = getProvider().getBounds(start + count);
        int to = top.start + top.count;
        setWindowRange(from, to - from);
    }

    /**
     * Only the first source is attached. An empty pools list marks the adapter as unattached, and
     * detachSource brings it back to that state.
     */
    protected boolean attachSource(AbstractDataSource dataSource) {
        if (pools.size() == 0) {
            this.dataSource = dataSource;
            pools.add(new HashMap<Integer, ViewHolder>());
            return true;
        }
        return false;
    }

    protected abstract ViewHolder createHolder(int kind);

    protected DataProvider getProvider() {
        return dataSource == null ? null : dataSource.getProvider();
    }


    /**
     * A stored holder counts only while its own position still equals the key it is stored under.
     */
    public ViewHolder findHolder(int position) {
        if (position < 0) {
            return null;
        }

        HashMap<Integer, ViewHolder> pool = getPool(getSectionOf(position));
        ViewHolder holder = pool.get(position);
        if (holder != null && holder.position == position) {
            return holder;
        }
        return null;
    }

    /**
     * Falls back to section 0 when no source or provider is present.
     */
    protected int getSectionOf(int position) {
        if (dataSource != null) {
            DataProvider provider = dataSource.getProvider();
            return provider != null ? provider.getSectionOf(position) : 0;
        }
        return 0;
    }

    protected void trimPools() {
        int min = -1;
        int max = -1;
        for (int i = 0; i < pools.size(); ++i) {
            HashMap<Integer, ViewHolder> map = pools.get(i);
            if (map == null) {
                continue;
            }
            for (Integer pos : map.keySet()) {
                if (min > pos) {
                    min = pos;
                }
                if (max < pos) {
                    max = pos;
                }
            }
        }
    }

    /**
     * Section 0 or below uses the first pool, which attachSource created. Sections at or above
     * SECTION_COUNT_HINT fail the assertion. A missing pool is created and stored at index
     * section, in whatever order sections are first requested.
     */
    protected HashMap<Integer, ViewHolder> getPool(int section) {
        if (section <= 0) {
            return pools.get(0);
        }
        if (section >= SECTION_COUNT_HINT) {
            Utils.assertTrue(false);
            return null;
        }

        HashMap<Integer, ViewHolder> pool;
        if (section < pools.size()) {
            pool = pools.get(section);
            if (pool != null) {
                return pool;
            }
        }
        while (pools.size() <= section) {
            pools.add(null);
        }
        pool = new HashMap<Integer, ViewHolder>();
        pools.set(section, pool);
        return pool;
    }
}
