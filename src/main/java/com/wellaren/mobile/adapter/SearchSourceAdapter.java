/*
 * Lists SearchResult entries with title, link, description and a selection checkbox. Each bind
 * attaches a SearchSourceClickListener that copies the checkbox state into the result and saves it
 * through the feed data manager on appContext. Binding errors are logged and the row is still
 * returned.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.ops.SearchResult;
import com.dwrean.net.R;

import java.util.List;

public final class SearchSourceAdapter extends ArrayAdapter<SearchResult> {

    private List<SearchResult> items;
    /**
     * Package-visible because SearchSourceClickListener reads appContext.feedDataManager through
     * this adapter to save clicked results.
     */
    ApplicationContext appContext;

    public SearchSourceAdapter(Context context, List<SearchResult> items) {
        super(context, R.layout.manage_source_search, items);
        this.items = items;
        // Requires the application object to be an ApplicationContext; otherwise the cast fails in
        // the constructor.
        this.appContext = (ApplicationContext) context
                .getApplicationContext();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) appContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.manage_source_search_item,
                        null);
            }

            TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
            TextView txtLink = (TextView) convertView.findViewById(R.id.link);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.desc);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.check);

            // Final so it can be captured by the listener attached below.
            final SearchResult item = items.get(position);

            txtTitle.setText(item.title);

            txtLink.setText(item.link);

            // All three text fields are set on every bind, so a recycled row never shows another
            // result's description.
            txtDesc.setText(item.description);

            check.setChecked(item.selected);

            // Replacing the listener on each bind keeps a reused checkbox tied to the result now
            // shown, so a click saves the right SearchResult.
            check.setOnClickListener(new SearchSourceClickListener(this, item, check));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return convertView;
    }
}
