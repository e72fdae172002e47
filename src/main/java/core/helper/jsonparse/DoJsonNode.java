/*
 * Wraps a JSONObject; a key lookup wraps the found value, a JSON null included, in a fresh
 * DoJsonValue.
 */
package core.helper.jsonparse;

import org.json.JSONObject;

/** JSON的对象节点 */
public class DoJsonNode {
	private final JSONObject node;

	DoJsonNode(JSONObject _node) {
		node = _node;
	}

	/** 没有该键时返回null */
	public DoJsonValue getOneValue(String _key) {
		Object _value = node.opt(_key);
		return _value == null ? null : new DoJsonValue(_value);
	}
}
