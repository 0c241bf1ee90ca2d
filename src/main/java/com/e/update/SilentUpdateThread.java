/*
 * Worker thread that waits three seconds and then calls UpdateChecker.startSilentUpdate, unless
 * stopChecking was called on that checker during the wait.
 */
package com.e.update;

class SilentUpdateThread extends Thread
{

    final UpdateChecker checker;

    SilentUpdateThread(UpdateChecker updatechecker)
    {
        checker = updatechecker;
    }

    @Override
    public void run()
    {
        try
        {
            // An interrupt only ends the wait early; the state check below still runs.
            Thread.sleep(3000L);
        }
        catch(Exception exception) { }
        if(UpdateChecker.CheckState.STOP_CHECKING != checker.state)
            checker.startSilentUpdate();
    }
}
