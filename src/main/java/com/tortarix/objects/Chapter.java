/*
 * Splits a chapter's markup into the text of its first h1 and everything after that heading.
 */
package com.tortarix.objects;

public class Chapter {
	private String title = "";
	private String content;

	/**
	 * The title is what stands inside the first h1, the content the text after it. Text with no
	 * h1 is all content, with an empty title.
	 */
	public Chapter(String text) {
		content = text;
		int start = text.indexOf("<h1>");
		// The search starts at start, so the closing tag found always follows the opening one.
		int end = text.indexOf("</h1>", start);
		if (start >= 0 && end >= 0) {
			title = text.substring(start + 4, end);
			content = text.substring(end + 5);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
