/*
 * Keeps a reference to the message center and overrides no change callbacks.
 */
package com.vellania.funchat;

import com.vellania.dynamic.ChangeListener;

class MessageCenterDynamicListener implements ChangeListener{
	
	final VellaniaMessageCenter messageCenter;
	MessageCenterDynamicListener(VellaniaMessageCenter messageCenter){
		this.messageCenter = messageCenter;
	}

}
