/*
 * Exercises DoImageLoadHelper against a loopback HTTP server whose /img handler answers each
 * request with a PNG as wide as the running request count, so a bitmap's width tells which
 * download it came from. Local loads, the three cache states of loadURL and a failed download are
 * checked. The helper and DoCacheManager are singletons shared by all tests, so each test uses its
 * own URL to keep cache entries apart.
 */
package core.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import core.DoServiceContainer;
import core.helper.cache.DoCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DoImageLoadHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String baseUrl;
	/** 每次下载返回宽度为请求次数的图片 */
	private final AtomicInteger requests = new AtomicInteger();
	private final DoImageLoadHelper helper = DoImageLoadHelper.getInstance();

	static byte[] png(int _width, int _height) throws IOException {
		ByteArrayOutputStream _out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(_width, _height, BufferedImage.TYPE_INT_RGB), "png", _out);
		return _out.toByteArray();
	}

	@Before
	public void setUp() throws Exception {
		Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The lambda satisfies DoIPageViewFactory with a live Robolectric Activity.
		DoServiceContainer.setPageViewFactory(() -> _activity);
		// Port 0 lets the system pick a free port, read back into baseUrl.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/img", _exchange -> {
			byte[] _body = png(requests.incrementAndGet(), 2);
			_exchange.sendResponseHeaders(200, _body.length);
			_exchange.getResponseBody().write(_body);
			_exchange.close();
		});
		server.start();
		baseUrl = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** 调用loadURL，在主线程上等待监听器收到_count张图片的宽度 */
	private List<Integer> load(String _url, String _cacheState, int _count) throws Exception {
		List<Integer> _widths = new ArrayList<Integer>();
		helper.loadURL(_url, _cacheState, _bitmap -> {
			// Listeners must be called on the main thread.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			_widths.add(_bitmap.getWidth());
		});
		long _end = System.currentTimeMillis() + 10000;
		// The listener runs on the main looper, so the loop idles it until _count widths arrive or
		// 10 seconds pass; a shorter list then fails the caller's assert.
		while (_widths.size() < _count && System.currentTimeMillis() < _end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return _widths;
	}

	@Test
	public void loadLocal() throws Exception {
		File _file = tmp.newFile("a.png");
		DoIOHelper.writeAllBytes(_file.getPath(), png(3, 2));
		Bitmap _bitmap = helper.loadLocal(_file.getPath());
		assertEquals(3, _bitmap.getWidth());
		assertEquals(2, _bitmap.getHeight());
		_file.delete();
		// The file is gone, so the same Bitmap must come from the memory cache keyed by path.
		assertSame(_bitmap, helper.loadLocal(_file.getPath()));
		assertNull(helper.loadLocal(tmp.getRoot() + "/missing.png"));
	}

	@Test
	public void loadURL() throws Exception {
		String _url = baseUrl + "/img?default";
		// The default state downloads once (width 1) and answers the second load from cache, so
		// requests stays at 1.
		assertEquals(List.of(1), load(_url, "", 1));
		assertEquals(List.of(1), load(_url, "", 1));
		assertEquals(1, requests.get());
		// always：先报缓存的图片，再报新下载的图片并替换缓存
		assertEquals(List.of(1, 2), load(_url, "always", 2));
		assertEquals(2, DoCacheManager.getInstance().getBitmapFromMemoryCache(_url, true).getWidth());
	}

	@Test
	public void loadURLNeverCaches() throws Exception {
		String _url = baseUrl + "/img?never";
		assertEquals(List.of(1), load(_url, "never", 1));
		// Each never load downloads again, so the second bitmap is 2 wide, and neither is stored.
		assertEquals(List.of(2), load(_url, "never", 1));
		assertNull(DoCacheManager.getInstance().getBitmapFromMemoryCache(_url, true));
	}

	@Test
	public void failedDownloadCallsNoListener() throws Exception {
		List<Integer> _failed = new ArrayList<Integer>();
		// No handler serves /missing, so this download fails and its listener must never run.
		helper.loadURL(baseUrl + "/missing", "", _bitmap -> _failed.add(0));
		// 任务按顺序执行：下一次下载到达时，失败的任务已经结束
		assertEquals(List.of(1), load(baseUrl + "/img?after", "", 1));
		assertTrue(_failed.isEmpty());
	}
}
