/* Stand-in for the Bmob SDK's SMS callback: e is null on success. */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class RequestSMSCodeListener {
	public abstract void done(Integer smsId, BmobException e);
}
