package com.vellania.socket.pushmodel;

/**
 * Marker interface.
 */
public interface PushMarker {}
