package com.wellaren.mobile.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// The vertical scroller of one article page.
public class ObservableScrollView extends ScrollView {
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
