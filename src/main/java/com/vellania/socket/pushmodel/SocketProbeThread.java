/*
 * Runs once: if the service has a connection, sends it a single zero byte and restarts it when
 * send returns false; with no connection it does nothing.
 */
package com.vellania.socket.pushmodel;

import java.io.IOException;

class SocketProbeThread extends Thread {
        final AndroidPushNoticicationService service;

        SocketProbeThread(AndroidPushNoticicationService paramAndroidPushNoticicationService) {
            this.service = paramAndroidPushNoticicationService;
        }

        @Override
        public void run() {
            super.run();

            try {
                // keeps the IOException handler reachable
                if (false) {
                    throw (IOException) null;
                }
                // The same one-byte probe HeartbeatThread sends as its heartbeat.
                if ((this.service.connection != null) && (!this.service.connection.send(new byte[1]))) {
                    this.service.connection.restart();
                }

            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
    }
