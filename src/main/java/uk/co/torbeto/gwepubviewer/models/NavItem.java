package uk.co.torbeto.gwepubviewer.models;

/**
 * Holder for a navigation link's title, href and position, fixed at construction.
 */
public class NavItem {

	private String title;
	private String href;
	private int index;

	public NavItem(String title, String href, int index) {
		this.title = title;
		this.href = href;
		this.index = index;
	}

	/**
	 * @return href {@link String}
	 */
	public String getHref() {
		return href;
	}

	/**
	 * @return index {@link Integer}
	 */
	public int getIndex() {
		return index;
	}
}
