/*
 * Sends a JSON list of user ids as a type-19 query packet; the ids are added in list order, so the
 * list must be present in the JSON.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.QueryUsers;

import com.google.gson.annotations.Expose;

public class QueryUsersCommand extends ImCommand {
    
    @Expose
    List<Long> userIds;

    @Override
    final ImPacket buildPacket(long requestId, String text) {
        return new ImPacket(19, 1, requestId, text, QueryUsers.newBuilder().addAllUserIds(userIds).build());
    }

    
}
