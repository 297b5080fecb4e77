/*
 * Loads a bitmap for a request by checking a memory cache keyed by the request key. For http and
 * https Uris it next checks a file cache keyed by a hex hash of that key, and only then reads the
 * bytes from the network, a content resolver or a file path. Reading and decoding run on the
 * executor, while results, progress and errors are posted to the main thread through the handler.
 * Every decoded bitmap goes into the memory cache, and the raw bytes of decoded remote images go
 * into the file cache.
 */
package bitmap.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.utilities.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s), content or file Uris on an executor, through a memory cache
 * and a file cache, and hands them to the request's ImageView or callback on the main thread.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	/**
	 * Pixel limit passed to BitmapUtils.decodeBytes for each decoded image.
	 */
	public static final int MAX_NUM_OF_PIXELS = 1000000;
	private static Executor defaultExecutor;
	private final Executor executor;
	private final BitmapCache memoryCache = new MemoryBitmapCache(30);
	private final BitmapCache fileCache;
	/**
	 * Bound to the main looper, so view updates and every callback method run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void onProgress(ImageRequest request, long total, long progress);
		void onError(ImageRequest request, Throwable error);
		void onLoaded(ImageRequest request, Bitmap data);
	}

	/**
	 * The public constructors set either the view or the callback and leave the other null; key
	 * names the memory cache entry and is hashed for the file cache name.
	 */
	public static class ImageRequest {
		public final Uri uri;
		public final ImageView imageView;
		public final ImageCallback callback;
		public final String key;

		public ImageRequest(Uri uri, ImageView imageView, String key) {
			this(uri, imageView, null, key);
		}

		public ImageRequest(Uri uri, ImageCallback callback, String key) {
			this(uri, null, callback, key);
		}

		private ImageRequest(Uri uri, ImageView imageView, ImageCallback callback, String key) {
			this.uri = uri;
			this.imageView = imageView;
			this.callback = callback;
			this.key = key;
		}
	}

	/**
	 * Synchronized so that concurrent first calls create a single three-thread pool.
	 */
	public static synchronized Executor getDefaultExecutor() {
		if (defaultExecutor == null) {
			defaultExecutor = Executors.newFixedThreadPool(3);
		}
		return defaultExecutor;
	}

	public ImageLoader(Executor executor, FileBitmapCache fileCache) {
		this.executor = executor;
		this.fileCache = fileCache;
	}

	/**
	 * Returns the bitmap at once when the memory cache holds it; otherwise returns null and loads
	 * it in the background. With circle set the bitmap is cut to a disc.
	 */
	public Bitmap getBitmap(final ImageRequest request, final boolean circle) {
		// A memory hit is returned on the caller's thread, and no callback is fired for it.
		Bitmap cached = memoryCache.get(request.key);
		if (cached != null) {
			return circle ? BitmapUtils.toCircle(cached, request.imageView) : cached;
		}
		// On a miss the view or callback receives the bitmap later from the background load.
		executor.execute(() -> {
			try {
				Bitmap bitmap = load(request);
				final Bitmap result = circle ? BitmapUtils.toCircle(bitmap, request.imageView) : bitmap;
				handler.post(() -> {
					// the view may have been given another image since (callers tag it with the Uri)
					if (request.imageView != null && request.uri.equals(request.imageView.getTag())) {
						request.imageView.setImageBitmap(result);
					}
					if (request.callback != null) {
						request.callback.onLoaded(request, result);
					}
				});
			} catch (final Throwable e) {
				// Any throwable, decode failures included, is logged; only requests with a
				// callback hear of the error, and a view-only request keeps its current image.
				AppLogger.log(TAG, e.getMessage());
				if (request.callback != null) {
					handler.post(() -> request.callback.onError(request, e));
				}
			}
		});
		return null;
	}

	private Bitmap load(ImageRequest request) throws IOException {
		String scheme = request.uri.getScheme();
		// Only remote Uris use the file cache, so content and file Uris are read again whenever
		// the memory cache misses.
		boolean remote = "http".equals(scheme) || "https".equals(scheme);
		// The String hashCode in hex, so key "a" (hash 97) gives "61".
		String fileId = Integer.toHexString(request.key.hashCode());
		Bitmap result = remote ? fileCache.get(fileId) : null;
		if (result == null) {
			byte[] data = read(request, remote);
			result = BitmapUtils.decodeBytes(data, MAX_NUM_OF_PIXELS);
			// Bytes are stored only after they decode, so undecodable data never enters the file
			// cache.
			if (result != null && remote) {
				fileCache.put(fileId, data);
			}
		}
		// Reached when the decode failed, and thrown to the catch in getBitmap.
		if (result == null) {
			throw new IOException("cannot decode " + request.uri);
		}
		memoryCache.put(request.key, result);
		return result;
	}

	private byte[] read(final ImageRequest request, boolean remote) throws IOException {
		HttpURLConnection connection = null;
		InputStream in;
		// Stays -1 for content and file sources, so onProgress then reports no known total.
		long total = -1;
		if (remote) {
			connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
			int code = connection.getResponseCode();
			// Any status other than 200 closes the connection before throwing.
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new IOException("HTTP " + code + " for " + request.uri);
			}
			total = connection.getContentLength();
			in = connection.getInputStream();
		} else if ("content".equals(request.uri.getScheme())) {
			// a request with a callback has no view: the application's resolver serves it
			Context context = request.imageView != null ? request.imageView.getContext() : MeruCabApplication.appContext;
			in = context.getContentResolver().openInputStream(request.uri);
		} else {
			in = new FileInputStream(request.uri.getPath());
		}
		// The finally block closes the stream and the connection even when reading fails midway.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				if (request.callback != null) {
					// Copied into final locals for the lambda; one progress message is posted per
					// chunk of up to 4096 bytes.
					final long t = total, progress = out.size();
					handler.post(() -> request.callback.onProgress(request, t, progress));
				}
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
