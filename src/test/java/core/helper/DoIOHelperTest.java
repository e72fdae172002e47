/*
 * Pins down DoIOHelper's behaviour on real files in a per-test temporary folder: path helpers,
 * text and byte I/O, copying, listing, resolving app names against source and data directories,
 * URL schemes and zipping. Each test builds its own files under root, so tests share no state. The
 * nested App supplies the directories that name resolution needs.
 */
package core.helper;

import static org.junit.Assert.*;

import core.interfaces.DoIApp;
import core.object.DoDataFS;
import core.object.DoSourceFS;
import core.object.DoSourceFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DoIOHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String root;

	@Before
	public void setUp() {
		root = tmp.getRoot().getPath();
	}

	/** 一个source目录和一个data目录的应用 */
	static class App implements DoIApp {
		final DoSourceFS sourceFS;
		final DoDataFS dataFS;

		App(String _source, String _data) {
			sourceFS = new DoSourceFS(this, _source);
			dataFS = new DoDataFS(_data);
		}

		public DoSourceFS getSourceFS() {
			return sourceFS;
		}

		public DoDataFS getDataFS() {
			return dataFS;
		}
	}

	@Test
	public void paths() {
		assertEquals("abc=1/java/x", DoIOHelper.getFullUrl("abc=1", "java", "x"));
		// A directory that already begins with the root is not prefixed a second time.
		assertEquals("abc/java/x", DoIOHelper.getFullUrl("abc", "abc/java", "x"));
		// Backslashes become slashes and extra separators around the directory are dropped, while
		// a leading slash on the name is kept, giving r//x.
		assertEquals("r/java/x", DoIOHelper.getFullUrl("r", "\\java//", "x"));
		assertEquals("r//x", DoIOHelper.getFullUrl("r", "java", "/x"));
		assertEquals("r/x", DoIOHelper.getFullUrl("r", "/", "x"));
		assertEquals("x", DoIOHelper.getFullUrl(null, null, "x"));
		assertEquals("a/b", DoIOHelper.getDirectoryName("a\\b/c.txt"));
		assertEquals("", DoIOHelper.getDirectoryName("c.txt"));
		assertEquals("c.txt", DoIOHelper.getFileName("a\\b/c.txt"));
		// With only a trailing backslash the whole input is expected back.
		assertEquals("a\\", DoIOHelper.getFileName("a\\"));
		assertEquals("a.b", DoIOHelper.getFileNameWithoutExtension("d.e/a.b.c"));
		// The text before the last dot is the base name, so .hidden has an empty one and x.tar.gz
		// keeps only .gz as its extension.
		assertEquals("", DoIOHelper.getFileNameWithoutExtension(".hidden"));
		assertEquals(".gz", DoIOHelper.getExtension("x.tar.gz"));
		assertEquals("", DoIOHelper.getExtension("x"));
		assertEquals("a/b/c", DoIOHelper.standardizeFilePath("a\\b\\c"));
	}

	@Test
	public void textAndBytes() throws Exception {
		String _file = root + "/t/a.txt";
		DoIOHelper.writeAllText(_file, "héllo");
		// Only the first 6 of the 7 bytes are appended, so the ! is left off.
		DoIOHelper.appendFileBytes(_file, " world!".getBytes("UTF-8"), 6);
		assertEquals("héllo world", DoIOHelper.readUTF8File(_file));
		DoIOHelper.writeAllBytes(_file, new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'o', 'k' });
		// The three leading bytes before ok must not appear in the decoded text.
		assertEquals("ok", DoIOHelper.readText(_file, "utf-8"));
		DoIOHelper.writeAllText(_file, "é", "ISO-8859-1");
		assertEquals(1, DoIOHelper.readAllBytes(_file).length);
		assertEquals("é", DoIOHelper.readText(_file, "ISO-8859-1"));
		assertEquals("stream", DoIOHelper.readText(new ByteArrayInputStream("stream".getBytes())));
		assertNull(DoIOHelper.readText((InputStream) null));
		// 2000 characters of three UTF-8 bytes each make 6000 bytes, which must decode unchanged.
		String _long = new String(new char[2000]).replace('\0', '中');
		assertEquals(_long, DoIOHelper.readText(new ByteArrayInputStream(_long.getBytes("UTF-8"))));
		DoIOHelper.createFile(root + "/n/e/w.txt");
		assertTrue(DoIOHelper.existFile(root + "/n/e/w.txt"));
		// A relative path lands in the working directory; the delete must succeed, proving the
		// file was made there.
		DoIOHelper.createFile("DoIOHelperTest.tmp");
		assertTrue(new File("DoIOHelperTest.tmp").delete());
	}

	@Test
	public void copy() throws Exception {
		DoIOHelper.writeAllText(root + "/src/a.txt", "a");
		DoIOHelper.writeAllText(root + "/src/sub/deep/b.txt", "b");
		DoIOHelper.fileCopy(root + "/src/a.txt", root + "/c.txt");
		assertEquals("a", DoIOHelper.readUTF8File(root + "/c.txt"));
		DoIOHelper.directoryCopy(root + "/src", root + "/copy");
		assertEquals("a", DoIOHelper.readUTF8File(root + "/copy/a.txt"));
		assertEquals("b", DoIOHelper.readUTF8File(root + "/copy/sub/deep/b.txt"));
	}

	@Test
	public void foldersAndFiles() throws Exception {
		String _dir = root + "/d";
		DoIOHelper.createDirectory(_dir + "/sub");
		DoIOHelper.writeAllText(_dir + "/sub/f.txt", "");
		DoIOHelper.writeAllText(_dir + "/f.txt", "");
		assertTrue(DoIOHelper.existDirectory(_dir));
		assertFalse(DoIOHelper.existFile(_dir));
		assertFalse(DoIOHelper.existDirectory(_dir + "/f.txt"));
		// Listings hold full paths of direct children only, so sub/f.txt is not listed.
		assertEquals(Arrays.asList(_dir + "/sub"), DoIOHelper.getDirectories(_dir));
		assertEquals(Arrays.asList(_dir + "/f.txt"), DoIOHelper.getFiles(_dir));
		// A missing path or a plain file gives null rather than an empty list.
		assertNull(DoIOHelper.getFiles(_dir + "/missing"));
		assertNull(DoIOHelper.getDirectories(_dir + "/f.txt"));
		DoIOHelper.deleteFile(_dir + "/f.txt");
		assertFalse(DoIOHelper.existFile(_dir + "/f.txt"));
		// The directory still holds sub/f.txt, so deletion must be recursive.
		DoIOHelper.deleteDirectory(_dir);
		assertFalse(new File(_dir).exists());
	}

	@Test
	public void localFile() throws Exception {
		String _source = root + "/source", _data = root + "/data";
		App _app = new App(_source, _data);
		DoIOHelper.writeAllText(_source + "/both.txt", "");
		DoIOHelper.writeAllText(_data + "/both.txt", "");
		DoIOHelper.writeAllText(_data + "/data.txt", "");
		// A name present in both directories resolves to source first.
		assertEquals(_source + "/both.txt", DoIOHelper.getLocalFileFullPath(_app, "both.txt"));
		assertEquals(_data + "/data.txt", DoIOHelper.getLocalFileFullPath(_app, "data.txt"));
		// A name found in neither still yields its source path.
		assertEquals(_source + "/img/new.png", DoIOHelper.getLocalFileFullPath(_app, "img/new.png"));
		DoSourceFile _file = new DoSourceFile(_app.getSourceFS(), "page/main.ui");
		// getLocalFileFullPath2 checks the data root by bare name before falling back to the
		// source file's own directory, page.
		assertEquals(_data + "/data.txt", DoIOHelper.getLocalFileFullPath2(_file, "data.txt"));
		assertEquals(_source + "/page/x.png", DoIOHelper.getLocalFileFullPath2(_file, "x.png"));
		// Home-relative, parent-climbing and empty names must throw.
		for (String _name : new String[] { "~/a", "a/../b", "" }) {
			try {
				DoIOHelper.getLocalFileFullPath(_app, _name);
				fail(_name);
			} catch (Exception _e) {
			}
		}
	}

	@Test
	public void httpUrlPath() throws Exception {
		assertEquals("http://localhost/a.png", DoIOHelper.getHttpUrlPath("http://localhost/a.png"));
		assertEquals("https://localhost/a", DoIOHelper.getHttpUrlPath("https://localhost/a"));
		// Only http and https pass; other schemes give null and empty input throws.
		assertNull(DoIOHelper.getHttpUrlPath("ftp://localhost/a"));
		try {
			DoIOHelper.getHttpUrlPath("");
			fail();
		} catch (Exception _e) {
		}
	}

	@Test
	public void zipAndUnzip() throws Exception {
		DoIOHelper.writeAllText(root + "/src/a.txt", "a");
		DoIOHelper.writeAllText(root + "/src/sub/b.txt", "b");
		DoIOHelper.createDirectory(root + "/src/empty");
		// Counting this process's open descriptors before and after zipping checks that zipFolder
		// closes all its streams; this needs a Linux /proc.
		int _fds = new File("/proc/self/fd").list().length;
		DoIOHelper.zipFolder(root + "/src", root + "/z.zip");
		assertTrue(new File("/proc/self/fd").list().length <= _fds);
		DoIOHelper.unZipFolder(root + "/z.zip", root + "/out");
		// Unzipped paths keep the zipped folder's own name, src, as their top level, and an empty
		// folder survives the round trip.
		assertEquals("a", DoIOHelper.readUTF8File(root + "/out/src/a.txt"));
		assertEquals("b", DoIOHelper.readUTF8File(root + "/out/src/sub/b.txt"));
		assertTrue(DoIOHelper.existDirectory(root + "/out/src/empty"));

		ZipOutputStream _zip = new ZipOutputStream(new FileOutputStream(root + "/evil.zip"));
		// An entry whose ../ prefix points outside out must not be written there, while the next
		// ordinary entry still is.
		_zip.putNextEntry(new ZipEntry("../out2/escaped.txt"));
		_zip.write('x');
		_zip.putNextEntry(new ZipEntry("in.txt"));
		_zip.write('y');
		_zip.close();
		DoIOHelper.unZipFolder(root + "/evil.zip", root + "/out");
		assertFalse(new File(root + "/out2/escaped.txt").exists());
		assertEquals("y", DoIOHelper.readUTF8File(root + "/out/in.txt"));
		try {
			DoIOHelper.zipFolder("", root + "/e.zip");
			fail();
		} catch (NullPointerException _e) {
		}
	}
}
