/*
 * Pairs a page number with its URL or path, ordered by page number.
 */
package uk.co.torbeto.gwepubviewer.models;

public class PageEntry implements Comparable {

	@Override
	public int compareTo(Object other) {
		return this.compareByIndex((PageEntry) other);
	}

	private int index;
	private String url;

	public PageEntry(int index, String url) {
		this.index = index;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns -1, 0 or 1 from the two indexes; compareTo casts first, so comparing with a
	 * non-PageEntry throws ClassCastException.
	 */
	public int compareByIndex(PageEntry pe) {
		int result = -1;
		if (this.index > pe.index)
			result = 1;
		else if (this.index == pe.index)
			result = 0;

		return result;
	}
}
