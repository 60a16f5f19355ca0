/*
 * Stand-in for the Bmob backend SDK (not served by any registry): records are kept in this
 * process, one store per Application, and every call answers at once on the caller's thread.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BmobObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/** the backend's records, per Application */
	private static final Map<Context, List<BmobObject>> STORES = new WeakHashMap<>();

	private String objectId;

	static synchronized List<BmobObject> store(Context context) {
		Context app = context.getApplicationContext();
		List<BmobObject> records = STORES.get(app);
		if (records == null) {
			records = new ArrayList<>();
			STORES.put(app, records);
		}
		return records;
	}

	public String getObjectId() {
		return objectId;
	}

	public void save(Context context) {
		save(context, null);
	}

	public void save(Context context, SaveListener listener) {
		if (objectId == null) {
			objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
			store(context).add(this);
		}
		if (listener != null)
			listener.onSuccess();
	}

	public void update(Context context, UpdateListener listener) {
		if (objectId == null) {
			if (listener != null)
				listener.onFailure(104, "object not found");
			return;
		}
		if (listener != null)
			listener.onSuccess();
	}
}
