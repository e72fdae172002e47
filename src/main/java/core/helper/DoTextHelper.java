/*
 * Parses trimmed text as an int; null or non-numeric text yields the default.
 */
package core.helper;

public class DoTextHelper {
	/** 文本转整数，不是整数时返回默认值 */
	public static int strToInt(String _text, int _defaultValue) {
		try {
			return Integer.parseInt(_text.trim());
		} catch (Exception _e) {
			return _defaultValue;
		}
	}
}
