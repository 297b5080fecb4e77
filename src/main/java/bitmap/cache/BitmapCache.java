package bitmap.cache;

import android.graphics.Bitmap;

/**
 * Defines a bitmap cache, to be implemented by
 * all classes in order to provide memory caching 
 * of bitmap data.
 */
public interface BitmapCache {

	/**
	 * Remove the bitmap with the specified id from the cache
	 */
	public void remove(String cacheId);
	
	/**
	 * @return the cached bitmap at the specified cache id
	 */
	public Bitmap get(String cacheId);
	
	/**
	 * @return whether the bitmap exists within the cache or not
	 */
	public boolean contains(String cacheId);
	
	/**
	 * Clears the entire contents of the cache
	 */
	public void clear();
	
	/**
	 * Put a bitmap within the cache
	 */
	public void put(String cacheId, Object data);
}
