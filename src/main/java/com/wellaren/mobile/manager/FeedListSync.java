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
	final List entries;

	FeedListSync(FeedDataManager feedDataManager, List list) {
		super();
		this.manager = feedDataManager;
        this.entries = list;
	}

	public final Object call() throws SQLException {
        Locale locale = ThemeHelper.currentLocale;
        String sCountry = locale.getLanguage();
        String sLanguage = locale.getCountry();
        
        // "NULL" marks that no locale code has been chosen yet
        String sDefaultLocaleCode = "NULL";
        for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
            FeedSubscription feedSubscription = (FeedSubscription)iterator.next();
            if(feedSubscription.localeCode != null && !feedSubscription.localeCode.trim().equals("")) {
                String as[] = feedSubscription.localeCode.split("_");
                String sCountry2 = null;
                if(as.length > 0)
                    sCountry2 = as[0];
                String sLanguage2 = null;
                if(as.length > 1)
                    sLanguage2 = as[1];
                if(sCountry != null && sLanguage != null && sCountry2 != null && sLanguage2 != null && sCountry.toLowerCase().trim().equals(sCountry2.toLowerCase().trim()) && sLanguage.toLowerCase().trim().equals(sLanguage2.toLowerCase().trim())) {
                    sDefaultLocaleCode = feedSubscription.localeCode;
                    break;
                }
            }
        }

        if(sDefaultLocaleCode != null && sDefaultLocaleCode.equals("NULL")) {
            for(Iterator iterator1 = entries.iterator(); iterator1.hasNext();) {
                FeedSubscription feedSubscription1 = (FeedSubscription)iterator1.next();
                if(feedSubscription1.localeCode != null && !feedSubscription1.localeCode.trim().equals("")) {
                    String as1[] = feedSubscription1.localeCode.split("_");
                    String sCountry3 = null;
                    if(as1.length > 0)
                        sCountry3 = as1[0];
                    if(sCountry != null && sCountry3 != null && sCountry.toLowerCase().trim().equals(sCountry3.toLowerCase().trim())) {
                        sDefaultLocaleCode = feedSubscription1.localeCode;
                        break;
                    }
                }
            }

        }
        if(sDefaultLocaleCode != null && sDefaultLocaleCode.equals("NULL"))
            for(Iterator iterator2 = entries.iterator(); iterator2.hasNext();) {
                FeedSubscription feedSubscription2 = (FeedSubscription)iterator2.next();
                if(feedSubscription2.localeCode == null || feedSubscription2.localeCode.trim().equals("")) {
                    sDefaultLocaleCode = "";
                    break;
                }
            }

        if(sDefaultLocaleCode != null && sDefaultLocaleCode.equals("NULL") && entries.size() > 0)
            sDefaultLocaleCode = ((FeedSubscription)entries.get(0)).localeCode;
        
		Dao<Feed, Long> feedDao = manager.databaseHelper.getFeedDao();
        Dao<FeedItem, Long> feedItemDao = manager.databaseHelper.getFeedItemDao();
		List<Feed> feedList = feedDao.queryForAll();
		
        Dao<Category, Long> categoryDao = manager.databaseHelper.getCategoryDao();
		List<Category> categoryList = categoryDao.queryForAll();

		int position = 0;
		for(Iterator i = entries.iterator(); i.hasNext();) {
		    FeedSubscription feedSubscription = (FeedSubscription)i.next();
            if(feedSubscription.localeCode == null || feedSubscription.localeCode.trim().equals(""))
                feedSubscription.localeCode = "";
            if(!feedSubscription.localeCode.equals(sDefaultLocaleCode))
                continue;
			Feed feed = null;
            boolean b = false;
			Category category = null;

			for (Feed tmpFeed : feedList) {
				if (tmpFeed.getLink().equals(feedSubscription.link)) {
                    feed = tmpFeed;
                    b = true;
                    if((feed.getTitle() == null || feed.getTitle().trim().length() == 0) && 
                        (feedSubscription.title != null && !feedSubscription.title.equals(feed.getTitle())) && feedSubscription.title.trim().length() > 0)
                        {
                            feed.setTitle(feedSubscription.title);
                            feedDao.update(feed);
                        }
                    break;
				}
			}
			
			if(!b && feedSubscription.selected) {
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
					category = new Category();
					category.setCategoryId(0L);
				}

				// if category not found, create it
				if (category == null) {
					category = new Category();
					category.setName(feedSubscription.categoryName.trim());
					category.setIsExpand(true);
					category.setOrder(position++);

					//create category
					int result = categoryDao.create(category);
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
				
		        List<FeedItem> itemList = feedItemDao.queryForEq("FeedId", tmpFeed.getFeedId());
		        for (FeedItem feedItem : itemList) {
		        	feedItemDao.delete(feedItem);
		        }
				
				manager.deleteOrphanFileCaches();
			}			
		}
		return null;
	}
}
