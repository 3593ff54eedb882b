/*
 * Loads an unpacked EPUB from a directory: the constructor parses OEBPS/toc.xhtml with Jsoup into
 * a PageList of page files and a table of contents, then reads the title from the same document.
 * Cover detection reads the cover meta entry in OEBPS/content.opf and caches the resolved image
 * path. When a cover exists it occupies page 0 and every text page shifts up by one. Page size is
 * parsed from the first text page and cached. showPage renders either an asset HTML template
 * showing the cover or the page file itself into a BookWebView.
 */
package uk.co.torbeto.gwepubviewer.models;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.jsoup.nodes.Document;

import uk.co.torbeto.gwepubviewer.AppUtils;
import uk.co.torbeto.gwepubviewer.views.BookWebView;

/**
 * Model representation of a book.
 * 
 */
public class Book extends Identifiable {

	/**
	 * Sentinel returned by getCoverPath and passed to PageList when there is no usable cover
	 * image; it is compared with equals and is never a real path.
	 */
	public static final String NO_COVER = "NO_COVER";

	private final File root;
	private String title;
	private PageList pages;
	private final File oebpsDir;
	private String coverPath;
	/**
	 * Filled lazily by getPageSize; transient, so they are left out of serialization and computed
	 * again afterwards.
	 */
	private transient Float pageWidth;
	private transient Float pageHeight;
	/**
	 * True when the root path ends in "-extract"; set only in the constructor.
	 */
	private boolean extracted = false;
	private boolean coverEnabled = true;
	
	/**
	 * Leaves root and oebpsDir null, so the path-building methods need an instance made by the
	 * other constructor.
	 */
	protected Book() {
		root = null;
		oebpsDir = null;
	}

	public Book(String identifier, File bookRoot, boolean coverEnabled) throws BookLoadException {
		super(identifier);
		this.root = bookRoot;
		this.oebpsDir = new File(this.root, "/OEBPS");
		this.extracted = bookRoot.getAbsolutePath().endsWith("-extract");
		// Must be set before loadToc, because building the page list calls getCoverPath to decide
		// whether page 0 is the cover.
		this.coverEnabled = coverEnabled;
		try {
			this.loadToc();
		} catch (Throwable e) {
			AppUtils.logDebugWithError("Error parsing book.", e);
			throw new BookLoadException(this);
		}
	}

	private void loadToc() throws IOException {
		File toc = new File(root.getPath() + "/OEBPS/toc.xhtml");
		// Without toc.xhtml the book has no pages, so loading fails.
		if (toc.exists()) {

			Document tocDoc = Jsoup.parse(toc, "UTF-8");
			this.initPages(tocDoc);
			this.readTitle(tocDoc);
		} else {
			throw new FileNotFoundException(toc.getPath());
		}
	}

	private void initPages(Document doc) {
		this.pages = new PageList(doc, this.getCoverPath());
	}

	private void readTitle(Document doc) {
		// Takes the text of the first title element; if there is none, title stays null.
		Elements titleList = doc.getElementsByTag("title");
		if (titleList.size() > 0) {
			this.title = titleList.get(0).text();
		}
	}

	/**
	 * Get the title of the book
	 * 
	 * @return the book title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Get number of pages in the book
	 * 
	 * @return page count
	 */
	public int getPageCount() {
		return pages.getPageCount();
	}

	/**
	 * Get the user's current page
	 * 
	 * @return current page number
	 */
	public int getCurrentPage() {
		return pages.getCurrentPage();
	}

	public int indexOfPage(String page) {

		// PageList matches only the file name after the last slash, and on a match also makes that
		// page current; it returns -1 when there is no match.
		return this.pages.indexOfHref(page);
	}

	public String getPagePath(int pageNumber) {
		// An unknown page number yields an empty string from PageList, so the result is the OEBPS
		// path followed by a bare slash.
		return this.oebpsDir.getPath() + "/" + this.pages.getPageUrl(pageNumber);
	}

	/**
	 * Set the user's current page
	 */
	public void setCurrentPage(int currentPage) {
		this.pages.setCurrentPage(currentPage);
	}

	public List<TocEntry> getToc() {
		return this.pages.getToc();
	}

