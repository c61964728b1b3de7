// Stand-in for the channel service's listener of its start (see SFOnlineHelper).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String code, String reason);
}
