/*
 * Cancellation callback that rolls back an UpdateManager's update attempt. It sets the manager's
 * state to UNSURE, returns the checker to BEFORE_CHECKING, stops the update library with mode
 * argument 0, and drops the manager's dialog reference.
 */
package com.e.update;

import com.qihoo.antivirus.update.UpdateCommand;
import com.e.callback.CancelListener;

class CheckCancelListener
    implements CancelListener
{

    final UpdateManager owner;

    CheckCancelListener(UpdateManager updatemanager)
    {
        owner = updatemanager;
    }

    @Override
    public void onCancelled()
    {
        owner.state = UpdateManager.UpdateState.UNSURE;
        owner.checker.resetState();
        UpdateCommand.stopUpdate(owner.context, "zenvaren", 0);
        owner.updateDialog = null;
    }
}
