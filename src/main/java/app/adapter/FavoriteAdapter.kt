/*
 * Adapts a list of Book2 favorites into RecyclerView rows, drawn as one of two row layouts picked
 * from a stored int preference. Binding compares each Book2 with values kept on the device (heart
 * status map, local bookmark JSON, subscription JSON), writes any differing values back into items
 * and in some cases into BookListDatabase, and then fills the row. Both holder types send their
 * clicks through one onClick. Reading goes to sendReadChapter for e-books and to addFavorite for
 * other books, the alarm button goes to toggleSubscribe, and the favorite button is handed to the
 * host by its type. Holders look up rows by adapterPosition through getItem, which returns null
 * when the position is out of range, so a click on a row being removed does nothing.
 */
package app.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView

import app.auth.ApiRequestHelper
import app.auth.DispatchingClickListener
import app.auth.LoginEnumMapper
import app.auth.ViewInflater
import app.base.BaseActivity
import app.booklist.BookListDatabase
import app.booklist2.FavoriteBookFragment
import app.model.Book2
import app.model.OptionItem
import app.net.HttpRequest
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.listeners.ViewClickDispatcher
import app.ui.handlers.DialogClickListener
import app.ui.handlers.DialogDismissClickListenerAlt2
import app.ui.handlers.FavoriteToggleCallback
import app.util.ApiRequests
import app.util.AppUtils
import app.util.RequestCounter

import com.bumptech.glide.Glide
import com.belnovex.mobile.ActivityBookFavoriteUpdate
import com.belnovex.mobile.ActivityNotice
import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUBookCover
import app.util.StringHelpers

/**
 * 내서재 - 선호작품 Adapter
 */
class FavoriteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Lower index bound in getItem and getItemAt, and the size threshold for icon lists. It also
	 * serves as the slot index for subscribeIcons and as both transition animation ids.
	 */
	private val ZERO : Int = 0

	/**
	 * Backing list for every row. Holders and binding change entries in place. The constructor
	 * stores the caller's list itself, so the caller and the adapter share one list.
	 */
	@JvmField
	var items : MutableList<Book2>

	/**
	 * Passed to ImageLoader.obtain and to the app.util.ApiRequests helpers that start network
	 * work.
	 */
	val loaderManager : LoaderManager
	@JvmField val context : Context

	/**
	 * Obtained once in the constructor. Cover views, image toasts and loadCoverImage use it;
	 * toggleSubscribe obtains its own loader on each call instead.
	 */
	val netManager : ImageLoader

	/**
	 * Called only for a click on the whole row and only when it is set. Button clicks never reach
	 * it.
	 */
	@JvmField
	var itemClickListener : OnItemClickListener? = null
	/**
	 * Gets the long-pressed position when it is set. The holders report the long press as handled
	 * even when it is null.
	 */
	@JvmField var itemLongClickListener : OnPositionSelectedListener? = null

	/**
	 * Read only on a favorite-button click. A FavoriteBookFragment starts its loader, an
	 * ActivityBookFavoriteUpdate sends the request, and for any other type the button does
	 * nothing.
	 */
	val host : Any


	/**
	 * Ends with items pointing at the caller's list. The ImageLoader is obtained from the same
	 * context and loaderManager that later network calls use.
	 */
	constructor(context : Context, host : Any, loaderManager : LoaderManager, items : ArrayList<Book2>) : super() {
		this.context = context
		this.host = host
		this.loaderManager = loaderManager
		this.items = ArrayList<Any>() as MutableList<Book2>

		netManager = ImageLoader.obtain(context, loaderManager)
		this.items = items
	}


	/**
	 * Appends the new books and tells RecyclerView about just the new range, starting at the old
	 * size. With 10 items and 3 new books this calls notifyItemRangeInserted(10, 3), and an empty
	 * list gives a range of 0.
	 */
	fun addData(data : List<Book2>) {
		val preLastIndex : Int = items.size
		items.addAll(data)
		notifyItemRangeInserted(preLastIndex, data.size)
	}

	/**
	 * A position at or past the end is ignored without any notification. Otherwise the entry is
	 * removed and only that row is animated out.
	 */
	fun removeItem(position : Int) {
		if (items.size > position && items.get(position) != null) {
			items.removeAt(position)
			notifyItemRemoved(position)
		} else {
			return
		}
	}


	/**
	 * Typed form of getItem with the same bounds. RecyclerView.NO_POSITION (-1) and any index at
	 * or past the end give null.
	 */
	fun getItemAt(position : Int) : Book2? {
		if (items.size > position && position >= ZERO) {
			return items.get(position)
		} else {
			return null
		}
	}


	/**
	 * RecyclerView - Adapter - ViewHolder (TypeA)
	 */
	inner class TypeAViewHolder : RecyclerView.ViewHolder, View.OnClickListener, View.OnLongClickListener {

		/** 카테고리 */
		val categoryText : TextView

		/** 제목 */
		val titleText : TextView

		/** 카테고리 아이콘 영역 */
		val categoryIconLayout : LinearLayout

		/** 작가 레벨 아이콘 */
		val writerIcon : ImageView

		/** 작가명 */
		val writerText : TextView

		/** 회차 */
		val chapterCountText : TextView

		/** 등록일 */
		val createdDateText : TextView

		/** 다음 회차 읽기 */
		val readNextButton : TextView

		/** 읽기 */
		val readButton : TextView

		/** 이어읽기, 회차선택 */
		val chapterListButton : TextView

		/** 알림 설정 레이아웃 */
		val subscribeLayout : RelativeLayout

		/** 알림 설정(켜짐/꺼짐) 아이콘 */
		val subscribeIcons : Array<View?>

		/** 즐겨찾기 설정 버튼. 즐겨찾기 아이콘, 텍스트 순서 */
		val favoriteLayout : LinearLayout
		/**
		 * Star icon and label are set in onBindViewHolder from item.isFavorite; only this row type
		 * has them.
		 */
		val favoriteIcon : ImageView
		/**
		 * Shows the register or cancel favorite string, chosen during binding.
		 */
		val favoriteText : TextView

		/** 작품 공지 버튼 */
		val noticeLayout : LinearLayout
		/**
		 * Shown only when item.isNotice is true. The notice layout stays clickable either way.
		 */
		val noticeIcon : ImageView

		/** 축제하트 */
		val heartLayout : LinearLayout
		/**
		 * Filled by loadCoverImage with the on or off icon URL from preferences.
		 */
		val heartIcon : ImageView

		/** 카테고리 머리글 */
		val headIconLayout : LinearLayout

		/** 커버 이미지 */
		val coverView : CUBookCover


		/**
		 * Looks up every view once. subscribeIcons is a one-slot array holding the alarm icon, so
		 * updateSubscribeIcons can handle it without knowing the row type. The holder itself is
		 * the listener for the row and each button, and onClick tells them apart by identity.
		 * Binding resets the listeners on readNextButton and heartLayout for each item, so on a
		 * reused holder those two may have none.
		 */
		constructor(view : View) : super(view) {
			categoryText = view.findViewById(R.id.tview_item_bookinfo_category)
			titleText = view.findViewById(R.id.tview_item_bookinfo_title)
			categoryIconLayout = view.findViewById(R.id.llayout_item_bookinfo_category_icon)
			writerIcon = view.findViewById(R.id.iview_item_bookinfo_writer_icon)
			writerText = view.findViewById(R.id.tview_item_bookinfo_writer)
			chapterCountText = view.findViewById(R.id.tview_item_bookinfo_cnt_chapter)
			createdDateText = view.findViewById(R.id.tview_item_bookinfo_created_date)
			readNextButton = view.findViewById(R.id.tview_item_bookinfo_read_next)
			readButton = view.findViewById(R.id.tview_item_bookinfo_read)
			chapterListButton = view.findViewById(R.id.tview_item_bookinfo_chapter_list)
			subscribeLayout = view.findViewById(R.id.rlayout_item_bookinfo_subscribe)
			subscribeIcons = arrayOfNulls(1)
			subscribeIcons[ZERO + 0] = view.findViewById(R.id.iview_item_bookinfo_writer_subscribe)
			favoriteLayout = view.findViewById(R.id.llayout_item_bookinfo_favorite)
			favoriteIcon = view.findViewById(R.id.iview_item_bookinfo_favorite)
			favoriteText = view.findViewById(R.id.tview_item_bookinfo_favorite)
			noticeLayout = view.findViewById(R.id.llayout_item_bookinfo_book_notice)
			noticeIcon = view.findViewById(R.id.iview_item_bookinfo_writer_notice_new)
			heartLayout = view.findViewById(R.id.llayout_festival_heart)
			heartIcon = view.findViewById(R.id.iview_festival_heart)
			headIconLayout = view.findViewById(R.id.llayout_item_bookinfo_category_head_icon)
			coverView = view.findViewById(R.id.cuBookCover)
			view.setOnClickListener(this)
			view.setOnLongClickListener(this)
			chapterListButton.setOnClickListener(this)
			readButton.setOnClickListener(this)
			readNextButton.setOnClickListener(this)
			subscribeLayout.setOnClickListener(this)
			favoriteLayout.setOnClickListener(this)
			noticeLayout.setOnClickListener(this)
			heartLayout.setOnClickListener(this)
		}


		/**
		 * The position is read when the click happens. A null item, including NO_POSITION during a
		 * removal, ends the click before any branch runs.
		 */
		override fun onClick(view : View) {
			val position : Int = adapterPosition
			val item : Book2? = getItem(position) as Book2?
			if (item == null) {
				return
			} else if (view === itemView) {
				// Only a tap on the row's background reaches the external listener; the buttons
				// below handle their own clicks.
				if (itemClickListener != null) {
					itemClickListener!!.onItemClick(position, view)
				}
			} else if (view === chapterListButton) {
				// Opens a number picker that goes up to the book's chapter count and starts at the
				// chapter shown on the button. The first listener confirms the choice and the
				// second only closes the dialog.
				DialogRegistry.INSTANCE.showChapterPicker(context, context.getString(R.string.dialog_number_picker_title), item.chapterCount, Integer.parseInt(chapterListButton.text.toString()), object : View.OnClickListener {
					override fun onClick(v : View) {
						val dialog = v.getTag() as PopupDialog
						// If the dialog message is not a number, selectedIndex stays 0, fails the
						// range check below and gives the no-data toast.
						var selectedIndex = 0
						try {
							selectedIndex = Integer.parseInt(dialog.message)
						} catch (e : Exception) {
						}

						// Accepts only 1..chapterCount. With 20 chapters, picking 20 hides the
						// next button and picking 5 shows it, which matches the rule used in
						// binding.
						if (selectedIndex >= 1 && item.chapterCount >= selectedIndex) {
							chapterListButton.text = Integer.toString(selectedIndex)

							if (selectedIndex >= item.chapterCount) {
								readNextButton.visibility = View.GONE
								readNextButton.setOnClickListener(null)
							} else {
								readNextButton.visibility = View.VISIBLE
								// The holder's own listener reads the next chapter, as an e-book or not.
								readNextButton.setOnClickListener(this@TypeAViewHolder)
							}

							val d = v.getTag() as PopupDialog
							d.dismiss()

							// After the button text is updated and the dialog closed, the chosen
							// chapter is opened by running this holder's read branch.
							this@TypeAViewHolder.onClick(readButton)
						} else {
							Toast.makeText(context, context.getString(R.string.dialog_number_picker_no_data), Toast.LENGTH_SHORT).show()
						}
					}
				},object : View.OnClickListener {
					override fun onClick(v : View) {
						val d = v.getTag() as PopupDialog
						d.dismiss()
					}
				})
			} else if (view === readButton) {
				// E-books ask for chapter ids through sendReadChapter. Other books go to
				// addFavorite, which sends a bookmark request with the chapter number as its
				// label.
				if (item.isEbook == true) {
					sendReadChapter(item, chapterListButton.text.toString())
				} else {
					addFavorite(item, chapterListButton.text.toString())
				}
			} else if (view === readNextButton) {
				// Reads the chapter after the one shown. For example "7" becomes "8". This button
				// is visible only while the shown number is below chapterCount.
				if (item.isEbook == true) {
					sendReadChapter(item, Integer.toString(Integer.parseInt(chapterListButton.text.toString()) + 1))
				} else {
					var nextNo = Integer.parseInt(chapterListButton.text.toString()) + 1
					addFavorite(item, Integer.toString(nextNo))
				}
			} else if (view === subscribeLayout) {
				// The system-level notification switch is checked first. While app notifications
				// are off, the state is not changed and a confirm dialog is shown instead.
				val nm = NotificationManagerCompat.from(context)
				if (nm.areNotificationsEnabled()) {
					// 알림 켜져 있음
					val subscribeYn = !item.isSubscribe
					toggleSubscribe(item, subscribeIcons, subscribeYn, position)
				} else {
					DialogRegistry.INSTANCE.showConfirm(context, "", "업데이트 알림을 이용하기 위해 앱 알림을 켜주세요", DispatchingClickListener(this, 6), DialogDismissClickListenerAlt2(3))
				}
			} else if (view === favoriteLayout) {
				// The favorite toggle belongs to whichever screen hosts the list. The fragment
				// receives the row position and book code, and the activity sends the request
				// itself.
				val h : Any? = host
				if (h is FavoriteBookFragment) {
					h.startLoader(position, item.bookCode)
				} else if (h is ActivityBookFavoriteUpdate) {
					val bookCode = item.bookCode
					// Request ids take the shared counter plus 4000000, the same offset used in
					// sendReadChapter and toggleSubscribe.
					var requestId : Int = RequestCounter.INSTANCE.getNumber()
					requestId += 4000000
					// Uses app.prefs.ApiRequests by full name, a different helper from the
					// imported app.util.ApiRequests.
					val request : HttpRequest = app.prefs.ApiRequests.setBookFavorite(h, bookCode)
					val callback = FavoriteToggleCallback(h, bookCode, position)
					h.netManager.enqueue(requestId, request, callback, true)
				}
			} else if (view === noticeLayout) {
				// 작품 공지 화면 호출

				val intent = Intent(context, ActivityNotice::class.java)
				// ActivityNotice receives the book code under "notice_book_code". The cast below
				// requires the adapter's context to be an Activity; passing 0 for both animations
				// turns the transition animation off.
				intent.putExtra("notice_book_code", item.bookCode)
				context.startActivity(intent)
				(context as Activity).overridePendingTransition(ZERO, ZERO)
			} else if (view === heartLayout) {
				if (item.heartStatus.equals("")) {
					AppUtils.makeImageToast(context, PrefsHelper.getString(context, "heart_message_off"), netManager).show()
				} else if (item.heartStatus.equals("")) {
					val apiUrl = PrefsHelper.getString(context, "api_url")
					val bookCode = item.bookCode
					// On a successful response this shows the on message, records the current time
					// as the last send date, redraws the row and saves heart_status to
					// BookListDatabase. It uses the position captured when the click happened.
					val listener : ResponseListener = object : ResponseListener {
						override fun OnNetDataComplete(response : HttpResponse2) {
							val alertMessage = PrefsHelper.getString(context, "heart_message_on")
							if (ResponseHandler2.handleResponse(response, true, true) == true) {
								AppUtils.makeImageToast(context, alertMessage, netManager).show()

								// 처리완료 후 버튼 상태 변경
								items.get(position).heartStatus = ""
								items.get(position).heartLastSendDate = AppUtils.getNowDateTime()
								notifyItemChanged(position)

								BookListDatabase.updateBookField(context, items.get(position).bookCode, "heart_status", items.get(position).heartStatus)
							}
						}
					}
					// The book action request goes to the api_url stored in preferences, and its
					// result is handled by the listener above.
					ApiRequests.requestBookAction(context, loaderManager, bookCode, listener, apiUrl)
				}
			}
		}


		/**
		 * Always returns true, so a long press never also fires the click, even when no long-click
		 * listener is set.
		 */
		override fun onLongClick(view : View) : Boolean {
			val position : Int = adapterPosition
			if (itemLongClickListener != null) {
				itemLongClickListener!!.onPositionSelected(position)
			}
			return true
		}
	}

	/**
	 * RecyclerView - Adapter - ViewHolder (TypeB)
	 */
	inner class TypeBViewHolder : RecyclerView.ViewHolder, View.OnClickListener, View.OnLongClickListener {

		/** 카테고리 */
		val categoryText : TextView

		/** 제목 */
		val titleText : TextView

		/** 카테고리 아이콘 영역 */
		val categoryIconLayout : LinearLayout

		/** 작가 레벨 아이콘 */
		val writerIcon : ImageView

		/** 작가명 */
		val writerText : TextView

		/** 회차 */
		val chapterCountText : TextView

		/** 등록일 */
		val createdDateText : TextView

		/** 다음 회차 읽기 */
		val readNextButton : TextView

		/** 읽기 */
		val readButton : TextView

		/** 이어읽기, 회차선택 */
		val chapterListButton : TextView

		/** 알림 설정 버튼 */
		val subscribeLayout : RelativeLayout

		/** 알림 설정(켜짐/꺼짐) 아이콘 */
		val subscribeIcons : Array<View?>

		/** 축제하트 */
		val heartLayout : LinearLayout
		/**
		 * Filled by loadCoverImage like the TypeA heart icon. This row type has no favorite or
		 * notice controls.
		 */
		val heartIcon : ImageView

		/** 카테고리 머리글 */
		val headIconLayout : LinearLayout

		/** 커버 이미지 */
		val coverView : CUBookCover


		/**
		 * Same lookups as TypeA without the favorite and notice views. The same identity-based
		 * click dispatch is set up for the remaining buttons.
		 */
		constructor(view : View) : super(view) {
			categoryText = view.findViewById(R.id.tview_item_bookinfo_category)
			titleText = view.findViewById(R.id.tview_item_bookinfo_title)
			categoryIconLayout = view.findViewById(R.id.llayout_item_bookinfo_category_icon)
			writerIcon = view.findViewById(R.id.iview_item_bookinfo_writer_icon)
			writerText = view.findViewById(R.id.tview_item_bookinfo_writer)
			chapterCountText = view.findViewById(R.id.tview_item_bookinfo_cnt_chapter)
			createdDateText = view.findViewById(R.id.tview_item_bookinfo_created_date)
			readNextButton = view.findViewById(R.id.tview_item_bookinfo_read_next)
			readButton = view.findViewById(R.id.tview_item_bookinfo_read)
			chapterListButton = view.findViewById(R.id.tview_item_bookinfo_chapter_list)
			subscribeLayout = view.findViewById(R.id.rlayout_item_bookinfo_subscribe)
			subscribeIcons = arrayOfNulls(1)
			subscribeIcons[ZERO + 0] = view.findViewById(R.id.iview_item_bookinfo_writer_subscribe)
			heartLayout = view.findViewById(R.id.llayout_festival_heart)
			heartIcon = view.findViewById(R.id.iview_festival_heart)
			headIconLayout = view.findViewById(R.id.llayout_item_bookinfo_category_head_icon)
			coverView = view.findViewById(R.id.cuBookCover)
			view.setOnClickListener(this)
			view.setOnLongClickListener(this)
			chapterListButton.setOnClickListener(this)
			readButton.setOnClickListener(this)
			readNextButton.setOnClickListener(this)
			subscribeLayout.setOnClickListener(this)
			heartLayout.setOnClickListener(this)
		}


		/**
		 * Same flow as TypeA's onClick without the favorite and notice branches. A null item from
		 * a stale position ends the click.
		 */
		override fun onClick(view : View) {
			val position : Int = adapterPosition
			val item : Book2? = getItem(position) as Book2?
			if (item == null) {
				return
			} else if (view === itemView) {
				if (itemClickListener != null) {
					itemClickListener!!.onItemClick(position, view)
				}
			} else if (view === chapterListButton) {
				DialogRegistry.INSTANCE.showChapterPicker(context, context.getString(R.string.dialog_number_picker_title), item.chapterCount, Integer.parseInt(chapterListButton.text.toString()), object : View.OnClickListener {
					override fun onClick(v : View) {
						val dialog = v.getTag() as PopupDialog
						var selectedIndex = 0
						try {
							selectedIndex = Integer.parseInt(dialog.message)
						} catch (e : Exception) {
						}

						// Same 1..chapterCount check as TypeA. A non-numeric dialog message leaves
						// 0 and shows the toast.
						if (selectedIndex >= 1 && item.chapterCount >= selectedIndex) {
							chapterListButton.text = Integer.toString(selectedIndex)

							if (selectedIndex >= item.chapterCount) {
								readNextButton.visibility = View.GONE
								readNextButton.setOnClickListener(null)
							} else {
								readNextButton.visibility = View.VISIBLE
								// The holder's own listener reads the next chapter, as an e-book or not.
								readNextButton.setOnClickListener(this@TypeBViewHolder)
							}

							val d = v.getTag() as PopupDialog
							d.dismiss()

							// Opens the chosen chapter right away through this holder's read
							// branch.
							this@TypeBViewHolder.onClick(readButton)
						} else {
							Toast.makeText(context, context.getString(R.string.dialog_number_picker_no_data), Toast.LENGTH_SHORT).show()
						}
					}
				},object : View.OnClickListener {
					override fun onClick(v : View) {
						(v.getTag() as PopupDialog).dismiss()
					}
				})
			} else if (view === readButton) {
				if (item.isEbook == true) {
					sendReadChapter(item, chapterListButton.text.toString())
				} else {
					addFavorite(item, chapterListButton.text.toString())
				}
			} else if (view === readNextButton) {
				if (item.isEbook == true) {
					sendReadChapter(item, Integer.toString(Integer.parseInt(chapterListButton.text.toString()) + 1))
				} else {
					var nextNo = Integer.parseInt(chapterListButton.text.toString()) + 1
					addFavorite(item, Integer.toString(nextNo))
				}
			} else if (view === subscribeLayout) {
				val nm = NotificationManagerCompat.from(context)
				if (nm.areNotificationsEnabled()) {
					// 알림 켜져 있음
					val subscribeYn = !item.isSubscribe
					toggleSubscribe(item, subscribeIcons, subscribeYn, position)
				} else {
					// When notifications are off, this row type uses different confirm and dismiss
					// listener classes from TypeA.
					DialogRegistry.INSTANCE.showConfirm(context, "", "업데이트 알림을 이용하기 위해 앱 알림을 켜주세요", ViewClickDispatcher(this, 6), DialogClickListener(1))
				}
			} else if (view === heartLayout) {
				if (item.heartStatus.equals("")) {
					AppUtils.makeImageToast(context, PrefsHelper.getString(context, "heart_message_off"), netManager).show()
				} else if (item.heartStatus.equals("")) {
					val apiUrl = PrefsHelper.getString(context, "api_url")
					val bookCode = item.bookCode
					val listener : ResponseListener = object : ResponseListener {
						override fun OnNetDataComplete(response : HttpResponse2) {
							val alertMessage = PrefsHelper.getString(context, "heart_message_on")
							if (ResponseHandler2.handleResponse(response, true, true) == true) {
								AppUtils.makeImageToast(context, alertMessage, netManager).show()

								// 처리완료 후 버튼 상태 변경
								items.get(position).heartStatus = ""
								items.get(position).heartLastSendDate = AppUtils.getNowDateTime()
								notifyItemChanged(position)

								BookListDatabase.updateBookField(context, items.get(position).bookCode, "heart_status", items.get(position).heartStatus)
							}
						}
					}
					// Sends the same book action request as TypeA; the success path updates the
					// row at the position captured on click.
					ApiRequests.requestBookAction(context, loaderManager, bookCode, listener, apiUrl)
				}
			}
		}


		/**
		 * Always consumes the long press, so a click never follows it.
		 */
		override fun onLongClick(view : View) : Boolean {
			val position : Int = adapterPosition
			if (itemLongClickListener != null) {
				itemLongClickListener!!.onPositionSelected(position)
			}
			return true
		}
	}


	/**
	 * Reads the preference on every call, so every position gets the same type. A value of 0 or
	 * more is used as is, and onCreateViewHolder turns 1 into TypeB and anything else into TypeA.
	 * A negative value falls back to the default view type, which gives TypeA.
	 */
	override fun getItemViewType(position : Int) : Int {
		val gridType = PrefsHelper.getInt(context , "int_book_list_view_type")
		if (gridType >= 0) {
			return gridType
		} else {
			return super.getItemViewType(position)
		}
	}


	/**
	 * Returns 0 when there is no list, otherwise the list size.
	 */
	override fun getItemCount() : Int {
		return if (items == null) 0 else items.size
	}


	/**
	 * Only viewType 1 gives a TypeB row; every other value, including the default 0, gives a TypeA
	 * row.
	 */
	override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder {
		val viewHolder : RecyclerView.ViewHolder

		if (viewType == 1) {
			// B타입
			val v = ViewInflater.inflate(parent, R.layout.adapter_item_favoriteinfo_type_b, parent, false)
			viewHolder = TypeBViewHolder(v)
		} else {
			// A타입
			val v = ViewInflater.inflate(parent, R.layout.adapter_item_favoriteinfo, parent, false)
			viewHolder = TypeAViewHolder(v)
		}

		return viewHolder
	}

	/**
	 * When the item is missing, binding stops early, so the holder keeps whatever it showed
	 * before. The two branches below repeat the same steps, and TypeA adds the favorite and notice
	 * parts.
	 */
	override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
		val item : Book2? = getItem(position) as Book2?
		if (item == null) {
			return
		}

		// Binding picks its branch by the holder's class, not by viewType.
		val isTypeB = (holder is TypeBViewHolder)
		val context = this.context

		if (isTypeB == true) {
			val holder = holder as TypeBViewHolder
			// The cover gets the adapter's loader first, before the calls that pass the image, ad
			// and badge data.
			holder.coverView.setNetManager(netManager)
			holder.coverView.setBookImage(item.bookImg, item.isAdult)
			holder.coverView.setAdInfo(item.adUrl, item.isAd)
			holder.coverView.setBookBadges(item.bookCode, item.isAward, item.isVoted)

			// The category code goes through toBracketedGenreNames when no Korean category name
			// exists; otherwise the Korean name goes through toBracketedCodes.
			if (AppUtils.isEmpty2(item.categoryKoName) == true) {
				holder.categoryText.text = BookViewerUtils.toBracketedGenreNames(item.category)
			} else {
				holder.categoryText.text = BookViewerUtils.toBracketedCodes(item.categoryKoName)
			}

			var bookTitle = item.subject
			holder.titleText.text = bookTitle
			// Sets up the full-title popup with the untruncated subject.
			AppUtils.showFullContentPopup(context, holder.titleText, item.subject)

			val newIconUrls = item.newIconUrls
			// A null or empty icon list hides the layout. This also clears icons left visible by a
			// reused holder.
			if (newIconUrls != null && newIconUrls.size > ZERO) {
				AppUtils.loadImageListIntoLayout(context, holder.categoryIconLayout, newIconUrls)
				holder.categoryIconLayout.visibility = View.VISIBLE
			} else {
				holder.categoryIconLayout.visibility = View.GONE
			}

			val newHeadIconUrls = item.newHeadIconUrls
			if (newHeadIconUrls != null && newHeadIconUrls.size > ZERO) {
				AppUtils.loadImageListIntoLayout(context, holder.headIconLayout, newHeadIconUrls)
				holder.headIconLayout.visibility = View.VISIBLE
			} else {
				holder.headIconLayout.visibility = View.GONE
			}

			// The writer level icon is loaded with Glide only when the URL has text; otherwise the
			// view is hidden so no old icon remains.
			if (AppUtils.hasText(item.writerLevelIconUrl) == true) {
				Glide.with(context).load(item.writerLevelIconUrl).into(holder.writerIcon)
				holder.writerIcon.visibility = View.VISIBLE
			} else {
				holder.writerIcon.visibility = View.GONE
			}
			holder.writerText.text = item.writerName

			// The map is used only when it holds both keys. When its status differs from the
			// item's, the item takes the new status and send date, is put back at this position
			// and its status is saved to BookListDatabase.
			val heartResMap = AppUtils.buildHeartStatusMap(context, item.bookCode, item.heartStatus, item.heartLastSendDate)
			if (heartResMap.size > 0 && heartResMap.containsKey("heart_status") && heartResMap.containsKey("heart_last_send_date")) {
				if (item.heartStatus != heartResMap.get("heart_status")) {
					item.heartStatus = heartResMap.get("heart_status")
					item.heartLastSendDate = heartResMap.get("heart_last_send_date")
					items.set(position, item)

					BookListDatabase.updateBookField(context, items.get(position).bookCode, "heart_status", items.get(position).heartStatus)
				}
			}
			// An empty status hides the badge and removes its listener, so a reused holder does
			// not react to taps for this book.
			if (AppUtils.isEmpty2(item.heartStatus) == true) {
				// 축제 뱃지 노출 안함
				holder.heartLayout.visibility = View.GONE
				holder.heartLayout.setOnClickListener(null)
			} else {
				holder.heartLayout.visibility = View.VISIBLE
				holder.heartLayout.setOnClickListener(holder)
				if (item.heartStatus.equals("")) {
					loadCoverImage(holder.heartIcon, PrefsHelper.getString(context, "icon_img_url_on"))
				} else if (item.heartStatus.equals("") || item.heartStatus.equals("")) {
					loadCoverImage(holder.heartIcon, PrefsHelper.getString(context, "icon_img_url_off"))
				}
			}

			// Replaces "$1" in the chapter-count string with the formatted count. The string
			// returned by setTextAndGetString is then used as the template for the updated date,
			// whose "$1" becomes the date in yyyy.MM.dd HH:mm form.
			var chapterText = context.getResources().getString(R.string.item_bookinfo_cnt_chapter).replace("\$1", AppUtils.formatNumber(item.chapterCount))
			chapterText = LoginEnumMapper.setTextAndGetString(holder.chapterCountText, chapterText, context, R.string.item_bookinfo_created_date)
			holder.createdDateText.text = chapterText.replace("\$1",
					AppUtils.formatDateString(item.updated, "yyyy.MM.dd HH:mm"))

			// 기기에서 마지막 위치한 회차번호가 있는 경우 값을 갱신한다.
			if (PrefsHelper.getJsonLength(context, "str_user_local_bookmark_info_sort_no") > 0) {
				if (PrefsHelper.hasJsonKey(context, "str_user_local_bookmark_info_sort_no", item.bookCode) == true) {
					var localSortNo = PrefsHelper.getJsonString(context, "str_user_local_bookmark_info_sort_no", item.bookCode)
					var localChapterCount = PrefsHelper.getJsonString(context, "str_user_local_bookmark_info_cnt_chapter", item.bookCode)

					if (AppUtils.isEmpty2(localSortNo) == true) {
						localSortNo = "0"
					}
					if (AppUtils.isEmpty2(localChapterCount) == true) {
						localChapterCount = "0"
					}
					if (item.bookmarkSortNo != Integer.parseInt(localSortNo)) {
						item.bookmarkSortNo = Integer.parseInt(localSortNo)
					}
					if (item.chapterCount != Integer.parseInt(localChapterCount)) {
						item.chapterCount = Integer.parseInt(localChapterCount)
					}
					items.set(position, item)
				}
			}

			val lastChapterNo = item.bookmarkSortNo
			// The button shows the bookmark only when it lies in 1..chapterCount; otherwise it
			// shows 1. A bookmark of 0, or of 35 when there are 30 chapters, both give "1".
			if (lastChapterNo > 0 && lastChapterNo <= item.chapterCount) {
				holder.chapterListButton.text = Integer.toString(lastChapterNo)
			} else {
				holder.chapterListButton.text = Integer.toString(1)
			}

			// The next button is hidden and its listener removed when the shown chapter is the
			// last one or beyond. The picker's confirm handler applies the same rule.
			val showBtn = Integer.parseInt(holder.chapterListButton.text.toString())
			val maxCount = item.chapterCount
			if (showBtn >= maxCount) {
				holder.readNextButton.visibility = View.GONE
				holder.readNextButton.setOnClickListener(null)
			} else {
				holder.readNextButton.visibility = View.VISIBLE
				holder.readNextButton.setOnClickListener(holder)
			}

			// A stored subscription entry overrides the item. toBoolean gives true only for "true"
			// in any letter case, so any other stored text means not subscribed.
			if (PrefsHelper.getJsonLength(context, "str_user_favorite_subscribe") > 0) {
				if (PrefsHelper.hasJsonKey(context, "str_user_favorite_subscribe", item.bookCode) == true) {
					val isSubscribe = PrefsHelper.getJsonString(context, "str_user_favorite_subscribe", item.bookCode);
					if (item.isSubscribe != isSubscribe.toBoolean()) {
						item.isSubscribe = isSubscribe.toBoolean()
						items.set(position, item)
					}
				}
			}
			// Redraws the alarm icon from the possibly updated flag; on a reused holder the old
			// icon would otherwise remain.
			updateSubscribeIcons(holder.subscribeIcons, item.isSubscribe)

			// Passes the event flag and the free-chapter data, together with the current chapter
			// count, to the cover.
			holder.coverView.setNobleEvent(item.isNobleEvent)
			holder.coverView.setNobleFreeChapter(item.isNobleFreeChapter, item.chapterCount)
		} else {
			val holder = holder as TypeAViewHolder
			holder.coverView.setNetManager(netManager)
			holder.coverView.setBookImage(item.bookImg, item.isAdult)
			holder.coverView.setAdInfo(item.adUrl, item.isAd)
			holder.coverView.setBookBadges(item.bookCode, item.isAward, item.isVoted)

			if (AppUtils.isEmpty2(item.categoryKoName) == true) {
				holder.categoryText.text = BookViewerUtils.toBracketedGenreNames(item.category)
			} else {
				holder.categoryText.text = BookViewerUtils.toBracketedCodes(item.categoryKoName)
			}

			var bookTitle = item.subject
			holder.titleText.text = bookTitle
			AppUtils.showFullContentPopup(context, holder.titleText, item.subject)

			val newIconUrls = item.newIconUrls
			if (newIconUrls != null && newIconUrls.size > ZERO) {
				AppUtils.loadImageListIntoLayout(context, holder.categoryIconLayout, newIconUrls)
				holder.categoryIconLayout.visibility = View.VISIBLE
			} else {
				holder.categoryIconLayout.visibility = View.GONE
			}

			val newHeadIconUrls = item.newHeadIconUrls
			if (newHeadIconUrls != null && newHeadIconUrls.size > ZERO) {
				AppUtils.loadImageListIntoLayout(context, holder.headIconLayout, newHeadIconUrls)
				holder.headIconLayout.visibility = View.VISIBLE
			} else {
				holder.headIconLayout.visibility = View.GONE
			}

			if (AppUtils.hasText(item.writerLevelIconUrl) == true) {
				Glide.with(context).load(item.writerLevelIconUrl).into(holder.writerIcon)
				holder.writerIcon.visibility = View.VISIBLE
			} else {
				holder.writerIcon.visibility = View.GONE
			}
			holder.writerText.text = item.writerName

			val heartResMap = AppUtils.buildHeartStatusMap(context, item.bookCode, item.heartStatus, item.heartLastSendDate)
			if (heartResMap.size > 0 && heartResMap.containsKey("heart_status") && heartResMap.containsKey("heart_last_send_date")) {
				if (item.heartStatus != heartResMap.get("heart_status")) {
					item.heartStatus = heartResMap.get("heart_status")
					item.heartLastSendDate = heartResMap.get("heart_last_send_date")
					items.set(position, item)

					BookListDatabase.updateBookField(context, items.get(position).bookCode, "heart_status", items.get(position).heartStatus)
				}
			}
			if (AppUtils.isEmpty2(item.heartStatus) == true) {
				// 축제 뱃지 노출 안함
				holder.heartLayout.visibility = View.GONE
				holder.heartLayout.setOnClickListener(null)
			} else {
				holder.heartLayout.visibility = View.VISIBLE
				holder.heartLayout.setOnClickListener(holder)
				if (item.heartStatus.equals("")) {
					loadCoverImage(holder.heartIcon, PrefsHelper.getString(context, "icon_img_url_on"))
				} else if (item.heartStatus.equals("") || item.heartStatus.equals("")) {
					loadCoverImage(holder.heartIcon, PrefsHelper.getString(context, "icon_img_url_off"))
				}
			}

			var chapterText = context.getResources().getString(R.string.item_bookinfo_cnt_chapter).replace("\$1", AppUtils.formatNumber(item.chapterCount))
			chapterText = LoginEnumMapper.setTextAndGetString(holder.chapterCountText, chapterText, context, R.string.item_bookinfo_created_date)
			holder.createdDateText.text = chapterText.replace("\$1",
					AppUtils.formatDateString(item.updated, "yyyy.MM.dd HH:mm"))

			// 기기에서 마지막 위치한 회차번호가 있는 경우 값을 갱신한다.
			if (PrefsHelper.getJsonLength(context, "str_user_local_bookmark_info_sort_no") > 0) {
				if (PrefsHelper.hasJsonKey(context, "str_user_local_bookmark_info_sort_no", item.bookCode) == true) {
					var localSortNo = PrefsHelper.getJsonString(context, "str_user_local_bookmark_info_sort_no", item.bookCode)
					var localChapterCount = PrefsHelper.getJsonString(context, "str_user_local_bookmark_info_cnt_chapter", item.bookCode)

					if (AppUtils.isEmpty2(localSortNo) == true) {
						localSortNo = "0"
					}
					if (AppUtils.isEmpty2(localChapterCount) == true) {
						localChapterCount = "0"
					}
					if (item.bookmarkSortNo != Integer.parseInt(localSortNo)) {
						item.bookmarkSortNo = Integer.parseInt(localSortNo)
					}
					if (item.chapterCount != Integer.parseInt(localChapterCount)) {
						item.chapterCount = Integer.parseInt(localChapterCount)
					}
					items.set(position, item)
				}
			}

			val lastChapterNo = item.bookmarkSortNo
			if (lastChapterNo > 0 && lastChapterNo <= item.chapterCount) {
				holder.chapterListButton.text = Integer.toString(lastChapterNo)
			} else {
				holder.chapterListButton.text = Integer.toString(1)
			}

			val showBtn = Integer.parseInt(holder.chapterListButton.text.toString())
			val maxCount = item.chapterCount
			if (showBtn >= maxCount) {
				holder.readNextButton.visibility = View.GONE
				holder.readNextButton.setOnClickListener(null)
			} else {
				holder.readNextButton.visibility = View.VISIBLE
				holder.readNextButton.setOnClickListener(holder)
			}

			if (PrefsHelper.getJsonLength(context, "str_user_favorite_subscribe") > 0) {
				if (PrefsHelper.hasJsonKey(context, "str_user_favorite_subscribe", item.bookCode) == true) {
					val isSubscribe = PrefsHelper.getJsonString(context, "str_user_favorite_subscribe", item.bookCode);
					if (item.isSubscribe != isSubscribe.toBoolean()) {
						item.isSubscribe = isSubscribe.toBoolean()
						items.set(position, item)
					}
				}
			}
			updateSubscribeIcons(holder.subscribeIcons, item.isSubscribe)

			// Shows the pressed star and the cancel label for favorites, and the normal star and
			// register label otherwise. Only TypeA rows have these views.
			val favorite = item.isFavorite
			val favoriteText = holder.favoriteText
			val favoriteIcon = holder.favoriteIcon
			if (favorite == true) {
				favoriteIcon.setImageResource(R.drawable.ic_list_star_pressed_24)

				favoriteText.text = context.getResources().getString(R.string.item_bookinfo_btn_cancel_favorite)
			} else {
				favoriteIcon.setImageResource(R.drawable.ic_list_star_normal_24)

				favoriteText.text = context.getResources().getString(R.string.item_bookinfo_btn_reg_favorite)
			}

			// The new-notice mark is shown only when item.isNotice is true.
			val workNotice = item.isNotice
			val noticeIcon: ImageView = holder.noticeIcon
			if (workNotice == true) {
				noticeIcon.visibility = View.VISIBLE
			} else {
				noticeIcon.visibility = View.GONE
			}

			// Same cover event and free-chapter setup as TypeB. It runs after the local chapter
			// count may have replaced item.chapterCount.
			holder.coverView.setNobleEvent(item.isNobleEvent)
			holder.coverView.setNobleFreeChapter(item.isNobleFreeChapter, item.chapterCount)
		}

	}


	/**
	 * Copies the book's code, the chosen chapter number, its premium, finish and preview fields,
	 * and its chapter count into an OptionItem. That object then goes to requestBookmark with the
	 * "Favorite" label. Selected, enabled and hidden are always sent as false.
	 */
	fun addFavorite(item : Book2, chapterNo : String) {
		val option = OptionItem()
		option.key = item.bookCode
		option.label = chapterNo
		option.selected = false
		option.enabled = false
		option.hidden = false
		option.locked = item.isPremium
		option.color = item.premiumPrice
		option.pinned = item.isFinish
		option.iconUrl = item.finishPrice
		option.archived = item.isPreview
		option.startDate = item.previewPrice
		option.endDate = item.premiumChangeDate
		option.count = item.chapterCount

		ApiRequests.requestBookmark(context, loaderManager, option, "Favorite")
	}

	/**
	 * Builds the chapter-id request for the book and chapter number. It is queued on the hosting
	 * BaseActivity's netManager, so the context must be a BaseActivity. ChapterFetchCallback gets
	 * this adapter and the item.
	 */
	fun sendReadChapter(item : Book2, chapterNo : String) {
		val bookCode : String = item.bookCode
		val request : HttpRequest = app.prefs.ApiRequests.getBookChapterIds(context, bookCode, chapterNo)
		var requestId : Int = RequestCounter.INSTANCE.getNumber()
		requestId += 4000000
		val listener = ChapterFetchCallback(this, item)
		(context as BaseActivity).netManager.enqueue(requestId, request, listener, true)
	}


	/**
	 * Does nothing on the network unless the default SharedPreferences flag
	 * cbox_subscribe_favorite is true, and that flag reads false when it is unset. Otherwise a
	 * confirm dialog with SettingsOpenListener is shown. Subscribing posts to the add endpoint
	 * through FavoriteSubscribeCallback, and unsubscribing posts to the remove endpoint through
	 * FavoriteUpdateCallback, which also gets the row position.
	 */
	fun toggleSubscribe(item : Book2, subscribeIcons : Array<View?>, subscribeYn : Boolean, position : Int) {
		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("cbox_subscribe_favorite", false)) {
			if (subscribeYn) {
				var bookCode = item.bookCode

				val callback = FavoriteSubscribeCallback(this, item, subscribeIcons)
				val request = HttpRequest()
				request.method = "POST"
				if (ApiRequestHelper.prepareRequest(ServerConfig.INSTANCE, "api_favorite_book_subscribe_add", ServerConfig.getValue("api_host"), request, context, context)) {
					request.addParam("token", PrefsHelper.getString(context, "str_user_token"))
				}
				request.addParam("book_code", bookCode)
				request.addParam("", "")
				// Uses the same 4000000 offset on the shared counter as the other requests in this
				// adapter.
				val requestId = RequestCounter.INSTANCE.getNumber() + 4000000
				// Obtains the loader again from the context and loaderManager instead of reusing
				// netManager.
				ImageLoader.obtain(context, loaderManager).enqueue(requestId, request, callback, true)
			} else {
				var bookCode = item.bookCode

				val callback = FavoriteUpdateCallback(this, item, subscribeIcons, position)
				val request = HttpRequest()
				request.method = "POST"
				if (ApiRequestHelper.prepareRequest(ServerConfig.INSTANCE, "api_favorite_book_subscribe_remove", ServerConfig.getValue("api_host"), request, context, context)) {
					request.addParam("token", PrefsHelper.getString(context, "str_user_token"))
				}
				request.addParam("book_code", bookCode)
				request.addParam("", "")
				val requestId = RequestCounter.INSTANCE.getNumber() + 4000000
				ImageLoader.obtain(context, loaderManager).enqueue(requestId, request, callback, true)
			}
		} else {
			DialogRegistry.INSTANCE.showConfirm(context, "", context.getResources().getString(R.string.favorite_subscribe_not_on_dialog),
				SettingsOpenListener(this), DialogDismissClickListenerAlt2(3))
		}
	}


	/**
	 * Handles ImageView entries with the alarm drawable and TextView entries with the on or off
	 * text. Null entries and views of other types fail both checks and are left alone. The holders
	 * always pass a one-slot array holding an ImageView.
	 */
	fun updateSubscribeIcons(icons : Array<View?>, subscribeYn : Boolean) {
		if (icons.size > ZERO) {
			for (i in icons.indices) {
				if (icons[i] is ImageView) {
					val icon = icons[i] as ImageView?
					if (subscribeYn == true) {
						// 알림 설정 on
						icon!!.setImageResource(R.drawable.ic_list_alarm_pressed_28)
					} else {
						// 알림 설정 off
						icon!!.setImageResource(R.drawable.ic_list_alarm_normal_28)
					}
				} else if (icons[i] is TextView) {
					val icon = icons[i] as TextView?
					if (subscribeYn == true) {
						// 레이아웃 텍스트 설정
						icon!!.text = context.getResources().getString(R.string.list_favorite_subscribe_on)
					} else {
						// 레이아웃 텍스트 해제
						icon!!.text = context.getResources().getString(R.string.list_favorite_subscribe_off)
					}
				}
			}
		}
	}


	/**
	 * Starts a load only when the view's tag differs from the URL, so rebinding with the same URL
	 * skips the request. The bundle asks for a save name taken from the URL's file name, PNG
	 * format, CENTER_CROP scaling and the loading-image flag.
	 */
	fun loadCoverImage(icon : ImageView, imageUrl : String?) {
		val iconTagUrl = icon.getTag() as String?
		if ((iconTagUrl ?: "") != imageUrl) {
			val data = Bundle()
			data.putString("", imageUrl)
			data.putString("savename", StringHelpers.fileNameOfUrl(imageUrl)) // 저장시킬 이름 고정
			data.putInt("inSampleSize", ZERO)
			data.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
			data.putSerializable("scaleType", ImageView.ScaleType.CENTER_CROP)
			data.putBoolean("loadingImg", true)

			netManager.loadImage(icon, data)
		}
	}


	/**
	 * Untyped form of getItemAt that holders and binding cast to Book2. A negative index such as
	 * NO_POSITION, or one at or past the end, gives null, which every caller treats as "do
	 * nothing".
	 */
	fun getItem(position : Int) : Any? {
		if (items.size > position && position >= ZERO) {
			return items.get(position)
		} else {
			return null
		}
	}


}
