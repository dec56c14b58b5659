/*
 * Builds the article popup menu afresh on every tap of the title-bar button and sends each chosen
 * entry to a listener owned by the detail activity. Each visible entry gets an item id equal to
 * its index in the actions list, so the menu click finds its listener by that id. Hidden entries
 * take no id, which keeps the ids dense. The list is rebuilt each time because which entries show
 * depends on the current item, the config and the settings.
 */
package com.wellaren.mobile.activity;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.dwrean.net.R;
import com.wellaren.mobile.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

// Title bar article button: a popup, anchored at the button, with the link, share, display and comments actions.
final class ArticleButtonListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	final FeedItemDetailActivity activity;
	final ImageView articleButton;
	/**
	 * Runs parallel to the menu: the entry with item id n runs actions.get(n); it is cleared
	 * before each rebuild.
	 */
	private final List<View.OnClickListener> actions = new ArrayList<View.OnClickListener>();

	ArticleButtonListener(FeedItemDetailActivity activity, ImageView articleButton) {
		this.activity = activity;
		this.articleButton = articleButton;
	}

	/**
	 * Adds an entry only when visible, with id and order both equal to the current list size. For
	 * example, with mobilize hidden, "share article" gets id 1 and its listener sits at index 1.
	 */
	private void add(Menu menu, int title, View.OnClickListener action, boolean visible) {
		if (visible) {
			menu.add(Menu.NONE, actions.size(), actions.size(), title);
			actions.add(action);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// With no article shown, no menu opens.
			if (activity.currentItem == null) {
				return;
			}
			PopupMenu popup = new PopupMenu(activity, articleButton);
			Menu menu = popup.getMenu();
			// Full-screen toggles are offered only below the large screen size class; large and
			// xlarge screens get the other entries only.
			boolean large = activity.app.deviceType == Configuration.SCREENLAYOUT_SIZE_LARGE || activity.app.deviceType == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			boolean fullscreen = activity.app.settings.isFullscreen();
			actions.clear();
			add(menu, R.string.article_menu_open, activity.openLinkListener, true);
			add(menu, R.string.article_menu_mobilize, activity.mobilizeListener, activity.app.config.isAllowMobilize());
			add(menu, R.string.article_menu_sharearticle, activity.shareArticleListener, true);
			add(menu, R.string.article_menu_sharelink, activity.shareLinkListener, true);
			add(menu, R.string.article_menu_copylink, activity.copyLinkListener, true);
			// Exactly one of the two full-screen entries appears, the one that flips the current
			// setting.
			add(menu, R.string.feeditem_menu_fullscreen_on, activity.fullscreenOnListener, !large && !fullscreen);
			add(menu, R.string.feeditem_menu_fullscreen_off, activity.fullscreenOffListener, !large && fullscreen);
			add(menu, R.string.font_size, activity.fontSizeListener, true);
			// The comments entry appears only when the item has a comments link.
			add(menu, R.string.article_menu_viewcomments, activity.viewCommentsListener,
					activity.currentItem.getCommentsLink() != null);
			add(menu, R.string.translate, activity.translateListener, true);
			popup.setOnMenuItemClickListener(this);
			popup.show();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The item id is the index into actions; the listener receives the button as its view.
		actions.get(item.getItemId()).onClick(articleButton);
		return true;
	}
}
