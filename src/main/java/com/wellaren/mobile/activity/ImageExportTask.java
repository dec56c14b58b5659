/*
 * Exports the cached images of one feed item so that an external viewer can open one of them. It
 * first empties the export folder. It then copies each qualifying image from the image cache into
 * that folder under a numbered .png name and remembers the name whose cache key matches the
 * activity's imageUrl. If a match was found, onPostExecute fires an ACTION_VIEW intent for that
 * file; otherwise it shows the generic error toast.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.StringUtils;
import com.dwrean.net.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

final class ImageExportTask extends BackgroundTask {
    final ImageViewerActivity activity;
    /**
     * Becomes true only when the loop assigned pngName.
     */
    private boolean success = false;
    /**
     * File name inside the export folder of the image to open. It stays null if no qualifying
     * image matched imageUrl.
     */
    private String pngName=null;
    ImageExportTask(ImageViewerActivity accActivity) {
    	super();
		this.activity = accActivity;
	}

	private Void exportImages() {
		try {
			FeedItem item = activity.appContext.feedDataManager.getFeedItem(this.activity.itemId);
			List<FileCache> fileCaches = activity.appContext.feedDataManager.getFileCachesByGuid(item.getCacheGuid());
			// Delete old cached Image (from previous export)
			try {
				com.wellaren.mobile.manager.DiskCache exportCache = this.activity.appContext.exportFileCache;
				// Removes files from an earlier export so that the folder holds only this item's
				// images. A failure here is logged, and the copying still goes ahead.
				File fileTempPath = new File(exportCache.basePath + exportCache.subPath);
				if (!fileTempPath.isDirectory()) {
					fileTempPath.mkdirs();
				}
				for (File file : fileTempPath.listFiles()) {
					try {
						file.delete();
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// Copy Cached Images to Temp Path
			int i = 0;
			// The counter i advances only for qualifying images, so the prefixes run 000, 001, 002
			// with no gaps, in list order.
			for (FileCache fileCache : fileCaches) {
				com.wellaren.mobile.manager.DiskCache imageCache = this.activity.appContext.imageCache;
				String imageCacheName = fileCache.getFileCacheName();
            	int maxSize = activity.appContext.settings.getSkipImageSize();
            	
                // Only images of at least minSize that exceed maxSize are exported
    			boolean valid = false;
    			if (!imageCache.exists(imageCacheName))
    				valid = false;				
    			else {
    				imageCache.context.getResources();
    				BitmapFactory.Options options = new BitmapFactory.Options();
    				// Decodes only the image header to fill outWidth and outHeight, without
    				// loading any pixels.
    				options.inJustDecodeBounds = true;
    				BitmapFactory.decodeFile(imageCache.getFilePath(imageCacheName), options);
					int imageWidth = options.outWidth;
	                int imageHeight = options.outHeight;
	                // With minSize 50 and maxSize 100, a 120x80 image is exported and an 80x80
	                // image is skipped. A 40x300 image is also skipped, because one side is below
	                // minSize.
	                if (imageWidth < imageCache.minSize || imageHeight < imageCache.minSize)
	                {
	                	valid = false;
	                }
	                else if (imageHeight > maxSize || imageWidth > maxSize) {
	                	valid = true;
	                }
					else {
						valid = false;
					}
    			}
    			
				if (!valid)
				{
					continue;
				}

				// %03d pads the counter to three digits, so i=7 gives 007 and the names sort in
				// copy order. From 1000 on, the prefix grows to four digits.
				String prefix = String.format("%03d", i);
				String exportName = prefix + fileCache.getFileCacheName() + ".png";
				
				try {
					com.wellaren.mobile.manager.DiskCache exportCache = this.activity.appContext.exportFileCache;
					if (imageCache.exists(imageCacheName)) {
						File input = new File(imageCache.getFilePath(imageCacheName));
						File output = new File(exportCache.getFilePath(exportName));
						File fileTempPath = new File(exportCache.basePath + exportCache.subPath);
						if (!fileTempPath.isDirectory()) {
							fileTempPath.mkdirs();
						}
						FileChannel inChannel = null;
						FileChannel outChannel = null;
						try {
							if (!output.exists()) {
								output.createNewFile();
							}
							inChannel = new FileInputStream(input).getChannel();
							outChannel = new FileOutputStream(output).getChannel();
							// Transfers inChannel.size() bytes starting at position 0. The finally
							// block closes both channels whether or not the transfer succeeds.
							outChannel.transferFrom(inChannel, 0, inChannel.size());
						} catch (IOException ex) {
							ErrorLogger.log(ex);
						} finally {
							try {
								if (inChannel != null) {
									inChannel.close();
								}
								if (outChannel != null) {
									outChannel.close();
								}
							} catch (Exception fileEx) {
								ErrorLogger.log(fileEx);
							}
						}
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				
		        // imageUrl is converted with StringUtils.toCacheKey before it is compared with the
		        // stored cache name. If several images match, the last one wins.
		        if (StringUtils.toCacheKey(activity.imageUrl).equals(fileCache.getFileCacheName()))
		        {
		            // Get Image Path
		        	pngName = exportName;
		        }

				i++;
			}

			if (pngName != null)
			{
				this.success = true;
			}
			else
			{
				this.success = false;
			}			
	    } catch (Exception e) {
	        ErrorLogger.log(e);
	        this.success = false;
	    }
		return null;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (this.success)
		{
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			com.wellaren.mobile.manager.DiskCache exportCache = this.activity.appContext.exportFileCache;
			File output = new File(exportCache.basePath + exportCache.subPath, pngName);
			intent.setDataAndType(Uri.fromFile(output), "image/*");
			activity.startActivity(intent);
		}
		else
		{			
			Toast.makeText(activity.appContext, R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
		// The activity finishes in both cases, once the export attempt is done.
		activity.finish();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return exportImages();
	}
}
