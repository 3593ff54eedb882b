/*
 * Builds a book's page sequence and table of contents from a parsed toc.xhtml document. Pages come
 * from the links of the first page-list nav, in document order, numbered from 0, or from 1 when a
 * cover path takes page 0. A map from href to page number lets TOC entries and callers resolve
 * links to pages. The TOC comes from the toc nav, or from the page-list nav when there is none,
 * and is sorted by page number. currentPage is state held for callers; indexOfHref also moves it.
 */
package uk.co.torbeto.gwepubviewer.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.select.Elements;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import uk.co.torbeto.gwepubviewer.AppUtils;

public class PageList {

	private List<TocEntry> toc = new ArrayList<TocEntry>();
	private int currentPage = 0;
	/**
	 * TreeMap keeps page numbers ordered, so firstKey is the first page. The cover entry goes only
	 * here and never into pageIndexByHref.
	 */
	private SortedMap<Integer, PageEntry> pages = new TreeMap<Integer, PageEntry>();
	private HashMap<String, Integer> pageIndexByHref = new HashMap<String, Integer>();

	public PageList(Document pageListDoc, String coverImagePath) {
		this.addPages(pageListDoc, coverImagePath);
		this.buildToc(pageListDoc);
		// Throws NoSuchElementException when no page was added, so a book with no page-list links
		// and no cover fails to load.
		this.currentPage = pages.firstKey();
	}

	private void addPages(Document pageListDoc, String coverImagePath) {
		Elements pageNavList = pageListDoc.select("nav[epub:type=page-list] > ol");
		int j = 0;
		if (!coverImagePath.equals(Book.NO_COVER)) {
			pages.put(0, new PageEntry(0, coverImagePath));
			j++;
		}
		// get(0) throws if there is no page-list nav. Hrefs are stored exactly as written, and
		// indexOfHref finds only those with no directory part, e.g. "p3.xhtml".
		for (Element ele : pageNavList.get(0).getElementsByTag("a")) {
			pages.put(j, new PageEntry(j, ele.attr("href")));
			pageIndexByHref.put(ele.attr("href"), j);
			j++;
		}
	}

	private void buildToc(Document doc) {

		Elements toc = doc.select("nav[epub:type=toc] > ol");
		if (toc.size() == 0) {
			toc = doc.select("nav[epub:type=page-list] > ol");
		}
		Elements navPoints = toc.get(0).children();
		// The prefix shared by the shortest and longest top-level titles is stripped from every
		// title, e.g. "Part One" and "Part Three" share "Part ". Among equal lengths the last title
		// counts as longest, so two titles are always compared; a single title keeps its text.
		String commonPart = "";
		List<String> titles = new ArrayList<String>();
		if (navPoints.size() > 0) {
			for (Element elem : navPoints) {
				titles.add(elem.text());
			}
			if (titles.size() > 0) {
				String longest = titles.get(0);
				String shortest = titles.get(0);
				for (int i = 0; i < navPoints.size(); i++) {
					if (titles.get(i).length() < shortest.length()) {
						shortest = titles.get(i);
					} else if (titles.get(i).length() >= longest
							.length()) {
						longest = titles.get(i);
					}
				}
				for (int i = 0; titles.size() > 1 && i < shortest.length(); i++) {
					if (shortest.charAt(i) == longest.charAt(i)) {
						commonPart += shortest.charAt(i);
					} else {
						break;
					}
				}
				for (Element navPoint : navPoints) {
					TocEntry entry = this.parseNavPoint(navPoint,
							commonPart);
					if (entry != null)
						this.toc.add(entry);
				}
				Collections.sort(this.toc);
			}
		}
	}

	private TocEntry parseNavPoint(Element e, String commonPart) {
		// Each li needs a direct a child, or get(0) throws. Nested ol > li items become this
		// entry's children, recursively.
		Element anchor = e.select("> a").get(0);
		Elements navPointChildElements = e.select("> ol").select("> li");
		List<TocEntry> children = new ArrayList<TocEntry>();
		if (navPointChildElements.size() > 0) {
			for (Element child : navPointChildElements) {
				TocEntry te = this.parseNavPoint(child, commonPart);
				if (te != null)
					children.add(te);
			}
		}

		return createTocEntry(anchor, commonPart, children);

	}

	private TocEntry createTocEntry(Element anchor, String commonPart,
			List<TocEntry> children) {
		TocEntry entry = null;
		String href = anchor.attr("href");
		// Entries with an empty href are dropped along with their children. Every occurrence of
		// the common prefix is removed from the title, not just the leading one, and an unresolved
		// href gives index -1.
		if (!TextUtils.isEmpty(href)) {
			String title = cleanTitle(anchor.text()
					.replace(commonPart, ""));
			int index = this.indexOfHref(href);
			entry = new TocEntry(href, title, index, children);
		}

		return entry;
	}

	/**
	 * Removes the first "WD" plus digits found, together with every other copy of that exact text.
	 * It then deletes hyphens and turns underscores into spaces, e.g. "WD12_Intro-duction" becomes
	 * " Introduction".
	 */
	private String cleanTitle(String original) {
		String result = original;
		Pattern pattern = Pattern.compile("WD(\\d+)");
		Matcher matcher = pattern.matcher(original);
		if (matcher.find()) {
			result = original.replace(matcher.group(0), "");
		}
		return result.replace("-", "").replace("_", " ");
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getPageUrl(int idx) {
		// An unknown index gives an empty string, never null.
		String url = "";
		try {
			if (pages.containsKey(idx)) {
				url = pages.get(idx).getUrl();
			} else {
				AppUtils.logDebug("Unable to find page Url for : " + idx);
			}
		} catch (Exception e) {
			AppUtils.logDebugWithError("Unable to return page Url! " + idx, e);
		}
		return url;
	}

	public int indexOfHref(String href) {
		// Only the text after the last slash is looked up, so "text/p5.xhtml" looks up "p5.xhtml".
		// A hit also becomes the current page. A miss unboxes null and throws before the
		// assignment, which leaves -1 and the current page unchanged.
		String page = href.substring(href.lastIndexOf("/") + 1);
		int result = -1;
		try {
			currentPage = pageIndexByHref.get(page);
			result = currentPage;
		} catch (NullPointerException npe) {
		}
		return result;
	}

	public int getPageCount() {
		// Includes the cover entry when one is present.
		return pages.entrySet().size();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<TocEntry> getToc() {
		// Returns a new list, but the TocEntry objects in it are shared.
		return new ArrayList<TocEntry>(this.toc);
	}
}
