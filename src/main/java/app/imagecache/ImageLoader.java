package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

/**
 * Loads images into ImageViews from three stores in turn: an access-ordered memory map, a
 * soft-reference overflow map, then files under cacheDir. When none has the image, it downloads it
 * with a pooled AsyncTask.
 */
public class ImageLoader {
	private static ImageLoader instance = null;
	public static final String cacheRoot;
	
	static {
		cacheRoot = Environment.getExternalStorageDirectory().getPath() + "/duapps/";
	}

	private final Handler handler = new Handler();
	private final Runnable cleanupTask = new ClearCacheTask(this);
	private ImageListener listener = new DefaultImageListener(this);
	/**
	 * Captured when the instance is built. onPostExecute updates a view only on this same thread,
	 * so the first getInstance() call has to come from the UI thread.
	 */
	private Thread ownerThread = Thread.currentThread();

	/**
	 * Memory cache size
	 */
	private static final int MEMORY_CACHE_SIZE = 5;

    /**
     * Memory cache saves the latest entries for faster access
     */
    private static final HashMap memoryCache = new MemoryCache();

    /**
     * Soft cache for bitmaps kicked out of hard cache
     */
    static final ConcurrentHashMap softCache = new ConcurrentHashMap(MEMORY_CACHE_SIZE);

	private String cacheDir;
	
    public final static String imageDownloadDir = cacheRoot + "img_download/";

	private ImageLoader() {
		
		cacheDir = imageDownloadDir;
	}

	/**
	 * Runs on a worker thread. Returns null for an empty url, a URL, I/O or security failure, or a
	 * body that cannot be decoded. Only a decoded bitmap is written to disk.
	 */
	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		if(url == null || "".equals(url)){
			return null;
		}
		InputStream is = null;

