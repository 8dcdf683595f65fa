/*
 * Runnable that, when run, empties both static bitmap caches held by ImageLoader.
 */
package app.imagecache;

final class ClearCacheTask implements Runnable {

    final ImageLoader owner;

    ClearCacheTask(ImageLoader imageloader) {
        owner = imageloader;
    }

    @Override
    public final void run() {
        ImageLoader.clearCache();
    }
}
