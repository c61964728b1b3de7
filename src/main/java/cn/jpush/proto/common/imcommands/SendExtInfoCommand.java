/*
 * Builds the IM packet for command 7, whose protobuf body carries the target id and the extra info
 * from the request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.SendExtInfo;

import com.google.gson.annotations.Expose;

public class SendExtInfoCommand extends ImCommand {

	@Expose
	long targetId;
	@Expose
	String extInfo;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(7, 1, requestId, text, SendExtInfo.newBuilder().setTargetId(targetId).setExtInfo(extInfo).build());
	}
}
