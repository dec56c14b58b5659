/*
 * Renders each Feed as a single-line row in the organize screen, showing the title or, when it is
 * null or blank, the link. Only the title view is bound, and only when the layout actually
 * contains it.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.List;

public final class OrganizeFeedAdapter extends ArrayAdapter<Feed> {

    private List<Feed> items;
    private Context context;

    public OrganizeFeedAdapter(Context context, List<Feed> items) {
        super(context, R.layout.manage_source_organize_item, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflation sits outside the try block, so an inflation failure propagates to the list
        // rather than being logged.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manage_source_organize_item, null);
        }

        try {
            Feed item = items.get(position);

            // A null feed leaves a recycled row's earlier text in place.
            if (item != null) {
                TextView sourceTitle = (TextView) convertView
                        .findViewById(R.id.manage_source_organize_title);

                // Guards against a layout without the title view, in which case the row stays
                // unbound.
                if (sourceTitle != null) {
                    // Whitespace-only titles are treated as missing, so "   " shows the link.
                    if (item.getTitle() != null && !item.getTitle().trim().equals("")) {
                        sourceTitle.setText(item.getTitle());
                    } else {
                        sourceTitle.setText(item.getLink());
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return convertView;
    }
}
