/*
 * Stand-in for the Bmob query API: answers from the in-process store with the records of the
 * listener's type whose fields equal every where-equal filter, up to the limit.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BmobQuery<T> {
	public enum CachePolicy {
		NETWORK_ONLY
	}

	private final Map<String, Object> whereEqual = new HashMap<>();
	private int limit = 10;

	public void addWhereEqualTo(String key, Object value) {
		whereEqual.put(key, value);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * The policy is ignored and every query reads the in-process store, where Bmob's query uses it
	 * to choose between cache and network.
	 */
	public void setCachePolicy(CachePolicy policy) {
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context context, FindListener<T> listener) {
		Class<?> type = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		List<T> found = new ArrayList<>();
		try {
			for (BmobObject o : BmobObject.store(context)) {
				if (found.size() < limit && type == o.getClass() && matches(o))
					found.add((T) o);
			}
		} catch (ReflectiveOperationException e) {
			listener.onError(9015, e.toString());
			return;
		}
		listener.onSuccess(found);
	}

	private boolean matches(Object o) throws ReflectiveOperationException {
		for (Map.Entry<String, Object> e : whereEqual.entrySet()) {
			Field field = null;
			for (Class<?> c = o.getClass(); field == null && c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(e.getKey()))
						field = f;
			}
			if (field == null)
				return false;
			field.setAccessible(true);
			if (!Objects.equals(field.get(o), e.getValue()))
				return false;
		}
		return true;
	}
}
