/*
 * Stores, reads, scales and deletes files in the directory basePath plus subPath, where
 * setCacheLocation picks basePath between a folder on external storage and the app's cache
 * directory. Each method resolves a bare file name against both fields when it runs, so changing
 * either redirects later calls. Files arrive by copying a stream, by downloading through the
 * context's cache manager, or as a downscaled or square-cropped JPEG of another DiskCache's file
 * with the same name.
 */
package com.wellaren.mobile.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.model.CacheEntry;
import com.wellaren.mobile.model.CacheRequest;
import com.wellaren.mobile.log.ErrorLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

public final class DiskCache {

	public ApplicationContext context;
	public CacheLocation cacheLocation;

	/**
	 * Smallest allowed width and height in pixels, read from settings; images with a smaller side
	 * are skipped by the scaling methods and rejected by loadBitmap.
	 */
	public int minSize;
	
	private String sdCardCacheRoot;
	private String localCacheRoot;

	/**
	 * Empty until setCacheLocation runs, so before that every path resolves from subPath alone.
	 */
	public String basePath = ""; // sdCardCacheRoot or localCacheRoot (ends with a forward slash)
	public String subPath = ""; // custom subdirectory

	/**
	 * Count and total bytes of the files removed by the last deleteFilesNotIn call; both are reset
	 * when it starts.
	 */
	long fileCount;
	long totalSize;


	/**
	 * Creates the directory if missing and opens the file for writing, replacing any existing
	 * content; null for a null name.
	 */
	private FileOutputStream openOutputStream(String fileName)
			throws FileNotFoundException {
		if (fileName == null)
			return null;

		// create if not exists
		File file = new File(basePath + subPath);
		if (file.isDirectory() == false) {
			file.mkdirs();
		}

		return new FileOutputStream(getFilePath(fileName));
	}

	/**
	 * Computes both candidate roots, each ending in a slash, but sets neither as basePath;
	 * setCacheLocation chooses one.
	 */
	public DiskCache(ApplicationContext context, String folderName) {

		super();
		this.context = context;

		this.sdCardCacheRoot =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/cache/";
		this.localCacheRoot = this.context.getCacheDir().getAbsolutePath() + "/";
		
		this.minSize = this.context.settings.getSkipImageDimension();
	}

	/**
	 * Writes a JPEG of sourceCache's file into this cache under the same name, with its width at
	 * most targetWidth. Nothing is written when the source is missing, this cache already has the
	 * name, a side is below minSize, or both sides already fit. On an exception or out-of-memory
	 * error the target is deleted and the error logged.
	 */
	final public void copyScaledImage(DiskCache sourceCache,
			String sourceFileName, int targetWidth) {
		if ((sourceCache == null)
				|| (sourceCache.exists(sourceFileName) == false)
				|| (exists(sourceFileName)))
			return;

		Bitmap bitmap = null;
		Bitmap scaledBitmap = null;
		FileOutputStream out = null;

		try {
			final int maxSize = targetWidth;

			context.getResources();

			// First decode with inJustDecodeBounds=true to check
			// dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(
					sourceCache.getFilePath(sourceFileName), options);

			final int realWidth = options.outWidth;
			final int realHeight = options.outHeight;

			if ((realHeight < minSize) || (realWidth < minSize))
				return;
			if ((realHeight <= maxSize) && (realWidth <= maxSize))
				return;

			// Calculate inSampleSize
			int sampleSize = 1;
			if ((options.outHeight > maxSize)
					|| (options.outWidth > maxSize)) {
				// Rounds the power-of-two reduction toward maxSize: with maxSize 200 and a
				// 1000-pixel longest side, log(0.2)/log(0.5) is about 2.32, rounded to 2, so
				// sampleSize is 4 and the decode is 250 pixels wide.
				sampleSize = (int) Math.pow(
						2,
						(int) Math.round(Math.log(maxSize
								/ (double) Math.max(options.outHeight,
										options.outWidth))
								/ Math.log(0.5)));
			}

			// Resize
			options.inJustDecodeBounds = false;
			options.inDither = false; /* Disable dithering */
			options.inSampleSize = sampleSize;
			options.inScaled = false;

			bitmap = BitmapFactory.decodeFile(
					sourceCache.getFilePath(sourceFileName), options);

			// Sampling only gets near the target, so a matrix scale finishes it: in the example
			// 200/250 gives 0.8 and a 200-pixel-wide result.
			float widthScale = targetWidth / (float) bitmap.getWidth();

			// allow only scale down
			if (widthScale > 1) {
				scaledBitmap = bitmap;
			} else {
				final Matrix matrix = new Matrix();
				matrix.postScale(widthScale, widthScale);
				scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			out = openOutputStream(sourceFileName);
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (Exception ee) {
			this.deleteFile(sourceFileName);
			ErrorLogger.log(ee);
		} catch (OutOfMemoryError oom) {				
			this.deleteFile(sourceFileName);
			ApplicationContext.releaseMemory();
			ErrorLogger.log(oom);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}
		}
	}

