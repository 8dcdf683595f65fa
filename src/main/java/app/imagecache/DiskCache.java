/*
 * Writes bitmaps to files on external storage and reads them back, and does nothing when that
 * storage is not mounted. saveBitmap creates the target directory, writes the bitmap as a PNG at
 * path + filename, and can stamp the file with a server modification time. loadBitmap decodes a
 * file back with memory-saving options. Stream-close errors are swallowed by closeQuietly, and I/O
 * failures come back as false or null rather than as exceptions.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DiskCache {

	private static boolean isStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 * Load bitmap from local storage
	 */
	public static Bitmap loadBitmap(String filePath) {
		if (isStorageMounted() == false){
			return null;
		}
		
		return decodeFile(filePath);
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ignored) {
		}
	}

	public static boolean saveBitmap(String path, String filename, Bitmap bitmap, long lastModified) {
		// Save the downloaded image to the disk cache
		boolean savedSucessfully = false;
		if (isStorageMounted() == false){
			return savedSucessfully;			
		}
		FileOutputStream fileOutputStream = null;
		FileInputStream fis = null;
	
		if(isStorageMounted()){
			File targetFile = new File(path);
			if(targetFile.exists()){
				if(!targetFile.isDirectory()){
					targetFile.mkdirs();
				}
			}else{
				targetFile.mkdirs();
			}
		}
		
		// The parts are joined with no separator, so path must end in a slash.
		File downapp = new File(path + filename);
		if(bitmap != null){
		try {
			if (downapp.exists()) {
				downapp.delete();
			}
			downapp.createNewFile();
			fileOutputStream = new FileOutputStream(downapp);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

			fis = new FileInputStream(downapp);
			// An empty file left after compress is deleted rather than kept as a cache entry.
			if(fis.available() == 0){
				if(downapp.exists()){
					downapp.delete();
				}
			}
			
			// A zero or negative lastModified leaves the file's own write time in place;
			// URLConnection.getLastModified returns 0 when the header is absent.
			if(lastModified > 0){
				downapp.setLastModified(lastModified);
			}
			savedSucessfully = true;
			
		} catch (IOException e) {
		} finally {
			closeQuietly(fileOutputStream);
			closeQuietly(fis);
		}
		}
		return savedSucessfully;
	}

	private static Bitmap decodeFile(String path) {
		FileInputStream fileInputStream = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves memory but
		// drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap b = null;
		try {
			fileInputStream = new FileInputStream(path);
			b = BitmapFactory.decodeStream(fileInputStream, null, options);
			return b;
		} catch (FileNotFoundException ex) {
			return null;
		} finally {
			closeQuietly(fileInputStream);
		}
	}
}
