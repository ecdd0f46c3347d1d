/*
 * Holds the chat fragment and implements PushMarker, adding no behavior beyond storing the host.
 */
package com.vellania.socket.chatmodel;

import com.vellania.socket.pushmodel.PushMarker;

class ChatPushListener3 implements PushMarker {
    final ChatMainFragment host;

    ChatPushListener3(final ChatMainFragment host) {
        this.host = host;
    }

}
