/* Stand-in for the Bmob pay plugin's order query callback. */
package c.b;

public interface QListener {
	void succeed(String status);

	void fail(int code, String reason);
}
