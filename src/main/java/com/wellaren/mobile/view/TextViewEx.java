package com.wellaren.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// The article body text (HTML spans, links).
public class TextViewEx extends TextView {
	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
