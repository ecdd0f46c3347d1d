/*
 * Handles the push service's messages on the handler's thread, comparing what with the service's
 * messageSend, messageReceive and messageTimeout codes in that order. A send message packs and
 * transmits a string, a receive message posts the Notification it carries, and a timeout message
 * starts DaemonService.
 */
package com.vellania.socket.pushmodel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.LogUtil;

class ServiceMessageHandler extends Handler {
        final AndroidPushNoticicationService service;

        ServiceMessageHandler(AndroidPushNoticicationService paramAndroidPushNoticicationService) {
            this.service = paramAndroidPushNoticicationService;
        }

        @Override
        public void handleMessage(Message paramMessage) {
            if (paramMessage.what == this.service.messageSend) {
                // obj must be a String; its getBytes() bytes are packed as a compressed packet and
                // handed to the service's sendBytes.
                byte[] arrayOfByte = PacketCodec.packPacket(PacketCodec.TYPE_COMPRESSED, ((String)paramMessage.obj).getBytes());
                this.service.sendBytes(-11L, arrayOfByte);
            }

            else if (paramMessage.what == this.service.messageReceive) {
            	int noticeType = paramMessage.arg1;
            	Notification n = (Notification)paramMessage.obj;
            	NotificationManager nm = (NotificationManager)service.getSystemService(AndroidPushNoticicationService.NOTIFICATION_SERVICE);
                // Nothing is shown when push is disabled in AppSettingStore; types 1 and 2 appear
                // only while the service is not in the foreground, type 3 regardless.
                if(AppSettingStore.getInstance(this.service).isIfPush()){
                	if(!service.foreground){
                		service.foreground = false;
                        if(noticeType == 1){
                        	// Each type has its own fixed notification id, so a newer notice of
                        	// that type replaces the one already shown.
                        	nm.notify(19850915, n);
                        }
                        else if(noticeType == 2){
                        	nm.notify(19850914, n);
                        }
                	}  
                	if(noticeType == 3){
                		nm.notify(19850916, n);
                	}
                }

                // Only logged: the time since SocketClient.lastReceiveTime, in
                // CommonClass.getCurrentTime units.
                long cha = CommonClass.getCurrentTime() - SocketClient.lastReceiveTime;
                LogUtil.logVerbose(service.logTag, "" + cha);
            }
            
            else if (paramMessage.what == this.service.messageTimeout) {
            	LogUtil.logVerbose(service.logTag, "start DaemonService");
                Intent intent = new Intent(service, DaemonService.class);
                service.startService(intent);
            }
        }
    }
