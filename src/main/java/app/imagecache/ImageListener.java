package app.imagecache;

/**
 * Listener handed to each download task. The loader calls no member of it.
 */
interface ImageListener {
}
