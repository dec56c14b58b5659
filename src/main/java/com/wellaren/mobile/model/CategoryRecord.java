/*
 * Plain getter and setter holder; OpmlParser sets title (falling back to the URL), link and
 * category (empty at top level) and never sets selected, which starts false.
 */
package com.wellaren.mobile.model;

/** One feed entry of an OPML file. */
public class CategoryRecord {
	private String title;
	private String link;
	private String category;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
