package com.wellaren.mobile.manager;

import android.view.View;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ExceptionLogger;

import java.util.List;

final class ItemMarkClickListener implements View.OnClickListener {
	final AudioPlayerManager host;

	ItemMarkClickListener(AudioPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		try {
			List<FeedItem> items = host.context.feedItemManager.getAllItems();
			int index = AudioPlayerManager.indexOfItem(items, host.currentItem);
			host.markItem(items, index);
			if (host.listHolder != null && host.listHolder.adapter != null) {
				host.listHolder.adapter.notifyDataSetChanged();
				host.listHolder.refresh();
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}
}
