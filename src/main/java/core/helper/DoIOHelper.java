/*
 * Static helpers for path strings, whole-file reads and writes, folder walking, zip archives and
 * resolving app-relative names to local paths. Path functions work on plain strings and accept
 * both '/' and '\' as separators. writeAllBytes and createFile create missing parent folders
 * before writing. directoryCopy recurses through getFiles and getDirectories, and zipFolder
 * recurses through zipFiles. getLocalFileFullPath and getLocalFileFullPath2 share
 * tryGetLocalFileFullPath, which searches the source file system and then the data file system
 * before each falls back to its own default.
 */
package core.helper;

import core.interfaces.DoIApp;
import core.object.DoSourceFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DoIOHelper {
	/**
	 * 将文件路径标准化
	 * 
	 * @param _filePath
	 * @return
	 */
	public static String standardizeFilePath(String _filePath) {
		// Only backslashes are changed to forward slashes; duplicate or trailing separators stay
		// as they are.
		return _filePath.replace("\\", "/");
	}

	/** 获取文件真实路径(例如：传入 rootURL:abc=1,baseURL=java,name=x 则返回 abc=1/java/x ) */
	public static String getFullUrl(String _rootUrl, String _baseUrl, String _name) {
		// rootUrl is dropped when baseUrl already starts with it, so root "a", base "a/b" and name
		// "x" give "a/b/x" rather than "a/a/b/x".
		String _rootBase = _rootUrl != null ? _rootUrl : "";
		if (_rootUrl != null && _baseUrl != null && _baseUrl.startsWith(_rootUrl))
			_rootBase = "";
		if (_rootBase.length() > 0)
			_rootBase += "/";
		if (_baseUrl != null && _baseUrl.length() > 0)
		{
			// An empty name, or a name that does not start with a separator, is placed under
			// baseUrl; a name starting with '/' or '\' is joined to rootBase directly and baseUrl
			// is skipped.
			if (_name.length() <= 0 || _name.charAt(0) != '/' && _name.charAt(0) != '\\')
			{
				int _len = _baseUrl.length();
				// 跳过末尾的路径分隔符
				for (int i = _len - 1; i >= 0; i--)
				{
					// Trace with no root, baseUrl "/java//" and name "x": i passes the two
					// trailing '/' and stops on 'a', one leading '/' is dropped, and the result is
					// "java/x".
					char _temp = _baseUrl.charAt(i);
					if (_temp != '/' && _temp != '\\')
					{
						if (_baseUrl.charAt(0) == '/' || _baseUrl.charAt(0) == '\\')
							return _rootBase + _baseUrl.substring(1, i + 1) + "/" + _name;
						else
							return _rootBase + _baseUrl.substring(0, i + 1) + "/" + _name;
					}
				}
				// This is reached when baseUrl holds only separators, e.g. "/". In that case baseUrl
				// is left out.
				return _rootBase + _name;
			}
			else
				return _rootBase + _name;
		}
		else
			return _rootBase + _name;
	}

	/** 获取文件夹名称 */
	public static String getDirectoryName(String _filePath) {
		if (_filePath == null)
			return "";
		_filePath = _filePath.replace('\\', '/');
		// A bare name with no separator gives ""; the result always uses forward slashes, even for
		// backslash input.
		int iPos = _filePath.lastIndexOf('/');
		if (iPos >= 0)
			return _filePath.substring(0, iPos);
		return "";
	}

	/** 获取文件名 */
	public static String getFileName(String _filePath) {
		if (_filePath == null)
			return "";
		String _tmpPath = _filePath.replace('\\', '/');
		int iPos = _tmpPath.lastIndexOf('/');
		// A path ending in a separator has no name after it, so the original, unconverted path is
		// returned whole.
		if (iPos >= 0 && iPos + 1 < _tmpPath.length())
			return _tmpPath.substring(iPos + 1);
		return _filePath;
	}

	/** 获取除去扩展名的文件名 */
	public static String getFileNameWithoutExtension(String _filePath) {
		String _result = getFileName(_filePath);
		// Only the last dot is cut, so "a.tar.gz" gives "a.tar", ".cfg" gives "" and a name with
		// no dot comes back unchanged.
		int iPos = _result.lastIndexOf('.');
		if (iPos >= 0)
			return _result.substring(0, iPos);
		return _result;
	}

	/** 获取文件的扩展名 */
	public static String getExtension(String _filePath) {
		if (_filePath == null)
			return "";
		int iPos = _filePath.lastIndexOf('.');
		// The result keeps the dot: "x.tar.gz" gives ".gz". A dot in a folder name is not an
		// extension.
		if (iPos > Math.max(_filePath.lastIndexOf('/'), _filePath.lastIndexOf('\\')))
			return _filePath.substring(iPos);
		// With no dot iPos is -1, which is never greater than the separator index, so the result
		// is "".
		return "";
	}

	/** 获取所有字节 */
	public static byte[] readAllBytes(String _fileFullName) throws IOException {
		File file = new File(_fileFullName);
		// The array is sized from File.length() before the file is opened; for a missing file the
		// length is 0 and FileInputStream then throws FileNotFoundException.
		int size = (int) file.length();
		byte[] bytes = new byte[size];

		BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
		buf.read(bytes, 0, bytes.length);
		buf.close();
		return bytes;
	}

	/** 写入文本（默认UTF-8编码） */
	public static void writeAllText(String _fileFullName, String _content) throws IOException {
		// getBytes adds no byte order mark; getUTF8String strips one on read if present, so files
		// from other writers decode the same way.
		byte[] bytes = _content.getBytes("UTF-8");
		writeAllBytes(_fileFullName, bytes);
	}

	/** 写入文本 */
	public static void writeAllText(String _fileFullName, String _content, String _charset) throws Exception {
		byte[] bytes = _content.getBytes(_charset);
		writeAllBytes(_fileFullName, bytes);
	}

	/** 写入字节 */
	public static void writeAllBytes(String _fileFullName, byte[] _content) throws IOException {
		File _path = new File(_fileFullName);
		// getDirectoryName returns "" for a bare file name, and in that case no folder is created.
		String _dir = getDirectoryName(_fileFullName);
		if (!("".equals(_dir.trim())))
		{
			File _file = new File(_dir);
			if (!_file.exists())_file.mkdirs();
		}
		if (!_path.exists())
			_path.createNewFile();
		// Opening without append truncates an existing file, so afterwards it holds exactly
		// _content.
		FileOutputStream fos = new FileOutputStream(_path);
		fos.write(_content);
		fos.close();
	}

	/** 附加文件字节 */
	public static void appendFileBytes(String _fileFullName, byte[] _content, int _length) throws IOException {
		// Unlike writeAllBytes, parent folders are not created here, and only the first _length
		// bytes of _content are appended.
		File _path = new File(_fileFullName);
		if (!_path.exists())
			_path.createNewFile();
		FileOutputStream fos = new FileOutputStream(_path, true);
		fos.write(_content, 0, _length);
		fos.close();
	}

	/** 复制文件 */
	public static void fileCopy(String _srcFile, String _targetFile) throws IOException {
		// An existing target is overwritten; the target's folder must already exist.
		InputStream in = new FileInputStream(_srcFile);
		OutputStream out = new FileOutputStream(_targetFile);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/** 复制文件夹 */
	public static void directoryCopy(String _srcDir, String _targetDir) throws IOException {
		// Files are copied first, then each subfolder is copied recursively, with target names
		// built from the last path segment. A missing source makes both lists null, so only the
		// target folder is created.
		if (!existDirectory(_targetDir)) {
			createDirectory(_targetDir);
		}
		Vector<String> _files = getFiles(_srcDir);
		if (_files != null) {
			for (String _file : _files) {
				fileCopy(_file, _targetDir + "/" + getFileName(_file));
			}
		}
		Vector<String> _dirs = getDirectories(_srcDir);
		if (_dirs != null) {
			for (String _dir : _dirs) {
				directoryCopy(_dir, _targetDir + "/" + getFileName(_dir));
			}
		}
	}

	public static boolean existFile(String _fileFullName) {
		File _file = new File(_fileFullName);
		// isFile is already false for a missing path, so a folder or a missing path both give
		// false.
		if (_file.isFile()) {
			return _file.exists();
		} else {
			return false;
		}
	}

	public static boolean existDirectory(String _dirFullName) {
		File _file = new File(_dirFullName);
		if (_file.isDirectory()) {
			return _file.exists();
		} else {
			return false;
		}
	}

	/** 枚举指定文件夹下子文件夹 */
	public static Vector<String> getDirectories(String _directory) {
		File path = new File(_directory);
		if (path.exists() && path.isDirectory()) {
			File[] dirs = path.listFiles();
			// Entries are built as _directory + "/" + name and keep the caller's form of the path.
			// Null means the path is missing or is not a folder; an empty folder gives an empty
			// Vector.
			Vector<String> _results = new Vector<String>(dirs.length);
			for (int i = 0; i < dirs.length; i++) {
				if (dirs[i].isDirectory())
					_results.add(_directory + "/" + dirs[i].getName());
			}
			return _results;
		} else {
			return null;
		}
	}

	/** 枚举指定文件夹下的文件 */
	public static Vector<String> getFiles(String _directory) {
		File path = new File(_directory);
		if (path.exists() && path.isDirectory()) {
			File[] dirs = path.listFiles();
			// Works like getDirectories but keeps only regular files.
			Vector<String> _results = new Vector<String>(dirs.length);
			for (int i = 0; i < dirs.length; i++) {
				if (dirs[i].isFile())
					_results.add(_directory + "/" + dirs[i].getName());
			}
			return _results;
		} else {
			return null;
		}
	}

	/** 删除文件夹 */
	public static void deleteDirectory(String _directory) {
		File path = new File(_directory);
		if (!path.exists()) {
			return;
		}
		recursiveDeleteDirectory(path);
	}

	private static void recursiveDeleteDirectory(File dir) {
		if (dir.isDirectory()) {
			// Depth-first: each child folder is emptied before it is deleted, and dir itself is
			// deleted last. Results of delete are ignored, and a path naming a plain file is left
			// alone.
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(dir, children[i]);
				if (child.isDirectory()) {
					recursiveDeleteDirectory(child);
					child.delete();
				} else {
					child.delete();
				}
			}
			dir.delete();
		}
	}

	/** 创建文件夹 */
	public static void createDirectory(String _directory) {
		File path = new File(_directory);
		if (path.exists()) {
			return;
		}
		path.mkdirs();
	}

	/** 删除文件 */
	public static void deleteFile(String _file) {
		File path = new File(_file);
		if (!path.exists()) {
			return;
		}
		path.delete();
	}

	/** 读取UTF8的编码 */
	public static String getUTF8String(byte[] _src) throws UnsupportedEncodingException {
		if (_src == null)
			return null;
		// A leading UTF-8 byte order mark (EF BB BF) is skipped so the text does not begin with
		// U+FEFF.
		if (_src.length >= 3 && _src[0] == ((byte) 0xEF) && _src[1] == ((byte) 0xBB) && _src[2] == ((byte) 0xBF)) {
			return new String(_src, 3, _src.length - 3, "UTF-8");
		} else {
			return new String(_src, 0, _src.length, "UTF-8");
		}
	}

	/** 读取UTF8的文本 */
	public static String readUTF8File(String _fileName) throws UnsupportedEncodingException, IOException {
		return getUTF8String(readAllBytes(_fileName));
	}

	/** 读取文本 */
	public static String readText(String _fileName, String _charset) throws UnsupportedEncodingException, IOException {
		// Only UTF-8 (matched ignoring case) goes through byte order mark stripping; other
		// charsets decode every byte as read.
		if ("UTF-8".equalsIgnoreCase(_charset)) {
			return readUTF8File(_fileName);
		} else {
			return new String(readAllBytes(_fileName), _charset);
		}
	}

	/**
	 * 从流中获取内容
	 */
	public static String readText(InputStream _is) throws IOException {
		if (_is == null)
			return null;
		// Closing _bis also closes the caller's stream.
		ByteArrayOutputStream _bos = new ByteArrayOutputStream();
		BufferedInputStream _bis = new BufferedInputStream(_is);
		byte[] _bytes = new byte[4096];
		int _len = 0;
		while ((_len = _bis.read(_bytes)) != -1) {
			// The bytes are gathered and decoded once as UTF-8, so no character is split between
			// chunks.
			_bos.write(_bytes, 0, _len);
		}
		_bis.close();
		return _bos.toString("UTF-8");
	}

	/**
	 * 创建文件
	 * 
	 * @param _file
	 * @throws IOException
	 */
	public static void createFile(String _file) throws IOException {
		// An existing file is left untouched. getParentFile is null for a bare name, in which case
		// no folder is created.
		if (existFile(_file))
			return;
		
		File newFile = new File(_file);
		if (newFile.getParentFile() != null && !newFile.getParentFile().exists()) {
			newFile.getParentFile().mkdirs();
		}
		newFile.createNewFile();
	}

	private static String tryGetLocalFileFullPath(DoIApp _app, String _targetFilePath) throws Exception {
		if (_targetFilePath != null && _targetFilePath.length() > 0) {
			// A name containing "~" or ".." makes this throw before either file system is
			// searched, and so does a null or empty name.
			if (_targetFilePath.indexOf("~") >= 0 || _targetFilePath.indexOf("..") >= 0)
				throw new Exception("文件名中不允许包含~和..");

			String _fileFullPath;
			// 先在source目录下找
			_fileFullPath = _app.getSourceFS().getFileFullPathByName(_targetFilePath);
			if (_fileFullPath != null)
				return _fileFullPath;
			
			// source目录下不存在时，data目录下找
			_fileFullPath = _app.getDataFS().getFileFullPathByName(_targetFilePath);
			if (_fileFullPath != null)
				return _fileFullPath;
			// Null means neither the source file system nor the data file system knows the name,
			// and each caller then applies its own fallback.
			return null;

		} else
			throw new Exception("文件名不允许为空！");
	}
	
	/**
	 * 根据app对象和相对路径
	 * 获取本地绝对路径
	 * @param _app
	 * @param _targetFilePath
	 * @return
	 * @throws Exception
	 */
	public static String getLocalFileFullPath(DoIApp _app, String _targetFilePath) throws Exception {
		String _fileFullPath = tryGetLocalFileFullPath(_app, _targetFilePath);
		if (_fileFullPath != null)
			return _fileFullPath;
		
		// The fallback joins the source root and the raw relative name, so the returned path may
		// not exist yet.
		return _app.getSourceFS().getRootPath() + "/" + _targetFilePath;
	}

	public static String getLocalFileFullPath2(DoSourceFile _sourceFile, String _targetFilePath) throws Exception {
		// The search uses the app that owns this source file's file system; the fallback resolves
		// the name relative to the source file through getFileFullPath.
		String _fileFullPath = tryGetLocalFileFullPath(_sourceFile.getSourceFS().getCurrentApp(), _targetFilePath);
		if (_fileFullPath != null)
			return _fileFullPath;
		
		return _sourceFile.getFileFullPath(_targetFilePath);
	}

	/**
	 * 获取网络图片地址
	 * 
	 * @param _targetFilePath
	 * @return
	 * @throws Exception
	 */
	public static String getHttpUrlPath(String _targetFilePath) throws Exception {
		if (_targetFilePath != null && _targetFilePath.length() > 0) {
			if (_targetFilePath.startsWith("http://")|| _targetFilePath.startsWith("https://"))
				return _targetFilePath;
			return null;
		} else
			throw new Exception("URL不允许为空！");
	}
	/**
	 * 压缩文件和文件夹
	 * @param sourceFileString       要压缩的文件或文件夹
	 * @param targetZipFileString    压缩完成的zip路径
	 * zipFolder("/sdcard/bb.txt","/sdcard/bb.zip");
	 */
	public static void zipFolder(String sourceFileString, String targetZipFileString) throws Exception {
		// Only empty strings are rejected by this check.
		if("".equals(sourceFileString) || "".equals(targetZipFileString))
			throw new NullPointerException("zip file failed, source 或 target不允许为空！");

		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(targetZipFileString));
		File file = new File(sourceFileString);
		// Entry names are relative to the source's parent folder, so zipping "/sdcard/bb" stores
		// entries as "bb/..." and a single file is stored under its bare name.
		zipFiles(file.getParent() + File.separator, file.getName(), outZip);
		outZip.finish();
		outZip.close();
	}

	/**
	 * 压缩文件
	 * @param folderString
	 * @param fileString
	 * @param zipOutputStream
	 * @throws Exception
	 */
	private static void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputStream) throws Exception {
		File file = new File(folderString + fileString);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			zipOutputStream.putNextEntry(zipEntry);

			int len;
			byte[] buffer = new byte[4096];

			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputStream.write(buffer, 0, len);
			}
			inputStream.close();
			zipOutputStream.closeEntry();
		} else {
			// Child entry names are joined with File.separator, so the separator stored in the
			// archive follows the platform.
			String fileList[] = file.list();
			// 如果没有子文件, 则添加进去即可
			if (fileList.length <= 0) {
				// Only an empty folder gets an entry of its own, named with a trailing separator;
				// a folder with children is represented only by its files' entries.
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputStream.putNextEntry(zipEntry);
				zipOutputStream.closeEntry();
			}

			// 如果有子文件, 遍历子文件
			for (int i = 0; i < fileList.length; i++) {
				zipFiles(folderString, fileString + File.separator + fileList[i], zipOutputStream);
			}
		}
	}
	/**
	 * 解压缩zip到指定的路径
	 * @param sourceZipFileString  待解压zip文件的路径
	 * @param targetOutPathString  解压完成后存放的路径
	 * @throws Exception
	 */
	public static void unZipFolder(String sourceZipFileString, String targetOutPathString) throws Exception {
		if("".equals(sourceZipFileString) || "".equals(targetOutPathString))
			throw new NullPointerException("UnZip file failed, source 或 target不允许为空！");

		ZipInputStream inZip = new ZipInputStream(new FileInputStream(sourceZipFileString));
		ZipEntry zipEntry;
		String szName = "";
		// Every entry's canonical path must start with this canonical root plus separator; the
		// trailing separator keeps a sibling such as "out2" from matching the root "out".
		String _targetRoot = new File(targetOutPathString).getCanonicalPath() + File.separator;

		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// 获取部件的文件夹名
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(targetOutPathString + File.separator + szName);
				// 跳过解压到目标目录之外的条目
				if (!folder.getCanonicalPath().startsWith(_targetRoot))
					continue;
				folder.mkdirs();
			} else {
				File file = new File(targetOutPathString + File.separator + szName);
				// 跳过解压到目标目录之外的条目
				if (!file.getCanonicalPath().startsWith(_targetRoot))
					continue;
				// createFile creates parent folders that the archive did not list as directory
				// entries, before the stream opens the file for writing.
				createFile(file.getAbsolutePath());
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[4096];
				// inZip.read returns -1 at the end of the current entry, so only this entry's
				// bytes are written.
				while ((len = inZip.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();
	}
}
