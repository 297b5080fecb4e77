package bitmap.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic in-memory cache for bitmaps, with a specified maximum amount
 * of objects in its heap. When the cache is full, the least recently
 * accessed element is removed.
 */
public class MemoryBitmapCache implements BitmapCache {

	private static final String TAG = "BasicBitmapCache";
	private static final boolean DEBUG = false;
	private HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();
	private int maxSize;

	/**
	* Creates the cache
	* @param size	the capacity of the in-memory cache
	*/
    public MemoryBitmapCache(int size) {
    	this.maxSize = size;
    }
    
    /**
     * Remove a bitmap from the cache
     */
    @Override
    public synchronized void remove(String cacheId) {
    	// Throws NullPointerException when the id is absent, so callers must check contains()
    	// first; the bitmap is read but not used.
    	Bitmap b = ((CacheEntry)entries.get(cacheId)).bitmap;
    	entries.remove(cacheId);
    }
    
    /**
     * @return the bitmap at the specified id 
     */
    @Override
    public synchronized Bitmap get(String cacheId) {
    	if (!contains(cacheId)) {
    		return null;
    	}
    	
    	CacheEntry entry = (CacheEntry)entries.get(cacheId);
    	// Only lastAccess drives eviction; useCount is counted but never read here.
    	entry.useCount++;
    	entry.lastAccess = System.currentTimeMillis();
    	return entry.bitmap;
    }
    
    /**
     * @return whether the cache contains a bitmap at specified id
     */
    @Override
    public synchronized boolean contains(String cacheId) {
    	return (CacheEntry)entries.get(cacheId) != null;
    }
    
    /**
     * Clears the cache entirely
     */
    @Override
    public synchronized void clear() {
    	// iterate over a copy of the keys, since remove() modifies the map
    	java.util.Iterator<String> it = new java.util.ArrayList<String>(entries.keySet()).iterator();
    	while (it.hasNext()) {
    		String key = it.next();
    		remove(key);
    	}
    }
    
    /**
     * Store a bitmap in the cache 
     * @param cacheId id of the bitmap 
     * @param data the bitmap to store
     */
    @Override
    public synchronized void put(String cacheId, Object data) {
    	// An existing id is kept as is: a second put neither replaces the bitmap nor refreshes its
    	// access time.
    	if (contains(cacheId)) {
    		return;
    	}
    	
    	CacheEntry entry = new CacheEntry();
    	entry.useCount = 1;
    	entry.lastAccess = System.currentTimeMillis();
    	entry.bitmap = (Bitmap)data;
    	
    	// Evicts before inserting, so the map never exceeds maxSize when maxSize is at least 1;
    	// with maxSize 0 the first put on an empty map fails in findOldestKey.
    	if (entries.size() >= maxSize) {
    		remove(findOldestKey());
    	}
    	
    	entries.put(cacheId, entry);
    }
    
    /**
     * Locate the least recently accessed record in the heap
     */
    protected synchronized String findOldestKey() {
    	// Linear scan over all entries; on equal timestamps the first one met in HashMap order
    	// wins.
    	Map.Entry<String, CacheEntry> elem = null;
    	java.util.Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();
    	while (it.hasNext()) {
    		Map.Entry<String, CacheEntry> tmp = (Map.Entry<String, CacheEntry>)it.next();
    		if (elem == null || tmp.getValue().lastAccess < elem.getValue().lastAccess) {
    			elem = tmp;
    		}
    	}
    	// Throws NullPointerException on an empty map, so callers must ensure at least one entry
    	// exists.
    	return elem.getKey();
    }

    private static class CacheEntry {
    	public int useCount;
    	public long lastAccess;
    	public Bitmap bitmap;
    }
}
