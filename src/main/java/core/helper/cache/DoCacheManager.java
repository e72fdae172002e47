/*
 * Caches decoded bitmaps in two LRU caches sized in bytes, one for local and one for network
 * images, behind a lazily built singleton; remove clears a key from both.
 */
package core.helper.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** 图片的内存缓存：本地图片与网络图片各一个，按字节计算大小 */
public class DoCacheManager {
	/**
	 * The holder loads on the first getInstance call, building one instance without locking.
	 */
	private static class SingletonHolder {
		public static final DoCacheManager INSTANCE = new DoCacheManager();
	}

	public static DoCacheManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private final LruCache<String, Bitmap> localCache;
	private final LruCache<String, Bitmap> netCache;

	private DoCacheManager() {
		// 每个缓存最多占用堆的1/8
		int _maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		localCache = newCache(_maxSize);
		netCache = newCache(_maxSize);
	}

	private static LruCache<String, Bitmap> newCache(int _maxSize) {
		return new LruCache<String, Bitmap>(_maxSize) {
			@Override
			protected int sizeOf(String _key, Bitmap _bitmap) {
				return _bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemoryCache(String _key, boolean _isNet) {
		return (_isNet ? netCache : localCache).get(_key);
	}

	/** null的图片不缓存 */
	public void addBitmapToMemoryCache(String _key, Bitmap _bitmap, boolean _isNet) {
		if (_bitmap != null)
			(_isNet ? netCache : localCache).put(_key, _bitmap);
	}

	public void remove(String _key) {
		localCache.remove(_key);
		netCache.remove(_key);
	}
}
