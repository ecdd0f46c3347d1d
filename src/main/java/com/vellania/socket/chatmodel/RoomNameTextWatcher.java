package com.vellania.socket.chatmodel;

import com.vellania.friendsmodel.RemarkNameTextWatcher;

/**
 * The remark name's watcher on the room name: keeps it on one line.
 */
class RoomNameTextWatcher extends RemarkNameTextWatcher {
	RoomNameTextWatcher(ChattingRoomNameEdit a) {
	}
}
