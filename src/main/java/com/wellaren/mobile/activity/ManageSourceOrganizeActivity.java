/*
 * Lists every stored feed sorted by title and lets the user reorder them by dragging.
 * FeedDropListener handles drops. It shares the feeds list and the adapter through this activity.
 */
package com.wellaren.mobile.activity;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wellaren.mobile.adapter.OrganizeFeedAdapter;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.manager.ThemeHelper;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.view.TouchListView;
import com.dwrean.net.R;

import java.util.List;

public class ManageSourceOrganizeActivity extends ListActivity {	
	ApplicationContext appContext;
	OrganizeFeedAdapter adapter;
	List<Feed> feeds;

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		ThemeHelper.applyTheme(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_source_organize);
        appContext = (ApplicationContext) getApplicationContext();
        
        // The layout's list must be a TouchListView, or this cast throws ClassCastException.
        TouchListView tlv = (TouchListView)getListView();
        
        try {
	        // If loading fails, the error is only logged and no adapter is set. The drop listener
	        // is still attached.
	        feeds = appContext.feedDataManager.getAllFeeds();
			FeedTitleComparator feedTitleComparator = new FeedTitleComparator(ManageSourceOrganizeActivity.this);
	        adapter = new OrganizeFeedAdapter(this, feeds);
	        // Sorting goes through the adapter, so the displayed order follows
	        // FeedTitleComparator.
	        adapter.sort(feedTitleComparator);
	        setListAdapter(adapter);
        } catch (Exception ex) {
        	ErrorLogger.logException(ex);
        }
              
        tlv.setDropListener(onDrop);
    }
    
	/**
	 * This is created at construction, so it already exists when onCreate attaches it.
	 */
	private TouchListView.DropListener onDrop = new FeedDropListener(this);

	@Override
    protected void onResume() {
		ThemeHelper.applyTheme(this);
        super.onResume();				
    }    	
}
