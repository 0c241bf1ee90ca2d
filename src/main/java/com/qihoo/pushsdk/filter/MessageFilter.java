/*
 * Declares a single test that decides whether a push message is accepted.
 */
package com.qihoo.pushsdk.filter;

import com.qihoo.pushsdk.message.PushMessage;

/**
 * 消息事件分发过滤拦截器
 *
 *
 */
public interface MessageFilter {
	
	boolean accept(PushMessage message);

}
