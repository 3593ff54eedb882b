/*
 * Full-screen reader that opens a stored book named by the intent's BOOK_ID extra and pages it
 * through a WebViewPager backed by BookPagerAdapter. A single tap slides the top and bottom bars
 * in or out and switches the system UI flags. onCreate shows a blocking loading dialog and wires
 * the views, then binds the book: it restores the saved page, sets the title and progress, and
 * dismisses the dialog, or shows a retry-or-cancel dialog when no book came back. The small
 * listener and runnable classes in this package act directly on package-private fields here, such
 * as topBar, bottomBar, barAnimation and the two shown flags. Bookmarks and contents open as
 * fragments through slide-animated back-stack transactions.
 */
package uk.co.torbeto.gwepubviewer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import uk.co.torbeto.gwepubviewer.contents.BookmarkFragment;
import uk.co.torbeto.gwepubviewer.contents.ContentsFragment;
import uk.co.torbeto.gwepubviewer.contents.PageSelectListener;
import uk.co.torbeto.gwepubviewer.models.Book;
import uk.co.torbeto.gwepubviewer.models.TocEntry;
import uk.co.torbeto.gwepubviewer.views.BookWebView.OnGestureDetectedListener;
import uk.co.torbeto.gwepubviewer.views.DarkeningImageView;
import uk.co.torbeto.gwepubviewer.views.WebViewPager;

