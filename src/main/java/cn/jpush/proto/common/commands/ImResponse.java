package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImPacket;

import com.google.protobuf.InvalidProtocolBufferException;

/** A response whose body is an IM packet. */
public class ImResponse extends Response {
	/**
	 * Kept raw and parsed again on every getPacket call, so each call returns a new packet.
	 */
	private final byte[] body;

	public ImResponse(Head head, byte[] body) {
		super(head);
		this.body = body;
	}

	/** The packet read from the body, or null when the body doesn't parse. */
	public ImPacket getPacket() {
		try {
			return new ImPacket(body);
		} catch (InvalidProtocolBufferException e) {
			return null;
		}
	}
}
