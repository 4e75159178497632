/*
 * Shows a list of recommended books inside the reader as RecyclerView rows, one per entry of
 * bookList. onCreateViewHolder inflates the row layout and builds its binding by hand, throwing
 * with the resource name of the first required view it cannot find. ViewHolder.bind fills a row
 * from bookList[position]: the cover, blurred or clear depending on the stored member verification
 * and age; new, up and finish badges from the registration dates; and the free-chapter label,
 * counts, keyword chips and blocked-book overlay. Clicks go through the companion functions, which
 * call jvmReader: a favorite toggle rewrites the bookList entry and redraws every row, while
 * keyword and row clicks exit the reader and open a link.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.prefs.PrefsHelper
import app.auth2.UserManager
import app.ui.binding.ReaderRecommendBookListItemBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEBestBook
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ddd.presentation.util.isValidGlideContext
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import java.text.SimpleDateFormat
import java.util.Calendar
import app.text.BlurTransformation
import com.bumptech.glide.request.RequestOptions
import kotlin.jvm.internal.Ref

/**
 * activity may be null. Each block guarded by activity?.let is then skipped, which covers the
 * cover, the badges, the gift icon and the icon tint. Bottom padding falls back to 10 raw pixels.
 * bookList is read by bind and written by onFavoriteClick, so the position passed around must
 * index this list.
 */
