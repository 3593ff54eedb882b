/*
 * Table-of-contents node holding an href, a display title, the page number it links to and nested
 * child entries; PageList sorts entries by that page number.
 */
package uk.co.torbeto.gwepubviewer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for items in the epub table of contents
 * 
 */
public class TocEntry implements Comparable {

	private String href;
	private String title;
	private int index;
	private List<TocEntry> children = new ArrayList<TocEntry>();

	public TocEntry(String href, String title, int index) {
		this.href = href;
		this.title = title;
		this.index = index;
	}
	
	public TocEntry(String href, String title, int index, List<TocEntry> children) {
		this(href, title, index);
		// The given children are copied into a new list, and null gives an empty list.
		if(children != null) this.children = new ArrayList<TocEntry>(children);
		else this.children = new ArrayList<TocEntry>();
	}
	
	public int compareTo(Object toc2)
	{
		int result = 0;
		if(toc2 instanceof TocEntry)
		{
			// Clamps the index difference to -1, 0 or 1; any object that is not a TocEntry
			// compares as equal.
			result = Math.min(1, Math.max((-1), this.index - ((TocEntry)toc2).index)); 
		}
		return result;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIndex() {
		return this.index;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers alter this entry's children.
	 */
	public List<TocEntry> getChildren() {
		return children;
	}
}
