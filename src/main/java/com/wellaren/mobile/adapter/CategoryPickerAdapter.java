/*
 * Binds each Feed in the list to a picker row that shows its title, or its link when the title is
 * null, next to a checkbox mirroring the feed's selected flag. Rows are inflated from
 * category_picker_item only when the list hands in no recycled view.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.log.ErrorLogger;
import com.dwrean.net.R;

import java.util.List;

public final class CategoryPickerAdapter extends ArrayAdapter<Feed> {

    /**
     * Kept only to obtain the layout inflater when a new row has to be created.
     */
    private Context context;

    public CategoryPickerAdapter(Context context, List<Feed> feeds) {
        super(context, R.layout.category_picker_item, feeds);
        this.context = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A recycled row still holds another feed's text and check state, so every widget is
            // rebound below rather than only on first inflation.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.category_picker_item, null);
            }

            Feed item = getItem(position);

            TextView titleView = (TextView) convertView
                    .findViewById(R.id.feedpickeractivityitem_toptext);

            CheckBox check = (CheckBox) convertView
                    .findViewById(R.id.feedpickeractivityitem_check);

            // Only a null title falls back to the link; an empty or blank title is shown as is,
            // giving a row with no text.
            if (item.getTitle() != null) {
                titleView.setText(item.getTitle());
            } else {
                titleView.setText(item.getLink().toString());
            }

            check.setChecked(item.getIsSelected());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return convertView;
    }
}
