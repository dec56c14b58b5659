/*
 * A single forward pull-parse pass collects the channel fields into the public title, webLink and
 * imageLink, and appends one FeedItem per item or entry to items, so calling parse twice on one
 * instance accumulates. A stack of open element names gives each start tag its parent, tells
 * item-level from channel-level elements, and must stay balanced: every start tag either has its
 * text consumed by readText or is pushed and later popped by its end tag. parseDate tries a fixed
 * list of RSS and ISO patterns in order.
 */
package com.wellaren.mobile.parser;

import com.wellaren.mobile.data.FeedItem;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Reads an RSS 2.0 or Atom document: the channel's title, web and image links, and its items
// (Key: the guid or id, else the link).
public final class FeedParser {
	private static final String[] DATE_FORMATS = { "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss z",
			"EEE, d MMM yyyy HH:mm z", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd" };

	public String title;
	public String webLink;
	public String imageLink;
	public final List<FeedItem> items = new ArrayList<FeedItem>();

	private static String attribute(XmlPullParser parser, String name) {
		return parser.getAttributeValue(null, name);
	}

	// the text inside the current element, nested markup left out
	private static String readText(XmlPullParser parser) throws Exception {
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		// Stops at the end tag at the starting depth, so the element's own END_TAG is consumed
		// here and never reaches the main loop; text of nested elements is still appended.
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return text.toString().trim();
	}

	public static Date parseDate(String text) {
		// fractions of a second and the ISO "Z" are not in the patterns
		String value = text.trim().replaceAll("\\.\\d+", "").replaceAll("Z$", "+00:00");
		for (String format : DATE_FORMATS) {
			try {
				// A new SimpleDateFormat per attempt, since instances are not thread-safe;
				// Locale.US keeps English day and month names parsing on any device locale.
				return new SimpleDateFormat(format, Locale.US).parse(value);
			} catch (Exception ex) {
				// next format
			}
		}
		// Null when no pattern fits; FeedRefresher then gives the item the fetch time.
		return null;
	}

	// encoding: the feed's own (Feed.Encoding) when set, else the one the document declares
	public void parse(InputStream in, String encoding) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// names as written, e.g. "content:encoded"
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		if (encoding != null && encoding.trim().length() > 0) {
			parser.setInput(new InputStreamReader(in, encoding.trim()));
		} else {
			parser.setInput(in, null);
		}
		boolean atom = false;
		FeedItem item = null;
		// the open elements whose text was not read
		List<String> path = new ArrayList<String>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.END_TAG) {
				// Only pushed elements produce an end tag here, because elements read by readText
				// have theirs consumed already.
				String name = path.remove(path.size() - 1);
				if (item != null && (name.equals("item") || name.equals("entry"))) {
					// An item with neither guid nor id is keyed by its link, so a null key stays
					// only when both are missing.
					if (item.getKey() == null) {
						item.setKey(item.getLink());
					}
					items.add(item);
					item = null;
				}
				continue;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			String parent = path.isEmpty() ? "" : path.get(path.size() - 1);
			if (path.isEmpty()) {
				// Only the root tag decides the format, so an Atom document must start with feed.
				atom = name.equals("feed");
			}
			if (name.equals("item") || name.equals("entry")) {
				item = new FeedItem();
			} else if (name.equals("link") && atom) {
				String rel = attribute(parser, "rel");
				String href = attribute(parser, "href");
				if (item == null && (rel == null || rel.equals("alternate"))) {
					webLink = href;
				} else if (item != null && (rel == null || rel.equals("alternate"))) {
					item.setLink(href);
				} else if (item != null && rel.equals("enclosure")) {
					setEnclosure(item, href, attribute(parser, "type"), attribute(parser, "length"));
				}
			} else if (item == null) {
				if (name.equals("title") && (parent.equals("channel") || parent.equals("feed"))) {
					title = readText(parser);
					// continue skips the push because readText already consumed the end tag.
					continue;
				} else if (name.equals("link") && parent.equals("channel")) {
					webLink = readText(parser);
					continue;
				} else if ((name.equals("url") && parent.equals("image")) || name.equals("logo")) {
					imageLink = readText(parser);
					continue;
				}
			} else if (name.equals("enclosure")) {
				setEnclosure(item, attribute(parser, "url"), attribute(parser, "type"), attribute(parser, "length"));
			} else if (name.equals("media:thumbnail")) {
				item.setThumbnail(attribute(parser, "url"));
			} else if (!(atom && name.equals("author"))) {
				readItemText(item, name, parent, readText(parser));
				continue;
			}
			path.add(name);
		}
	}

	private static void setEnclosure(FeedItem item, String link, String type, String length) {
		item.setEnclosureLink(link);
		item.setEnclosureType(type);
		try {
			// A missing or non-numeric length throws and leaves the length unset.
			item.setEnclosureLength((int) Long.parseLong(length.trim()));
		} catch (Exception ex) {
			// no length given
		}
	}

	private static void readItemText(FeedItem item, String name, String parent, String text) {
		if (name.equals("title")) {
			item.setTitle(text);
		} else if (name.equals("link")) {
			item.setLink(text);
		} else if (name.equals("guid") || name.equals("id")) {
			item.setKey(text);
		} else if (name.equals("description") || name.equals("summary")) {
			// Full content wins whatever the order: content overwrites, while a summary only fills
			// an empty description.
			if (item.getDescription() == null) {
				item.setDescription(text);
			}
		} else if (name.equals("content:encoded") || name.equals("content")) {
			item.setDescription(text);
		} else if (name.equals("author") || name.equals("dc:creator") || (name.equals("name") && parent.equals("author"))) {
			item.setAuthor(text);
		} else if (name.equals("comments")) {
			item.setCommentsLink(text);
		} else if (name.equals("pubDate") || name.equals("dc:date") || name.equals("published")
				|| (name.equals("updated") && item.getPubDate() == null)) {
			item.setPubDate(parseDate(text));
		}
	}
}
