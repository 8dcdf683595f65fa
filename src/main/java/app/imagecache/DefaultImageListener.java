/*
 * ImageListener that only keeps the ImageLoader passed to it.
 */
package app.imagecache;

final class DefaultImageListener implements ImageListener{
    final ImageLoader owner;
    DefaultImageListener(ImageLoader imageloader){
        owner = imageloader;
    }
}
