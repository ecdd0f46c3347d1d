/*
 * Handles messages posted by the push client on the Android handler's thread. A connecting state
 * stops the shared client, and a login-OK message alerts the user and broadcasts the unread total.
 * Other message codes are ignored.
 */
package com.vellania.socket.pushmodel;

import android.os.Handler;
import android.os.Message;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.MessageCenter;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.VellaniaUtils;

/**
 * 消息广播
 * 
 */
class MessageHandler extends Handler
{
    final PushClient manager;

    MessageHandler(PushClient pushClient)
    {
        manager = pushClient;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == PushClient.STATE_CONNECTING)
        {
            // This stops the static PushClient.instance, which is not necessarily the manager
            // passed to the constructor.
            if (PushClient.instance != null)
            {
                PushClient.instance.stop();
            }
        }
        else if (msg.what == PushClient.MSG_LOGIN_OK)
        {
            // Alerts happen only in the foreground: the notification count is reset, and sound or
            // vibration follow the user's settings.
            if (!CommonClass.isBackground(PushClient.context))
            {
                if (manager.notification != null)
                {
                    manager.notification.count = 0;
                }

                // 声音提示，震动提示
                if (AppSettingStore.getInstance(PushClient.context).isNotifySound())
                {
                    VellaniaUtils.notifyIfForeground(PushClient.context, R.raw.im);
                }
                if (AppSettingStore.getInstance(PushClient.context)
                        .isNotifyTremor())
                {
                    VellaniaUtils.vibrate2(PushClient.context);
                }
            }
            // 发送广播
            int count = MessageCenter
                    .getInstance(PushClient.context).getTotalCount();
            // The broadcast runs whether or not the app is in the background, and it carries
            // MessageCenter's total count.
            EngineApiListeners.getInstance().notifyNewVellaniaMessage(count);
        }
    }
}
