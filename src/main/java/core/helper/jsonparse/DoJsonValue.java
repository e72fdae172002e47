/*
 * Wraps one parsed org.json value and reports its kind, exposing objects as DoJsonNode and arrays
 * as lists of wrapped elements.
 */
package core.helper.jsonparse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/** JSON的值，基于org.json */
public class DoJsonValue {
	public enum DoConfigValueType {
		NodeValue, ArrayValue, StringValue, NumberValue, BooleanValue, NullValue
	}

	/** JSONObject、JSONArray、String、Number、Boolean或JSONObject.NULL */
	private final Object value;

	DoJsonValue(Object _value) {
		value = _value;
	}

	/** 由JSON文本创建 */
	public static DoJsonValue fromText(String _text) throws JSONException {
		// nextValue reads one value of any kind, so top-level arrays, strings and numbers parse
		// too; malformed text throws JSONException.
		return new DoJsonValue(new JSONTokener(_text).nextValue());
	}

	public DoConfigValueType getValueType() {
		if (value instanceof JSONObject)
			return DoConfigValueType.NodeValue;
		if (value instanceof JSONArray)
			return DoConfigValueType.ArrayValue;
		if (value instanceof String)
			return DoConfigValueType.StringValue;
		if (value instanceof Number)
			return DoConfigValueType.NumberValue;
		if (value instanceof Boolean)
			return DoConfigValueType.BooleanValue;
		// Anything else, such as JSONObject.NULL for a JSON null, falls through to NullValue.
		return DoConfigValueType.NullValue;
	}

	/** 不是对象时返回null */
	public DoJsonNode getNode() {
		return value instanceof JSONObject ? new DoJsonNode((JSONObject) value) : null;
	}

	/** 不是数组时返回null */
	public List<DoJsonValue> getArray() {
		if (!(value instanceof JSONArray))
			return null;
		JSONArray _array = (JSONArray) value;
		// A fresh list is built on every call, wrapping each element.
		List<DoJsonValue> _list = new ArrayList<DoJsonValue>(_array.length());
		for (int i = 0; i < _array.length(); i++)
			_list.add(new DoJsonValue(_array.opt(i)));
		return _list;
	}

	/** 值的文本，字符串为其本身 */
	@Override
	public String toString() {
		// Numbers print as JSON does, e.g. 3 gives "3", and a JSON null gives "null".
		return String.valueOf(value);
	}
}
