/*
 * Receives posted decode results and passes messages with code 10000 to ImageLoader.handleResult;
 * other codes are ignored.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.os.Handler;
import android.os.Message;

final class ImageLoaderHandler extends Handler
{

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 10000:
                ImageLoader.handleResult(msg.obj);
                break;

        }
    }

}
