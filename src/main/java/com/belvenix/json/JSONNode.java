/*
 * Named wrapper over an org.json JSONObject: child nodes are added as empty objects and attributes
 * as string values under the given key. The name field is kept apart from the JSON content.
 */
package com.belvenix.json;

import com.belvenix.utils.StringUtils;

import org.json.JSONObject;

/**
 * @description: json对象
 */
public class JSONNode {
	private JSONObject node;
	private String name;

	public JSONNode(String name) {
		node = new JSONObject();
		this.name = name;
	}

	public boolean addNode(String name) {
		try {
			// Null or empty names return false without touching the object.
			if (StringUtils.isNullOrEmpty(name)) {
				return false;
			}
			// Replaces any value already stored under this key.
			node.put(name, new JSONObject());
			return true;
		} catch (Throwable e) {
			// Any throwable escapes unchanged through rethrow, including a checked JSONException;
			// the throw only satisfies the compiler.
			throw rethrow(e);
		}
	}

	public boolean removeNode(String name) {
		if (StringUtils.isNullOrEmpty(name)) {
			return false;
		}
		node.remove(name);
		return true;
	}

	public boolean setAttribute(String name, String value) {
		try {
			node.put(name, value);
			return true;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Returns true whether or not the key existed.
	 */
	public boolean removeAttribute(String name) {
		node.remove(name);
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Rethrows the original exception unchanged, even when it is checked.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
