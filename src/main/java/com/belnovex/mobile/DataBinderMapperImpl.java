/*
 * Turns a layout resource id and an inflated root view into the matching binding object, and
 * translates between tag strings, layout ids and binding variable ids. INTERNAL_LAYOUT_ID_LOOKUP
 * first narrows each known R.layout id to a small local constant. The single-view getDataBinder
 * switches on that constant, checks the root view's tag against the one string that layout
 * accepts, and constructs the binding. InnerLayoutIdLookup goes the other way, from tag string to
 * R.layout id, and InnerBrLookup maps BR ids to names. All three static tables are filled once
 * when the class loads and are only read afterwards.
 */
package com.belnovex.mobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.binding.ModuleBinding;
import app.ui.binding.FavoriteBinding;
import app.ui.binding.SearchResultBinding;
import app.ui.binding.BookItemBinding;
import app.ui.binding.CommentReportBinding;
import app.ui.binding.RecyclerBinding;
import app.ui.binding.BookCategoryItemBinding;
import app.ui.binding.RecyclerLayoutBinding;
import app.ui.binding.EventCouponBinding;
import app.ui.binding.AccountConnectionBinding;
import app.ui.binding.MainBookCoverBinding;
import app.ui.binding.ModuleListBinding2;
import app.ui.binding.EventDetailBinding;
import app.ui.binding.BookCoverDataBinding;
import app.ui.binding.EltetecAdBinding;
import app.ui.binding.CommentItemBinding2;
import app.ui.binding.LoadingWebViewBindingImpl;
import app.ui.binding.SearchQueryBindingImpl;
import app.ui.binding.ImageViewerBinding;
import app.ui.binding.EltetecActivityBinding;
import app.ui.binding.ReportDialogBinding;
import app.ui.binding.LoginBinding;
import app.ui.binding.BannerBinding;
import app.ui.binding.ViewPagerLayoutBindingImpl;
import app.ui.binding.BookInfoItemBindingImpl;
import app.ui.binding.CategoryListBindingImpl;
import app.ui.binding.IconTitleBindingImpl;
import app.ui.binding.TabSearchBindingImpl;
import app.ui.binding.FourEditBindingImpl;
import app.ui.binding.AccountConnectionBinding2;
import app.ui.binding.ReportDialogBinding2;
import app.ui.binding.BookInfoBinding;
import app.ui.binding.UnBlockBinding;
import app.ui.binding.TextContentBinding;
import app.ui.binding.ModuleImageListBinding;
import app.ui.binding.UnblockItemBinding;
import app.ui.binding.BookInfoItemBinding;
import app.ui.binding.ModuleTitleListBinding;
import app.ui.binding.FragmentListBinding;
import app.ui.binding.AccusationItemBinding;
import app.ui.binding.EmptyListBinding;
import app.ui.binding.RecentKeywordBinding;

