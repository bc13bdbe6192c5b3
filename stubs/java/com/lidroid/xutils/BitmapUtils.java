// Stand-in for the xUtils image loader com.lidroid.xutils.BitmapUtils, which no registry serves.
// display loads the image at an http(s) address or a file path off the main thread and sets it
// on the ImageView; downloads are kept in the disk cache folder given to the constructor (when
// the disk cache is on) and decoded images in a memory cache (when that is on).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtils {
	/**
	 * Without an overridden sizeOf, this LruCache counts entries, not bytes: it keeps up to 32
	 * bitmaps whatever their size, unlike xUtils, which limits its memory cache by bytes.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(32);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;

	public BitmapUtils(Context context, String diskCachePath) {
		cacheDir = new File(diskCachePath);
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void display(final ImageView view, final String uri) {
		Bitmap cached = memoryCacheEnabled ? memoryCache.get(uri) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// Each cache miss starts a new thread, with no downscaling and no cancelling of an earlier
		// load for the same ImageView, unlike xUtils, which does both.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				if (memoryCacheEnabled) {
					memoryCache.put(uri, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private Bitmap load(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri);
		}
		try {
			InputStream in;
			if (!diskCacheEnabled) {
				in = new URL(uri).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			File file = new File(cacheDir, new BigInteger(1, MessageDigest.getInstance("MD5")
					.digest(uri.getBytes("UTF-8"))).toString(16));
			if (!file.exists()) {
				cacheDir.mkdirs();
				in = new URL(uri).openStream();
				File part = new File(cacheDir, file.getName() + ".part");
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				part.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
