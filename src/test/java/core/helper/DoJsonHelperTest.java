/*
 * Checks DoJsonHelper's path syntax for reaching into parsed JSON: dots separate keys and :n
 * indexes an array, with or without a dot before it.
 */
package core.helper;

import static org.junit.Assert.*;

import core.helper.jsonparse.DoJsonValue;

import org.junit.Test;

public class DoJsonHelperTest {
	@Test
	public void getJsonValue() throws Exception {
		DoJsonValue _root = DoJsonValue.fromText("{\"name\":\"n\",\"a\":{\"b\":{\"c\":3}},"
				+ "\"list\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"m\":[[1,2],[3,4]],\"e\":[]}");
		assertEquals("n", DoJsonHelper.getJsonValue(_root, "name").toString());
		assertEquals("3", DoJsonHelper.getJsonValue(_root, "a.b.c").toString());
		assertEquals("a", DoJsonHelper.getJsonValue(_root, "list.:0.name").toString());
		assertEquals("b", DoJsonHelper.getJsonValue(_root, "list.:1.name").toString());
		// An index past the end is clamped to the last element: list has two entries, so :9 gives
		// b.
		assertEquals("b", DoJsonHelper.getJsonValue(_root, "list.:9.name").toString());
		assertEquals("3", DoJsonHelper.getJsonValue(_root, "m.:1:0").toString());
		assertEquals("b", DoJsonHelper.getJsonValue(_root, "list:1.name").toString());
		assertEquals("3", DoJsonHelper.getJsonValue(_root, "m:1:0").toString());
		// An empty path returns the root itself, not a copy.
		assertSame(_root, DoJsonHelper.getJsonValue(_root, ""));
		assertNull(DoJsonHelper.getJsonValue(null, "name"));
		assertNull(DoJsonHelper.getJsonValue(_root, "missing"));
		assertNull(DoJsonHelper.getJsonValue(_root, "a.x.c"));
		// A non-numeric or negative index, indexing a non-array, or an empty array gives null.
		assertNull(DoJsonHelper.getJsonValue(_root, "list.:x.name"));
		assertNull(DoJsonHelper.getJsonValue(_root, "name.:0"));
		assertNull(DoJsonHelper.getJsonValue(_root, "e.:0"));
		assertNull(DoJsonHelper.getJsonValue(_root, "list.:-2"));
	}
}
