/*
 * Binds comment items into rows of the comments list, reusing a recycled row when one is given.
 * Each row shows the title, the description as linked styled text, and the publication date with
 * the elapsed time, then gets read or unread colors. Any failure is logged and the row is returned
 * as it stands.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.TimeFormatter;
import com.wellaren.mobile.view.TextViewEx;
import com.dwrean.net.R;

import java.util.List;

public final class CommentsAdapter extends ArrayAdapter<FeedItem> {
	private Context viewContext;
	private ApplicationContext context;
	public CommentsAdapter(Context context, List<FeedItem> objects) {
		super(context, R.layout.comments_item, objects);
		this.viewContext = context;
		// The application context feeds the formatter, the styler and the spanned text; the view
		// context only inflates rows.
		this.context = (ApplicationContext) this.viewContext.getApplicationContext();
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int pos, View row, ViewGroup parent) {
		try {
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) viewContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.comments_item, null);
			}

			FeedItem item = getItem(pos);

			// set text
			TextView titleTextView = (TextView) row
					.findViewById(R.id.comment_toptext);
			TextViewEx subtitleTextView = (TextViewEx) row
					.findViewById(R.id.comment_midtext);
			TextView timeTextView = (TextView) row
					.findViewById(R.id.comment_bottomtext);

			// No image getter is passed, so images in a comment are not looked up in the caches.
			subtitleTextView.setText(item.getDescriptionSpanned(context, null));
			subtitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
			// setMovementMethod makes the view focusable; turning that off again lets the list row
			// itself still take focus and item clicks.
			subtitleTextView.setFocusable(false);
			
			titleTextView.setText(item.getTitle());
			// Reads as the date followed by the elapsed time in parentheses.
			timeTextView
					.setText(TimeFormatter.formatDate(context, item.getPubDate())
							+ " ("
							+ TimeFormatter.formatElapsed(
									context, item.getPubDate()) + ")");

			this.context.textStyler.applyTextColors(item.getIsRead(),
					titleTextView, timeTextView, null, null, null, null, subtitleTextView, null);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return row;
	}
}
