/*
 * Background loop that waits one second, decrements the button's remaining seconds and sends an
 * empty message, so CountdownHandler updates the text on the handler's thread.
 */
package com.vellania.ui;

class CountdownThread extends Thread {
	final VellaniaCountdownButton button;
	
	CountdownThread(VellaniaCountdownButton button) {
		this.button = button;
	}
	
	@Override
	public void run()
	{
		while( button.mSecondTime > 0 )
		{
			try 
			{					
				Thread.sleep(1000);	
				button.mSecondTime--;
				
				button.mHandler.sendEmptyMessage(0);
									
			} 
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
};
