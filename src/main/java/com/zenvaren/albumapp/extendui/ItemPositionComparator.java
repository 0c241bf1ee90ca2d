/*
 * Sorts ViewPagerCompat.ItemInfo entries by ascending position.
 */
package com.zenvaren.albumapp.extendui;

import java.util.Comparator;

/**
 * 按位置比较各子项信息
 */
final class ItemPositionComparator implements Comparator<ViewPagerCompat.ItemInfo> {

    /**比较位置*/
    public int compareItems(ViewPagerCompat.ItemInfo lhs, ViewPagerCompat.ItemInfo rhs){
        // Subtraction gives the sign of the order; positions 2 and 5 give -3, so position 2 sorts
        // first.
        return lhs.position - rhs.position;
    }

    @Override
    public int compare(ViewPagerCompat.ItemInfo lhs, ViewPagerCompat.ItemInfo rhs) {
        return compareItems(lhs,rhs);
    }
}
