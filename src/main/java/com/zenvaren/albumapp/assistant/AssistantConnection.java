/*
 * Client side of a Messenger link to AssistantService. connect binds the service, and once the
 * binder arrives onServiceConnected wraps it in serviceMessenger, creates replyMessenger over a
 * ConnectionHandler and sends a hello (what 1) whose replyTo is replyMessenger. The service keeps
 * that reply target in the static ReplyHelper and sends its results back through it.
 * ConnectionHandler then unpacks each reply for the ResultListener. disconnect resets the flag and
 * both messengers, so a later connect can bind again.
 */
package com.zenvaren.albumapp.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.zenvaren.albumapp.cache2.DataLog;

public class AssistantConnection implements ServiceConnection
{
  /**
   * True from the bindService call until disconnect, even before onServiceConnected has delivered
   * the binder, which is why isConnected also checks serviceMessenger.
   */
  private boolean connected = false;
  private Messenger serviceMessenger; // The messenger to talk to the service
  private Messenger replyMessenger;   // The messenger to receive reply from
  // the service
  private Context context;
  /**
   * Receives the service's replies once replyMessenger wraps it, and forwards them to listener.
   */
  private Handler handler = new ConnectionHandler(this);
  ResultListener listener;

  public AssistantConnection(Context context, ResultListener listener)
  {
    this.context = context;
    this.listener = listener;
  }

  /**
   * The service answers what 1 by storing msg.replyTo as its reply target and sending back a
   * progress report.
   */
  private void sendHello()
  {
    Message msg = Message.obtain();
    msg.what = 1;
    sendMessage(msg);
  }

  /**
   * The message is dropped without notice while no binder has arrived. Setting replyTo on every
   * send keeps the service's reply target current.
   */
  protected void sendMessage(Message msg)
  {
    if (serviceMessenger != null)
    {
      msg.replyTo = replyMessenger;
      try
      {
        serviceMessenger.send(msg);
      } catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * The flag makes repeated calls bind only once. The result is true in every case, so it does not
   * report whether binding worked.
   */
  public boolean connect()
  {
    synchronized (this)
    {
      if (!connected)
      {
        Log.v("AssistantConnection", "connect from AssistantConnection");
        Intent intent = new Intent(context, AssistantService.class);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        connected = true;
      }
    }
    return true;
  }

  public void disconnect()
  {
    synchronized (this)
    {
      if (connected)
      {
        Log.v("AssistantConnection", "Disconnecting from AssistantConnection");
        try
        {
          // unbindService throws IllegalArgumentException when the connection is not registered;
          // catching it still lets the fields below reset.
          context.unbindService(this);
        } catch (IllegalArgumentException e)
        {
          Log.v("AssistantConnection", "disconnect failed: " + e);
        }
        connected = false;
        serviceMessenger = null;
        replyMessenger = null;
      }
    }
  }

  public synchronized boolean isConnected()
  {
    return serviceMessenger != null && connected;
  }

  // implements ServiceConnection
  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    DataLog.logDebug("AssistantConnection onServiceConnected");
    // Messengers that already exist are kept if this callback runs again, so the reply target
    // stays the same across rebinds.
    if (serviceMessenger == null)
    {
      serviceMessenger = new Messenger(service);
    }

    if (replyMessenger == null)
    {
      replyMessenger = new Messenger(handler);
    }
    sendHello();
  }

  // implements ServiceConnection
  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    DataLog.logDebug("AssistantConnection onServiceDisconnected");
    // listener is cleared too, so ConnectionHandler ignores any replies still queued after this
    // point.
    serviceMessenger = null;
    handler = null;
    listener = null;
  }

  public static final ReplyHelper replyHelper = new ReplyHelper();

  /**
   * Service-side sender of results. The messenger is static, so the last client that sent a hello
   * receives every reply.
   */
  public static class ReplyHelper
  {
    private static Messenger messenger;
    public static long lastReplyTime = 0;

    public static void setMessenger(Messenger m)
    {
      messenger = m;
    }

    /**
     * Does nothing until a client messenger has been set. cmd goes in what, val1 in arg1 and val2
     * in arg2. The text goes in the data Bundle, wrapped in a MyParcelable under "info", where
     * ConnectionHandler looks for it. A null text is sent as an empty string.
     */
    public static void reply(int cmd, int val1, int val2, String text)
    {
      if (text == null)
      {
        text = "";
      }
      if (messenger != null)
      {
        // Recorded before sending, so it advances even when the send fails.
        lastReplyTime = System.currentTimeMillis();
        DataLog.logDebug("reply %s %s %s %s", cmd, val1, val2, text);
        Message msg = Message.obtain();
        msg.what = cmd;
        msg.arg2 = val2;
        msg.arg1 = val1;

        MyParcelable parcelable = new MyParcelable();
        parcelable.text = text;

        Bundle bundle = new Bundle();
        bundle.putParcelable("info", parcelable);
        msg.setData(bundle);

        try
        {
          messenger.send(msg);
        } catch (Exception e)
        {
          DataLog.logDebug("reply error %s", e.toString());
        }
      }
    }
  }

  /**
   * Carries one string; writeToParcel and the Parcel constructor must read and write fields in the
   * same order.
   */
  static class MyParcelable implements Parcelable
  {
    public static final Parcelable.Creator<MyParcelable> CREATOR = new MyParcelableCreator();
    String text;

    MyParcelable()
    {
    }

    MyParcelable(Parcel in)
    {
      text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(text);
    }

    @Override
    public int describeContents()
    {
      return 0;
    }
  }

  public interface ResultListener
  {
    public void onResult(int cmd, int val1, int val2, String text);
  }
}
