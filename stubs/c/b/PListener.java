/* Stand-in for the Bmob pay plugin's payment callback. */
package c.b;

public interface PListener {
	void orderId(String orderId);

	void succeed();

	void fail(int code, String reason);

	void unknow();
}
