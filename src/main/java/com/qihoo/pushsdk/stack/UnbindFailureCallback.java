/*
 * Called when writing an unbind message throws. It reports the unbind of that term's app as failed
 * to the term manager, the same result onTermUnbind gives when no connection exists.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ExceptionCallback;
import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.term.PushTerm;

class UnbindFailureCallback implements ExceptionCallback {
    final PushStackAgent agent;
    final PushTerm term;

    UnbindFailureCallback(PushStackAgent agent, PushTerm term) {
        this.agent = agent;
        this.term = term;
    }

    @Override
    public void onException(Exception ex) {
        Logger.info("PushStackAgent", String.format("onTermNeedUnBind send unbindMessage onException"), ex);
        agent.termManager.handleBindResult(term.getAppId(), false);
    }
}
