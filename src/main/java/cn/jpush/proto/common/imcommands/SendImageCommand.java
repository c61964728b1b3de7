/*
 * Builds the IM packet for command 3, whose protobuf body carries the target id and media id from
 * the request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.SendImage;

import com.google.gson.annotations.Expose;

public class SendImageCommand extends ImCommand {

	@Expose
	long targetId;
	@Expose
	String mediaId;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(3, 1, requestId, text, SendImage.newBuilder().setTargetId(targetId).setMediaId(mediaId).build());
	}
}
