/*
 * Polls the push service every minute and, when its daemon is reported as not running, posts the
 * service's timeout message to the service handler.
 */
package com.vellania.socket.pushmodel;

class DaemonWatchdogThread extends Thread {
        final AndroidPushNoticicationService service;

        DaemonWatchdogThread(AndroidPushNoticicationService paramAndroidPushNoticicationService) {
            this.service = paramAndroidPushNoticicationService;
        }

        @Override
        public void run() {
            super.run();
            while (true)
                try {
                    android.os.Handler handler = this.service.handler;
                    if (!service.isDaemonRunning() && handler != null) {
                        handler.sendEmptyMessage(this.service.messageTimeout);
                    }

                    // Clearing either reference on the service is the only way out of this loop;
                    // an interrupt during the sleep is caught and the loop goes on.
                    if ((this.service.handler == null) ||  (this.service.daemonCheckThread == null)){
                        return;
                    }
                    sleep( 60 * 1000);
                }
                catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
        }
    }