	/**
	 * Any value other than SDCardCache, including null, selects the app cache directory.
	 */
	public final void setCacheLocation(CacheLocation cacheLocation) {
		if (cacheLocation == CacheLocation.SDCardCache) {
			basePath = sdCardCacheRoot;
		} else {
			basePath = localCacheRoot;
		}

		this.cacheLocation = cacheLocation;
	}

	/**
	 * Deletes each plain file directly in the directory whose name is not a key of
	 * exceptionFileNames; subdirectories are left alone. A missing path or one that is not a
	 * directory leaves both counters at zero.
	 */
	public final void deleteFilesNotIn(HashMap<String, String> exceptionFileNames) {

		fileCount = 0;
		totalSize = 0;

		File parentFile = new File(basePath + subPath);

		if (parentFile.exists() == false)
			return;
		if (parentFile.isDirectory() == false)
			return;

		File[] files = parentFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				if (exceptionFileNames.containsKey(file.getName()) == false) {
					fileCount++;
					totalSize += file.length();
					file.delete();
				}
			}
		}
	}

	/**
	 * Copies the stream into the file and returns true when it was written or already existed; an
	 * existing file is kept without reading the stream. The SD card location needs mounted
	 * external storage, else false. A copy error deletes the partial file and gives false. A
	 * non-null stream is closed on every path.
	 */
	public final boolean saveStream(InputStream stream, String fileName) {
		if (fileName == null || stream == null) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					ErrorLogger.log(e);
				}
			}
			return false;
		}

		FileOutputStream fos = null;
		File file = null;
		try {
			final File p = new File(basePath + subPath);
			file = new File(basePath + subPath, fileName);

			// Check if target file already existing
			if (file.isFile()) {
				return true;
			}

			if (cacheLocation != CacheLocation.SDCardCache || Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED) == true) {
				p.mkdirs();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int nRead;
				while ((nRead = stream.read(buffer)) > 0) {
					fos.write(buffer, 0, nRead);
				}
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			try {
				if (file != null) {
					if (file.exists()) {
						file.delete();
					}
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					ErrorLogger.log(e);
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					ErrorLogger.log(e);
				}
			}
		}
		return false;
	}

	/**
	 * Deletes the target file with the given file name. Returns true if the
	 * target was an existing file.
	 * 
	 * @param fileName Name of the file to delete.
	 * 
	 */
	public final boolean deleteFile(String fileName) {
		if (fileName != null) {

			final File target = new File(basePath + subPath, fileName);
			if (target.isFile()) {
				target.delete();
				return true;
			}
		}
		return false;
	}

	/**
	 * Fetches the URL through the context's cache manager and copies the entry's stream into the
	 * file, overwriting it. Returns false for null arguments, an entry CacheManager.isValid
	 * rejects, or an IOException, which also deletes a partial file. After the try starts, finally
	 * passes the entry to CacheManager.release even when invalid.
	 */
	public final boolean downloadFile(String fileURL, String fileName) {
		if (fileURL == null || fileName == null) {
			CacheManager.release(null);
			return false;
		}
		InputStream stream = null;
		FileOutputStream fileStream = null;
		File file = null;
		CacheEntry entry = null;
		try {
			final URL url = new URL(fileURL);
			final File p = new File(basePath + subPath);
			p.mkdirs();
			file = new File(basePath + subPath, fileName);

			CacheRequest request = new CacheRequest();
			request.url = url.toString();
			entry = context.cacheManager.fetch(request);
			if (!CacheManager.isValid(entry))
				return false;

			stream = entry.stream;
			fileStream = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int nRead;
			while ((nRead = stream.read(buffer)) > 0) {
				fileStream.write(buffer, 0, nRead);
			}
			return true;
		} catch (IOException e2) {
			try {
				if (file.isFile()) {
					file.delete();
				}
			} catch (Exception e) {
			}
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (Exception e) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
			CacheManager.release(entry);
		}
		return false;
	}

	/**
	 * Absolute path the name would have in the current directory, whether or not it exists; null
	 * for a null name.
	 */
	public final String getFilePath(String fileName) {
		if (fileName == null)
			return null;

		final File target = new File(basePath + subPath, fileName);
		return target.getAbsolutePath();
	}

	/**
	 * Returns the text decoded with the given encoding, or null for a null name, an unreadable or
	 * non-regular file, or a read error. Lines are rejoined with '\n', so CRLF becomes '\n' and
	 * non-empty text always ends with a newline.
	 */
	public final String readText(String fileName, String encoding) {
		if (fileName == null)
			return null;

		BufferedReader reader = null;
		try {
			File target = new File(basePath + subPath, fileName);

			if (!target.canRead() || !target.isFile())
				return null;

			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(target), encoding));
			String line = "";
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				builder.append(line).append('\n');
			}
			reader.close();
			return builder.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					ErrorLogger.log(e);
				}
			}
		}
		return null;
	}

	/**
	 * Writes a square JPEG thumbnail of sourceCache's file under the same name, with the same skip
	 * rules and error cleanup as copyScaledImage: power-of-two sampling, scaling down so the
	 * shorter side reaches maxThumbnailSize, then a centered crop.
	 */
	final public void saveThumbnail(DiskCache sourceCache, String fileName,
			int maxThumbnailSize) {

		if ((sourceCache == null) || (sourceCache.exists(fileName) == false)
				|| (exists(fileName)))
			return;

		Bitmap bitmap = null;
		Bitmap scaledBitmap = null;
		Bitmap croppedBitmap = null;
		FileOutputStream out = null;
		try {
			int maxSize = maxThumbnailSize;

			context.getResources();

			// First decode with inJustDecodeBounds=true to check
			// dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(sourceCache.getFilePath(fileName), options);

			int realWidth = options.outWidth;
			int realHeight = options.outHeight;

			if ((realHeight < minSize) || (realWidth < minSize))
				return;
			if ((realHeight <= maxSize) && (realWidth <= maxSize))
				return;

			// Calculate inSampleSize
			int sampleSize = 1;
			if ((options.outHeight > maxSize) || (options.outWidth > maxSize)) {
				sampleSize = (int) Math.pow(
						2,
						(int) Math.round(Math.log(maxSize
								/ (double) Math.max(options.outHeight,
										options.outWidth))
								/ Math.log(0.5)));
			}

			// Resize
			options.inJustDecodeBounds = false;
			options.inDither = false; /* Disable dithering */
			options.inSampleSize = sampleSize;
			options.inScaled = false;

			bitmap = BitmapFactory.decodeFile(
					sourceCache.getFilePath(fileName), options);

			final float scaleWidth = maxThumbnailSize
					/ (float) bitmap.getWidth();
			final float scaleHeight = maxThumbnailSize
					/ (float) bitmap.getHeight();
			// The larger ratio makes the shorter side set the size. Example: 800x600 with size 100
			// samples by 8 to 100x75; the ratios are 1.0 and 1.33, so scale is 1.33 and no resize
			// happens.
			final float scale = ((scaleWidth > scaleHeight) ? scaleWidth
					: scaleHeight);

			// allow only scale down
			if (scale > 1) {
				scaledBitmap = bitmap;
			} else {
				final Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}

			/* crop */
			int croppedWidth = scaledBitmap.getWidth();
			int croppedHeight = croppedWidth;
			int cropStartX = 0;
			int cropStartY = 0;
			// Continuing the example, 100x75 gives a 75x75 square starting at x=(100-75)/2,
			// truncated to 12.
			if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
				croppedWidth = scaledBitmap.getHeight();
				croppedHeight = croppedWidth;
				cropStartX = (int) ((float) (scaledBitmap.getWidth() - scaledBitmap
						.getHeight()) / 2.0f);
				cropStartY = 0;
			} else {
				croppedWidth = scaledBitmap.getWidth();
				croppedHeight = croppedWidth;
				cropStartX = 0;
				cropStartY = (int) ((float) (scaledBitmap.getHeight() - scaledBitmap
						.getWidth()) / 2.0f);
			}

			croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropStartX, cropStartY,
					croppedWidth, croppedHeight);

			out = openOutputStream(fileName);
			croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (Exception e) {
			deleteFile(fileName);
			ErrorLogger.log(e);
		} catch (OutOfMemoryError oom) {
			ApplicationContext.releaseMemory();
			deleteFile(fileName);
			ErrorLogger.log(oom);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}
			if (croppedBitmap != null) {
				croppedBitmap.recycle();
			}
		}
	}

	/**
	 * Decodes the file as an RGB_565 bitmap after a bounds-only pass, giving null when it is
	 * absent, undecodable (non-positive bounds), minSize is negative, or a side is below minSize.
	 * Exceptions, such as the NullPointerException from a null name, give null; out-of-memory also
	 * calls releaseMemory.
	 */
	public final Bitmap loadBitmap(String fileName) {

		try {
			File target = new File(basePath + subPath, fileName);

			if (target.isFile()) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inDither = false; /* Disable dithering */
				options.inPurgeable = true; /* Allow the bitmap pixels to be purged when memory is needed */
				options.inInputShareable = true; /* Keep a reference to the input so purged data can be decoded again */
				options.inScaled = false; /* Disable scaling */
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// 1. Decode the bounds of the bitmap
				BitmapFactory.decodeFile(target.getAbsolutePath(), options);

				if (minSize < 0)
					return null;
				if ((options.outHeight <= 0) || (options.outWidth <= 0))
					return null;
				if ((options.outHeight < minSize)
						|| (options.outWidth < minSize))
					return null;

				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// 2. Decode the bitmap
				return BitmapFactory
						.decodeFile(target.getAbsolutePath(), options);

			}
		} catch (Exception e) {

		} catch (OutOfMemoryError oom) {
			ApplicationContext.releaseMemory();
			ErrorLogger.log(oom);
		}
		return null;
	}

	/**
	 * Drawable from the file with bounds set to its intrinsic size; null if absent or on any
	 * exception.
	 */
	public final Drawable loadDrawable(String fileName) {
		try {
			File target = new File(basePath + subPath, fileName);

			if (target.isFile()) {
				Drawable d = Drawable.createFromPath(target.getAbsolutePath());
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError oom) {
			ApplicationContext.releaseMemory();
			ErrorLogger.log(oom);
		}
		return null;
	}

	/**
	 * Caller owns and must close the returned stream; null for a null name, an unreadable or
	 * non-regular file, or an open error.
	 */
	public final InputStream openInputStream(String fileName) {
		if (fileName != null) {
			try {
				final File target = new File(basePath + subPath, fileName);

				if (!target.canRead() || !target.isFile())
					return null;

				return new FileInputStream(target);
			} catch (Exception e) {
				// Do nothing
			}
		}
		return null;
	}

	/**
	 * A directory of that name also counts, which makes the scaling methods skip that name.
	 */
	public final boolean exists(String fileName) {
		if (fileName != null) {
			final File target = new File(basePath + subPath, fileName);
			if (target.isFile() || target.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Milliseconds since the epoch, or -1 for a null name, a missing or non-regular file, or an
	 * error.
	 */
	public final long getLastModified(String fileName) {
		if (fileName != null) {
			try {
				File target = new File(basePath + subPath, fileName);

				if (target.isFile()) {
					return target.lastModified();
				}
			} catch (Exception e) {
				return -1;
			}
		}
		return -1;
	}

	
}
