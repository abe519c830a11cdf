/*
 * ImageView that loads its picture from a URL on a background AsyncTask. Decoded bitmaps go into
 * one static ImageCache shared by every instance, so a URL seen before is served without a new
 * download. The view may be asked for another URL before a download finishes, so a result is
 * applied only when it matches the view's latest url. When it is applied, onImageLoaded, if set,
 * is told.
 */
package es.ixvibex.mus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import es.ixvibex.mus.utils.ImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageView extends ImageView {

	public static ImageCache imageCache = new ImageCache(10 * 1024 * 1024); // 10MB
	public String url;
	/**
	 * Lets the inner DownloadTask reach this view.
	 */
	WebImageView view = this;
	public OnImageLoaded onImageLoaded;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImage(String url) {
		this.url = url;
		new DownloadTask().execute(url);
	}

	private class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		private String url;

		@Override
		protected Bitmap doInBackground(String... urls) {
			this.url = urls[0];
			Bitmap bmp = null;

			try {
				if (imageCache.getImage(this.url) != null) {
					return imageCache.getImage(this.url);
				} else {
					URL url = new URL(this.url);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					try (InputStream is = connection.getInputStream()) {
						bmp = BitmapFactory.decodeStream(is);
					} finally {
						connection.disconnect();
					}

					imageCache.putImage(this.url, bmp);
				}
			} catch (Exception e) {
				// Any error yields null, which onPostExecute sets as the bitmap, clearing the
				// image.
				return null;
			}

			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Compares with the URL requested last, so a slower, older download is dropped instead
			// of replacing a newer image.
			if (url.equals(view.url)) {
				view.setImageBitmap(result);
				if (view.onImageLoaded != null) {
					view.onImageLoaded.onLoaded(view);
				}
			}
		}
	}

	public interface OnImageLoaded {
		void onLoaded(ImageView view);
	}
}
