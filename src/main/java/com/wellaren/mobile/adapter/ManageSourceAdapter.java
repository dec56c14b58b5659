/*
 * Shows each FeedSubscription as a row with its title, or its link when the title is blank, a
 * checkbox for its selected flag and a "next" arrow shown only for selected subscriptions. Each
 * bind hands the subscription, the checkbox and the arrow to a fresh ManageSourceClickListener.
 * Per-row failures are logged and the row is still returned. The constructor requires the
 * application object to be an ApplicationContext.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.model.FeedSubscription;
import com.dwrean.net.R;

import java.util.List;

public final class ManageSourceAdapter extends ArrayAdapter<FeedSubscription> {

    private List<FeedSubscription> items;
    ApplicationContext appContext;

    public ManageSourceAdapter(Context context, List<FeedSubscription> items) {
        super(context, R.layout.manage_source, items);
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
                convertView = inflater.inflate(R.layout.manage_source_item, null);
            }

            // The item is read straight from the list kept by this adapter, which is the same list
            // given to ArrayAdapter.
            FeedSubscription item = items.get(position);

            // For a null entry nothing is rebound, so a recycled row keeps the previous
            // subscription's text, check state and arrow.
            if (item != null) {
                TextView sourceTitle = (TextView) convertView
                        .findViewById(R.id.manage_source_text);

                final CheckBox sourceCheck = (CheckBox) convertView
                        .findViewById(R.id.manage_source_check);

                final ImageView sourceNext = (ImageView) convertView
                        .findViewById(R.id.manage_source_next);

                // A title made only of whitespace counts as missing: for example "  " trims to ""
                // and the link is shown instead.
                if (item.title != null && !item.title.trim().equals("")) {
                    sourceTitle.setText(item.title);
                } else {
                    sourceTitle.setText(item.link);
                }

                // The arrow follows the selected flag. Both branches set visibility explicitly
                // because recycled rows may carry the other state.
                if (item.selected) {
                    sourceNext.setVisibility(View.VISIBLE);
                } else {
                    sourceNext.setVisibility(View.GONE);
                }

                sourceCheck.setChecked(item.selected);

                // The listener receives the arrow as well as the checkbox, so it can reach both
                // widgets of this row after a click.
                sourceCheck.setOnClickListener(new ManageSourceClickListener(this, item, sourceCheck, sourceNext));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return convertView;
    }
}