public class ViewerActivity extends android.support.v7.app.AppCompatActivity
        implements PageSelectListener, OnGestureDetectedListener {
    /**
     * These are the enter, exit, pop-enter and pop-exit animations, in the order
     * setCustomAnimations takes them.
     */
    private static final int[] slideAnimations = new int[]{AnimResources.slide_in_from_right,
            AnimResources.slide_out_to_left, AnimResources.slide_in_from_left, AnimResources.slide_out_to_right};
    /**
     * Holds the bottom bar's running slide, or null; BottomBarAnimationListener clears it when the
     * slide ends.
     */
    Animation barAnimation;
    Book book;
    WebViewPager pager;
    ProgressBar progressBar;
    BookPagerAdapter adapter;
    LinearLayout bottomBar;
    RelativeLayout topBar;
    /**
     * Both flags start false, matching the bars that initUiVisibility hides; onSingleTap flips
     * topBarShown only after starting its slide.
     */
    boolean topBarShown = false;
    boolean bottomBarShown = false;
    /**
     * A single shared instance, so AutoHideRunnable can remove a pending post before posting it
     * again.
     */
    Runnable barToggleRunnable = new BarToggleRunnable(this);
    private String bookTitle;
    private boolean uiLocked = false;
    private ProgressDialog loadingDialog;
    private View.OnClickListener backListener;
    private boolean legacyUi;
    private View.OnSystemUiVisibilityChangeListener uiVisibilityListener;
    private View.OnClickListener contentsListener;
    private PopupMenu.OnMenuItemClickListener menuListener;

    {
        // Each listener is built once per activity, before onCreate runs, and keeps a reference
        // back to this activity.
        legacyUi = false;
        backListener = new BackClickListener(this);
        uiVisibilityListener = new SystemUiListener(this);
        contentsListener = new MenuClickListener(this);
        menuListener = new MenuItemClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_viewer);
        pager = (WebViewPager) findViewById(IdResources.viewer_recycler);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(bookTitle))) {
            bookTitle = getIntent().getStringExtra(bookTitle);
        }
        // The book is opened, and the views wired, before the system UI flags below are applied.
        openBook();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // These are the same flag values onSingleTap applies when it hides the bars, so the
            // first tap starts from a matching state.
            getWindow().getDecorView().setSystemUiVisibility(1284);
        } else if (!legacyUi) {
            // Immersive full screen with a translucent navigation bar
            getWindow().getDecorView().setSystemUiVisibility(3846);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void openBook() {
        // Settings are built first, because setupViews and the book lookup's cover option both
        // read them.
        ViewerSettings settings = createStyle();
        // The dialog opens before loading and is dismissed at the end of bindBook, whether or not
        // the book opened.
        showLoadingDialog();
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras. BOOK_ID picks the stored book, and a non-empty BOOK_TITLE
        // later overrides the book's own title in the top bar.
        String id = bundle.getString("BOOK_ID");
        bookTitle = bundle.getString("BOOK_TITLE");
        setupViews(settings);
        // This must follow setupViews, which looks up the topBar and bottomBar it hides.
        initUiVisibility();
        // If BookStorage returns null, bindBook shows the open-error dialog instead of pages.
        bindBook(BookStorage.getBook(id, this, settings.coverEnabled), settings);
    }

    private void initUiVisibility() {
        // Both bars start hidden, matching the false shown flags.
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            legacyUi = true;
        } else {
            // From KitKat on, SystemUiListener is registered so system bar changes can bring the
            // viewer's bars back; older devices are marked legacyUi instead.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Loading eBook...");
        loadingDialog.setMessage("Please wait while we load your eBook.");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Neither an outside tap nor back can close it; only bindBook does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void setupViews(ViewerSettings settings) {
        progressBar = (ProgressBar) findViewById(IdResources.percent_bar);
        bottomBar = (LinearLayout) findViewById(IdResources.viewer_bottom_bar);
        topBar = (RelativeLayout) findViewById(IdResources.viewer_top_bar);
        topBar.setBackgroundColor(settings.backgroundColor);
        ImageView backView = (ImageView) findViewById(IdResources.viewer_back_storefront);
        backView.setImageResource(settings.getPreviousIcon());
        backView.setOnClickListener(backListener);
        ImageView contentsView = (ImageView) findViewById(IdResources.viewer_contents);
        contentsView.setImageResource(settings.getMoreIcon());
        contentsView.setOnClickListener(contentsListener);
        ((TextView) findViewById(IdResources.viewer_title)).setTextSize(settings.textSize);
        findViewById(IdResources.viewer_bookmark).setOnClickListener(new BookmarkClickListener(this));
        // This maximum is a placeholder until updateProgress rescales it to the book's page count.
        progressBar.setMax(100);
    }

    protected void showContentsButton() {
        findViewById(IdResources.viewer_contents).setVisibility(View.VISIBLE);
    }

    public boolean hasToc() {
        // Returns false when no book is bound yet, and also for a book with an empty table of
        // contents.
        return book != null && book.getToc().size() > 0;
    }

    protected void showAddBookmarkDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Add Bookmark");
        EditText editText = (EditText) LayoutInflater.from(this).inflate(LayoutResources.dialog_add_bookmark, null, false);
        editText.setSingleLine();
        // The field is prefilled with a one-based page label: a current page index of 4 gives
        // "Page 5". A fixed locale keeps the number format the same on every device.
        editText.setText(String.format(Locale.UK, "Page %d", adapter.getCurrentPage() + 1));
        // The edit text is wrapped in a frame so it can have 20 dp side margins, converted to
        // pixels for this screen's density.
        FrameLayout frame = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f,
                getResources().getDisplayMetrics());
        params.leftMargin = spacing;
        params.rightMargin = spacing;
        editText.setLayoutParams(params);
        frame.addView(editText);
        builder.setView(frame);
        // Cancel has a null listener, so it only closes the dialog.
        builder.setPositiveButton("Save", new BookmarkSaveListener(this, editText));
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    protected void showContents() {
        // Opens the bookmark list, the same screen showBookmarks reaches; the table of contents is
        // opened from handleMenuItem.
        showFragment(BookmarkFragment.newInstance());
    }

    public void goToLocation(TocEntry e) {
        // The entry's index is used directly as a pager position.
        pager.setCurrentItem(e.getIndex());
    }

    public void goToPage(int page) {
        pager.setCurrentItem(page);
    }

    final void updateProgress() {
        // Both values are scaled by 100 so the animated bar moves in finer steps. For example,
        // page index 4 of 10 pages gives progress 500 of a 1000 maximum, which is half way.
        int currentPage = (book.getCurrentPage() + 1) * 100;
        int totalCount = book.getPageCount() * 100;
        progressBar.setMax(totalCount);
        ObjectAnimator.ofInt(progressBar, "progress", currentPage).start();
        // Every progress update also briefly shows the bottom bar.
        scheduleAutoHide();
    }

    private void scheduleAutoHide() {
        // The runnable is posted rather than run, so it executes on the UI thread after the
        // current work.
        progressBar.post(new AutoHideRunnable(this));
    }

    private void bindBook(Book book, ViewerSettings settings) {
        this.book = book;
        if (this.book == null) {
            showOpenError();
        } else {
            adapter = new BookPagerAdapter(this, book);
            pager.setPageStateListener(adapter);
            pager.setAdapter(adapter);
            // A saved page outside 0 to count minus 1, such as a negative value, is ignored.
            // Passing false jumps straight to the page without a smooth scroll.
            int savedPage = PageNumberStore.getSavedPage(book);
            if (savedPage >= 0 && savedPage < adapter.getCount()) {
                pager.setCurrentItem(savedPage, false);
            }
            TextView title = (TextView) findViewById(IdResources.viewer_title);
            title.setTextColor(settings.textColor);
            if (settings.typeface != null) {
                title.setTypeface(settings.typeface);
            }
            // An empty or missing title from the intent falls back to the book's own title.
            if (TextUtils.isEmpty(bookTitle)) {
                title.setText(book.getTitle());
            } else {
                title.setText(bookTitle);
            }
            // The bookmark icon and progress read book and adapter, so they come only after both
            // are set.
            updateBookmarkIcon(adapter.getCurrentPage());
            updateProgress();
        }
        // These run in both branches, so the loading dialog closes even when the error dialog
        // appears.
        showContentsButton();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Swaps in another book without rebuilding the adapter, then updates only the title, progress
     * and a snackbar notice.
     */
    protected void onBookChanged(Book newBook) {
        book = newBook;
        String title = newBook.getTitle();
        TextView v = (TextView) findViewById(IdResources.viewer_title);
        v.setText(title);
        updateProgress();
        // A snackbar needs a view to attach to, so the notice is skipped while the progress bar is
        // unset.
        if (progressBar != null) {
            Snackbar.make(progressBar, "You are now viewing: " + newBook.getTitle(), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void showOpenError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("There was an error opening your book or warscroll. Try again?");
        builder.setPositiveButton("Retry", new RetryOpenListener(this));
        builder.setNegativeButton("Cancel", new FinishOnClickListener(this));
        builder.show();
    }

    protected PopupMenu createOptionsPopup() {
        PopupMenu popup = new PopupMenu(this, findViewById(IdResources.viewer_contents));
        popup.getMenuInflater().inflate(MenuResources.menu_viewer, popup.getMenu());
        popup.setOnMenuItemClickListener(menuListener);
        // The bookmarks item is hidden when this book has no saved bookmarks.
        if (BookmarkStore.getBookmarks(book.getId()).size() <= 0) {
            popup.getMenu().findItem(IdResources.viewer_bookmarks).setVisible(false);
        }
        return popup;
    }

    void showPopup(PopupMenu popup) {
        popup.show();
    }

    protected void handleMenuItem(MenuItem item) {
        // Only the bookmarks and contents items are handled; any other item does nothing.
        if (item.getItemId() == IdResources.viewer_bookmarks) {
            showBookmarks();
        } else if (item.getItemId() == IdResources.viewer_contents) {
            showFragment(ContentsFragment.newInstance(useAlternateContents()));
        }
    }

    private void showBookmarks() {
        showContents();
    }

    protected boolean useAlternateContents() {
        // This value is passed to ContentsFragment; the method is protected, so a subclass can
        // return true instead.
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        // Taps are ignored while uiLocked is set.
        if (!uiLocked) {
            // The bottom bar takes the top bar's new state, which is the opposite of topBarShown
            // before the flip below.
            setBottomBarVisible(!topBarShown);
            View decorView = getWindow().getDecorView();
            boolean hasApi19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            Animation animation;
            // A shown top bar slides out and the system bars get the same hiding flags onCreate
            // applies. Otherwise the top bar slides in and a second set of flags is applied.
            if (topBarShown) {
                animation = AnimationUtils.loadAnimation(this, AnimResources.slide_out_to_top);
                decorView.setSystemUiVisibility(hasApi19 ? 3846 : 1284);
            } else {
                animation = AnimationUtils.loadAnimation(this, AnimResources.slide_in_from_top);
                decorView.setSystemUiVisibility(hasApi19 ? 1792 : 1280);
            }
            animation.setAnimationListener(new AnimationVisibilityListener(this));
            topBar.startAnimation(animation);
            // The flag is flipped only after the animation starts, so the branch above reads the
            // state from before the tap.
            topBarShown = !topBarShown;
        }
    }

    protected void onTopBarClick(View v) {
    }

    @Override
    public void onPageSelected(int page) {
        // Page choices from the contents or bookmark lists go through the adapter rather than
        // straight to the pager.
        adapter.goToPage(page);
    }

    void setBottomBarVisible(boolean visible) {
        // Nothing happens while the UI is locked, or when the bar is already in the requested
        // state, so repeated calls do not restart the slide.
        if (!uiLocked && bottomBarShown != visible) {
            bottomBarShown = visible;
            if (barAnimation != null) {
                // A slide still running is cancelled before the new one starts, so two slides
                // never drive the bar at once.
                barAnimation.cancel();
            }
            barAnimation = AnimationUtils.loadAnimation(this,
                    bottomBarShown ? AnimResources.slide_in_from_bottom : AnimResources.slide_out_to_bottom);
            barAnimation.setAnimationListener(new BottomBarAnimationListener(this));
            bottomBar.startAnimation(barAnimation);
        }
    }

    final void updateBookmarkIcon(int page) {
        int icon;
        boolean hasBookmark = BookmarkStore.hasBookmark(book.getId(), page);
        // createStyle builds new settings on each call just to read the icon pair.
        int[] icons = createStyle().getBookmarkIcons();
        DarkeningImageView img = (DarkeningImageView) findViewById(IdResources.viewer_bookmark);
        // The first icon marks a bookmarked page, and the second marks a page without one.
        if (hasBookmark) {
            icon = icons[0];
        } else {
            icon = icons[1];
        }
        img.setImageDrawable(getResources().getDrawable(icon));
    }

    protected void showFragment(android.support.v4.app.Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(slideAnimations[0], slideAnimations[1], slideAnimations[2], slideAnimations[3]);
        transaction.replace(IdResources.viewer_frag_container, f);
        // Adding to the back stack under the fragment's class name lets back undo the replacement,
        // playing the pop animations.
        transaction.addToBackStack(f.getClass().getName());
        transaction.commit();
    }

    public Book getBook() {
        return book;
    }

    protected ViewerSettings createStyle() {
        // Each call returns a new ViewerSettings; a subclass can override this to change bar
        // colours, icons and title text.
        return new ViewerSettings(this);
    }
}
