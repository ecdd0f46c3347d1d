/*
 * Turns socket events into PushClient state. Connecting clears connected and loggedIn. A completed
 * connection sets connected, sends the login and stops all ListenerManager listeners. Incoming
 * bytes go to deliverPacket.
 */
package com.vellania.socket.pushmodel;

import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

/**
 * 连接状态回调
 * 
 */
class SocketCallbacks implements SocketCallback
{
    final PushClient manager;

    SocketCallbacks(PushClient pushClient)
    {
        manager = pushClient;
    }

    @Override
    public void onConnecting()
    {
        manager.connected = false;
        manager.loggedIn = false;
        if (!HttpUtils.isNetworkConnected(PushClient.context))
        {
            // Listeners are started only when a connect begins with no network.
            ListenerManager.getInstance().startAll();
        }
    }

    @Override
    public void onData(byte[] data)
    {
        try
        {
            PushClient.deliverPacket(manager, data);
        }
        catch (Exception e)
        {
            LogUtil.logVerbose("OnStreamComing error", e.toString());
        }
    }

    @Override
    public void onConnected()
    {
        try
        {
            manager.connected = true;
            manager.sendLogin();
            // Because stopAll shares one try block with sendLogin, it is skipped if the login
            // throws, and the error is only logged.
            ListenerManager.getInstance().stopAll();
        }
        catch (Exception e)
        {
            LogUtil.logVerbose("OnSocketAvaliable error", e.toString());
        }
    }

    @Override
    public void onReceiveStart()
    {
    }

    @Override
    public void onReceiveEnd()
    {
    }
}
