/*
 * Binds CategoryRecord entries from an OPML source to rows showing title, link, an optional
 * category line and a selection checkbox. A fresh OpmlSourceClickListener, given the adapter, the
 * record and the checkbox, is attached at every bind. Rows are read by position from the list kept
 * alongside the one given to ArrayAdapter. Any exception during binding is logged and the row is
 * returned anyway.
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
import com.wellaren.mobile.model.CategoryRecord;
import com.dwrean.net.R;

import java.util.List;

public final class OpmlSourceAdapter extends ArrayAdapter<CategoryRecord> {

    private List<CategoryRecord> items;
    ApplicationContext appContext;

    public OpmlSourceAdapter(Context context, List<CategoryRecord> items) {
        super(context, R.layout.manage_source_opml, items);
        this.items = items;
        this.appContext = (ApplicationContext) context
                .getApplicationContext();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) appContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.manage_source_opml_item,
                        null);
            }

            TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
            TextView txtLink = (TextView) convertView.findViewById(R.id.link);
            TextView txtCategory = (TextView) convertView.findViewById(R.id.category);
            convertView.findViewById(R.id.favicon);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.check);

            // Final so it can be handed to the listener created at the end of this bind.
            final CategoryRecord record = items.get(position);

            txtTitle.setText(record.getTitle());

            txtLink.setText(record.getLink());

            // The category line is hidden when the category is null or only whitespace. For
            // example " " trims to length 0 and the view is set to GONE.
            if (record.getCategory() == null
                    || record.getCategory().trim().length() <= 0) {
                txtCategory.setVisibility(View.GONE);
            } else {
                txtCategory.setText(record.getCategory());
                // Visibility has to be restored here: a recycled row may have been hidden for an
                // earlier record that had no category.
                txtCategory.setVisibility(View.VISIBLE);
            }

            check.setChecked(record.isSelected());

            // The listener is replaced on each bind, so clicks on a reused checkbox act on the
            // record now displayed.
            check.setOnClickListener(new OpmlSourceClickListener(this, record, check));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return convertView;
    }
}
