/* Stand-in for the Bmob SDK's error: its message carries the error code. */
package cn.bmob.v3.exception;

public class BmobException extends Exception {
	private static final long serialVersionUID = 1L;

	public BmobException(int errorCode, String message) {
		super(errorCode + ":" + message);
	}
}
