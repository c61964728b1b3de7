// Stand-in for the channel service's payment listener (see SFOnlineHelper).
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String info);

	void onFailed(String info);

	void onOderNo(String orderNo);
}
