/*
 * Builds a type-10 packet with a group id and a member list, taken from JSON fields that
 * ImCommand.create fills; the member count comes from the list size.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.ChatMembers;

import com.google.gson.annotations.Expose;

public class ChatMembersCommand extends ImCommand {

	@Expose
	List<Long> memberIds;

	@Expose
	long groupId;

	/**
	 * memberIds must not be null, because its size is read here; with three ids the count is set
	 * to 3.
	 */
	@Override
	protected final ImPacket buildPacket(long requestId, String text) {
		return new ImPacket(10, 1,
				requestId, text, ChatMembers.newBuilder()
						   .setGroupId(groupId)
						   .addAllMemberIds(memberIds)
						   .setMemberCount(memberIds.size())
						   .build());
	}

}
