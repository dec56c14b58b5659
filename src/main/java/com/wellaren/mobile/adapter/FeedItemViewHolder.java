/*
 * Holds the child views of one inflated article row or cell so reuse skips the lookups;
 * populateView treats each null field as a view the layout lacks.
 */
package com.wellaren.mobile.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// the views of one article row (list) or cell (grid: gridThumbView and gridTitleView only)
public final class FeedItemViewHolder {
	/**
	 * Only this field and gridTitleView are set for grid cells, and every other field is set only
	 * for list rows.
	 */
	public ImageView gridThumbView;
	public TextView gridTitleView;
	public ImageView thumbView;
	public ImageView starView;
	public ImageView podcastView;
	public ImageView playlistView;
	public ImageView articleView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView pubDateView;
	public TextView snippetView;
	public TextView podcastTextView;
	public ProgressBar progressBar;
	public LinearLayout contentLayout;
	public LinearLayout podcastLayout;
}
