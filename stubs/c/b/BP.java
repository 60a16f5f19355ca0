/*
 * Stand-in for the Bmob pay plugin (a billing service, not rebuilt): it reports a current plugin,
 * gives each payment a new order id and leaves it open; queries answer "NOTPAY" for its own
 * orders and fail for unknown ids. Nothing here ever marks an order paid.
 */
package c.b;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BP {
	private static final Map<String, String> orders = new HashMap<>();

	public static int getPluginVersion() {
		return 7;
	}

	public static void pay(String title, String description, double price, boolean alipayOrWechatPay,
			PListener listener) {
		String orderId = UUID.randomUUID().toString().replace("-", "");
		synchronized (orders) {
			orders.put(orderId, "NOTPAY");
		}
		listener.orderId(orderId);
		listener.unknow();
	}

	public static void query(String orderId, QListener listener) {
		String status;
		synchronized (orders) {
			status = orders.get(orderId);
		}
		if (status == null)
			listener.fail(10002, "order " + orderId + " not found");
		else
			listener.succeed(status);
	}
}
