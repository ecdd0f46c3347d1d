/*
 * Forwards SocketClient events to the push service: connecting clears networkAvailable, a
 * completed connection sets it and logs in, and incoming data goes to handlePacket; receive start
 * and end are ignored.
 */
package com.vellania.socket.pushmodel;

import com.vellania.util.LogUtil;

class ServiceSocketListener implements SocketCallback {
        final AndroidPushNoticicationService service;

        ServiceSocketListener(AndroidPushNoticicationService paramAndroidPushNoticicationService) {
            this.service = paramAndroidPushNoticicationService;
        }

        @Override
        public void onConnected() {
        	// Exceptions from login here and from handlePacket below are logged so they do not
        	// propagate to the socket's caller.
        	try{
            this.service.networkAvailable = true;
            this.service.login();
        	}catch(Exception e){
        		LogUtil.logVerbose(service.logTag + " - OnSocketAvaliable error", e.toString());
        	}
        }

        @Override
        public void onConnecting() {
            this.service.networkAvailable = false;
        }

        @Override
        public void onData(byte[] paramArrayOfByte) {
        	try{
            this.service.handlePacket(paramArrayOfByte);
        	}catch(Exception e){
        		LogUtil.logVerbose(service.logTag + " - OnStreamComing error", e.toString());
        	}
        }

        @Override
        public void onReceiveEnd() {
        }

        @Override
        public void onReceiveStart() {
        }
    }
