/*
 * Tests ImageLoader against a loopback HttpServer that serves generated PNGs and a FileBitmapCache
 * kept in a temporary folder. setUp starts the server before each test and tearDown stops it and
 * the executor afterwards. Each test hands a request to a loader running on the single-thread
 * executor, then calls finish() so the background work and the main-thread delivery have both
 * happened before asserting. Results land in the one-element loaded and error arrays, and hits
 * counts server requests, so a test can tell a network load from a cache answer.
 */
package bitmap.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Only one worker thread, so tasks run in submission order; finish() relies on this, and every
	 * loader from newLoader shares it.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Counts every request, whatever the path, including the ones answered with 404.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private HttpServer server;
	private String base;
	/**
	 * One-element arrays let the anonymous callback write results; JUnit builds a new instance per
	 * test, so they start empty each time.
	 */
	private final Bitmap[] loaded = new Bitmap[1];
	private final Throwable[] error = new Throwable[1];

	@Before
	public void setUp() throws Exception {
		// Port 0 asks the system for a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			// Only two paths have a body: a 40x20 image and a 3000x2000 one; any other path gets
			// null and so a 404.
			byte[] body = path.equals("/small.png") ? png(40, 20) : path.equals("/big.png") ? png(3000, 2000) : null;
			// A length of -1 tells HttpServer there is no response body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Built from the address and port actually bound, because the port is only known after
		// create.
		base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Encodes a blank RGB image of the given size, so png(40, 20) decodes back to a 40x20 bitmap.
	 */
	private static byte[] png(int w, int h) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private ImageLoader newLoader() {
		// Every loader made here writes into the same cache directory, so a second loader can find
		// the files a first one stored.
		return new ImageLoader(executor, new FileBitmapCache(dir.getRoot().getAbsolutePath()));
	}

	private void finish() throws Exception {
		// Waiting on an empty task returns only after every earlier task on the single thread has
		// finished; idling the main looper afterwards then runs whatever those tasks posted.
		// Idling first would miss those posts.
		executor.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Progress is ignored; errors and bitmaps go into the shared arrays, and the URL is passed
	 * again as the request's third argument.
	 */
	private ImageLoader.ImageRequest callbackRequest(String url) {
		return new ImageLoader.ImageRequest(Uri.parse(url), new ImageLoader.ImageCallback() {
			@Override public void onProgress(ImageLoader.ImageRequest request, long total, long progress) { }
			@Override public void onError(ImageLoader.ImageRequest request, Throwable e) { error[0] = e; }
			@Override public void onLoaded(ImageLoader.ImageRequest request, Bitmap data) { loaded[0] = data; }
		}, url);
	}

	@Test
	public void loadsUrlIntoImageViewThenServesFromCache() throws Exception {
		String url = base + "/small.png";
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setTag(Uri.parse(url));
		ImageLoader loader = newLoader();
		// Nothing is cached yet, so the call returns null and the load continues on the executor.
		assertNull(loader.getBitmap(new ImageLoader.ImageRequest(Uri.parse(url), view, url), false));
		finish();
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(20, shown.getHeight());
		// Exactly one request reached the server for the first load.
		assertEquals(1, hits.get());

		// memory cache: answered at once
		assertNotNull(loader.getBitmap(new ImageLoader.ImageRequest(Uri.parse(url), view, url), false));
		// file cache: a new loader on the same directory
		newLoader().getBitmap(callbackRequest(url), false);
		// The fresh loader reads the file written by the first one, so hits stays at 1.
		finish();
		assertEquals(40, loaded[0].getWidth());
		assertEquals(1, hits.get());
	}

	@Test
	public void subsamplesOversizedImage() throws Exception {
		newLoader().getBitmap(callbackRequest(base + "/big.png"), false);
		finish();
		assertTrue(loaded[0].getWidth() > 0);
		// 3000 x 2000 is 6,000,000 pixels; the decoded result must fit under MAX_NUM_OF_PIXELS.
		// The cast to long keeps the product from overflowing an int.
		assertTrue((long) loaded[0].getWidth() * loaded[0].getHeight() <= ImageLoader.MAX_NUM_OF_PIXELS);
	}

	@Test
	public void loadsContentUriForACallback() throws Exception {
		Uri photo = Uri.parse("content://com.gardania.merucab.photos/driver.png");
		// The image comes from the ContentResolver for this content Uri, not over HTTP.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(40, 20)));
		newLoader().getBitmap(callbackRequest(photo.toString()), false);
		finish();
		assertEquals(40, loaded[0].getWidth());
	}

	@Test
	public void reportsMissingImage() throws Exception {
		// This path gets a 404, so the error callback must fire and no bitmap is delivered.
		newLoader().getBitmap(callbackRequest(base + "/missing.png"), false);
		finish();
		assertNotNull(error[0]);
		assertNull(loaded[0]);
	}
}
