/*
 * Puts one deserialized target id into a type-9 contact packet of version 1, with the request id
 * passed in the packet's timestamp slot.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Contact;

import com.google.gson.annotations.Expose;

public class ContactCommand extends ImCommand {
	@Expose
	long targetId;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(9, 1, requestId,
				text, Contact.newBuilder().setTargetId(targetId).build());
	}
}
