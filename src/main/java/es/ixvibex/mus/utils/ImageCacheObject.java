/*
 * Holds a cached bitmap with its byte size and the time in milliseconds it was last stored or
 * read, which ImageCache uses for eviction.
 */
package es.ixvibex.mus.utils;

import android.graphics.Bitmap;

import java.util.Date;

public class ImageCacheObject {
	public Bitmap image;
	public int size;
	public long timestamp;
	
	public ImageCacheObject(Bitmap image) {
		this.image = image;
		this.size = bitmapSize(image);
		this.resetTimestamp();
	}

	public void resetTimestamp() {
		this.timestamp = new Date().getTime();
	}

	public static int bitmapSize(Bitmap bitmap) {
		// Row bytes times rows, e.g. 400 × 50 = 20000 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
