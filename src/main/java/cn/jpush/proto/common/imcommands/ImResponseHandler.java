/*
 * Handles one decoded IM response on Android. It reads the packet type and request id, and updates
 * the login state for login and logout replies. For user info and user list replies it rebuilds
 * the body and posts a Result to the given Handler. It then broadcasts the raw response bytes for
 * every packet that reaches the end; a null packet returns early with no broadcast. The log and
 * broadcast strings come from a nine-entry table built by the static block.
 */
package cn.jpush.proto.common.imcommands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.LoginState;
import cn.jpush.android.helpers.SessionHelper;
import cn.jpush.android.util.BroadcastHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.im.proto.ResponseInfo;
import cn.jpush.im.proto.User;
import cn.jpush.im.proto.UserInfo;
import cn.jpush.im.proto.UserList;
import cn.jpush.proto.common.commands.ImResponse;
import cn.jpush.proto.common.commands.Response;
import cn.jpush.proto.common.commands.Result;

public final class ImResponseHandler {
    private static final String[] strings;
    
	public static void handleResponse(Context context, final Handler handler, Response response, byte[] rawResponse){
		// The cast assumes the Response is an ImResponse; any other kind throws
		// ClassCastException.
		ImResponse imResponse = (ImResponse) response;
        ImPacket packet = imResponse.getPacket();
        
        if(packet == null){
            Logger.error();
            return;
        }
        
		int responseType = packet.type;
        
        // The request id comes from the response head, not from the packet's timestamp.
        long requestId = imResponse.getHead().getRequestId();
        
        Logger.info(strings[6], strings[5]+responseType+strings[3]+requestId);
        
        switch(responseType){
        case 1:
            ResponseInfo meta = packet.metadata;
            // Login counts only when metadata exists and its code is 0; any other outcome leaves
            // the login state as it was.
            if(meta == null || meta.getCode() != 0){
                Logger.debug();
            }else{
                Logger.debug();
                LoginState.setLoggedIn(true);
            }
            break;
        // A logout reply clears the flag without checking metadata, before SessionHelper.onLogout
        // runs.
        case 2:
            Logger.debug();
            LoginState.setLoggedIn(false);
            SessionHelper.onLogout(context);
            break;
        case 13:
            // The body is cast to UserInfo because the type number is 13; nothing else is checked.
            final UserInfo body = (UserInfo) packet.body;
            new StringBuilder(strings[1]).append(requestId).append(strings[4]).append(body.getUserId());
            
            Logger.debug();
            // Only the user id, name, nickname and avatar are copied into a new UserInfo, so any
            // other fields of the received message are dropped before it is passed on.
            packet.body = UserInfo.newBuilder().setUserId(body.getUserId()).setUserName(body.getUserName()).setNickname(body.getNickname()).setAvatar(body.getAvatar()).build();
            final Result result = new Result(requestId, packet);
            
            // The Result is delivered on the handler's thread; the what code 7501 here and 7502 in
            // handleUserList are how the receiver tells the two reply kinds apart.
            Message.obtain(handler, 7501, result).sendToTarget();
            break;
        case 14:
            handleUserList(handler, requestId, packet);
            break;
        default:
        	break;
        }
		// Reached for every type, including those the switch ignores, so listeners also receive
		// the bytes of packets not handled above.
		BroadcastHelper.sendBroadcast(context, strings[0], strings[2], rawResponse);
	}

	/**
	 * Rebuilds the list user by user in its original order, keeping id, name, nickname and avatar;
	 * an empty list still posts an empty UserList under 7502.
	 */
	private static void handleUserList(Handler handler, long requestId, ImPacket packet) {
		UserList packetBody = (UserList) packet.body;
        new StringBuilder(strings[8]).append(requestId);
        
        Logger.debug();
        
        UserList.Builder usersBuilder = UserList.newBuilder();
        for(User user: packetBody.getUsersList()){
        	new StringBuilder(strings[7]).append(user.getUserId());
            Logger.verbose();
            User newUser = User.newBuilder().setUserId(user.getUserId()).setUserName(user.getUserName()).setNickname(user.getNickname()).setAvatar(user.getAvatar()).build();
            
            usersBuilder.addUsers(newUser);
        }
        packet.body = usersBuilder.build();
        Result result = new Result(requestId, packet);
        Message.obtain(handler, 7502, result).sendToTarget();
	}
	
	static{
		// Fills slots 0 to 8 in order with the same XOR loop as ImPacket, using a different
		// five-entry key; the pass with index 7 fills the last slot and assigns the array to
		// strings.
		String[] strs = new String[9];
		String tmp = "";
		int index = -1;
		int result = 0;
		Label_0002:
		while(true){
			char[] chars = tmp.toCharArray();
			int charLen = chars.length;
			int nextChar;
			int checkEnd;
			if(charLen == 1){
				nextChar = 0;
				checkEnd = 0;
			}else{
				nextChar = 0;
				checkEnd = 1;
			}
			while(true){
				if(checkEnd == 0){
					int eorSeed = nextChar;
					while(true){
						char c2 = chars[eorSeed];
						int c3;
						switch(nextChar%5){
							case 0:
								c3 = 62;
								break;
							case 1:
								c3 = 85;
								break;
							case 2:
								c3 = 30;
								break;
							case 3:
								c3 = 18;
								break;
							default:
								c3 = 76;
								break;
						}
						chars[eorSeed] = (char) (c3^c2);
						nextChar++;
						if(charLen != 0)break;
						eorSeed = charLen;
					}
					checkEnd = 1;
					continue;
				}
				if(charLen <= nextChar){
					String ret = new String(chars).intern();
					switch(index){
						case 0:
							strs[result] = ret;
							tmp = "";
							result = 2;
							index = 1;
							continue Label_0002;
						case 1:
							strs[result] = ret;
							tmp = "";
							result = 3;
							index = 2;
							continue Label_0002;
						case 2:
							strs[result] = ret;
							tmp = "";
							result = 4;
							index = 3;
							continue Label_0002;
						case 3:
							strs[result] = ret;
							result = 5;
							tmp = "";
							index = 4;
							continue Label_0002;
						case 4:
							strs[result] = ret;
							result = 6;
							tmp = "";
							index = 5;
							continue Label_0002;
						case 5:
							strs[result] = ret;
							result = 7;
							tmp = "";
							index = 6;
							continue Label_0002;
						case 6:
							strs[result] = ret;
							result = 8;
							tmp = "";
							index = 7;
							continue Label_0002;
						case 7:
							strs[result] = ret;
							strings = strs;
							break Label_0002;
						default:
							strs[result] = ret;
							tmp = "";
							result = 1;
							index = 0;
							continue Label_0002;
					}
				}
				checkEnd = 0;
			}
		}
	}

}
