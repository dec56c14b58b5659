/*
 * Reconciles the stored feeds with a list of FeedSubscription entries. First it picks one locale
 * code from the entries: an entry matching the current language and country, then one matching the
 * language alone, then an entry with no locale, then the first entry. Entries carrying that code
 * are matched to stored feeds by link. An existing feed gets a missing title filled in, and a
 * selected entry with no feed gets a new feed, plus its category if none with that name is stored.
 * Last, each stored feed whose link appears in no entry is deleted with its items, and orphaned
 * file caches are cleared.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.model.FeedSubscription;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

final class FeedListSync implements Callable {
	final FeedDataManager manager;
	/**
	 * Raw list, and every element is cast to FeedSubscription, so any other element type throws
	 * ClassCastException.
	 */
	final List entries;

	FeedListSync(FeedDataManager feedDataManager, List list) {
		super();
		this.manager = feedDataManager;
        this.entries = list;
	}

	public final Object call() throws SQLException {
        // The device locale is compared case-insensitively with each entry's code, which is split
        // on "_" into language and country.
        Locale locale = ThemeHelper.currentLocale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        
        // "NULL" marks that no locale code has been chosen yet
        String defaultLocaleCode = "NULL";
        // First pass: both parts must match. With locale en_US and entries "en_GB" and "en_US",
        // this picks "en_US".
        for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
            FeedSubscription feedSubscription = (FeedSubscription)iterator.next();
            if(feedSubscription.localeCode != null && !feedSubscription.localeCode.trim().equals("")) {
                String parts[] = feedSubscription.localeCode.split("_");
                String entryLanguage = null;
                if(parts.length > 0)
                    entryLanguage = parts[0];
                String entryCountry = null;
                if(parts.length > 1)
                    entryCountry = parts[1];
                if(language != null && country != null && entryLanguage != null && entryCountry != null && language.toLowerCase().trim().equals(entryLanguage.toLowerCase().trim()) && country.toLowerCase().trim().equals(entryCountry.toLowerCase().trim())) {
                    defaultLocaleCode = feedSubscription.localeCode;
                    break;
                }
            }
        }

        // Second pass, run only if nothing matched: language alone. With locale en_CA and the same
        // entries, "en_GB" wins because it comes first in the list.
        if(defaultLocaleCode != null && defaultLocaleCode.equals("NULL")) {
            for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
                FeedSubscription feedSubscription = (FeedSubscription)iterator.next();
                if(feedSubscription.localeCode != null && !feedSubscription.localeCode.trim().equals("")) {
                    String parts[] = feedSubscription.localeCode.split("_");
                    String entryLanguage = null;
                    if(parts.length > 0)
                        entryLanguage = parts[0];
                    if(language != null && entryLanguage != null && language.toLowerCase().trim().equals(entryLanguage.toLowerCase().trim())) {
                        defaultLocaleCode = feedSubscription.localeCode;
                        break;
                    }
                }
            }

        }
        // Third pass: if some entry has no locale code, the empty string is chosen, so entries
        // without a locale get synced.
        if(defaultLocaleCode != null && defaultLocaleCode.equals("NULL"))
            for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
                FeedSubscription feedSubscription = (FeedSubscription)iterator.next();
                if(feedSubscription.localeCode == null || feedSubscription.localeCode.trim().equals("")) {
                    defaultLocaleCode = "";
                    break;
                }
            }

        // Reached only when every entry has a non-blank code and none shares the language. The
        // first entry's code is then used; an empty list keeps "NULL", and the loop below does
        // nothing.
        if(defaultLocaleCode != null && defaultLocaleCode.equals("NULL") && entries.size() > 0)
            defaultLocaleCode = ((FeedSubscription)entries.get(0)).localeCode;
        
		Dao<Feed, Long> feedDao = manager.databaseHelper.getFeedDao();
        Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
		// Both lists are loaded once, before any changes. Feeds created in this call are not in
		// feedList, so the removal pass never considers them.
		List<Feed> feedList = feedDao.queryForAll();
		
        Dao<Category, Long> categoryDao = manager.databaseHelper.getCategoryDao();
		List<Category> categoryList = categoryDao.queryForAll();

		// Gives the order for each category created here, counting up from 0 only as new
		// categories are made.
		int position = 0;
		for(Iterator i = entries.iterator(); i.hasNext();) {
		    FeedSubscription feedSubscription = (FeedSubscription)i.next();
            // Writes "" into the entry itself, so blank and null codes compare equal to a chosen
            // "" code.
            if(feedSubscription.localeCode == null || feedSubscription.localeCode.trim().equals(""))
                feedSubscription.localeCode = "";
            // Only entries with the chosen code are added or updated. Entries with other codes are
            // skipped here but still protect their feeds from removal below.
            if(!feedSubscription.localeCode.equals(defaultLocaleCode))
                continue;
			Feed feed = null;
            boolean exists = false;
			Category category = null;

			for (Feed tmpFeed : feedList) {
				if (tmpFeed.getLink().equals(feedSubscription.link)) {
                    feed = tmpFeed;
                    exists = true;
                    // The title is copied only when the stored title is blank and the entry's
                    // title is non-blank, so a title already set is never overwritten.
                    if((feed.getTitle() == null || feed.getTitle().trim().length() == 0) && 
                        (feedSubscription.title != null && !feedSubscription.title.equals(feed.getTitle())) && feedSubscription.title.trim().length() > 0)
                        {
                            feed.setTitle(feedSubscription.title);
                            feedDao.update(feed);
                        }
                    break;
				}
			}
			
			// A subscription that is not selected never creates a feed, though a feed already
			// stored for it is still kept.
			if(!exists && feedSubscription.selected) {
				// check if the category is available in the list
				if (!feedSubscription.categoryName.trim().equals("")) {
					for (Category tmpCategory : categoryList) {
						if (tmpCategory.getName().equals(feedSubscription.categoryName.trim())) {
							category = tmpCategory;
							break;
						}
					}
				}
				else {
					// A blank category name maps to an in-memory Category with id 0 that is never
					// stored; the feed is filed under category id 0.
					category = new Category();
					category.setCategoryId(0L);
				}

				// if category not found, create it
				if (category == null) {
					category = new Category();
					category.setName(feedSubscription.categoryName.trim());
					category.setIsExpand(true);
					// Only categories created here advance position, so the orders are 0, 1, 2 in
					// order of creation.
					category.setOrder(position++);

					//create category
					int result = categoryDao.create(category);
					// The DAO returns the number of rows created. Anything other than 1 skips this
					// subscription, and no feed is made for it.
					if (result == 1) {
						// add to list
						categoryList.add(category);
					}
					else {
						continue;
					}
				}

				//create new feed
				feed = new Feed();
				feed.setTitle(feedSubscription.title);
				feed.setLink(feedSubscription.link);
                feed.setEncoding(feedSubscription.encoding);
				feed.setCategoryId(category.getCategoryId());
                feed.setIsDownloadNewArticle(feedSubscription.downloadNewArticle);
                feed.setIsDownloadNewEnclosure(feedSubscription.downloadNewEnclosure);
                // Each new feed gets a fresh random UUID as its CacheGuid.
                feed.setCacheGuid(UUID.randomUUID().toString());
				feedDao.create(feed);
			}
		}
		
		//check if some feed need to be removed
		for (Feed tmpFeed : feedList) {
			boolean foundTmpFeed = false;
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				FeedSubscription feedSubscription = (FeedSubscription)iterator.next();
				if (tmpFeed.getLink().equals(feedSubscription.link)) {
                    foundTmpFeed = true;
                    break;
				}
			}
			if(!foundTmpFeed) {
				feedDao.delete(tmpFeed);
				
		        // Items are removed one by one after querying by FeedId; the feed row itself is
		        // already gone.
		        List<FeedItem> itemList = feedItemDao.queryForEq("FeedId", tmpFeed.getFeedId());
		        for (FeedItem feedItem : itemList) {
		        	feedItemDao.delete(feedItem);
		        }
				
				// Runs once for each removed feed, after its rows are deleted.
				manager.deleteOrphanFileCaches();
			}			
		}
		return null;
	}
}