		try {
			URL conUrl = new URL(url);			
			URLConnection con = conUrl.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.connect();
			is = con.getInputStream();
			String key = sanitizeKey(url);

			//No default gif is cached
			if (con.getURL() != null && con.getURL().toString().endsWith("dashi_default_head_middle.gif")) {
				return null;
			}
			
			// This is 0 when the server sends no Last-Modified header, and saveBitmap then leaves
			// the file's own timestamp.
			long lastModified = con.getLastModified();
			
			if(is == null){
				return null;
			}
			// Wrapped so that skip() only stops short at EOF while the decoder is skipping.
			bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
			if(bitmap == null){
				return null;
			}

			//Save the downloaded image
			if (key != null) DiskCache.saveBitmap(cacheDir, key, bitmap, lastModified);

		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (SecurityException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}catch (NumberFormatException e){
					
				}
			}
		}

		return bitmap;
	}

	/**
	 * 
	 * @return ImageLoader singleton instance
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

    /**
     *
     * Get bitmap in memory cache or soft cache
     *
     * @param url
     * @return The cache bitmap of the url
     */
    private static Bitmap getCachedBitmap(String url) {
        // The map is access-ordered, so get() already moves the entry last. The remove/put pair
        // below keeps that true either way.
        synchronized (memoryCache) {
            // try to get the bitmap in the memory cache first
            Bitmap bitmap = (Bitmap) memoryCache.get(url);
            if (bitmap != null) {
                // Bitmap found in memory cache
                // Move the current entry to the tail of memory cache;
                // memoryCache will delete the head of the entry when memory cache reaches the size limit
            	memoryCache.remove(url);
            	memoryCache.put(url, bitmap);
                return bitmap;
            }
        }

        // if Bitmap was not found in memory cache, try to get it from the soft cache
        SoftReference softRef = (SoftReference) softCache.get(url);
        if (softRef != null) {
            Bitmap bitmap = (Bitmap) softRef.get();
            if (bitmap != null) {
                // Bitmap found in soft cache
                return bitmap;
            } else {
                // Remove it from the soft cache because its bitmap was already gc'ed
                softCache.remove(url);
            }
        }
        return null;
    }
    
	private static BitmapWorkerTask getBitmapTask(ImageView view) {
		if (view != null) {
			Drawable drawable = view.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getTask();
			}
		}
		return null;
	}
	
	/**
	 * Empties only the two in-memory stores. Files on disk remain, so the next displayImage
	 * reloads them from cacheDir.
	 */
	public static void clearCache() {
		memoryCache.clear();
		softCache.clear();
	}

    /**
     * Put a bitmap to memory cache (and soft cache if it's size reaches the limit)
     *
     * @param url
     * @param bitmap
     */
    private static void putCachedBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
            }
        }
    }

	private static String sanitizeKey(String url) {
		return Pattern.compile("[^a-zA-Z0-9]").matcher(url).replaceAll("")
				.trim();
	}

	public final void displayImage(String url, ImageView imageView) {
		// Does nothing below API 11, where executeOnExecutor and THREAD_POOL_EXECUTOR do not
		// exist.
		if (TextUtils.isEmpty(url) || imageView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}

        // Reset the clear cache message to execute the clearing mechanism
        handler.removeCallbacks(cleanupTask);
        // Each call pushes the cleanup back to 10 s (10000 ms) from now, so memory is cleared only
        // after 10 s without a displayImage call.
        handler.postDelayed(cleanupTask, 1000 * 10);

        // Try to get bitmap in image cache first
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap == null) {
			String newPath = sanitizeKey(url);
			File diskCacheFile = new File(cacheDir + newPath);
			boolean cancelPotentialDownload = false;
			
            if (diskCacheFile.exists()) {
            	// Bitmap not found in image cache, read the saved images written on disk or start a new thread to download it from server
            	bitmap = DiskCache.loadBitmap(cacheDir + newPath);
                // If the saved file can't be decoded, delete it and download it again from server
                if (bitmap == null) {
                	// Same path as cacheDir + newPath. Deleting the unreadable file makes this and
                	// later calls download the image again.
                	new File(cacheDir, newPath).delete();
                	cancelPotentialDownload = true;
                }
            } else {
                cancelPotentialDownload = true;
            }
            
			// the current ImageView reused
			if (cancelPotentialDownload) {
				// A reused view may still carry a task for another url. That task is cancelled. A
				// task for this same url is left running, and no second task starts.
				BitmapWorkerTask bitmapTask = getBitmapTask(imageView);
				if (bitmapTask != null) {
					final String bitmapUrl = bitmapTask.url;
					if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
						bitmapTask.cancel(true);
					} else {
						cancelPotentialDownload = false;
					}
				}

				if (cancelPotentialDownload) {
					BitmapWorkerTask task = null;
					try {
						task = new BitmapWorkerTask(imageView, listener);
					} catch (Throwable e) {
						task = null;
					}
					if (task != null) {
						// The placeholder is set before the task runs, so onPostExecute can
						// recognise this task as the view's current one.
						final AsyncDrawable asyncDrawable = new AsyncDrawable(
								task);
						if (imageView != null) {
							imageView.setImageDrawable(asyncDrawable);
						}
						ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
						// THREAD_POOL_EXECUTOR is shared by every AsyncTask in the process, so
						// this policy applies to them all. When the queue is full, the oldest
						// queued task is dropped.
						executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
						
						task.executeOnExecutor(executor, new String[]{url});
					}
				}
			} else {
				// Add the downloaded bitmap to the image cache
				putCachedBitmap(url, bitmap);					
				imageView.setImageBitmap(bitmap);
				imageView.setBackgroundResource(android.R.color.transparent);
				imageView.setVisibility(View.VISIBLE);
			}
		} else {
			imageView.setImageBitmap(bitmap);
			imageView.setBackgroundResource(android.R.color.transparent);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty drawable that links a view to its pending task. The link is weak, so the drawable does
	 * not keep the task alive.
	 */
	static final class AsyncDrawable extends BitmapDrawable {
		private final WeakReference taskRef;

		public AsyncDrawable(BitmapWorkerTask task) {
			super((Bitmap) null);
			taskRef = new WeakReference(task);
		}

		public final BitmapWorkerTask getTask() {
			return (BitmapWorkerTask) taskRef.get();
		}
	}

	final class BitmapWorkerTask extends AsyncTask {

		private String url;
		private final WeakReference viewRef;
		private ImageListener listener;

		public BitmapWorkerTask(ImageView imageView, ImageListener listener) {
			viewRef = new WeakReference(imageView);
			this.listener = listener;
		}

		@Override
		protected final Object doInBackground(final Object[] params) {
			// url is only set once the task starts. Until then displayImage reads it as null and
			// treats the queued task as one for a different url.
			url = ((String[]) params)[0];
			Bitmap bitmap = downloadBitmap(url);
			return bitmap;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Bitmap value = (Bitmap) result;
			// A cancelled result becomes null, and putCachedBitmap stores nothing for null.
			if (isCancelled()) {
				value = null;
			}
            // The download task finished, update the image cache
            putCachedBitmap(url, value);

           
			ImageView imageView = null;
			if (viewRef != null) {
				imageView = (ImageView) viewRef.get();
			}

			if (imageView != null) {
				BitmapWorkerTask task = getBitmapTask(imageView);

				// Change the bitmap only if it's the current ImageView
				if (task != null && this == task) {
					if (ownerThread != null && ownerThread == Thread.currentThread() && value != null){
						imageView.setImageBitmap(value);
						imageView.setBackgroundResource(android.R.color.transparent);
						imageView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}


	public static final class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public final long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// When the wrapped skip makes no progress, reading one byte either advances the
				// stream or reveals EOF.
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
