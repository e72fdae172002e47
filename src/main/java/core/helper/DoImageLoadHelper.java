/*
 * Loads bitmaps from local files synchronously, and from URLs on an AsyncTask, with both paths
 * going through the shared DoCacheManager memory cache. loadURL starts an ImageDownloadTask.
 * Depending on its cacheState string, the task returns a cached bitmap, shows a cached one and
 * then downloads again, or ignores the cache. URL results reach the listener on the UI thread of
 * the app's activity.
 */
package core.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import core.DoServiceContainer;
import core.helper.cache.DoCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载的帮助类
 *
 */
public class DoImageLoadHelper {
	private static DoCacheManager doCacheManager ;
	/**
	 * 静态内部类：实现线程安全的懒加载单例
	 *程序调用getInstance()时，
	 *其内部类SingletonHolder才会被加载
	 *外部类加载时，内部类不会被加载，
	 *从而达到懒加载的效果
	 */
	private static class SingletonHolder {
		public static final DoImageLoadHelper INSTANCE=new DoImageLoadHelper();
	}
	public static DoImageLoadHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}
	//private构造方法
	private DoImageLoadHelper() {
		doCacheManager = DoCacheManager.getInstance();
	}
	public Bitmap loadLocal(String path) {
		// The path is the cache key; local loads pass false as the second cache argument, and URL
		// loads pass true. A missing file returns null and adds nothing to the cache.
		Bitmap bitmap = doCacheManager.getBitmapFromMemoryCache(path,false);
		try{
			if (bitmap ==null) {
				File file =new File(path);
				if (file.exists()) {
					FileInputStream _fis = new FileInputStream(path);
					bitmap = decodeStream(_fis);
					_fis.close();
					doCacheManager.addBitmapToMemoryCache(path, bitmap,false);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void loadURL(String url,String cacheState,OnPostExecuteListener onPostExecuteListener) {
		ImageDownloadTask imageDownloadTask = new ImageDownloadTask(url,cacheState,onPostExecuteListener);
		imageDownloadTask.execute();
	}
	private Bitmap decodeStream(InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and has no alpha channel, which halves memory
		// compared with ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		return BitmapFactory.decodeStream(is ,null,opts);
	}

	class ImageDownloadTask extends AsyncTask<String,Void,Bitmap>{

		private String imageURL;
		private OnPostExecuteListener onPostExecuteListener;
		private String cacheState;

		public ImageDownloadTask(String url,String cacheState,OnPostExecuteListener onPostExecuteListener) {
			this.imageURL = url;
			this.cacheState = cacheState;
			this.onPostExecuteListener = onPostExecuteListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = doCacheManager.getBitmapFromMemoryCache(imageURL,true);
			// With "always", a cached image goes to the listener at once and a fresh download
			// still follows; "never" ignores the cache; any other value, including null, returns a
			// cache hit without downloading.
			if(bitmap != null && "always".equals(cacheState))
				onProgressUpdate();
			if (bitmap != null && !"never".equals(cacheState) && !"always".equals(cacheState))
				return bitmap;
			return getHttpURLBitmap();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			Bitmap result = doCacheManager.getBitmapFromMemoryCache(imageURL, true);
			callbackListener(result);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download gives null, which triggers no callback and leaves the cache
			// unchanged. For "always" the old entry is removed before the new bitmap is stored,
			// and "never" stores nothing.
			if (result != null){
				callbackListener(result);
				if("always".equals(cacheState))
					doCacheManager.remove(imageURL);
				if (!"never".equals(cacheState))
					doCacheManager.addBitmapToMemoryCache(imageURL, result,true);
			}
		}

		private void callbackListener(final Bitmap result){
			// The callback is posted through the app's activity, so the listener runs on the main
			// thread even when it is called from doInBackground.
			Activity context = DoServiceContainer.getPageViewFactory().getAppContext();
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (onPostExecuteListener != null)
						onPostExecuteListener.onResultExecute(result);
				}
			});
		}

		private Bitmap getHttpURLBitmap() {
			HttpURLConnection urlConnection = null;
			Bitmap bitmap = null;
			try {
				// A null URL is turned into an exception so it is logged like other download
				// errors. The connection is disconnected in finally after both success and
				// failure.
				if(imageURL != null){
					URL url = new URL(imageURL);
					urlConnection = (HttpURLConnection) url.openConnection();
					bitmap = decodeStream(urlConnection.getInputStream());
				}else
					throw new RuntimeException();
			} catch (Exception e) {
				Log.e("DoImageHelper","Image download error,url:" + imageURL);
				e.printStackTrace();
				bitmap = null;
			}finally {
				if (urlConnection != null)urlConnection.disconnect();
			}
			return bitmap;
		}
	}
	public interface OnPostExecuteListener{
		void onResultExecute(Bitmap bitmap);
	}
}
