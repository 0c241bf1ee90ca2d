/*
 * Callbacks through which term bind, unbind and removed-term changes reach the owner.
 */
package com.qihoo.pushsdk.term;

import java.util.Map;

/**
 * 持有绑定key的对像的状态改变事件通知接口
 * 
 */
public interface TermChangeListener {
    public void onTermBind(final PushTerm pushTerm);

    public void onTermUnbind(final PushTerm pushTerm);

    public void onTermsChanged(Map<String, PushTerm> failedTerms);
}
