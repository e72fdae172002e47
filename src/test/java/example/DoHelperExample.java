/*
 * Runs the library end to end under Robolectric and prints results instead of asserting. The class
 * is itself the DoIApp, so run must fill sourceFS and dataFS before any name is resolved through
 * this. It then resolves names in source and data, zips and unzips the source folder, walks a JSON
 * path, decodes a local PNG, and downloads the same PNG from a loopback server.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import core.DoServiceContainer;
import core.helper.DoIOHelper;
import core.helper.DoImageLoadHelper;
import core.helper.DoJsonHelper;
import core.helper.jsonparse.DoJsonValue;
import core.interfaces.DoIApp;
import core.object.DoDataFS;
import core.object.DoSourceFS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/** 示例：在Robolectric下做使用本库的Android应用的那部分，调用各帮助类并打印结果（不是测试） */
@RunWith(RobolectricTestRunner.class)
public class DoHelperExample implements DoIApp {
	private DoSourceFS sourceFS;
	private DoDataFS dataFS;

	public DoSourceFS getSourceFS() {
		return sourceFS;
	}

	public DoDataFS getDataFS() {
		return dataFS;
	}

	@Test
	public void run() throws Exception {
		Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The factory is set before any helper call, as the tests also do.
		DoServiceContainer.setPageViewFactory(() -> _activity);
		String _root = Files.createTempDirectory("example").toString();
		sourceFS = new DoSourceFS(this, _root + "/source");
		dataFS = new DoDataFS(_root + "/data");

		DoIOHelper.writeAllText(_root + "/source/config.json", "{\"users\":[{\"name\":\"ann\"},{\"name\":\"bob\"}]}");
		DoIOHelper.createDirectory(_root + "/data/img");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(_root + "/data/img/logo.png"));
		// config.json exists only under source and logo.png only under data, so each name resolves
		// to a different root.
		String _json = DoIOHelper.getLocalFileFullPath(this, "config.json");
		String _png = DoIOHelper.getLocalFileFullPath(this, "img/logo.png");
		System.out.println("config.json: " + _json);
		System.out.println("img/logo.png: " + _png);

		DoIOHelper.zipFolder(_root + "/source", _root + "/source.zip");
		try (ZipFile _zip = new ZipFile(_root + "/source.zip")) {
			_zip.stream().forEach(_entry -> System.out.println("zip entry: " + _entry.getName()));
		}
		DoIOHelper.unZipFolder(_root + "/source.zip", _root + "/unzipped");
		// Extraction keeps the zipped folder's name, so files appear under unzipped/source.
		System.out.println("unzipped: " + DoIOHelper.getFiles(_root + "/unzipped/source"));

		DoJsonValue _config = DoJsonValue.fromText(DoIOHelper.readUTF8File(_json));
		// users.:1.name takes the second user's name.
		System.out.println("users.:1.name = " + DoJsonHelper.getJsonValue(_config, "users.:1.name"));

		Bitmap _local = DoImageLoadHelper.getInstance().loadLocal(_png);
		System.out.println("loadLocal: " + _local.getWidth() + " x " + _local.getHeight());

		HttpServer _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		_server.createContext("/logo.png", _exchange -> {
			// The handler serves the bytes of the local PNG, so the download should decode to the
			// same 40 x 30 size.
			byte[] _body = DoIOHelper.readAllBytes(_png);
			_exchange.sendResponseHeaders(200, _body.length);
			_exchange.getResponseBody().write(_body);
			_exchange.close();
		});
		_server.start();
		String _url = "http://localhost:" + _server.getAddress().getPort() + "/logo.png";
		Bitmap[] _downloaded = new Bitmap[1];
		// The never state downloads without storing in the network cache.
		DoImageLoadHelper.getInstance().loadURL(_url, "never", _bitmap -> _downloaded[0] = _bitmap);
		// 监听器在主线程上调用
		for (int i = 0; i < 2000 && _downloaded[0] == null; i++) {
			// The loop idles the main looper up to 2000 times with 5 ms sleeps, roughly 10
			// seconds, until the listener fills the array.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		_server.stop(0);
		System.out.println("loadURL " + _url + ": " + _downloaded[0].getWidth() + " x " + _downloaded[0].getHeight());
	}
}
