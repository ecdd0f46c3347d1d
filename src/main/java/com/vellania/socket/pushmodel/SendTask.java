/*
 * Sends one byte array on its own thread through the PushClient's connection. It reports the
 * result to an optional callback: onOpen when send returned true, onClose otherwise.
 */
package com.vellania.socket.pushmodel;

import com.vellania.core.CommonClass;
import com.vellania.util.LogUtil;

/**
 * 消息发送线程
 * 
 */
class SendTask extends Thread
{
    final PushClient m;
    private final byte[] data;
    private final long sendTime;
    private final ConnectionStateCallback callback;

    SendTask(PushClient manager, byte[] data, long sendTime,
            ConnectionStateCallback callback)
    {
        this.m = manager;
        this.data = data;
        this.sendTime = sendTime;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        super.run();
        boolean sent = false;
        try
        {
            if (m.connected && m.connection != null)
            {
                sent = m.connection.send(data);
                // A pending entry pairing sendTime with the current time is added after any send
                // attempt that did not throw, whether the send succeeded or not.
                if (m.sendTracker != null)
                {
                    m.sendTracker.addPending(sendTime,
                            CommonClass.getCurrentTime());
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.logVerbose("SendMessage error", e.toString());
        }
        if (callback != null)
        {
            if (sent)
            {
                callback.onOpen();
            }
            else
            {
                // This branch is also reached when the client is not connected, has no connection,
                // or the send threw, because sent stays false in each case.
                callback.onClose();
            }
        }
    }

}