/**
 * Adding a layout takes four matching edits: a constant below, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder and a tag entry in
 * InnerLayoutIdLookup. Leaving out the put or the case makes that layout bind to null, and leaving
 * out the tag entry makes getLayoutId return 0 for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a key it lacks, and
   * getDataBinder reads 0 as a layout it does not handle; a constant of 0 could never reach its
   * case.
   */
  private static final int LAYOUT_ACTIVITYBLOCKUSERS = 1;

  private static final int LAYOUT_ACTIVITYCOMMENTREPORT = 2;

  private static final int LAYOUT_ACTIVITYEVENTCOUPON = 3;

  private static final int LAYOUT_ACTIVITYEVENTDETAIL = 4;

  private static final int LAYOUT_ACTIVITYFREECASH = 5;

  private static final int LAYOUT_ACTIVITYHYBRID = 6;

  private static final int LAYOUT_ACTIVITYPINCRUX = 7;

  private static final int LAYOUT_ACTIVITYPOST = 8;

  private static final int LAYOUT_ACTIVITYSEARCHV2 = 9;

  private static final int LAYOUT_ACTIVITYSETTINGSOCIALACCOUNT = 10;

  private static final int LAYOUT_ADAPTERITEMBLOCKUSER = 11;

  private static final int LAYOUT_ADAPTERITEMBOOKINFOSEARCH = 12;

  private static final int LAYOUT_ADAPTERITEMSECTIONSHORTCUT = 13;

  private static final int LAYOUT_ADAPTERSECTIONBOOKLISTV = 14;

  private static final int LAYOUT_ADAPTERSECTIONFAVORITESELECTGRID = 15;

  private static final int LAYOUT_ADAPTERSECTIONMDTHEMELISTH = 16;

  private static final int LAYOUT_ADAPTERSECTIONWEBTOONLISTV = 17;

  private static final int LAYOUT_COMMENTPOPUPLAYOUT1 = 18;

  private static final int LAYOUT_CUBOOKCOVER = 19;

  private static final int LAYOUT_CUEVENTCOUPON = 20;

  private static final int LAYOUT_CUMAINBOOKCOVER = 21;

  private static final int LAYOUT_CUSECTIONBANNER = 22;

  private static final int LAYOUT_CUSECTIONBOOKLIST = 23;

  private static final int LAYOUT_CUSECTIONFAVORITE = 24;

  private static final int LAYOUT_CUSECTIONMDTHEMELIST = 25;

  private static final int LAYOUT_CUSECTIONSHORTCUT = 26;

  private static final int LAYOUT_CUSECTIONWEBTOONLIST = 27;

  private static final int LAYOUT_DDDSETTINGCATEGORYBLOCKUSERMANAGEMENT = 28;

  private static final int LAYOUT_DDDSETTINGCATEGORYBLOCKUSERMANAGEMENTADAPTER = 29;

  private static final int LAYOUT_DDDSETTINGCATEGORYSOCIALACCOUNTMANAGEMENT = 30;

  private static final int LAYOUT_FRAGMENTMAINLOGIN = 31;

  private static final int LAYOUT_FRAGMENTPOST = 32;

  private static final int LAYOUT_FRAGMENTRECENTKEYWORD = 33;

  private static final int LAYOUT_FRAGMENTSEARCHRESULT = 34;

  private static final int LAYOUT_FRAGMENTSEARCHTREND = 35;

  private static final int LAYOUT_ITEMEVENTDETAIL = 36;

  private static final int LAYOUT_ITEMSEARCHRECENT = 37;

  private static final int LAYOUT_MODULEIMAGE = 38;

  private static final int LAYOUT_MODULEIMAGELIST = 39;

  private static final int LAYOUT_MODULETITLE = 40;

  private static final int LAYOUT_POPUPWINDOWCOMMENTOPTION = 41;

  /**
   * The constants run without gaps from 1 to 42, one per layout, which matches the initial
   * capacity of 42 given to both lookup tables.
   */
  private static final int LAYOUT_POPUPWINDOWNOTIFICATION = 42;

  /**
   * Keys are R.layout ids, which are large resource values, and values are the dense constants
   * above, so the switch can branch on small ints; for example R.layout.fragment_post maps to 32.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // SparseIntArray.put replaces any earlier value for the same key, so each R.layout id must
    // appear once here or the later constant wins.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_block_users, LAYOUT_ACTIVITYBLOCKUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_comment_report, LAYOUT_ACTIVITYCOMMENTREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_event_coupon, LAYOUT_ACTIVITYEVENTCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_eventdetail, LAYOUT_ACTIVITYEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_freecash, LAYOUT_ACTIVITYFREECASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid, LAYOUT_ACTIVITYHYBRID);
    // This put pairs R.layout.activity_eltetec with LAYOUT_ACTIVITYPINCRUX; go by this pairing,
    // not by the constant's name, when looking for the case that handles the layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_eltetec, LAYOUT_ACTIVITYPINCRUX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post, LAYOUT_ACTIVITYPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_v2, LAYOUT_ACTIVITYSEARCHV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_social_account, LAYOUT_ACTIVITYSETTINGSOCIALACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_item_blockuser, LAYOUT_ADAPTERITEMBLOCKUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_item_bookinfo_search, LAYOUT_ADAPTERITEMBOOKINFOSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_item_section_shortcut, LAYOUT_ADAPTERITEMSECTIONSHORTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_section_booklist_v, LAYOUT_ADAPTERSECTIONBOOKLISTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_section_favorite_select_grid, LAYOUT_ADAPTERSECTIONFAVORITESELECTGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_section_md_themelist_h, LAYOUT_ADAPTERSECTIONMDTHEMELISTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_section_webtoonlist_v, LAYOUT_ADAPTERSECTIONWEBTOONLISTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_popup_layout_1, LAYOUT_COMMENTPOPUPLAYOUT1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_book_cover, LAYOUT_CUBOOKCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_event_coupon, LAYOUT_CUEVENTCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_main_book_cover, LAYOUT_CUMAINBOOKCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_section_banner, LAYOUT_CUSECTIONBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_section_booklist, LAYOUT_CUSECTIONBOOKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_section_favorite, LAYOUT_CUSECTIONFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_section_mdthemelist, LAYOUT_CUSECTIONMDTHEMELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_section_shortcut, LAYOUT_CUSECTIONSHORTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cu_section_webtoonlist, LAYOUT_CUSECTIONWEBTOONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ddd_setting_category_block_user_management, LAYOUT_DDDSETTINGCATEGORYBLOCKUSERMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ddd_setting_category_block_user_management_adapter, LAYOUT_DDDSETTINGCATEGORYBLOCKUSERMANAGEMENTADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ddd_setting_category_social_account_management, LAYOUT_DDDSETTINGCATEGORYSOCIALACCOUNTMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_login, LAYOUT_FRAGMENTMAINLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_post, LAYOUT_FRAGMENTPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recent_keyword, LAYOUT_FRAGMENTRECENTKEYWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_result, LAYOUT_FRAGMENTSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_trend, LAYOUT_FRAGMENTSEARCHTREND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_detail, LAYOUT_ITEMEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_recent, LAYOUT_ITEMSEARCHRECENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_image, LAYOUT_MODULEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_imagelist, LAYOUT_MODULEIMAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_title, LAYOUT_MODULETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popupwindow_comment_option, LAYOUT_POPUPWINDOWCOMMENTOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popupwindow_notification, LAYOUT_POPUPWINDOWNOTIFICATION);
  }

  /**
   * Gets its result in two steps: the global layoutId is narrowed to a local constant, then the
   * root view's tag must equal the one string that layout accepts. An unknown layoutId returns
   * null without touching the view, a known one whose view has no tag throws RuntimeException, and
   * a wrong tag throws IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId absent from the table yields 0, which skips the tag check and goes straight to
    // the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of the 42, so views of other
      // layouts are not required to carry one here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every constant from 1 to 42 has a case below, and each case either returns a new binding
      // or throws, so with the current tables the final null is reached only for layouts missing
      // from the lookup.
      switch(localizedLayoutId) {
        // Binding class names need not follow the layout name: activity_block_users is bound by
        // EmptyListBinding, and this switch is where the two are tied together.
        case  LAYOUT_ACTIVITYBLOCKUSERS: {
          // The constant string is the receiver of equals, so a tag of another type, such as an
          // Integer, simply compares false and reaches the throw rather than failing with a
          // ClassCastException.
          if ("layout/activity_block_users_0".equals(tag)) {
            return new EmptyListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_block_users is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMENTREPORT: {
          if ("layout/activity_comment_report_0".equals(tag)) {
            return new CommentReportBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_comment_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEVENTCOUPON: {
          if ("layout/activity_event_coupon_0".equals(tag)) {
            return new EventCouponBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_event_coupon is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEVENTDETAIL: {
          if ("layout/activity_eventdetail_0".equals(tag)) {
            return new EventDetailBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_eventdetail is invalid. Received: " + tag);
        }
        // Example: a view whose tag is "layout/activity_freecash_1" matches no branch and raises
        // IllegalArgumentException with a message ending "Received: layout/activity_freecash_1".
        case  LAYOUT_ACTIVITYFREECASH: {
          if ("layout/activity_freecash_0".equals(tag)) {
            return new EltetecAdBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_freecash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHYBRID: {
          if ("layout/activity_hybrid_0".equals(tag)) {
            return new LoadingWebViewBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_hybrid is invalid. Received: " + tag);
        }
        // Reached for R.layout.activity_eltetec through the pairing made in the static block, so
        // this case tests the activity_eltetec tag and builds EltetecActivityBinding.
        case  LAYOUT_ACTIVITYPINCRUX: {
          if ("layout/activity_eltetec_0".equals(tag)) {
            return new EltetecActivityBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_eltetec is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOST: {
          if ("layout/activity_post_0".equals(tag)) {
            return new ViewPagerLayoutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_post is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHV2: {
          if ("layout/activity_search_v2_0".equals(tag)) {
            return new TabSearchBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_search_v2 is invalid. Received: " + tag);
        }
        // AccountConnectionBinding2 here and AccountConnectionBinding for
        // ddd_setting_category_social_account_management are different classes for different
        // layouts; swapping them would hand each constructor a view of the other layout.
        case  LAYOUT_ACTIVITYSETTINGSOCIALACCOUNT: {
          if ("layout/activity_setting_social_account_0".equals(tag)) {
            return new AccountConnectionBinding2(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_setting_social_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMBLOCKUSER: {
          if ("layout/adapter_item_blockuser_0".equals(tag)) {
            return new UnBlockBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for adapter_item_blockuser is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMBOOKINFOSEARCH: {
          if ("layout/adapter_item_bookinfo_search_0".equals(tag)) {
            // BookInfoItemBinding here and BookInfoItemBindingImpl under cu_book_cover are
            // distinct types bound to distinct layouts, so a change to one case does not carry
            // over to the other.
            return new BookInfoItemBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for adapter_item_bookinfo_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERITEMSECTIONSHORTCUT: {
          if ("layout/adapter_item_section_shortcut_0".equals(tag)) {
            return new AccusationItemBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for adapter_item_section_shortcut is invalid. Received: " + tag);
        }
        // Example trace: layoutId R.layout.adapter_section_booklist_v gives 14, the tag
        // "layout/adapter_section_booklist_v_0" matches, and a BookItemBinding built on that view
        // is returned.
        case  LAYOUT_ADAPTERSECTIONBOOKLISTV: {
          if ("layout/adapter_section_booklist_v_0".equals(tag)) {
            return new BookItemBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for adapter_section_booklist_v is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSECTIONFAVORITESELECTGRID: {
          if ("layout/adapter_section_favorite_select_grid_0".equals(tag)) {
            return new BookCategoryItemBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for adapter_section_favorite_select_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSECTIONMDTHEMELISTH: {
          if ("layout/adapter_section_md_themelist_h_0".equals(tag)) {
            return new MainBookCoverBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for adapter_section_md_themelist_h is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSECTIONWEBTOONLISTV: {
          if ("layout/adapter_section_webtoonlist_v_0".equals(tag)) {
            return new BookCoverDataBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for adapter_section_webtoonlist_v is invalid. Received: " + tag);
        }
        // ReportDialogBinding is used only for comment_popup_layout_1; popupwindow_comment_option
        // further down gets ReportDialogBinding2 instead.
        case  LAYOUT_COMMENTPOPUPLAYOUT1: {
          if ("layout/comment_popup_layout_1_0".equals(tag)) {
            return new ReportDialogBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for comment_popup_layout_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CUBOOKCOVER: {
          if ("layout/cu_book_cover_0".equals(tag)) {
            return new BookInfoItemBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_book_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_CUEVENTCOUPON: {
          if ("layout/cu_event_coupon_0".equals(tag)) {
            return new FourEditBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_event_coupon is invalid. Received: " + tag);
        }
        // cu_main_book_cover is bound by BookInfoBinding, while adapter_section_md_themelist_h
        // above uses MainBookCoverBinding; the class names do not line up with the layout names.
        case  LAYOUT_CUMAINBOOKCOVER: {
          if ("layout/cu_main_book_cover_0".equals(tag)) {
            return new BookInfoBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_main_book_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSECTIONBANNER: {
          if ("layout/cu_section_banner_0".equals(tag)) {
            return new ModuleImageListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_section_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSECTIONBOOKLIST: {
          if ("layout/cu_section_booklist_0".equals(tag)) {
            return new ModuleTitleListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_section_booklist is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSECTIONFAVORITE: {
          if ("layout/cu_section_favorite_0".equals(tag)) {
            return new FavoriteBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_section_favorite is invalid. Received: " + tag);
        }
        // Both the layout and the view must agree: passing R.layout.cu_section_mdthemelist with a
        // view tagged for cu_section_favorite lands in this case and throws, because only the
        // exact mdthemelist tag is accepted.
        case  LAYOUT_CUSECTIONMDTHEMELIST: {
          if ("layout/cu_section_mdthemelist_0".equals(tag)) {
            return new ModuleBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_section_mdthemelist is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSECTIONSHORTCUT: {
          if ("layout/cu_section_shortcut_0".equals(tag)) {
            return new RecyclerLayoutBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_section_shortcut is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSECTIONWEBTOONLIST: {
          if ("layout/cu_section_webtoonlist_0".equals(tag)) {
            return new ModuleListBinding2(view, component);
          }
          throw new IllegalArgumentException("The tag for cu_section_webtoonlist is invalid. Received: " + tag);
        }
        // Matching is by exact equality, so the adapter layout's tag, which shares this one's
        // leading text, never satisfies this case; each of the two layouts has its own case and
        // binding class.
        case  LAYOUT_DDDSETTINGCATEGORYBLOCKUSERMANAGEMENT: {
          if ("layout/ddd_setting_category_block_user_management_0".equals(tag)) {
            return new FragmentListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for ddd_setting_category_block_user_management is invalid. Received: " + tag);
        }
        case  LAYOUT_DDDSETTINGCATEGORYBLOCKUSERMANAGEMENTADAPTER: {
          if ("layout/ddd_setting_category_block_user_management_adapter_0".equals(tag)) {
            return new UnblockItemBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for ddd_setting_category_block_user_management_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_DDDSETTINGCATEGORYSOCIALACCOUNTMANAGEMENT: {
          if ("layout/ddd_setting_category_social_account_management_0".equals(tag)) {
            return new AccountConnectionBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for ddd_setting_category_social_account_management is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINLOGIN: {
          if ("layout/fragment_main_login_0".equals(tag)) {
            return new LoginBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_main_login is invalid. Received: " + tag);
        }
        // Example trace: layoutId R.layout.fragment_post gives 32, the tag
        // "layout/fragment_post_0" matches, and a CategoryListBindingImpl built on that view is
        // returned.
        case  LAYOUT_FRAGMENTPOST: {
          if ("layout/fragment_post_0".equals(tag)) {
            return new CategoryListBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_post is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECENTKEYWORD: {
          if ("layout/fragment_recent_keyword_0".equals(tag)) {
            return new RecentKeywordBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recent_keyword is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHRESULT: {
          if ("layout/fragment_search_result_0".equals(tag)) {
            return new SearchResultBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHTREND: {
          if ("layout/fragment_search_trend_0".equals(tag)) {
            return new RecyclerBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_trend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEVENTDETAIL: {
          if ("layout/item_event_detail_0".equals(tag)) {
            return new CommentItemBinding2(view, component);
          }
          throw new IllegalArgumentException("The tag for item_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHRECENT: {
          if ("layout/item_search_recent_0".equals(tag)) {
            return new SearchQueryBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_search_recent is invalid. Received: " + tag);
        }
        // module_image gives ImageViewerBinding while module_imagelist in the next case gives
        // BannerBinding; the two tags differ only by "list", which exact matching keeps apart.
        case  LAYOUT_MODULEIMAGE: {
          if ("layout/module_image_0".equals(tag)) {
            return new ImageViewerBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for module_image is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEIMAGELIST: {
          if ("layout/module_imagelist_0".equals(tag)) {
            return new BannerBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for module_imagelist is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULETITLE: {
          if ("layout/module_title_0".equals(tag)) {
            return new IconTitleBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for module_title is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWCOMMENTOPTION: {
          if ("layout/popupwindow_comment_option_0".equals(tag)) {
            return new ReportDialogBinding2(view, component);
          }
          throw new IllegalArgumentException("The tag for popupwindow_comment_option is invalid. Received: " + tag);
        }
        // Last case, constant 42; a new constant with no case here would fall out of the switch to
        // the null return instead of throwing.
        case  LAYOUT_POPUPWINDOWNOTIFICATION: {
          if ("layout/popupwindow_notification_0".equals(tag)) {
            return new TextContentBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for popupwindow_notification is invalid. Received: " + tag);
        }
      }
    }
    // A null result means the id is not one of this mapper's 42 layouts; a known layout with a bad
    // or missing tag never gets here because its case throws.
    return null;
  }

  /**
   * Null or empty views return null at once. For a known layout the first view must carry a tag or
   * RuntimeException is thrown; after that check null is returned in every case, so no layout is
   * bound through this overload.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked; the remaining elements are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Works in the reverse direction, from tag string to R.layout id. A null tag, or one not in
   * InnerLayoutIdLookup, gives 0; for example "layout/module_title_0" gives R.layout.module_title,
   * which getDataBinder then narrows to 40.
   */
  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test is needed because unboxing the null Integer returned for a missing key would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 10, so unknown ids come back as null
    // rather than an empty string; for example 5 gives "maininfo".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a fresh two-element list with new mapper instances on each call; nothing is cached
   * between calls.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.gallelio.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps BR ids 0 to 10 to names, with "_all" at 0 and the rest in alphabetical order; the table
   * holds exactly 11 entries, matching its initial capacity.
   */
  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "blockUser");
      sKeys.put(3, "bookinfo");
      sKeys.put(4, "layout");
      sKeys.put(5, "maininfo");
      sKeys.put(6, "mdtheme");
      sKeys.put(7, "recent");
      sKeys.put(8, "shortcut");
      sKeys.put(9, "style");
      sKeys.put(10, "webtoon");
    }
  }

  /**
   * Each key is the exact tag string that a case in getDataBinder accepts, and each value is the
   * R.layout id whose case checks that tag, so a tag read from a view can be turned back into the
   * layoutId getDataBinder expects.
   */
  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      sKeys.put("layout/activity_block_users_0", R.layout.activity_block_users);
      sKeys.put("layout/activity_comment_report_0", R.layout.activity_comment_report);
      sKeys.put("layout/activity_event_coupon_0", R.layout.activity_event_coupon);
      sKeys.put("layout/activity_eventdetail_0", R.layout.activity_eventdetail);
      sKeys.put("layout/activity_freecash_0", R.layout.activity_freecash);
      sKeys.put("layout/activity_hybrid_0", R.layout.activity_hybrid);
      sKeys.put("layout/activity_eltetec_0", R.layout.activity_eltetec);
      sKeys.put("layout/activity_post_0", R.layout.activity_post);
      sKeys.put("layout/activity_search_v2_0", R.layout.activity_search_v2);
      sKeys.put("layout/activity_setting_social_account_0", R.layout.activity_setting_social_account);
      sKeys.put("layout/adapter_item_blockuser_0", R.layout.adapter_item_blockuser);
      sKeys.put("layout/adapter_item_bookinfo_search_0", R.layout.adapter_item_bookinfo_search);
      sKeys.put("layout/adapter_item_section_shortcut_0", R.layout.adapter_item_section_shortcut);
      sKeys.put("layout/adapter_section_booklist_v_0", R.layout.adapter_section_booklist_v);
      sKeys.put("layout/adapter_section_favorite_select_grid_0", R.layout.adapter_section_favorite_select_grid);
      sKeys.put("layout/adapter_section_md_themelist_h_0", R.layout.adapter_section_md_themelist_h);
      sKeys.put("layout/adapter_section_webtoonlist_v_0", R.layout.adapter_section_webtoonlist_v);
      sKeys.put("layout/comment_popup_layout_1_0", R.layout.comment_popup_layout_1);
      sKeys.put("layout/cu_book_cover_0", R.layout.cu_book_cover);
      sKeys.put("layout/cu_event_coupon_0", R.layout.cu_event_coupon);
      sKeys.put("layout/cu_main_book_cover_0", R.layout.cu_main_book_cover);
      sKeys.put("layout/cu_section_banner_0", R.layout.cu_section_banner);
      sKeys.put("layout/cu_section_booklist_0", R.layout.cu_section_booklist);
      sKeys.put("layout/cu_section_favorite_0", R.layout.cu_section_favorite);
      sKeys.put("layout/cu_section_mdthemelist_0", R.layout.cu_section_mdthemelist);
      sKeys.put("layout/cu_section_shortcut_0", R.layout.cu_section_shortcut);
      sKeys.put("layout/cu_section_webtoonlist_0", R.layout.cu_section_webtoonlist);
      sKeys.put("layout/ddd_setting_category_block_user_management_0", R.layout.ddd_setting_category_block_user_management);
      sKeys.put("layout/ddd_setting_category_block_user_management_adapter_0", R.layout.ddd_setting_category_block_user_management_adapter);
      sKeys.put("layout/ddd_setting_category_social_account_management_0", R.layout.ddd_setting_category_social_account_management);
      sKeys.put("layout/fragment_main_login_0", R.layout.fragment_main_login);
      sKeys.put("layout/fragment_post_0", R.layout.fragment_post);
      sKeys.put("layout/fragment_recent_keyword_0", R.layout.fragment_recent_keyword);
      sKeys.put("layout/fragment_search_result_0", R.layout.fragment_search_result);
      sKeys.put("layout/fragment_search_trend_0", R.layout.fragment_search_trend);
      sKeys.put("layout/item_event_detail_0", R.layout.item_event_detail);
      sKeys.put("layout/item_search_recent_0", R.layout.item_search_recent);
      sKeys.put("layout/module_image_0", R.layout.module_image);
      sKeys.put("layout/module_imagelist_0", R.layout.module_imagelist);
      sKeys.put("layout/module_title_0", R.layout.module_title);
      sKeys.put("layout/popupwindow_comment_option_0", R.layout.popupwindow_comment_option);
      sKeys.put("layout/popupwindow_notification_0", R.layout.popupwindow_notification);
    }
  }
}
