/*
 * Builds the IM packet for command 8, whose protobuf body carries only the target id taken from
 * the request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ContactRequest;

import com.google.gson.annotations.Expose;

public class ContactRequestCommand extends ImCommand {

	@Expose
	long targetId;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(8, 1, requestId, text, ContactRequest.newBuilder().setTargetId(targetId).build());
	}
}
