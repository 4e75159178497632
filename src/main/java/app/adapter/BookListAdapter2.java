/*
 * Binds a list of Book2 records to book-cover rows in a RecyclerView, and adds progress rows and
 * placeholder rows. items holds the data: a null entry renders as a progress row, and an empty
 * list renders five blank cover rows. Each bind combines the book with pageConfig, the
 * continuing-read sortno stored in PrefsHelper, and the block sets in BookCodeSets to decide which
 * badges and overlays show. Tapping a row opens the viewer when the book has a homeCid and the
 * detail screen otherwise. Tapping the block overlay opens the unblock dialog. The context must be
 * an Activity, because holders cast it to read the display size and to apply the slide transition.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.cu.CUMainBookCover;
import com.belnovex.mobile.viewer.ActivityViewerV2;

import app.analytics.AnalyticsLogger;
import app.auth.ViewInflater;
import app.block.BlockDialogs;
import app.block.BookCodeSets;
import app.model.Book2;
import app.model.PageConfig;
import app.net.ImageLoader;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.ui.binding.BookCoverBinding;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 소설 리스트 Adapter
 */
public final class BookListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 아이템 타입 프로그레스
     */
    private static final int ITEM_TYPE_PROGRESS = 0;

    /**
     * 아이템 타입 아이템
     */
    private static final int ITEM_TYPE_ITEM = 1;

    /**
     * Obtained once per adapter from the LoaderManager passed to the constructor, and handed to
     * every cover view through setNetManager in onBindViewHolder.
     */
    public final ImageLoader imageLoader;
    /**
     * Backing data. A null entry is shown as a progress row, and while the list is empty the
     * adapter reports five placeholder rows instead.
     */
    public final ArrayList<Book2> items = new ArrayList<>();

    /**
     * 페이지 부가 정보 (타이틀, 장르 등)
     */
    public PageConfig pageConfig = new PageConfig();

    public kotlin.jvm.functions.Function1<String, kotlin.Unit> onSelect;
    /**
     * Cast to Activity in BookHolder and in onClick, so the adapter must be created with an
     * Activity context.
     */
    public final Context context;

    /**
     * 생성자
     *
     * @param context {@link Context}
     * @param manager {@link LoaderManager}
     */
    public BookListAdapter2(Context context, LoaderManager manager) {
        this.context = context;
        this.imageLoader = ImageLoader.obtain(context, manager);
    }

    /**
     * 책 아이템 홀더
     */
    public final class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View itemView;
        public final BookCoverBinding binding;
        public final CUMainBookCover bookCover;

        /**
         * 북 홀더 생성자
         *
         * @param itemView 책 아이템 {@link View}
         */
        public BookHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            binding = (BookCoverBinding) DataBindingUtil.bind(itemView);
            bookCover = (CUMainBookCover) itemView.findViewById(R.id.cuBookCover);
            // The border color is read once, when the holder is created, so changing
            // pageConfig.colors later does not restyle holders that already exist.
            bookCover.setThumb_border(pageConfig.colors.thumbBorder);
            itemView.setOnClickListener(this);
            binding.statsLayout.setOnClickListener(this);

            // 화면 너비의 1/4 크기, 36:55 비율로 썸네일 크기 설정
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // widthPixels / 4 is integer division before widening, so a 1081-pixel screen gives
            // 270.0, not 270.25.
            double width = metrics.widthPixels / 4;

            int thumb_w = (int) width;
            // Height keeps a 36:55 ratio: a width of 270 gives 270 / 36 * 55 = 412.5, which is
            // truncated to 412.
            int thumb_h = (int) (width / 36 * 55);
            RecyclerView.LayoutParams flp = new RecyclerView.LayoutParams((int) width, thumb_h);

            binding.cover.getLayoutParams().width = (int) width;
            binding.cover.getLayoutParams().height = thumb_h;

            // The info panel next to the cover gets the same height as the cover, so both line up.
            binding.extraInfo.root.getLayoutParams().height = thumb_h;
        }

        /**
         * 뷰 홀더 클릭 이벤트 연결
         *
         * @param view Click 된 {@link android.view.View}
         */
        @Override
        public void onClick(View view) {

            // Rejects NO_POSITION (-1) and any position past the data. This includes taps on the
            // five placeholder rows shown while items is empty.
            int position = getAdapterPosition();
            if (items.size() <= position || position < 0) {
                return;
            }

            Book2 book = items.get(position);

            if (view == itemView) {

                Intent intent = null;

                // A book with a homeCid opens the viewer directly with its chapter and bookmark
                // extras; any other book opens the detail screen.
                if (AppUtils.hasText(book.homeCid)) {

                    intent = new Intent(context, ActivityViewerV2.class);

                    intent.putExtra("premium_nopaydate", book.premiumChangeDate);
                    intent.putExtra("cnt_chapter", book.chapterCount);
                    intent.putExtra("status_noblepre", book.nobleStatus);

                    intent.putExtra("book_cid", book.homeCid);
                    intent.putExtra("book_code", book.bookCode);
                    intent.putExtra("sortno", book.bookmarkSortNo);

                    intent.putExtra("need_parent_status", false);
                    intent.putExtra("continuing_read_status", false);
                    intent.putExtra("favorite_continuing_read_status", true);

                    intent.putExtra(
                            "referrer_root", AnalyticsLogger.buildEventName(context, "선호작 이어보기-CID 이동")
                    );

                    // 이전 화면 이름 전달
                    if (AppUtils.hasText(AppUtils.getClassSimpleName(context))) {
                        intent.putExtra("previous_screen_name", AppUtils.getClassSimpleName(context));
                    }

                } else {

                    intent = new Intent(context, ActivityBookDetail.class);

                    intent.putExtra("book_code", book.bookCode);
                    intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(context, ""));

                    // Only books flagged isNoblessPpBook pass the promotion code to the detail
                    // screen.
                    if (book.isNoblessPpBook) {
                        intent.putExtra("promotion_code", "nobless_pp");
                    }
                }

                // For both targets, the click is logged with the page's title, subtitle and genre
                // name from pageConfig before the activity starts.
                AnalyticsLogger.INSTANCE.logNewHomeClick(context, pageConfig.title, pageConfig.subtitle, BookViewerUtils.getGenreName(pageConfig.footer));
                context.startActivity(intent);

                AppUtils.overrideLeftSlideAnimation((Activity) context);

            } else if (view == this.binding.statsLayout) {
                // Passes this adapter and the book to BookUnblockDoneRunnable, which is handed to
                // the unblock dialog together with the book code and subject.
                BlockDialogs.showUnblockBookDialog(context, book.bookCode, book.subject, new BookUnblockDoneRunnable(3, BookListAdapter2.this, book), false);
            }
        }
    }

    /**
     * 프로그래스바 홀더
     */
    public final class ProgressHolder extends RecyclerView.ViewHolder {

        public final ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports five rows, which getItemViewType and onBindViewHolder turn into
        // blank cover rows.
        return items.size() > 0 ? items.size() : 5;
    }

    @Override
    public long getItemId(int position) {
        // Uses the book code parsed as an int as the item id. Null progress entries get 0, and
        // positions past the data fall back to the default id.
        return items.size() > position
                ? items.get(position) == null ? 0 : Integer.parseInt(items.get(position).bookCode)
                : super.getItemId(position) ;
    }

    @Override
    public int getItemViewType(int position)
    {
        // -1 matches neither constant, so onCreateViewHolder's default branch builds a BookHolder
        // and onBindViewHolder fills it as a blank cover.
        if (items.size() == 0) {
            return -1;
        }
        return items.size() > position
                ? items.get(position) == null ? ITEM_TYPE_PROGRESS : ITEM_TYPE_ITEM
                : ITEM_TYPE_PROGRESS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Checked by view type rather than by holder class, so progress positions must have been
        // created as ProgressHolder by onCreateViewHolder.
        if (getItemViewType(position) == ITEM_TYPE_PROGRESS)
        {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);

        } else if (holder instanceof BookHolder) {

            BookHolder bookHolder = (BookHolder) holder;
            Book2 book = items.size() > position ? items.get(position) : null;

            if (book != null)
            {
                // 저장된 이어보기 회차가 있으면 반영
                String key = "int_history_continuing_read_sortno_prefix_" + book.bookCode;

                // Both reads use the same key, so the check comes down to this: a stored positive
                // sortno that differs from book.historySortNo replaces it. With 7 stored and 5 on
                // the book, the book gets 7; with 0 stored, it keeps 5.
                int historySortNo = PrefsHelper.getInt(context, key);
                int continuingSortNo = PrefsHelper.getInt(context, "int_history_continuing_read_sortno_prefix_" + book.bookCode);
                if(continuingSortNo != book.historySortNo && historySortNo > 0)
                {
                    book.historySortNo = historySortNo;
                    // The same object is stored back, so the updated sortno stays in items for
                    // later binds and for the time badge below.
                    items.set(position, book);
                }

                bookHolder.binding.setBook(pageConfig);
                bookHolder.binding.setBookInfo(book);

                bookHolder.bookCover.setNetManager(imageLoader);
                bookHolder.bookCover.loadCover(book.bookImg, book.isAdult);
                bookHolder.bookCover.setTitleBadge(book.isBuff, book.isClassic);

                // 차단된 작품 표시
                if(book.isBlockedBook)
                {
                    bookHolder.binding.statsLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    bookHolder.binding.statsLayout.setVisibility(View.GONE);
                }

                // Membership in BookCodeSets overrides the isBlockedBook flag applied above. A
                // code in the blocked set shows the overlay, a code in the unblocked set hides it,
                // and a code in neither keeps the flag's choice.
                java.util.Set<String> blockedCodes = BookCodeSets.blockedBookCodes;
                if(BookCodeSets.isBlockedBook(book.bookCode))
                {
                    bookHolder.binding.statsLayout.setVisibility(View.VISIBLE);
                }
                else if(BookCodeSets.isUnblockedBook(book.bookCode))
                {
                    bookHolder.binding.statsLayout.setVisibility(View.GONE);
                }

                // 선호작리스트
                if (pageConfig.subtitle.equals("favoriteList"))
                {
                    // Only the favorite list shows the time badge. Its label is the book's
                    // historySortNo followed by 편, so a sortno of 12 shows 12편.
                    bookHolder.bookCover.getmBinding().timeBadge.setVisibility(View.VISIBLE);

                    String episodeCnt = new StringBuilder().append(book.historySortNo).append("").toString();
                    if (AppUtils.isEmpty2(episodeCnt) == false)
                    {
                        bookHolder.bookCover.binding.topShadow.setText(episodeCnt +"편");
                    }
                }
                else
                {
                    bookHolder.bookCover.getmBinding().timeBadge.setVisibility(View.GONE);
                }

                // MD 리스트
                if (pageConfig.subtitle.equals("mdList"))
                {
                    // The sale badge shows only on the MD list and only for isNoblessPpBook books;
                    // every other page hides it.
                    if(book.isNoblessPpBook) {
                        bookHolder.bookCover.getmBinding().saleBadge.setVisibility(View.VISIBLE);
                    } else {
                        bookHolder.bookCover.getmBinding().saleBadge.setVisibility(View.GONE);
                    }
                } else {
                    bookHolder.bookCover.getmBinding().saleBadge.setVisibility(View.GONE);
                }

                // Only the last row gets 15 dp of right padding. Other rows reset it to zero
                // because holders are reused across positions.
                if (position == getItemCount() - 1) {
                    bookHolder.binding.getRoot().setPadding(0, 0, AppUtils.dpToPx(context, 15), 0);

                } else {
                    bookHolder.binding.getRoot().setPadding(0, 0, 0, 0);
                }

                // Nobless or premium books hide the generic badge and show the first new-icon
                // image, if there is one, in tagsLayout. Other books show the badge and hide the
                // tags.
                if (book.isNobless || book.isPremium) {
                    bookHolder.binding.badge.setVisibility(View.GONE);
                    if (book.newIconUrls != null && book.newIconUrls.length > 0) {
                        AppUtils.loadImageIntoLayout(context, bookHolder.binding.tagsLayout, book.newIconUrls[0], 9);
                        bookHolder.binding.tagsLayout.setVisibility(View.VISIBLE);
                    } else {
                        bookHolder.binding.tagsLayout.setVisibility(View.GONE);
                    }
                } else {
                    bookHolder.binding.badge.setVisibility(View.VISIBLE);
                    bookHolder.binding.tagsLayout.setVisibility(View.GONE);
                }

                bookHolder.bookCover.setVoteCount(book.isNobleFreeChapter, book.chapterCount);

                bookHolder.bookCover.setBadgeVisibility(book.isNobleEvent);

            } else {
                // Placeholder rows get an empty Book2 and an empty cover, so a reused holder does
                // not keep showing an earlier book.
                bookHolder.binding.setBookInfo(new Book2());
                bookHolder.bookCover.loadCover("", false);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ITEM_TYPE_ITEM:
                holder = new BookHolder(ViewInflater.inflate(viewGroup, R.layout.adapter_section_booklist_v, viewGroup, false));
                break;

            case ITEM_TYPE_PROGRESS:
                holder = new ProgressHolder(ViewInflater.inflate(viewGroup, R.layout.progress_column, viewGroup, false));
                break;

            default:
                // Also handles the -1 type returned while items is empty, so placeholders use the
                // normal book layout.
                holder = new BookHolder(ViewInflater.inflate(viewGroup, R.layout.adapter_section_booklist_v, viewGroup, false));
                break;
        }

        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof BookHolder && holder != null)
        {
            BookHolder bookHolder = (BookHolder)holder;

            // Clearing both variables and executing pending bindings at once detaches the recycled
            // row from its book and page data before it is reused.
            bookHolder.binding.setBook(null);
            bookHolder.binding.setBookInfo(null);

            bookHolder.binding.executePendingBindings();

            // Each recycled book row also clears Glide's whole memory cache, not only this row's
            // image.
            com.bumptech.glide.Glide.get(context).clearMemory();
        }
        super.onViewRecycled(holder);
    }
}
