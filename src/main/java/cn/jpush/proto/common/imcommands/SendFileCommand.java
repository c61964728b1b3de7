/*
 * Builds the IM packet for command 4, whose protobuf body carries the target id and media id from
 * the request JSON.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.SendFile;

import com.google.gson.annotations.Expose;

public class SendFileCommand extends ImCommand {

	@Expose
	long targetId;
	@Expose
	String mediaId;

	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(4, 1, requestId, text, SendFile.newBuilder().setTargetId(targetId).setMediaId(mediaId).build());
	}
}
