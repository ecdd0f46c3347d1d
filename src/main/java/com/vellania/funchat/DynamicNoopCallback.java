/*
 * Holds a MessageCenterFragment and implements ChangeListener without adding any methods of its
 * own.
 */
package com.vellania.funchat;

import com.vellania.dynamic.ChangeListener;

class DynamicNoopCallback implements ChangeListener {
	final MessageCenterFragment fragment;
	
	DynamicNoopCallback(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}
}
