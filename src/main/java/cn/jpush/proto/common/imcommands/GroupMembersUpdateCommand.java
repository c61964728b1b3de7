/*
 * Builds a type-11 group member update packet the same way as the type-10 members packet: group
 * id, member ids, and a count equal to the list size.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.GroupMembersUpdate;

import com.google.gson.annotations.Expose;

public class GroupMembersUpdateCommand extends ImCommand {

	@Expose
	List<Long> memberIds;

	@Expose
	long groupId;

	/**
	 * size() is read before the ids are added, so a null memberIds fails at that call.
	 */
	@Override
	final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(11, 1,
				requestId, text, GroupMembersUpdate.newBuilder().setGroupId(groupId).setMemberCount(memberIds.size())
						.addAllMemberIds(memberIds).build());
	}

}
