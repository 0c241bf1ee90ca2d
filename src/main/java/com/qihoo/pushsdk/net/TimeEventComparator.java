/*
 * Orders response timeout events so that a later timeout stamp sorts before an earlier one.
 */
package com.qihoo.pushsdk.net;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;

import java.util.Comparator;

/**
 * 优先级队列比较器
 * 
 */
final class TimeEventComparator implements Comparator {

    public int compareTimeEvents(ResponseTimeoutEvent o1, ResponseTimeoutEvent o2) {
        // For example, stamps 2000 and 1000 give -1, so the 2000 event sorts first.
        return (o1.timeoutStamp - o2.timeoutStamp > 0 ? -1 : 1);
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareTimeEvents(((ResponseTimeoutEvent) object1), ((ResponseTimeoutEvent) object2));
    }

}
