/*
 * Base class for commands read from JSON. create picks a subclass by command type and lets Gson
 * fill only fields marked @Expose. toResult then pairs sessionId with the packet that the subclass
 * builds from requestId and the given text. The static block sets the shared Gson instance, so it
 * has to run before create can parse anything.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.proto.common.commands.Result;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public abstract class ImCommand {
    /**
     * Both ids stay 0 when the JSON leaves them out, because the field initializers run before
     * Gson fills in what is present.
     */
    @Expose
    protected long sessionId = 0;
    @Expose
    protected long requestId = 0;
    
    private static final String errorPrefix;
    
    protected static Gson gson;
    
    /**
     * Returns null for an unlisted type after printing it, and type 6 yields TargetIdCommand;
     * types 13 to 17 have no command class in this switch.
     */
    public static ImCommand create(String commandStr, int commandType){
        Class cls = null;
        // the command type selects the class the JSON is parsed into
        switch(commandType){
        case 1:
        	cls = LoginCommand.class;
        	break;
        case 2:
        	cls = LogoutCommand.class;
        	break;
        case 3:
        	cls = SendImageCommand.class;
        	break;
        case 4:
        	cls = SendFileCommand.class;
        	break;
        case 5:
        	cls = InviteChatCommand.class;
        	break;
        case 6:
        	cls = TargetIdCommand.class;
        	break;
        case 7:
        	cls = SendExtInfoCommand.class;
        	break;
        case 8:
        	cls = ContactRequestCommand.class;
        	break;
        case 9:
        	cls = ContactCommand.class;
        	break;
        case 10:
        	cls = ChatMembersCommand.class;
        	break;
        case 11:
        	cls = GroupMembersUpdateCommand.class;
        	break;
        case 12:
        	cls = GetExtInfoCommand.class;
        	break;
        case 18:
        	cls = FetchUsersCommand.class;
        	break;
        case 19:
            cls = QueryUsersCommand.class;
            break;
	    default:
        	System.out.println(errorPrefix+commandType);
        	break;
        }
        if(cls != null){
        	return (ImCommand) gson.fromJson(commandStr, cls);
        }
        return null;
    }
    
    /**
     * The Result is keyed by sessionId, while requestId travels inside the packet as its
     * timestamp.
     */
    public final Result toResult(String text){
        return new Result(sessionId, buildPacket(requestId, text));
    }
    
    /**
     * Each subclass supplies its own type number and protobuf body here.
     */
    abstract ImPacket buildPacket(long requestId, String text);

	static{
		// XORs each character with a key that repeats every five positions, interns the result as
		// errorPrefix, and then builds the Gson instance.
		char[] chars = "".toCharArray();
		int charLen = chars.length;
		int nextChar = 0;
		if(charLen == 1 || charLen > nextChar){
			do{
				int eorSeed = nextChar;
				while(true){
					char c2 = chars[eorSeed];
					char c3;
					switch(nextChar%5){
						case 0:
							c3 = '\u001C';
							break;
						case 1:
							c3 = 'y';
							break;
						case 2:
							c3 = 'C';
							break;
						case 3:
							c3 = 'O';
							break;
						default:
							c3 = 'Y';
							break;
					}
					chars[eorSeed] = (char) (c3^c2);
					nextChar++;
					if(charLen != 0)break;
					eorSeed = charLen;
				}
			}while(charLen > nextChar);
		}
        errorPrefix = new String(chars).intern();
        // Subclass fields need @Expose to be read from or written to JSON, because this builder
        // skips every other field.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

	
}
