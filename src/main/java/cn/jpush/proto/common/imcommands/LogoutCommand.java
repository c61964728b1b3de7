/*
 * Builds the IM packet for command 2, whose protobuf body carries only the username read from the
 * request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Logout;

import com.google.gson.annotations.Expose;

public class LogoutCommand extends ImCommand {

	@Expose
	String username;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(2, 1, requestId, text, Logout.newBuilder().setUsername(username).build());
	}
}
