/*
 * Builds the IM packet for command 5, whose protobuf body carries only the target id from the
 * request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.InviteChat;

import com.google.gson.annotations.Expose;

public class InviteChatCommand extends ImCommand {

	@Expose
	long targetId;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(5, 1, requestId, text, InviteChat.newBuilder().setTargetId(targetId).build());
	}
}
