/*
 * Keeps the PushClient's socket alive on a background loop that runs while heartbeatRunning is
 * true. Each pass reads network state and the connected flag. It creates a SocketClient when none
 * exists, checks a listening socket every 20 seconds and sends a one-byte heartbeat about every
 * three minutes. It points a socket that is not listening at a refreshed server address with
 * auto-reconnect on. With no network, auto-reconnect is switched off and the loop polls every 10
 * seconds. An interrupt ends the loop and clears heartbeatThread, and after every pass a set
 * kicked flag makes it call stop().
 */
package com.vellania.socket.pushmodel;

import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

/**
 * 心跳线程，用于定时检查连接状态并重连
 * 
 */
class HeartbeatThread2 extends Thread
{
    /**
     * Shared PushClient whose connection, flags, counters and server address this thread reads and
     * writes on each pass.
     */
    final PushClient m;

    HeartbeatThread2(PushClient manager)
    {
        this.m = manager;
    }

    @Override
    public void run()
    {
        super.run();

        int sleepCount = 0;

        while (m.heartbeatRunning)
        {
            // Full checking happens only when the network is up and the client is marked
            // connected. Every other case falls to the else branch, which only creates the socket
            // or gives it a new address.
            if (HttpUtils.isNetworkConnected(PushClient.context)
                    && m.connected)
            {
                try
                {
                    // The socket is built lazily from the current imServerIp and imServerPort, and
                    // the new socket is not checked until the next pass.
                    if (m.connection == null)
                    {
                        LogUtil.logVerbose(m.tag, "Socket create.");
                        m.connection = new SocketClient(m.imServerIp, m.imServerPort,
                                m.fileListener);
                        m.connection.setLogTag(m.tag);
                        // As in the apns heartbeat: the connect thread starts before the next
                        // pass checks isStarting.
                        Thread.sleep(1000 / 5);
                    }
                    else
                    {
                        // When paused is false, checking runs as normal. A set paused flag is
                        // handled below as a network reset: the flag is cleared and the connection
                        // is restarted once.
                        if (!m.paused)
                        {
                            LogUtil.logVerbose(m.tag, "check Socket.");
                            if (m.connection.isListening())
                            {
                                // The counter is raised before the 20-second sleep, so the ninth
                                // pass takes it to 9, which exceeds 8, and a heartbeat goes out
                                // after about 180 seconds. The counter is then reset to 0 whether
                                // or not the send worked.
                                sleepCount++;
                                Thread.sleep(20000);// 每20秒检查一次

                                if (sleepCount > 8)// 约3分钟发送一次心跳包，失败则重连
                                {
                                    if (m.connection.send(new byte[1]))
                                    {
                                        LogUtil.logVerbose(m.tag,
                                                "Socket heartBeast=>"
                                                        + m.idleCount);
                                        // 包计数
                                        m.idleCount++;
                                    }
                                    else
                                    {
                                        m.connection.restart();
                                    }
                                    sleepCount = 0;
                                }
                                else if (m.idleCount > 0)
                                {
                                    // Between heartbeats, any idleCount above zero left by an
                                    // earlier successful send restarts the connection on each
                                    // 20-second pass. This loop only raises idleCount and never
                                    // lowers it.
                                    m.connection.restart();
                                }
                            }
                            else
                            {
                                // While a connect attempt is still starting, the address is left
                                // alone and the loop only waits 10 seconds.
                                if (!m.connection.isStarting())
                                {
                                    m.refreshServerAddress();
                                    m.connection.setAddress(m.imServerIp,
                                            m.imServerPort);
                                    m.connection.setAutoReconnect(true);
                                    LogUtil.logVerbose(m.tag,
                                            "current socket not avaliable. sleep 10'");
                                }
                                Thread.sleep(10000);
                            }
                        }
                        else
                        {
                            LogUtil.logVerbose(m.tag, "network is reset");
                            m.paused = false;
                            m.connection.restart();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Here an interrupt stops the loop and clears heartbeatThread, and any other
                    // error restarts an existing connection. The else branch below differs,
                    // because there other errors are only logged.
                    if (e instanceof InterruptedException)
                    {
                        m.heartbeatRunning = false;
                        m.heartbeatThread = null;
                        LogUtil.logVerbose(m.tag, "thread InterruptedException");
                    }
                    else
                    {
                        if (m.connection != null)
                        {
                            m.connection.restart();
                        }
                    }
                }
            }
            else
            {
                try
                {
                    // The network is up but the client is not connected. The socket is created if
                    // missing; otherwise it gets a new address and auto-reconnect, unless it is
                    // already starting.
                    if (HttpUtils.isNetworkConnected(PushClient.context))
                    {
                        if (m.connection == null)
                        {
                            LogUtil.logVerbose(m.tag, "Socket create.");
                            m.connection = new SocketClient(m.imServerIp, m.imServerPort,
                                    m.fileListener);
                            
                            m.connection.setLogTag(m.tag);
                            Thread.sleep(1000 / 5);
                        }
                        else
                        {
                            if (!m.connection.isStarting())
                            {
                                m.refreshServerAddress();
                                m.connection.setAddress(m.imServerIp,
                                        m.imServerPort);
                                m.connection.setAutoReconnect(true);

                                LogUtil.logVerbose(m.tag,"当前聊天服务，网络不可用.");
                                LogUtil.logVerbose(m.tag,
                                        "current socket not avaliable. sleep 10'");

                            }
                            Thread.sleep(10000);
                        }
                    }
                    else
                    {
                        if (m.connection != null)
                        {
                            // With no network, auto-reconnect is turned off. It stays off until a
                            // later pass finds the network up and turns it on again.
                            m.connection.setAutoReconnect(false);
                        }
                        LogUtil.logVerbose(m.tag,
                                "current network not avaliable. sleep 10'");
                        LogUtil.logVerbose(m.tag,"当前聊天服务，网络不可用.");
                        Thread.sleep(10000);
                    }
                }
                catch (Exception e)
                {
                    // An interrupt ends the loop and clears heartbeatThread. Other errors are
                    // only logged and the loop goes on.
                    if (e instanceof InterruptedException)
                    {
                        m.heartbeatRunning = false;
                        m.heartbeatThread = null;
                    }
                    LogUtil.logVerbose("HeartBeast error", e.toString());
                }
            }

            // This check runs after every pass, including an interrupted one, so a kicked client
            // is stopped even as the loop exits.
            if (m.kicked)
            {
                m.stop();
            }
        }
    }

}
