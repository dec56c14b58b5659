/*
 * Switches one item's article download between pending and not requested. onPreExecute first
 * updates the row's article icon: a pending item loses the icon, and any other item shows the red
 * one. The background step writes the new status to the item and to feedDataManager. onPostExecute
 * retitles, shows a hint when the item ended up pending, and refreshes the visible rows.
 */
package com.wellaren.mobile.feeditem;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

final class ToggleArticleDownloadTask extends BackgroundTask {
	private FeedItem item;
	final FeedItemListActivity host;
	private int position;

	public ToggleArticleDownloadTask(FeedItemListActivity activity,
			int position) {
		this.host = activity;
		this.position = position;
	}

	private Void toggleArticleDownload() {
		try {
			// Completed downloads are left as they are. DownloadPending becomes None, and any
			// other status, such as None, becomes DownloadPending.
			if (item != null
					&& item.getArticleStatus() != ArticleStatusEnum.DownloadCompleted) {
				if (item.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
					item.setArticleStatus(ArticleStatusEnum.None);
					host.appContext.feedDataManager.setArticleStatus(
							item.getFeedItemId(), ArticleStatusEnum.None);
				} else {
					item.setArticleStatus(ArticleStatusEnum.DownloadPending);
					host.appContext.feedDataManager.setArticleStatus(
							item.getFeedItemId(),
							ArticleStatusEnum.DownloadPending);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return toggleArticleDownload();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		try {
			item = host.getItemAt(position);
			if (item != null) {
				View view = host.getViewAt(position);

				ImageView article = (ImageView) view
						.findViewById(R.id.feeditem_item_article);

				// The icon shows the state after the toggle, because this runs before the status
				// changes.
				if (item.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
					article.setVisibility(View.GONE);
				} else {
					article.setImageResource(R.drawable.article_red);
					article.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		host.updateTitle();

		// Read after the background step, so item holds the new status; the hint appears only when
		// a download was just requested.
		if (item != null && item.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
			Toast.makeText(host.appContext, R.string.download_article_hint,
					Toast.LENGTH_LONG).show();
		}

		host.refreshVisibleItems();
	}
}
