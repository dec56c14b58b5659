/*
 * Builds the styled text for one feed item's detail page and puts it into that page's text view,
 * showing a progress bar while it works. onPreExecute shows the bar. doInBackground fills in
 * missing item content, picks the article or the feed description from the item's download status
 * and display mode, and keeps the result in the article field. onPostExecute sets that text and
 * hides the bar. Both doInBackground and onPostExecute first compare the text view's tag with the
 * item id, because the adapter retags a recycled view for whichever item it binds next.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView.BufferType;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.DisplayModeEnum;
import com.wellaren.mobile.image.HtmlImageGetter;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.view.TextViewEx;

final class ArticleLoadTask extends BackgroundTask {
	final FeedItemDetailAdapter owner;
	private TextViewEx textView;
	private ProgressBar progressBar;
	private FeedItem item;
	/**
	 * Carries the built text from doInBackground to onPostExecute; it stays null when the tag
	 * check fails.
	 */
	private Spanned article;
	
	public ArticleLoadTask(FeedItemDetailAdapter owner,
			TextViewEx textView,
			ProgressBar progressBar,
			FeedItem item) {
		super();
		this.owner = owner;
		this.textView = textView;
		this.item = item;
		this.progressBar = progressBar;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			String tag = (String) (this.textView.getTag());
			// A null tag throws here, and the exception is only logged, so no text is built.
			if (tag.equals(this.item.getFeedItemId().toString())) {
				// Content is filled only once; a non-null description means it is already loaded.
				if (this.item.getDescription() == null) {
					this.owner.appContext.feedDataManager.fillFeedItemContent(this.item);
				}
				
				Display display = ((WindowManager) this.owner.appContext.getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay();

				if (item.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
					// A downloaded article with no mode chosen yet switches to Article, so the
					// full article is what shows first.
					if (item.getDisplayMode() == DisplayModeEnum.None) {
						item.setDisplayMode(DisplayModeEnum.Article);
						// The image getter gets the screen width as its width bound, the
						// skip-image dimension as the minimum image side, and the smart-resize
						// flag as fit-to-width.
						article = item.getArticleSpanned(
								this.owner.appContext,
								new HtmlImageGetter(owner.appContext, display
										.getWidth(), this.owner.appContext.settings
										.getSkipImageDimension(), this.owner.appContext.settings.isSmartResizeImage()));
					} else if (item.getDisplayMode() == DisplayModeEnum.Article) {
						article = item.getArticleSpanned(
								this.owner.appContext,
								new HtmlImageGetter(owner.appContext, display
										.getWidth(), this.owner.appContext.settings
										.getSkipImageDimension(), this.owner.appContext.settings.isSmartResizeImage()));
					} else {
						// Any other mode on a downloaded item, Feed included, is set to Feed and
						// shows the description.
						item.setDisplayMode(DisplayModeEnum.Feed);
						article = item.getDescriptionSpanned(
								this.owner.appContext,
								new HtmlImageGetter(owner.appContext, display
										.getWidth(), this.owner.appContext.settings
										.getSkipImageDimension(), this.owner.appContext.settings.isSmartResizeImage()));
					}
				} else {
					// Without a finished article download only the description exists, so the mode
					// is forced to Feed.
					item.setDisplayMode(DisplayModeEnum.Feed);
					article = item.getDescriptionSpanned(
							this.owner.appContext,
							new HtmlImageGetter(owner.appContext, display
									.getWidth(), this.owner.appContext.settings
									.getSkipImageDimension(), this.owner.appContext.settings.isSmartResizeImage()));
				}
			}
		} catch (final Exception e) {
			ErrorLogger.log(e);
		} catch (OutOfMemoryError e) {
			// On out of memory, cached memory is freed and the work is abandoned without logging.
			ApplicationContext.releaseMemory();
		}
		return null;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		try {
			this.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
		try {
			String tag = (String) (this.textView.getTag());
			// Checked again because the row may have been rebound while the text was being built.
			if (tag.equals(this.item.getFeedItemId().toString())) {
				this.textView.setText(article, BufferType.SPANNABLE);
			}

		} catch (final Exception e) {
			ErrorLogger.log(e);
		} catch (OutOfMemoryError e) {
			ApplicationContext.releaseMemory();
		}
		
		// This is a separate try so the bar is hidden even when setting the text failed.
		try {
			this.progressBar.setVisibility(View.GONE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}	
}
