/*
 * Supplies ViewPager pages for one book, or for several books laid end to end when the books list
 * has entries; each pager position maps to a book and a page inside it by walking page counts.
 * instantiateItem builds a page view around a BookWebView, tags the view with its page URL and
 * returns the view itself as the pager key. Selecting a page saves the reading position and tells
 * the activity when the book changes. onPageChanged finds the neighbouring page by that tag and
 * copies the scroll offset to it.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import uk.co.torbeto.gwepubviewer.models.Book;
import uk.co.torbeto.gwepubviewer.views.BookWebView;
import uk.co.torbeto.gwepubviewer.views.PageStateListener;

public class BookPagerAdapter extends PagerAdapter implements PageStateListener {
    /**
     * Package-visible because PageWebViewClient reaches the pager through it.
     */
    final ViewerActivity activity;
    private List<Book> books = new ArrayList<>();
    /**
     * PageWebViewClient reads this for link lookup, and onPageSelected replaces it when a page of
     * another book is selected.
     */
    Book currentBook;

    public BookPagerAdapter(final ViewerActivity activity, final Book book) {
        super();
        this.activity = activity;
        currentBook = book;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        Book book = currentBook;
        final View view = LayoutInflater.from(activity).inflate(LayoutResources.activity_viewer_item, container, false);

        // With several books the pager position is global, so it is turned into a book and a page
        // inside that book before anything is loaded.
        if (books.size() > 0) {
            book = getBookAt(position);
            position = getLocalPage(position);
        }

        final ProgressBar progress = (ProgressBar) view.findViewById(IdResources.page_progress);
        final BookWebView webView = (BookWebView) view.findViewById(IdResources.page_web_viewer);

        // The zoom is set from the book's page size before the page is shown.
        webView.setInitialScale(webView.computeZoom(book.getPageSize()));
        webView.setWebViewClient(new PageWebViewClient(this, webView));
        webView.setRenderListener(new RenderProgressListener(this, progress, webView));

        book.showPage(webView, position);

        // onPageChanged looks the view up again by this tag.
        view.setTag(book.getPageUrl(position));
        container.addView(view);
        activity.onTopBarClick(view);

        return view;
    }

    /**
     * num is a page of currentBook, so the book's offset is added; in single-book mode the offset
     * is 0, and false switches off the scroll animation.
     */
    public void goToPage(int num) {
        activity.pager.setCurrentItem(toGlobalPosition(num), false);
    }

    private int toGlobalPosition(int position) {
        return getBookOffset(currentBook) + position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (books.size() > 0) {
            return getTotalPages();
        } else {
            // A null book gives an empty pager instead of failing.
            return currentBook == null ? 0 : currentBook.getPageCount();
        }
    }

    private int getTotalPages() {
        int pages = 0;

        if (books.size() > 0) {
            for (final Book book : books) {
                pages += book.getPageCount();
            }
        }

        return pages;
    }

    // Finds the book that holds the given pager position
    private Book getBookAt(final int page) {
        if (books.size() > 0) {
            // pageCount holds the last global position of the books passed so far, starting at -1.
            // With books of 3 and 5 pages it becomes 2, then 7, so position 4 falls in the second
            // book; a position past the last page returns null.
            int pageCount = -1;

            for (final Book book : books) {
                pageCount += book.getPageCount();

                if (pageCount >= page) {
                    return book;
                }
            }

            return null;
        } else {
            return currentBook;
        }
    }

    // Converts a pager position into a page of the book that holds it
    private int getLocalPage(final int page) {
        if (books.size() > 0) {
            int pageCount = -1;

            for (final Book book : books) {
                pageCount += book.getPageCount();

                if (pageCount >= page) {
                    // In the 3 and 5 page example, position 4 gives 5 - 1 - (7 - 4) = 1, the
                    // second page of the second book; a position past the end gives 0.
                    return book.getPageCount() - 1 - (pageCount - page);
                }
            }

            return 0;
        }

        return page;
    }

    /**
     * Sums the pages of the books before the target, matched by id. For the second book of 3 and 5
     * pages it returns 3; a target not in the list gives the total of all books, and an empty list
     * gives 0.
     */
    private int getBookOffset(final Book target) {
        int totalPages = 0;

        if (books.size() > 0) {
            for (final Book book : books) {
                if (book.getId().equals(target.getId())) {
                    break;
                }

                totalPages += book.getPageCount();
            }
        }

        return totalPages;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        // Each page view is its own key, so identity is enough.
        return view == o;
    }

    @Override
    public void onPageSelected(final int position) {
        final Book book = getBookAt(position);

        // The selected book is compared with the activity's book, and only a different id replaces
        // currentBook and notifies the activity.
        if (!book.getId().equals(activity.book.getId())) {
            currentBook = book;
            activity.onBookChanged(currentBook);
        }

        final int localPage = getLocalPage(position);

        // The page is stored on the book before progress and the bookmark icon are refreshed,
        // since both follow the book's current state.
        currentBook.setCurrentPage(localPage);
        activity.updateProgress();
        PageNumberStore.savePage(currentBook, localPage);
        activity.updateBookmarkIcon(localPage);

        // A page turn while the top bar is showing runs the activity's single-tap handler with no
        // view.
        if (activity.topBarShown) {
            activity.onSingleTap(null);
        }
    }

    void openLink(final String url) {
        Intent intent = null;

        // mailto links go to an app that sends messages, with recipient and subject copied into
        // the extras; any other URL opens with ACTION_VIEW.
        if (MailTo.isMailTo(url)) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            final MailTo mailTo = MailTo.parse(url);
            final String recipient = mailTo.getTo();
            final String subject = mailTo.getSubject();
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {recipient});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        activity.startActivity(intent);
    }

    // Carries the scroll offset of the given page over to its neighbour
    @Override
    public void onPageChanged(final int position) {
        int targetPos = activity.pager.getCurrentItem();

        final View currentView = activity.pager.findViewWithTag(currentBook.getPageUrl(position));

        // The neighbour is on the far side of the current item: with current item 5, position 5
        // targets 6 and position 4 targets 4.
        if (position >= targetPos) {
            targetPos++;
        } else {
            targetPos--;
        }

        final View targetView = activity.pager.findViewWithTag(currentBook.getPageUrl(targetPos));
        int scrollY = 0;

        // Views that are not built are skipped, so a missing source view copies offset 0 and a
        // missing target view is left alone.
        if (currentView != null) {
            scrollY = currentView.findViewById(IdResources.page_web_viewer).getScrollY();
        }
        if (targetView != null) {
            targetView.findViewById(IdResources.page_web_viewer).setScrollY(scrollY);
        }
    }

    public int getCurrentPage() {
        return currentBook.getCurrentPage();
    }
}
