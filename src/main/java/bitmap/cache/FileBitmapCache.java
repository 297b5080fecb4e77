/*
 * Stores encoded image bytes as one file per cache id under a base directory, and decodes them
 * back to bitmaps on read, downsampled to ImageLoader.MAX_NUM_OF_PIXELS. An entry is present
 * exactly when its file exists. Single entries are never removed, and clear deletes the whole base
 * directory tree.
 */
package bitmap.cache;

import android.graphics.Bitmap;

import com.gardania.merucab.utilities.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements a filesystem-based caching scheme. Each entry is stored
 * as a separate file under the base directory.
 */
public class FileBitmapCache implements BitmapCache {

	private static String TAG = "FileSystemPersistence";
	private static boolean DEBUG = true;
	private String baseDir;

	public FileBitmapCache(String baseDir) {
		this.baseDir = baseDir;		
	}
	
	/**
	 * If the canonical path differs from the absolute one, as for a symbolic link, the method
	 * returns without deleting anything, so deletion does not follow links.
	 */
	private void deleteRecursive(File fileOrDirectory) throws IOException {
		File canonicalFile = fileOrDirectory.getCanonicalFile();
		FileOutputStream out = null;		
		if (!canonicalFile.equals(fileOrDirectory.getAbsoluteFile())) {
			return;
		}
		File[] files = canonicalFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// only regular files can be overwritten before deletion
				if (file.isFile()) {
					out = new FileOutputStream(file);
					out.write("".getBytes());
					out.close();
				}
				// delete fails on a non-empty directory; recursing empties it and then deletes it.
				if (!file.delete() && file.isDirectory()) {
					deleteRecursive(file);
				}
			}
		}
		if (fileOrDirectory.isFile()) {
			out = new FileOutputStream(fileOrDirectory);
			out.write("".getBytes());
			out.close();
		}
		fileOrDirectory.delete();
	}

	@Override
	public void remove(String cacheId) {
		// single entries are not removed from the file cache
	}	

	@Override
	public Bitmap get(String cacheId) {
		if (!contains(cacheId)) {
			return null;
		}
		return BitmapUtils.decodeFile(new File(new File(baseDir), cacheId).getAbsolutePath() , ImageLoader.MAX_NUM_OF_PIXELS);
	}

	@Override
	public boolean contains(String cacheId) {		
		return new File(new File(baseDir), cacheId).exists();
	}

	@Override
	public void clear() {
		try {
			deleteRecursive(new File(baseDir));
		} catch (Exception ex) {
			// An IOException from path resolution is rethrown unchecked, since clear declares no
			// checked exceptions.
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void put(String cacheId, Object data) {
		FileOutputStream out = null;
		// data must be a byte array of encoded image data. A Bitmap or other object fails the
		// cast, and like any write error this is logged and nothing is stored.
		File f = new File(new File(baseDir), cacheId);
		
		try {
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			out = new FileOutputStream(f);
			out.write((byte[])data);
			
			out.flush();
		} 
		catch (Exception e) {			
			if (DEBUG) { 
				AppLogger.log(TAG, "error storing bitmap");  
			}
			return;
		} 
		finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					AppLogger.log(TAG, e.getMessage());
				}
			}
		}
	}	
}
