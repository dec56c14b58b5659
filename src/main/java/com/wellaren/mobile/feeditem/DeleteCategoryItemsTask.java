/*
 * Deletes one category's items off the UI thread and then reloads the source list. onPreExecute
 * raises the activity's loading count, doInBackground runs DeleteCategoryItemsCallable in one
 * database transaction on the feed data manager's connection source, and onPostExecute reloads
 * feeds before lowering the count. Each run therefore pairs one increment with one decrement.
 */
package com.wellaren.mobile.feeditem;

import com.wellaren.mobile.data.Category;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.task.BackgroundTask;
import com.wellaren.mobile.manager.DeleteCategoryItemsCallable;
import com.wellaren.mobile.manager.FeedDataManager;
import com.j256.ormlite.misc.TransactionManager;

final class DeleteCategoryItemsTask extends BackgroundTask {

    final SourceListActivity activity;
    
    DeleteCategoryItemsTask(SourceListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        SourceListActivity.incrementLoadingCount(activity);
    }
    
	private Void deleteCategoryItems (final Category... params)
        {
        	// Only the first category passed to execute is used; any others are ignored.
        	Category category = params[0];
            try
            {
            	final FeedDataManager feedDataManager = activity.appContext.feedDataManager;
                TransactionManager.callInTransaction(feedDataManager.databaseHelper.getConnectionSource(),new DeleteCategoryItemsCallable(feedDataManager, category));
            }
            catch (Exception ex)
            {
                // A failed transaction is logged and the method still returns normally, so
                // onPostExecute still reloads and lowers the loading count.
                ErrorLogger.logError(ex);
            }
            return null;
        }
    
    @Override
    protected final Object doInBackground(Object params[]) {
    	 return deleteCategoryItems((Category[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        activity.loadFeeds();
        SourceListActivity.decrementLoadingCount(activity);
    }
}
