/*
 * Turns a JSON list of user ids into a type-18 packet, with the ids added in list order; the list
 * must be present in the JSON.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.FetchUsers;

import com.google.gson.annotations.Expose;

public class FetchUsersCommand extends ImCommand {

    @Expose
    List<Long> userIds;
    @Override
    final ImPacket buildPacket(long requestId, String text) {
        return new ImPacket(18, 1, requestId, text, FetchUsers.newBuilder().addAllUserIds(userIds).build());
    }

}
