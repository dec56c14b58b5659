/*
 * Streams the document once, looking only at outline start and end tags. A stack holds one
 * category per open outline: a feed outline inherits its parent's category and becomes a
 * CategoryRecord, while an outline without xmlUrl pushes its own title, so only the innermost
 * named folder is kept, not the full path.
 */
package com.wellaren.mobile.parser;

import android.util.Xml;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.StringUtils;
import com.wellaren.mobile.model.CategoryRecord;
import com.wellaren.mobile.model.ParsedOpml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// Reads the feed outlines (those with an xmlUrl) of an OPML file; an enclosing outline without
// xmlUrl names their category.
public final class OpmlParser {
	private final ApplicationContext context;

	public OpmlParser(ApplicationContext context) {
		this.context = context;
	}

	private static String attribute(XmlPullParser parser, String name) {
		// Names compare case-insensitively, so xmlurl and XMLURL match too.
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			if (name.equalsIgnoreCase(parser.getAttributeName(i))) {
				return parser.getAttributeValue(i);
			}
		}
		return null;
	}

	public ParsedOpml parse(InputStream in) throws Exception {
		ParsedOpml opml = new ParsedOpml();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		// the category of each open outline
		List<String> categories = new ArrayList<String>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (!"outline".equalsIgnoreCase(parser.getName())) {
				continue;
			}
			if (event == XmlPullParser.START_TAG) {
				// Top-level feeds get an empty category.
				String category = categories.isEmpty() ? "" : categories.get(categories.size() - 1);
				String url = attribute(parser, "xmlUrl");
				String title = attribute(parser, "title");
				if (StringUtils.isBlank(title)) {
					title = attribute(parser, "text");
				}
				if (!StringUtils.isBlank(url)) {
					CategoryRecord record = new CategoryRecord();
					record.setLink(url.trim());
					// The title falls back to text, then to the URL itself.
					record.setTitle(StringUtils.isBlank(title) ? url.trim() : title.trim());
					record.setCategory(category);
					opml.getEntries().add(record);
				} else if (!StringUtils.isBlank(title)) {
					// An outline with neither URL nor title pushes its parent's category
					// unchanged, e.g. an untitled folder inside "News" still files its feeds under
					// "News".
					category = title.trim();
				}
				// Every outline start pushes, feed or not, so each end tag pops exactly its own
				// entry.
				categories.add(category);
			} else if (event == XmlPullParser.END_TAG && !categories.isEmpty()) {
				categories.remove(categories.size() - 1);
			}
		}
		return opml;
	}
}
