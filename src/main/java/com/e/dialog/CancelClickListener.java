/*
 * Click handler for a DownloadProgressDialog button. It asks the update library's UpdateCommand to
 * stop, using the same tag string as the other listeners and a mode argument of 1, and then
 * dismisses that dialog.
 */
package com.e.dialog;

import com.qihoo.antivirus.update.UpdateCommand;

class CancelClickListener
    implements android.view.View.OnClickListener
{

    final DownloadProgressDialog dialog;

    CancelClickListener(DownloadProgressDialog downloadprogressdialog)
    {
        dialog = downloadprogressdialog;
    }

    @Override
    public void onClick(android.view.View view)
    {
        UpdateCommand.stopUpdate(dialog.context, "zenvaren", 1);
        dialog.dismiss();
    }
}
