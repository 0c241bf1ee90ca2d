/*
 * Same delayed start as SilentUpdateThread, but after three seconds it calls startManualUpdate,
 * again skipped if the checker was set to STOP_CHECKING meanwhile.
 */
package com.e.update;

class UpdateCheckThread extends Thread
{

    final UpdateChecker checker;

    UpdateCheckThread(UpdateChecker updatechecker)
    {
        checker = updatechecker;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(3000L);
        }
        catch(Exception exception) { }
        if(UpdateChecker.CheckState.STOP_CHECKING != checker.state)
            checker.startManualUpdate();
    }
}
