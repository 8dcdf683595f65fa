/*
 * Checks the image loader's three sources in order against a local HTTP server that serves one 7×5
 * PNG and counts requests. A first display downloads and writes a disk file, a repeat display gets
 * the same bitmap from memory, and after clearCache the disk file serves it without a second
 * request. A disk file that cannot be decoded is replaced by a fresh download.
 */
package app.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private HttpServer server;
    /**
     * Counts the requests the server answered; asserting it stays at 1 proves later displays came
     * from a cache.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String url;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap source = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // System.nanoTime in the path gives each test a new URL and so a new cache file name, so a
        // file left by an earlier run cannot be hit.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon" + System.nanoTime() + ".png";
        ImageLoader.clearCache();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
     * round so posted view updates run; returns null if nothing ever shows.
     */
    private static Bitmap await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && shown(view) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown(view);
    }

    private File cacheFile() {
        return new File(ImageLoader.imageDownloadDir + url.replaceAll("[^a-zA-Z0-9]", ""));
    }

    @Test
    public void downloadsThenShowsFromMemoryThenFromDisk() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(url, first);
        Bitmap downloaded = await(first);
        assertEquals(7, downloaded.getWidth());
        assertEquals(5, downloaded.getHeight());
        assertTrue(cacheFile().length() > 0);

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(url, second);
        // Identity, not equality, and with no await: the memory cache must hand back the very
        // bitmap object of the first load at once.
        assertTrue(shown(second) == downloaded);

        ImageLoader.clearCache();
        ImageView third = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(url, third);
        assertEquals(7, shown(third).getWidth());
        // Still one request, so the third display was served from the disk file the first download
        // wrote.
        assertEquals(1, requests.get());

        ImageView untouched = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage("", untouched);
        assertNull(untouched.getDrawable());
    }

    @Test
    public void unreadableDiskFileIsDownloadedAgain() throws Exception {
        // The junk file sits at the exact cache path before any load, so the loader finds a file
        // it cannot decode.
        cacheFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cacheFile())) {
            out.write("not an image".getBytes());
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().displayImage(url, view);
        assertEquals(5, await(view).getHeight());
        // One request after the bad file: the loader went to the network instead of showing
        // nothing.
        assertEquals(1, requests.get());
    }
}
