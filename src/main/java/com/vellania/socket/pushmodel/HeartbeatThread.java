/*
 * Keeps the service's push connection alive while heartbeatStarted is set, creating a SocketClient
 * when none exists and restarting it when the network changes or a heartbeat goes unanswered. When
 * both the system network and the service's networkAvailable flag are up, a listening connection
 * is checked every 20 seconds and gets a one-byte heartbeat on every ninth check; one that is
 * neither listening nor starting gets a fresh server host and auto-reconnect. Without system
 * network, auto-reconnect is switched off and the thread polls every 10 seconds. An interrupt ends
 * the thread by clearing heartbeatStarted and the service's heartbeatThread reference.
 */
package com.vellania.socket.pushmodel;

import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

class HeartbeatThread extends Thread {
        final AndroidPushNoticicationService service;
        HeartbeatThread(AndroidPushNoticicationService paramAndroidPushNoticicationService) {
            this.service = paramAndroidPushNoticicationService;
        }

        @Override
        public void run() {
            super.run();

            int count = 0;
            while (service.heartbeatStarted){
                // networkAvailable is set by the socket listener when the connection comes up and
                // cleared while it is connecting.
                if ((HttpUtils.isNetworkConnected(this.service)) && (this.service.networkAvailable)) {
                    try {
                        if (this.service.connection == null) {
                            LogUtil.logVerbose(service.logTag, "Socket create.");
                            this.service.connection = new SocketClient(service.serverIp, this.service.serverPort, this.service.statusCallback);
                            this.service.connection.setLogTag(this.service.logTag);
                            // A 200 ms pause before the next pass checks the new client.
                            sleep(1000 / 5);
                            
                        } else if(service.networkChanged){
                        	LogUtil.logVerbose(service.logTag, "network is reset");
                        	service.networkChanged = false;
                        	this.service.connection.restart();
                        } else{
                        	LogUtil.logVerbose(service.logTag, "check Socket.");
                        	
                            // count is reset only after a heartbeat, so one goes out after 9
                            // listening passes, about 9 × 20 = 180 seconds.
                            if (this.service.connection.isListening()) {
                            	 count ++;
                            	 sleep(1000 * 20);
                            	 if(count > 8){
                            		 // The heartbeat is a single zero byte; each successful send
                            		 // raises unansweredCount, and a failed send restarts the
                            		 // connection at once.
                            		 if (this.service.connection.send(new byte[1])) {
                                         LogUtil.logVerbose(service.logTag, "Socket heartBeast=>" + this.service.unansweredCount);
                                         this.service.unansweredCount +=  1;
                                     } else {
                                         this.service.connection.restart();
                                     }
   
                            		 count = 0;
                            		 // continue skips the unanswered check for this pass, so a
                            		 // positive count forces a restart only after the following
                            		 // 20-second sleep.
                            		 continue;
                            	 }
                            	 if(this.service.unansweredCount > 0){
                            		 this.service.connection.restart();
                            	 }                  	
                             }
                            else {
                                 if(!this.service.connection.isStarting()){
                                	 this.service.reinitServerHost();
                                     this.service.connection.setAutoReconnect(true);
                                     LogUtil.logVerbose(service.logTag, "current socket not avaliable. sleep 10'");
                                 }
                                 
                                 sleep(1000*10);
                            }
                        }

                    } catch (Exception localException) {
                    	if (localException instanceof InterruptedException) {
                        	service.heartbeatStarted = false;
                            service.heartbeatThread = null;
                            LogUtil.logVerbose(service.logTag + " " + this, "thread InterruptedException");
                        } else if(this.service.connection != null){
                        	this.service.connection.restart();
                        }
                    }
                } else{
                    try {
                    	if(HttpUtils.isNetworkConnected(this.service)){
                    		// The system network is up but networkAvailable is false: a missing
                    		// client is created, and an existing one that is not starting gets a
                    		// fresh host with auto-reconnect on.
                    		if(this.service.connection == null){
                    			LogUtil.logVerbose(service.logTag, "Socket create.");
                                this.service.connection = new SocketClient(service.serverIp, this.service.serverPort, this.service.statusCallback);
                                this.service.connection.setLogTag(this.service.logTag);
                    		}else{
                    			if(!this.service.connection.isStarting()){
                    				this.service.reinitServerHost();
                                    this.service.connection.setAutoReconnect(true);
                                    LogUtil.logVerbose(service.logTag, "current socket not avaliable. sleep 10'");
                    			}
                    			
                    			 sleep(1000*10);
                    		}
                    	}else{
                    		if(this.service.connection != null){
                    			// Auto-reconnect stays off while there is no network and is
                    			// switched back on by the branches above once the client is not
                    			// starting.
                    			this.service.connection.setAutoReconnect(false);
                    		}
                    		LogUtil.logVerbose(service.logTag, "current network not avaliable. sleep 10'");
                    		
                    		sleep(1000*10);
                    	}
                    	
                    } catch (Exception localException) {
                    	if (localException instanceof InterruptedException) {
                        	service.heartbeatStarted = false;
                            service.heartbeatThread = null;
                            LogUtil.logVerbose(service.logTag + " " + this, "thread InterruptedException");
                        } else {
                    	LogUtil.logVerbose(service.logTag + " - mHeartBeastThread error", localException.toString());
                        }
                    }
                }
            }
        }
    }
