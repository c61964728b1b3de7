/*
 * Builds a type-6 packet whose body is a LeaveGroup message holding the deserialized target id;
 * ImCommand.create maps command type 6 to this class.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.LeaveGroup;

import com.google.gson.annotations.Expose;

public class TargetIdCommand extends ImCommand{

	@Expose
	long targetId;
	@Override
	final ImPacket buildPacket(long requestId,String text) {
		return new ImPacket(6,1, requestId, text,LeaveGroup.newBuilder().setTargetId(targetId).build());
	}
	
	
}
