package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImPacket;

/** What an IM request or response gives its caller: the session or request id and the packet. */
public class Result {
	/**
	 * For a built request this is the session id (7 in the test); for a handled response, the
	 * request id.
	 */
	private final long id;
	private final ImPacket packet;

	public Result(long id, ImPacket packet) {
		this.id = id;
		this.packet = packet;
	}

	public long getId() {
		return id;
	}

	public ImPacket getPacket() {
		return packet;
	}
}
