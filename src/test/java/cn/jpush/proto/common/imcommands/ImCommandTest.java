/*
 * Tests the IM commands and responses under Robolectric. Each command type is built from one
 * shared JSON request, turned into a protobuf packet and read back. Responses pass through
 * ImResponseHandler, which sets the login state, clears the session on logout, posts user info to
 * a Handler and broadcasts the raw bytes. A last test checks ByteEncoder's byte layout.
 */
package cn.jpush.proto.common.imcommands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.LoginState;
import cn.jpush.android.helpers.SessionHelper;
import cn.jpush.im.proto.Packet;
import cn.jpush.im.proto.ResponseInfo;
import cn.jpush.im.proto.User;
import cn.jpush.im.proto.UserInfo;
import cn.jpush.im.proto.UserList;
import cn.jpush.proto.common.commands.ImResponse;
import cn.jpush.proto.common.commands.Response;
import cn.jpush.proto.common.commands.Result;
import cn.jpush.proto.common.utils.ByteEncoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImCommandTest {
	/**
	 * One request holding the fields of every command type, so the same text serves all types:
	 * sessionId 7 becomes the Result's id, and requestId 99 becomes the packet's timestamp.
	 */
	private static final String REQUEST = "{\"sessionId\":7,\"requestId\":99,\"username\":\"u\",\"password\":\"p\","
			+ "\"targetId\":42,\"mediaId\":\"m1\",\"extInfo\":\"e\",\"groupId\":5,\"memberIds\":[1,2],\"userIds\":[3]}";

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * Messages are copied with Message.obtain because Android recycles a message after it is
	 * dispatched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));

	@Test
	public void eachCommandBecomesAPacketThatReadsBack() throws Exception {
		for (int type : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 18, 19 }) {
			Result result = ImCommand.create(REQUEST, type).toResult("hello");
			assertEquals(7, result.getId());
			Packet proto = result.getPacket().toProto();
			assertEquals(type, proto.getHead().getCommand());
			assertEquals("hello", proto.getHead().getText().toStringUtf8());

			ImPacket read = new ImPacket(proto.toByteArray());
			assertEquals(type, read.getType());
			assertEquals(99, read.timestamp);
			assertEquals(result.getPacket().body, read.body);
			assertFalse(read.body.toString().isEmpty());
		}
		// 13 is not a command type here, so create gives null.
		assertNull(ImCommand.create(REQUEST, 13));
	}

	private static byte[] packet(int type, int code, Object body) {
		// Request id 0 and no text; only the type, the body and the result code in the metadata
		// matter to the handler.
		ImPacket packet = new ImPacket(type, 1, 0, null, body);
		packet.metadata = ResponseInfo.newBuilder().setCode(code).build();
		return packet.toProto().toByteArray();
	}

	private void respond(long requestId, byte[] raw) {
		// The same bytes go in as the response body and as the raw bytes to broadcast.
		ImResponseHandler.handleResponse(app, handler, new ImResponse(new Response.Head(requestId), raw), raw);
	}

	@Test
	public void responsesSetTheLoginStateReachTheHandlerAndAreBroadcast() {
		SharedPreferences session = app.getSharedPreferences(SessionHelper.PREFS, Context.MODE_PRIVATE);
		session.edit().putString("session", "s1").commit();
		byte[] login = packet(1, 0, null);
		respond(1, login);
		assertTrue(LoginState.isLoggedIn());
		respond(2, packet(2, 0, null));
		assertFalse(LoginState.isLoggedIn());
		// Logout cleared the session preferences through SessionHelper.onLogout.
		assertTrue(session.getAll().isEmpty());

		User user = User.newBuilder().setUserId(11).setUserName("ann").setNickname("A").setAvatar("a.png").build();
		respond(3, packet(13, 0, UserInfo.newBuilder().setUserId(11).setUserName("ann").build()));
		respond(4, packet(14, 0, UserList.newBuilder().addUsers(user).build()));
		// Handler messages are posted to the main looper, so it must run before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// User info (packet 13) arrives as message 7501, and its Result id is the response's
		// request id 3; a user list (packet 14) arrives as 7502.
		assertEquals(7501, messages.get(0).what);
		Result info = (Result) messages.get(0).obj;
		assertEquals(3, info.getId());
		assertEquals("ann", ((UserInfo) info.getPacket().body).getUserName());
		assertEquals(7502, messages.get(1).what);
		assertEquals(user, ((UserList) ((Result) messages.get(1).obj).getPacket().body).getUsers(0));

		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// One broadcast per response: login, logout, user info and user list.
		assertEquals(4, broadcasts.size());
		assertArrayEquals(login, broadcasts.get(0).getByteArrayExtra(""));
	}

	@Test
	public void aRefusedLoginAndAnUnreadableResponseChangeNothing() {
		LoginState.setLoggedIn(false);
		respond(1, packet(1, 1, null));
		assertFalse(LoginState.isLoggedIn());
		// A lone byte doesn't parse, so this response gives no packet and no broadcast: only the
		// refused login was broadcast.
		respond(2, new byte[] { 8 });
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void byteEncoderWritesAndReadsBack() {
		byte[] buf = new byte[8];
		// Big-endian at offset 0, so 0x01020304 becomes the bytes 1, 2, 3, 4; the string then
		// fills bytes 4 and 5, and bytes 6 and 7 stay 0.
		ByteEncoder.writeInt(buf, 0x01020304, 0);
		ByteEncoder.writeBytes(buf, "ab", 4);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 'a', 'b', 0, 0 }, buf);
		ByteBuffer rest = ByteBuffer.wrap(buf);
		rest.position(4);
		// Only the bytes from the buffer's position to its end are copied.
		assertArrayEquals(new byte[] { 'a', 'b', 0, 0 }, ByteEncoder.toByteArray(rest));

		byte[] encoded = ByteEncoder.encodeString("\u4f1a\u8bdd");
		// The two characters take three UTF-8 bytes each (6), and an empty string still gives two
		// zero bytes, so two bytes come before the text: 2 + 6 = 8.
		assertEquals(8, encoded.length);
		assertEquals("\u4f1a\u8bdd", ByteEncoder.readString(ByteBuffer.wrap(encoded)));
		assertArrayEquals(new byte[] { 0, 0 }, ByteEncoder.encodeString(""));
	}
}
