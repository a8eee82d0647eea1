// Stand-in for the Titanium SDK, the host, which is not served. Converts values between script and Java.
package org.appcelerator.kroll.runtime.rhino;

import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class TypeConverter
{
	public static Object jsObjectToJavaObject(Object value, Scriptable scope)
	{
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		} else if (value instanceof Proxy) {
			return ((Proxy) value).getProxy();
		} else if (value instanceof Function) {
			return new KrollFunction((Function) value);
		} else if (value instanceof List) {
			List<?> list = (List<?>) value;
			Object[] array = new Object[list.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = jsObjectToJavaObject(list.get(i), scope);
			}
			return array;
		} else if (value instanceof Map) {
			KrollDict dict = new KrollDict();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				dict.put(entry.getKey().toString(), jsObjectToJavaObject(entry.getValue(), scope));
			}
			return dict;
		} else if (value instanceof CharSequence) {
			return value.toString();
		}
		return value instanceof Undefined ? null : value;
	}

	public static Object javaObjectToJsObject(Object value, Scriptable scope)
	{
		Context cx = Context.getCurrentContext();
		if (value instanceof KrollProxy) {
			return ((KrollProxy) value).getKrollObject().scriptable;
		} else if (value instanceof Number && !(value instanceof Double)) {
			return ((Number) value).doubleValue();
		} else if (value instanceof Map) {
			Scriptable object = cx.newObject(scope);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.put(entry.getKey().toString(), object, javaObjectToJsObject(entry.getValue(), scope));
			}
			return object;
		} else if (value instanceof List) {
			value = ((List<?>) value).toArray();
		}
		if (value instanceof Object[]) {
			Object[] array = ((Object[]) value).clone();
			for (int i = 0; i < array.length; i++) {
				array[i] = javaObjectToJsObject(array[i], scope);
			}
			return cx.newArray(scope, array);
		}
		return Context.javaToJS(value, scope);
	}
}
