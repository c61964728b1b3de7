/*
 * Builds the IM packet for command 1, whose protobuf body carries the username and password read
 * from the request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Login;

import com.google.gson.annotations.Expose;

public class LoginCommand extends ImCommand {

	@Expose
	String username;
	@Expose
	String password;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(1, 1, requestId, text, Login.newBuilder().setUsername(username).setPassword(password).build());
	}
}
