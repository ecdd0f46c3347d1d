/*
 * Counts a recorder's remaining seconds down once per second on its own thread, posting a tick for
 * each nonzero value and an end message at zero.
 */
package com.vellania.socket.chatmodel;

class CountDownThread extends Thread {
	final VoiceRecorder2 recorder;
	
	CountDownThread(VoiceRecorder2 recorder) {
		super();
		this.recorder = recorder;
	}

	@Override
	public void run() {
		try {
			// From the default 10, the value drops to 9, the thread sleeps a second and ticks 9,
			// and so on until 0 sends the end message about ten seconds in; a -1 set by stop() or
			// cancel() takes the interrupt branch and ends the loop without an end message.
			while (recorder.remainingSeconds > 0) {
				recorder.remainingSeconds--;
				sleep(1000);

				if (recorder.remainingSeconds == 0) {
					recorder.handler
							.sendEmptyMessage(recorder.MSG_COUNTDOWN_END);
				} else if (recorder.remainingSeconds < 0) {
					interrupt(); 
				} else {
					recorder.handler.sendEmptyMessage(recorder.MSG_COUNTDOWN_TICK);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