class ReaderRecommendBookListAdapter(val activity: Activity?, val jvmReader: JVMReader, var bookList: MutableList<JEBestBook>) :
    RecyclerView.Adapter<ReaderRecommendBookListAdapter.ViewHolder>()  {

    /**
     * missingId is reassigned just before each lookup. When a lookup yields null, return@run
     * leaves only the run block, and missingId still names the view that failed. The return at the
     * end of the block leaves the whole function, so the code after run executes only when a view
     * is missing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReaderRecommendBookListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.reader_recommend_book_list_adpater_item, parent, false)

        // 필수 뷰를 순서대로 찾고, 처음 없는 뷰의 ID로 예외를 던진다
        var missingId = R.id.adult_cover
        run {
            val adultCover = ViewBindings.findChildViewById<ImageView>(view, R.id.adult_cover) ?: return@run
            missingId = R.id.blocked_book_view
            val blockedBookView = ViewBindings.findChildViewById<LinearLayout>(view, R.id.blocked_book_view) ?: return@run
            missingId = R.id.blur_bg
            val blurBg = ViewBindings.findChildViewById<View>(view, R.id.blur_bg) ?: return@run
            missingId = R.id.book_info_container
            // This view is looked up only to check that it exists. The result is not passed to the
            // binding, but a missing container still ends the block and raises the exception.
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.book_info_container) ?: return@run
            missingId = R.id.category_name
            val categoryName = ViewBindings.findChildViewById<TextView>(view, R.id.category_name) ?: return@run
            missingId = R.id.comment_box
            val commentBox = ViewBindings.findChildViewById<LinearLayout>(view, R.id.comment_box) ?: return@run
            missingId = R.id.comment_cnt
            val commentCnt = ViewBindings.findChildViewById<TextView>(view, R.id.comment_cnt) ?: return@run
            missingId = R.id.cover
            val cover = ViewBindings.findChildViewById<ImageView>(view, R.id.cover) ?: return@run
            missingId = R.id.favorite_cnt
            val favoriteCnt = ViewBindings.findChildViewById<TextView>(view, R.id.favorite_cnt) ?: return@run
            missingId = R.id.favorite_img
            val favoriteImg = ViewBindings.findChildViewById<ImageView>(view, R.id.favorite_img) ?: return@run
            missingId = R.id.finish_img
            val finishImg = ViewBindings.findChildViewById<ImageView>(view, R.id.finish_img) ?: return@run
            missingId = R.id.free_chapter_cnt
            val freeChapterCnt = ViewBindings.findChildViewById<LinearLayout>(view, R.id.free_chapter_cnt) ?: return@run
            missingId = R.id.free_chapter_name
            val freeChapterName = ViewBindings.findChildViewById<TextView>(view, R.id.free_chapter_name) ?: return@run
            missingId = R.id.gift_icon
            val giftIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.gift_icon) ?: return@run
            missingId = R.id.icon_comments
            val iconComments = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_comments) ?: return@run
            missingId = R.id.icon_eye
            val iconEye = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_eye) ?: return@run
            missingId = R.id.icon_like
            val iconLike = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_like) ?: return@run
            missingId = R.id.icon_star
            val iconStar = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_star) ?: return@run
            missingId = R.id.img_adult
            val imgAdult = ViewBindings.findChildViewById<ImageView>(view, R.id.img_adult) ?: return@run
            missingId = R.id.intro
            val intro = ViewBindings.findChildViewById<TextView>(view, R.id.intro) ?: return@run
            missingId = R.id.item_container
            val itemContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.item_container) ?: return@run
            missingId = R.id.keyword_container
            val keywordContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.keyword_container) ?: return@run
            missingId = R.id.new_img
            val newImg = ViewBindings.findChildViewById<ImageView>(view, R.id.new_img) ?: return@run
            missingId = R.id.read_cnt
            val readCnt = ViewBindings.findChildViewById<TextView>(view, R.id.read_cnt) ?: return@run
            missingId = R.id.recommend_book_item_container
            val recommendBookItemContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.recommend_book_item_container) ?: return@run
            missingId = R.id.recommend_cnt
            val recommendCnt = ViewBindings.findChildViewById<TextView>(view, R.id.recommend_cnt) ?: return@run
            missingId = R.id.store_name
            val storeName = ViewBindings.findChildViewById<TextView>(view, R.id.store_name) ?: return@run
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.title) ?: return@run
            missingId = R.id.total_chapter_cnt
            val totalChapterCnt = ViewBindings.findChildViewById<TextView>(view, R.id.total_chapter_cnt) ?: return@run
            missingId = R.id.up_img
            val upImg = ViewBindings.findChildViewById<ImageView>(view, R.id.up_img) ?: return@run
            missingId = R.id.writer
            val writer = ViewBindings.findChildViewById<TextView>(view, R.id.writer) ?: return@run

            // The inflated root must be a ConstraintLayout, or this cast throws. The arguments are
            // positional and many share the ImageView, TextView or LinearLayout type, so the
            // compiler will not catch two of them being swapped; keep this order in step with the
            // binding's constructor.
            val binding = ReaderRecommendBookListItemBinding(
                view as ConstraintLayout,
                adultCover, blockedBookView, blurBg, categoryName, commentBox,
                commentCnt, cover, favoriteCnt, favoriteImg, finishImg,
                freeChapterCnt, freeChapterName, giftIcon, iconComments, iconEye,
                iconLike, iconStar, imgAdult, intro, itemContainer,
                keywordContainer, newImg, readCnt, recommendBookItemContainer,
                recommendCnt, storeName, title, totalChapterCnt, upImg,
                writer
            )
            return ViewHolder(binding)
        }
        // Resources.getResourceName returns the full "package:type/entry" form, so the message
        // names the layout id that could not be found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: ReaderRecommendBookListAdapter.ViewHolder, position: Int) {
        // No data is passed in; bind reads bookList itself at the same position.
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // Every item is a row, with no headers or view types, so the count is just the list size.
        return bookList.size
    }

    /**
     * This is an inner class so bind can reach the adapter's activity, jvmReader, bookList and
     * itemCount directly.
     */
    inner class ViewHolder(private val binding: ReaderRecommendBookListItemBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val book = bookList[position]
            activity?.let { activity ->
                val isActiveMemberVerify = PrefsHelper.getString(activity, "str_user_is_member_verify")
                val memberVerifyDate = PrefsHelper.getString(activity, "str_user_member_verify_date")
                val age = PrefsHelper.getString(activity, "int_user_age")
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // An empty stored date leaves memberVerifyDay null. The "verified within a year"
                // test below then passes on the flag and age alone, because the before() check
                // only runs for a non-null date.
                val memberVerifyDay = if (memberVerifyDate.isNotEmpty()) sdf.parse(memberVerifyDate) else null

                val memberVerifyCalendar = Calendar.getInstance()
                if(memberVerifyDay != null) {
                    memberVerifyCalendar.time = memberVerifyDay
                }

                // One year before the current instant, without truncation to midnight. A
                // verification time older than this fails the adult-cover check.
                val todayLessOneYear = Calendar.getInstance()
                todayLessOneYear.add(Calendar.YEAR, -1)

                // Today at 00:00:00.000 is the fixed end point for the day counts below.
                // Truncating both ends to midnight makes the difference count calendar days, not
                // elapsed 24-hour blocks.
                val today = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }

                // When parse returns null, firstRegistDate keeps the current time, but the badge
                // block further down is skipped in that case, so that value is never used.
                val firstRegistDatetime = sdf.parse(book.firstRegistDatetime)
                val firstRegistDate = Calendar.getInstance().apply {
                    if (firstRegistDatetime != null) {
                        time = firstRegistDatetime
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                }
                val lastRegistDatetime = sdf.parse(book.lastRegistDatetime)
                val lastRegistDate = Calendar.getInstance().apply {
                    if (lastRegistDatetime != null) {
                        time = lastRegistDatetime
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                }
                // This return leaves only this let block. The cover and the badges are then left
                // as the recycled row had them, while the gift, counts, keywords and listeners
                // below are still bound.
                if(!activity.isValidGlideContext()) return@let
                if(book.chkadult) {
                    binding.imgAdult.visibility = View.VISIBLE
                    // Example: flag "Y", age "20", verified six months ago gives the clear cover.
                    // Age "" (0), flag "N", or a verification thirteen months old gives the
                    // blurred cover with the overlays shown.
                    val isActiveMemberVerifyBoolean = isActiveMemberVerify == "Y"
                    val adultCover = binding.adultCover
                    val blurBg = binding.blurBg
                    val coverImg = binding.cover

                    // 회원인증 됐고 유저 19세 이상, 회원인증 한지 1년 이내
                    if (isActiveMemberVerifyBoolean && (age.toIntOrNull()
                            ?: 0) >= 19 && !(memberVerifyDay != null && memberVerifyDay.before(todayLessOneYear.time))) {
                        // In this branch the adult badge stays visible, but the cover is loaded
                        // without blur.
                        Glide.with(activity).load(book.cover).fitCenter()
                            .apply(
                                RequestOptions.bitmapTransform(
                                    RoundedCorners(6)
                                )
                            )
                            .into(coverImg)

                        // Every branch sets both overlays explicitly because holders are recycled
                        // and may still show them from an earlier adult book.
                        blurBg.visibility = View.GONE
                        adultCover.visibility = View.GONE
                    } else {
                        // Same load as the clear branch with BlurTransformation added, so the
                        // rounded corners and the blur both apply to this cover.
                        Glide.with(activity).load(book.cover).fitCenter()
                            .apply(
                                RequestOptions.bitmapTransform(
                                    RoundedCorners(6)
                                )
                            )
                            .transform(BlurTransformation(activity, 0))
                            .into(coverImg)

                        blurBg.visibility = View.VISIBLE
                        adultCover.visibility = View.VISIBLE
                    }
                } else {
                    // Non-adult rows hide the badge and both overlays, undoing any state left from
                    // a recycled adult row.
                    binding.imgAdult.visibility = View.GONE

                    Glide.with(activity).load(book.cover).fitCenter()
                        .apply(
                            RequestOptions.bitmapTransform(
                                RoundedCorners(6)
                            )
                        )
                        .into(binding.cover)

                    binding.blurBg.visibility = View.GONE
                    binding.adultCover.visibility = View.GONE
                }

                // When either date fails to parse, none of the three badge views is changed in
                // this bind.
                if (firstRegistDatetime != null && lastRegistDatetime != null) {
                    // Whole days since the date, from integer division by milliseconds per day.
                    // Example: first registered three days ago at 15:00, truncated to midnight,
                    // gives (3 × 86,400,000) / 86,400,000 = 3. The new rule then accepts 0 through
                    // 6, that is, today and the six days before.
                    val intervalFirstFromToday = (today.timeInMillis - firstRegistDate.timeInMillis) / (24 * 60 * 60 * 1000)
                    val intervalLastFromToday = (today.timeInMillis - lastRegistDate.timeInMillis) / (24 * 60 * 60 * 1000)

                    //신작 기준 일주일
                    if(intervalFirstFromToday <= 6) {
                        //완결
                        if(book.chkfinish) {
                            // When finish and new both show, finish rounds only its top-left
                            // corner and new only its top-right, so the two sit as one shape.
                            // GranularRoundedCorners takes topLeft, topRight, bottomRight,
                            // bottomLeft.
                            binding.finishImg.visibility = View.VISIBLE
                            Glide.with(activity)
                                .load(R.drawable.v3_list_badge_end)
                                .transform(GranularRoundedCorners(6f, 0f, 0f, 0f))
                                .into(binding.finishImg)
                            // In this branch the new badge always wins over up, so upImg is hidden
                            // even if the book was also updated recently.
                            binding.newImg.visibility = View.VISIBLE
                            Glide.with(activity)
                                .load(R.drawable.v3_list_badge_new)
                                .transform(GranularRoundedCorners(0f, 6f, 0f, 0f))
                                .into(binding.newImg)
                            binding.upImg.visibility = View.GONE
                        } else {
                            // A new book that is not finished shows the new badge alone, with both
                            // top corners rounded.
                            binding.finishImg.visibility = View.GONE
                            binding.upImg.visibility = View.GONE
                            binding.newImg.visibility = View.VISIBLE
                            Glide.with(activity)
                                .load(R.drawable.v3_list_badge_new)
                                .transform(GranularRoundedCorners(6f, 6f, 0f, 0f))
                                .into(binding.newImg)
                        }
                    }
                    else {
                        // Past the seven-day window, intervalLastFromToday <= 1 means the last
                        // registration was today or yesterday. Example: last registered two days
                        // ago gives 2, so no up badge.
                        binding.newImg.visibility = View.GONE

                        //up 기준 하루
                        if(intervalLastFromToday <= 1) {
                            //완결
                            if(book.chkfinish) {
                                binding.finishImg.visibility = View.VISIBLE
                                Glide.with(activity)
                                    .load(R.drawable.v3_list_badge_end)
                                    .transform(GranularRoundedCorners(6f, 0f, 0f, 0f))
                                    .into(binding.finishImg)
                                // The finish badge takes the top-left corner and up takes the
                                // top-right, the same pairing as finish with new.
                                binding.upImg.visibility = View.VISIBLE
                                Glide.with(activity)
                                    .load(R.drawable.v3_list_badge_up)
                                    .transform(GranularRoundedCorners(0f, 6f, 0f, 0f))
                                    .into(binding.upImg)
                            } else {
                                binding.finishImg.visibility = View.GONE
                                binding.upImg.visibility = View.VISIBLE
                                Glide.with(activity)
                                    .load(R.drawable.v3_list_badge_up)
                                    .transform(GranularRoundedCorners(6f, 6f, 0f, 0f))
                                    .into(binding.upImg)
                            }
                        } else {
                            // With neither new nor up, a finished book shows the finish badge
                            // alone with both top corners rounded.
                            binding.upImg.visibility = View.GONE
                            //완결
                            if(book.chkfinish) {
                                binding.finishImg.visibility = View.VISIBLE
                                Glide.with(activity)
                                    .load(R.drawable.v3_list_badge_end)
                                    .transform(GranularRoundedCorners(6f, 6f, 0f, 0f))
                                    .into(binding.finishImg)
                            } else {
                                binding.finishImg.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            activity?.let { activity ->
                //이벤트 아이콘
                if(book.eventExpireDatetime.isEmpty() && !book.isContestChapterEvent){
                    binding.giftIcon.visibility = View.GONE
                } else {
                    binding.giftIcon.visibility = View.VISIBLE
                    if(activity.isDarkMode()) binding.giftIcon.setImageResource(R.drawable.v3_gift_night)
                    else binding.giftIcon.setImageResource(R.drawable.v3_gift)
                }
            }

            // 무료 n화
            if(book.freeChapter == 0){
                binding.freeChapterCnt.visibility = View.GONE
            } else {
                // Example: freeChapter 5 of totalChapterCount 5 gives "전회차 무료". Three free
                // chapters with storeName "단행본" gives "3권 무료", and any other store name gives "3화
                // 무료".
                binding.freeChapterCnt.visibility = View.VISIBLE
                val freeChapterCount = book.freeChapter
                val totalChapterCount = book.totalChapterCount

                if (freeChapterCount == totalChapterCount) {
                    binding.freeChapterName.text = "전회차 무료"
                } else {
                    val storeName = book.storeName
                    if (storeName == "단행본") {
                        binding.freeChapterName.text = "${freeChapterCount}권 무료"
                    } else {
                        binding.freeChapterName.text = "${freeChapterCount}화 무료"
                    }
                }
            }

            binding.categoryName.text = book.categoryName
            binding.storeName.text = book.storeName

            // The total count uses the same store-name test as the free label, so both use the
            // same unit suffix.
            if (book.storeName == "단행본"){
                val chapName ="${book.totalChapterCount}권"
                binding.totalChapterCnt.text = chapName
            } else {
                binding.totalChapterCnt.text =
                    StringBuilder().append(book.totalChapterCount).append("화").toString()
            }
            binding.title.text = book._subject
            binding.writer.text = book._writerName
            // The first pattern replaces a two-character break, \n or \r followed by \n, with one
            // space. The second replaces any single \n or \r that remains. Example: "a\r\nb" and
            // "a\n\nb" both become "a b", while "a\r\rb" becomes "a  b" with two spaces.
            binding.intro.text = book._intro.trim()
                .replace("[\n\r][\n\n]".toRegex(), " ") // paragraph new feed
                .replace("[\n\r]".toRegex(), " ") // line new feed
            binding.readCnt.text = AppUtils.formatCount(book.pageRead)
            binding.recommendCnt.text = AppUtils.formatCount(book.recommendCount)
            binding.favoriteCnt.text = AppUtils.formatCount(book.favoriteCount)

            // Visibility depends on the formatted text being "0", not on the raw number. The count
            // text is only written when the box is shown.
            val commentVisibility = if(AppUtils.formatCount(book.commentCount) == "0") {View.GONE} else {
                binding.commentCnt.text = AppUtils.formatCount(book.commentCount)
                View.VISIBLE
            }
            binding.commentBox.visibility = commentVisibility

            activity?.let { activity ->
                if(activity.isDarkMode()) {
                    // All four stat icons share one tint, primary_50 in dark mode and primary_40
                    // otherwise. With no activity they keep whatever filter the recycled view had.
                    binding.iconEye.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_50))
                    binding.iconLike.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_50))
                    binding.iconStar.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_50))
                    binding.iconComments.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_50))
                } else {
                    binding.iconEye.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_40))
                    binding.iconLike.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_40))
                    binding.iconStar.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_40))
                    binding.iconComments.setColorFilter(ContextCompat.getColor(activity, R.color.ddd_primary_40))
                }
            }

            //키워드
            val keywordVisibility = if(book.keyword.isEmpty()) {
                View.GONE
            } else {
                // addKeywordsToContainer clears the container before adding chips, so a recycled
                // row never piles new chips onto old ones.
                addKeywordsToContainer(book.keyword, binding.keywordContainer)
                View.VISIBLE
            }
            binding.keywordContainer.visibility = keywordVisibility

            //마지막 아이템 패딩 없앰
            val lastItem = itemCount - 1
            // itemCount is the adapter's getItemCount, so only the final row loses its bottom
            // padding. Others get 10dp, which becomes 10 raw pixels when there is no activity to
            // convert with.
            val paddingBottom = if(position == lastItem) {
                0
            } else {
                activity?.let { activity ->
                    activity.dpToPx(10f)
                } ?: 10
            }
            binding.itemContainer.setPadding(0, 0, 0, paddingBottom)

            // The star drawable mirrors book.favorite, which onFavoriteClick updates before
            // redrawing the list.
            book.favorite.let { isFavorite ->
                if(isFavorite) binding.favoriteImg.setImageResource(R.drawable.v3_star_color)
                else binding.favoriteImg.setImageResource(R.drawable.v3_star_blank)
            }

            // 작품 가리기
            if (book.blockedBook) {
                binding.blockedBookView.visibility = View.VISIBLE
                // The listener is set only for blocked rows. Confirming the dialog's second button
                // calls jvmReader.unblockBook, and only its callback hides the overlay and shows
                // the toast, so the row stays covered until the unblock reports back.
                binding.blockedBookView.setOnClickListener {
                    BelnovexAlertDialog.showDialog(
                        context = activity,
                        viewModel = jvmReader,
                        message = "'" + book._subject + "'의\n작품 가리기를 해제할까요?",
                        secondBtnText = "가리기 해제",
                        firstBtnAction = {},
                        secondBtnAction = {
                            jvmReader.unblockBook(book.bookCode) {
                                binding.blockedBookView.visibility = View.GONE
                                val resultMsg = "[" + book._subject + "] 작품의 가리기가 해제됩니다."
                                BelnovexToast.showToast(
                                    context = activity,
                                    message = resultMsg
                                )
                            }
                        }
                    )
                }
            } else {
                // Hiding the overlay here undoes a blocked state left by a recycled holder.
                binding.blockedBookView.visibility = View.GONE
            }

            //즐겨찾기
            binding.favoriteImg.setOnClickListener { onFavoriteClick(this@ReaderRecommendBookListAdapter, Ref.ObjectRef<JEBestBook>().apply { element = book }, position, it) }

            //작품상세 이동
            binding.recommendBookItemContainer.setOnClickListener {
                // The reader is exited first, and then the book-detail link is opened with this
                // book's code.
                jvmReader.exitReader()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.BOOKDETAIL, book.bookCode)
            }
        }

        //키워드 처리
        private fun addKeywordsToContainer(tagList: List<String>, flexboxLayout: LinearLayout) {
            // removeAllViews runs even when the context is null, so the container is emptied and
            // no chips are added in that case.
            val context: Context? = flexboxLayout.getContext()

            flexboxLayout.removeAllViews()

            if (context != null) {
                for (word in tagList) {
                    val textView = TextView(context)
                    textView.text = word
                    textView.setBackgroundResource(R.drawable.ddd_bg_p30_null_13)

                    // dpToPx converts the chip padding to pixels for the current screen: 10dp left
                    // and right, 5dp top and bottom.
                    val horizontalPadding = context.dpToPx(10f)
                    val verticalPadding = context.dpToPx(5f)
                    textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    textView.setTextColor(AppUtils.getColorCompat(context, R.color.ddd_primary_60))
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
                    textView.maxLines = 1
                    textView.typeface = ResourcesCompat.getFont(context, R.font.belnovex_3_font)

                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The 4dp right margin is converted by hand with rounding. Example: density
                    // 2.75 gives 4 × 2.75 + 0.5 = 11.5, truncated to 11 pixels. The last chip also
                    // gets this margin.
                    layoutParams.setMargins(0, 0, (4 * context.resources.displayMetrics.density + 0.5f).toInt(), 0)

                    textView.layoutParams = layoutParams

                    flexboxLayout.addView(textView)

                    // Each chip captures its own word, so a click searches that exact keyword.
                    textView.setOnClickListener { onKeywordClick(this@ReaderRecommendBookListAdapter, word, it) }
                }
            }
        }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        /**
         * bookRef must hold a JEBestBook, or the cast throws. Without a valid token it shows the
         * login dialog with jvmReader's return page and returns without asking jvmReader to change
         * anything. Otherwise the book code goes to jvmReader.recommendBookFavorite, which reports
         * the new state to the callback.
         */
        fun onFavoriteClick(adapter: ReaderRecommendBookListAdapter, bookRef: Ref.ObjectRef<*>, position: Int, v: View?) {
            with(adapter) {
                val book = bookRef.element as JEBestBook
                if (!UserManager.hasValidToken(activity)) { //로그인 다이얼로그
                    BelnovexAlertDialog.loginDialog(activity, jvmReader, jvmReader.getReturnPage())

                    return
                }

                // Both branches store the reported state, write the book back at the position
                // captured at bind time, show the matching toast, and redraw all rows so the star
                // changes. Only the message differs.
                val callback = fun(isFavorite: Boolean){
                    when (isFavorite) {
                        true -> {
                            book.favorite = isFavorite
                            bookList[position] = book
                            val fMsg = "선호작품에 등록되었습니다."
                            BelnovexToast.showToast(
                                context = activity,
                                message = fMsg
                            )
                            notifyDataSetChanged()
                        }

                        false -> {
                            book.favorite = isFavorite
                            bookList[position] = book
                            val fMsg = "선호작품에서 해제되었습니다."
                            BelnovexToast.showToast(
                                context = activity,
                                message = fMsg
                            )
                            notifyDataSetChanged()
                        }
                    }
                }
                // Nothing changes locally until this call runs the callback, so the star keeps its
                // old drawable until the new state is reported.
                jvmReader.recommendBookFavorite(book.bookCode, callback)
            }
        }

        /**
         * As with the row click, the reader is exited before the search link is opened with the
         * clicked keyword.
         */
        fun onKeywordClick(adapter: ReaderRecommendBookListAdapter, word: String, v: View?) {
            with(adapter) {
                jvmReader.exitReader()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.SEARCH, word)
            }
        }
    }
}
