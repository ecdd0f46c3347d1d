/*
 * Holds the parent chat view as a PushMarker and declares no methods of its own.
 */
package com.vellania.socket.chatmodel;

import com.vellania.socket.pushmodel.PushMarker;

class ChatPushListener implements PushMarker {

    final ChatMainView chatView;

    ChatPushListener(ChatMainView view) {
        chatView = view;
    }
}