	/**
	 * Returns {width, height}, or {0, 0} when the size can't be read. It reads page 1 when a cover
	 * holds page 0, and needs exactly one meta tag with a content attribute. Width needs
	 * "width=N," with the trailing comma, and height is taken only after width is found. For
	 * example, content "width=600, height=800" gives {600.0, 800.0}. A partial match leaves
	 * pageHeight null, so the next call parses the page again.
	 */
	public float[] getPageSize() {
		float[] result = new float[2];
		if (pageWidth != null && pageHeight != null) {
			result = new float[] { pageWidth, pageHeight };
		} else {
			File contentFile = new File(
					this.getPagePath(hasCover() ? 1 : 0));
			try {
				Document page = Jsoup.parse(contentFile,
						"UTF-8");
				Elements metas = page.select("meta[content]");
				if (metas.size() == 1) {
					String meta = metas.attr("content");
					boolean gotWidth = false;
					boolean gotHeight = false;
					Pattern pattern = Pattern.compile("width=(\\d+),");
					Matcher matcher = pattern.matcher(meta);
					if (matcher.find()) {
						pageWidth = Float.parseFloat(matcher.group(1));
						gotWidth = true;
					}
					// The greedy (.*) with DOTALL makes the last "height=" in the string the one
					// captured, in group 2.
					Pattern height = Pattern.compile("(.*)height=(\\d+)",
							Pattern.DOTALL);
					matcher = height.matcher(meta);
					if (matcher.find() && gotWidth) {
						pageHeight = Float.parseFloat(matcher.group(2));
						gotHeight = true;
					}

					if (gotHeight) {
						result = new float[] { pageWidth, pageHeight };
					}

				}
			} catch (IOException e) {
				AppUtils.logDebugWithError("Error setting the page size!", e);
			}
		}
		return result;
	}

	/**
	 * Returns an absolute cover image path or NO_COVER. The path is looked up from content.opf
	 * only while the cache is empty, and the image is expected under OEBPS/image/. The file is
	 * checked on disk on every call; if it is missing, the cache is cleared so the next call looks
	 * it up again.
	 */
	public String getCoverPath() {
		String result = NO_COVER;
		if (!coverEnabled) {
			result = Book.NO_COVER;
		} else {
			if (this.coverPath == null && this.root.exists()) {
				File contentFile = new File(this.root.getAbsolutePath()
						+ "/OEBPS/content.opf");

				if (contentFile.exists()) {
					try {
						Document page = Jsoup.parse(contentFile,
								"UTF-8");
						Elements metas = page.select("meta[name=cover]");
						if (metas.size() == 1) {
							String coverFile = metas.attr("content");
							this.coverPath = this.root.getAbsolutePath()
									+ "/OEBPS/image/" + coverFile;
						}
					} catch (IOException e) {
						AppUtils.logDebugWithError(
								"Error parsing file for cover image "
										+ this.root.toString(), e);
					}
				}
			}
			File f = this.coverPath != null ? new File(this.coverPath) : null;
			if (f != null && f.exists()) {
				result = this.coverPath;
			} else {
				this.coverPath = null;
				result = NO_COVER;
			}
		}
		return result;
	}

	public boolean hasCover() {
		String cp = this.getCoverPath();
		return cp.equals(Book.NO_COVER) ? false : new File(cp).exists();
	}

	public void showPage(BookWebView web, int pageNumber) {
		// Page 0 shows the cover only when hasCover is true. Widths of 640 or less pick the phone
		// template, and the template's IMAGE_SOURCE placeholder becomes a file URL to the cover.
		if (this.hasCover() && pageNumber == 0) {
			float width = this.getPageSize()[0];
			String coverTemplate = width <= 640.0F ? "html_book_cover_template_phone.html"
					: "html_book_cover_template.html";
			try {
				InputStream is = web.getContext().getAssets()
						.open(coverTemplate);
				String data = new String(ByteStreams.toByteArray(is), "UTF-8");
				is.close();
				web.loadDataWithBaseURL("",
						data.replace("IMAGE_SOURCE", "file://" + this.getCoverPath()),
						"text/html", "UTF-8", null);

			} catch (Exception e) {
				// Any failure is only logged, and the view keeps whatever it showed before.
				AppUtils.logDebugWithError("Error loading cover image", e);
			}
		} else {
			web.loadUrl("file://" + this.getPagePath(pageNumber));
		}
	}

	public String getPageUrl(int pageNumber) {
		return this.getPagePath(pageNumber);
	}

	public boolean isExtracted() {
		return extracted;
	}
}
