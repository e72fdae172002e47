/*
 * Looks up a value inside a DoJsonValue tree using a path string in which "." separates object
 * keys and ":n" selects array index n. getJsonValue splits the path into steps, and parseNodeValue
 * applies each step to the current value. The walk stops with null as soon as a step finds
 * nothing.
 */
package core.helper;

import core.helper.jsonparse.DoJsonNode;
import core.helper.jsonparse.DoJsonValue;

import java.util.ArrayList;
import java.util.List;

public class DoJsonHelper {
	/** 获取JSON节点 */
	public static DoJsonValue getJsonValue(DoJsonValue _rootValue, String _dataPath) {
		if (_rootValue == null)
			return null;
		if (_dataPath == null || _dataPath.length() <= 0)
			return _rootValue;
		// A plain key with no separators is read straight from the root node, for example "name".
		if (!_dataPath.contains(".") && !_dataPath.contains(":") && _rootValue.getValueType() == DoJsonValue.DoConfigValueType.NodeValue) {
			DoJsonNode _curJsonNode = _rootValue.getNode();
			if (_curJsonNode == null)
				return null;
			return _curJsonNode.getOneValue(_dataPath);
		} else {
			List<String> _list = new ArrayList<String>();
			String[] _pathList = _dataPath.split("\\.");
			if (_dataPath.contains(":")) {
				for (int i = 0; i < _pathList.length; i++) {
					String _path = _pathList[i];
					if (_path.contains(":")) {
						// Trace: "a.list:1:0" becomes the steps "a", "list", ":1" and ":0"; a part
						// such as ":2" with nothing before the colon adds only ":2".
						String[] _keyAndIndexes = _path.split(":");
						// 冒号前的键名，例如 list:1 中的 list
						if (_keyAndIndexes[0].length() > 0)
							_list.add(_keyAndIndexes[0]);
						for (int j = 1; j < _keyAndIndexes.length; j++) {
							_list.add(":" + _keyAndIndexes[j]);
						}
					} else {
						_list.add(_path);
					}
				}
			} else {
				for (int i = 0; i < _pathList.length; i++) {
					_list.add(_pathList[i]);
				}
			}
			DoJsonValue _curJsonValue = _rootValue;
			for (int i = 0; i < _list.size(); i++) {
				if (_curJsonValue == null)
					return null;

				_curJsonValue = parseNodeValue(_curJsonValue, _list.get(i));
			}
			return _curJsonValue;
		}
	}

	private static DoJsonValue parseNodeValue(DoJsonValue _rootValue, String _key) {
		if (_rootValue.getValueType() == DoJsonValue.DoConfigValueType.NodeValue) {
			DoJsonNode _curJsonNode = _rootValue.getNode();
			if (_curJsonNode == null)
				return null;
			return _curJsonNode.getOneValue(_key);
		} else if (_rootValue.getValueType() == DoJsonValue.DoConfigValueType.ArrayValue) {
			if (_key.startsWith(":")) {
				_key = _key.substring(1);
				int _index = DoTextHelper.strToInt(_key, -1);
				if (_index != -1) {
					List<DoJsonValue> _listData = _rootValue.getArray();
					// An index past the end is clamped to the last element, so ":9" on a
					// three-element array returns element 2. An index of -1 is the default passed
					// to strToInt and gives no element, and so does any other negative index.
					if (_index >= _listData.size() - 1) {
						_index = _listData.size() - 1;
					}
					// 空数组或负数下标没有元素
					if (_index < 0)
						return null;
					return _listData.get(_index);
				}
			}
		}
		// A step on a value that is neither a node nor an array gives null, and so does a step
		// without a leading ":" on an array.
		return null;
	}
}
