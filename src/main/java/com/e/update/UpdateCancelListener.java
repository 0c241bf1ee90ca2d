/*
 * Dialog cancel handler for an UpdateManager: it resets the manager to UNSURE and the checker to
 * BEFORE_CHECKING, then stops the update library with mode argument 0. Unlike CheckCancelListener,
 * it leaves the manager's updateDialog field as it is.
 */
package com.e.update;

import android.content.DialogInterface;

import com.qihoo.antivirus.update.UpdateCommand;

class UpdateCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final UpdateManager owner;

    UpdateCancelListener(UpdateManager updatemanager)
    {
        owner = updatemanager;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        owner.state = UpdateManager.UpdateState.UNSURE;
        owner.checker.resetState();
        UpdateCommand.stopUpdate(owner.context, "zenvaren", 0);
    }
}
