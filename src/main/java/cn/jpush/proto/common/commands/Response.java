package cn.jpush.proto.common.commands;

/** A response read from the connection: its head, which names the request it answers. */
public class Response {
	/**
	 * Only the request id is kept; it is fixed when the response is read.
	 */
	public static class Head {
		private final long requestId;

		public Head(long requestId) {
			this.requestId = requestId;
		}

		public long getRequestId() {
			return requestId;
		}
	}

	private final Head head;

	public Response(Head head) {
		this.head = head;
	}

	public Head getHead() {
		return head;
	}
}
