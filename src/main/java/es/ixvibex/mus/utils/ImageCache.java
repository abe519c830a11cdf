/*
 * Size-bounded bitmap cache keyed by URL. totalSize tracks the bytes of the stored entries, and
 * putImage evicts the entry with the oldest timestamp until the new image fits in maxSize.
 * getImage refreshes an entry's timestamp, so eviction removes the least recently used image
 * first.
 */
package es.ixvibex.mus.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageCache {
	public HashMap<String,ImageCacheObject> storage;
	public int maxSize;
	public int totalSize;
	
	public ImageCache(int maxSize) {
		this.storage = new HashMap<String, ImageCacheObject>();
		this.maxSize = maxSize;
		this.totalSize = 0;
	}
	
	public void putImage(String url, Bitmap image) {
		ImageCacheObject newImage = new ImageCacheObject(image);
		
		// Example: with maxSize 10 MB, totalSize 9 MB and a 2 MB image, old entries are evicted
		// until at most 8 MB remain.
		while (this.totalSize + newImage.size > this.maxSize) {
			ImageCacheObject oldest = null;
			String oldestKey = null;
			
			for(String s : this.storage.keySet()) {
				ImageCacheObject entry = this.storage.get(s);
				if (oldest == null || oldest.timestamp > entry.timestamp) {
					oldest = entry;
					oldestKey = s;
				}
			}
			
			// Nothing left to evict: an image larger than maxSize is still stored, alone.
			if (oldest == null)
				break;
			
			this.storage.remove(oldestKey);
			this.totalSize -= oldest.size;
		}
		
		ImageCacheObject previous = this.storage.put(url, newImage);
		// Replacing an existing URL subtracts the old entry's bytes so they are not counted twice.
		if (previous != null)
			this.totalSize -= previous.size;
		this.totalSize += newImage.size;
	}
	
	public Bitmap getImage(String url) {
		ImageCacheObject obj = this.storage.get(url);
		
		if (obj != null) {
			obj.resetTimestamp();
			return obj.image;
		}
		return null;
	}
}
