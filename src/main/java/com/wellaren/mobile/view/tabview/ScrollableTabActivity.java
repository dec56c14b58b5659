/*
 * addTab only records tabs; commit builds one button per tab and opens the first. setCurrentTab
 * starts that tab's activity through the LocalActivityManager, with its index as id. It puts the
 * activity's window in the content area, recolours every button and tells the delegate. onCreate
 * must run first, because commit and setCurrentTab use the views it finds.
 */
package com.wellaren.mobile.view.tabview;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dwrean.net.R;

import java.util.ArrayList;
import java.util.List;

// Hosts activities as tabs: a horizontally scrolling row of tab buttons above the shown tab's window.
public class ScrollableTabActivity extends ActivityGroup implements View.OnClickListener {

	// told when the user switches to another tab
	public static abstract class SliderBarActivityDelegate {
		protected void onTabChanged(int tabIndex) {
		}
	}

	/**
	 * These are parallel lists: entry i of each describes tab i, and they stay aligned because
	 * addTab appends to all of them.
	 */
	private final List<String> titles = new ArrayList<String>();
	private final List<Integer> icons = new ArrayList<Integer>();
	private final List<String> onColors = new ArrayList<String>();
	private final List<String> offColors = new ArrayList<String>();
	private final List<Intent> intents = new ArrayList<Intent>();
	private final List<TextView> buttons = new ArrayList<TextView>();
	private LinearLayout contentView;
	private LinearLayout tabBar;
	private SliderBarActivityDelegate delegate;
	/**
	 * Stays -1 until a tab is first shown.
	 */
	private int currentTab = -1;
	// dims the icons of the tabs not shown
	protected boolean tabIconAlpha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		contentView = (LinearLayout) findViewById(R.id.main_content);
		tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
	}

	public void addTab(String title, int iconId, String onColor, String offColor, Intent intent) {
		titles.add(title);
		icons.add(iconId);
		onColors.add(onColor);
		offColors.add(offColor);
		intents.add(intent);
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	// builds the tab buttons from the added tabs and shows the first
	public void commit() {
		// Clearing first lets commit run again after more tabs are added without doubling the
		// buttons.
		tabBar.removeAllViews();
		buttons.clear();
		for (int i = 0; i < titles.size(); i++) {
			TextView button = new TextView(this);
			button.setText(titles.get(i));
			button.setGravity(Gravity.CENTER);
			button.setPadding(12, 6, 12, 6);
			// mutate gives this button its own drawable state, so the alpha set later on one icon
			// does not leak to others loaded from the same resource.
			button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(icons.get(i)).mutate(), null, null);
			// The tag is the tab index that onClick reads back.
			button.setTag(i);
			button.setOnClickListener(this);
			tabBar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			buttons.add(button);
		}
		if (!intents.isEmpty())
			setCurrentTab(0);
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index != currentTab)
			setCurrentTab(index);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	// starts (or resumes) the tab's activity, shows its window and tells the delegate
	public void setCurrentTab(int index) {
		currentTab = index;
		// The id is the index as a string, the same key getCurrentActivity looks up.
		Window window = getLocalActivityManager().startActivity(String.valueOf(index), intents.get(index));
		View view = window.getDecorView();
		contentView.removeAllViews();
		// A view cannot have two parents, so the decor view is first detached from any earlier
		// one.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		contentView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.requestFocus();
		for (int i = 0; i < buttons.size(); i++) {
			TextView button = buttons.get(i);
			boolean on = i == index;
			// Colours are parsed from the strings given to addTab; a string that Color.parseColor
			// rejects throws here.
			button.setTextColor(Color.parseColor(on ? onColors.get(i) : offColors.get(i)));
			// Index 1 is the top drawable, where commit put the icon.
			Drawable icon = button.getCompoundDrawables()[1];
			if (icon != null)
				icon.setAlpha(on || !tabIconAlpha ? 255 : 100);
		}
		if (delegate != null)
			delegate.onTabChanged(index);
	}

	// the shown tab's activity (the framework's own answer is not kept by every runtime)
	@Override
	public Activity getCurrentActivity() {
		return currentTab < 0 ? null : getLocalActivityManager().getActivity(String.valueOf(currentTab));
	}
}
