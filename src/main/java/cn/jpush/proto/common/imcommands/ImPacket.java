/*
 * Holds one IM packet for both directions. The five-argument constructor wraps an outgoing
 * protobuf body, and toProto turns it into a Packet with head and body. The byte-array constructor
 * parses an incoming Packet back into type, version, timestamp, text, metadata and body. Both
 * switches map the type number to the matching body field, so a new type must be added to both to
 * round-trip. errorCode starts at -1, and toString shows error parts only once it is zero or more.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ChatMembers;
import cn.jpush.im.proto.Contact;
import cn.jpush.im.proto.ContactRequest;
import cn.jpush.im.proto.DeclineChat;
import cn.jpush.im.proto.FetchUsers;
import cn.jpush.im.proto.GetExtInfo;
import cn.jpush.im.proto.GroupMembersUpdate;
import cn.jpush.im.proto.InviteChat;
import cn.jpush.im.proto.LeaveGroup;
import cn.jpush.im.proto.Login;
import cn.jpush.im.proto.Logout;
import cn.jpush.im.proto.Packet;
import cn.jpush.im.proto.PacketBody;
import cn.jpush.im.proto.PacketHead;
import cn.jpush.im.proto.QueryUsers;
import cn.jpush.im.proto.ReceiveTextMessage;
import cn.jpush.im.proto.ResponseInfo;
import cn.jpush.im.proto.SendExtInfo;
import cn.jpush.im.proto.SendFile;
import cn.jpush.im.proto.SendImage;
import cn.jpush.im.proto.UserInfo;
import cn.jpush.im.proto.UserList;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public final class ImPacket {
    /**
     * Ten entries, filled in slot order 0 to 9 by the static block; entries 0 to 2 feed the
     * unknown-type messages and entries 3 to 9 feed toString.
     */
    private static final String[] strings;
    
    int type;
    int version;
    long timestamp;
    String text;
    /**
     * Its class must match type, because toProto casts it according to that number.
     */
    Object body;
    /**
     * Only the parsing constructor sets this; an outgoing packet leaves it null, so toProto then
     * sends no response info.
     */
    ResponseInfo metadata;
    
    /**
     * A value of -1 means no error to report.
     */
    int errorCode = -1;
    String errorMessage;
    
    /**
     * The command classes pass their request id as timestamp, so outgoing packets carry it in the
     * head's timestamp field.
     */
    public ImPacket(int type, int version, long timestamp, String text, Object body) {
        super();
        this.type = type;
        this.version = 1;//版本号目前只是1
        this.timestamp = timestamp;
        this.text = text;
        this.body = body;
    }
    
    /**
     * Throws InvalidProtocolBufferException on bytes that are not a valid Packet; an unknown
     * command prints a message and leaves body null, so callers must check body.
     */
    public ImPacket(byte[] datas) throws InvalidProtocolBufferException {
        super();
        Packet pkg = Packet.parseFrom(datas);
        PacketHead h = pkg.getHead();
        PacketBody b = pkg.getBody();
        type = h.getCommand();
        version = h.getVersion();
        timestamp = h.getTimestamp();
        // The head text is a ByteString and is decoded here as UTF-8.
        if(h.getText() != null){
        	text = h.getText().toStringUtf8();
        }
        // Read for every type, so metadata holds the protobuf default instance when the sender set
        // none.
        metadata = b.getResponseInfo();
        switch(type){
	        case 1:
				body = b.getLogin();
				break;
	        case 2:
				body = b.getLogout();
				break;
	        case 3:
				body = b.getSendImage();
				break;
	        case 4:
				body = b.getSendFile();
				break;
	        case 5:
				body = b.getInviteChat();
				break;
	        // Type 6 maps to LeaveGroup, matching the body that TargetIdCommand builds.
	        case 6:
				body = b.getLeaveGroup();
				break;
	        case 7:
				body = b.getSendExtInfo();
				break;
	        case 8:
				body = b.getContactRequest();
				break;
	        case 9:
				body = b.getContact();
				break;
	        case 10:
				body = b.getChatMembers();
				break;
	        case 11:
				body = b.getGroupMembersUpdate();
				break;
	        case 12:
				body = b.getGetExtInfo();
				break;
	        case 13:
				body = b.getUserInfo();
				break;
	        case 14:
				body = b.getUserList();
				break;
	        case 15:
				body = b.getReceiveTextMessage();
				break;
	        case 16:
				body = b.getDeclineChat();
				break;
	        case 18:
				body = b.getFetchUsers();
				break;
	        case 19:
				body = b.getQueryUsers();
				break;
			default:
				System.out.println(strings[0] + strings[1] + type);
				body = null;
        }
    }

    
    /**
     * Blank or whitespace-only text is left out of the head, so "  " arrives as no text; non-blank
     * text is sent untrimmed.
     */
    public final Packet toProto() {
        PacketHead.Builder h = PacketHead.newBuilder().setCommand(this.type).setVersion(this.version).setTimestamp(this.timestamp);
        if(text != null && !"".equalsIgnoreCase(text.trim())){
        	h.setText(ByteString.copyFromUtf8(text));
        }
        Packet.Builder b = Packet.newBuilder().setHead(h.build());
        PacketBody.Builder bodyBuilder = PacketBody.newBuilder();
        if(metadata != null){
        	bodyBuilder.setResponseInfo(metadata);
        }
        // A null body gives an empty PacketBody; a body whose class does not fit the type throws
        // ClassCastException at the cast.
        if(body != null){
	        switch(type){
		        case 1:
					bodyBuilder.setLogin((Login)body);
					break;
		        case 2:
					bodyBuilder.setLogout((Logout)body);
					break;
		        case 3:
					bodyBuilder.setSendImage((SendImage)body);
					break;
		        case 4:
					bodyBuilder.setSendFile((SendFile)body);
					break;
		        case 5:
					bodyBuilder.setInviteChat((InviteChat)body);
					break;
		        case 6:
					bodyBuilder.setLeaveGroup((LeaveGroup)body);
					break;
		        case 7:
					bodyBuilder.setSendExtInfo((SendExtInfo)body);
					break;
		        case 8:
					bodyBuilder.setContactRequest((ContactRequest)body);
					break;
		        case 9:
					bodyBuilder.setContact((Contact)body);
					break;
		        case 10:
					bodyBuilder.setChatMembers((ChatMembers)body);
					break;
		        case 11:
					bodyBuilder.setGroupMembersUpdate((GroupMembersUpdate)body);
					break;
		        case 12:
					bodyBuilder.setGetExtInfo((GetExtInfo)body);
					break;
		        case 13:
					bodyBuilder.setUserInfo((UserInfo)body);
					break;
		        case 14:
					bodyBuilder.setUserList((UserList)body);
					break;
		        case 15:
					bodyBuilder.setReceiveTextMessage((ReceiveTextMessage)body);
					break;
		        case 16:
					bodyBuilder.setDeclineChat((DeclineChat)body);
					break;
		        case 18:
					bodyBuilder.setFetchUsers((FetchUsers)body);
					break;
		        case 19:
					bodyBuilder.setQueryUsers((QueryUsers)body);
					break;
		        // An unknown type is only logged, and the packet still goes out with its head and
		        // any metadata.
		        default:
	        		cn.jpush.proto.common.utils.LogUtil.warn(strings[2]+type);
	        		break;
	        }
        }
		return b.setBody(bodyBuilder.build()).build();
    }

    public final int getType() {
        return type;
    }


    /**
     * The error code appears only when errorCode is 0 or more, and the message also needs to be
     * non-null; the body part is dropped when body is null.
     */
    @Override
    public final String toString() {
    	return strings[7]
    			+ type + strings[4] 
    			+ version + strings[8]
    			+ timestamp + strings[6]
    			+ text+ (errorCode >= 0  ? strings[3]+errorCode:"")
    			+ (errorCode >= 0 && errorMessage != null ? strings[9]+errorMessage:"")
    			+ (body == null ? "":strings[5]+body.toString());
}
	static{
		// Each pass takes the next source string, XORs character i with entry i mod 5 of a fixed
		// key, interns it and stores it in slot result. index steps from -1 through 8 while result
		// counts slots 0 to 9. The pass with index 8 fills the last slot and assigns the array to
		// strings.
		String[] strs = new String[10];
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
						char c3;
						switch(nextChar%5){
							case 0:
								c3 = 'p';
								break;
							case 1:
								c3 = 4;
								break;
							case 2:
								c3 = 'y';
								break;
							case 3:
								c3 = 'K';
								break;
							default:
								c3 = '{';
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
				// A string is stored only after every one of its characters has gone through the
				// XOR loop.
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
							result = 9;
							tmp = "";
							index = 8;
							continue Label_0002;
						case 8:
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
