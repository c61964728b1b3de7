/*
 * Builds the IM packet for command 12, whose protobuf body carries only the target id from the
 * request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.GetExtInfo;

import com.google.gson.annotations.Expose;

public class GetExtInfoCommand extends ImCommand {

	@Expose
	long targetId;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(12, 1, requestId, text, GetExtInfo.newBuilder().setTargetId(targetId).build());
	}
}
