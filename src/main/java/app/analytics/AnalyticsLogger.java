/*
 * Sends analytics events to Firebase Analytics through a single enum instance that creates its
 * FirebaseAnalytics client on first use. Two static helpers turn the simple class name of a
 * Context into a fixed screen label and join that label to an event name. Each log* method fills a
 * Bundle with string values under fixed keys, then passes it to logEvent with a fixed event name.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * An enum with one constant acts as the process-wide holder of the shared analytics client,
 * reached as AnalyticsLogger.INSTANCE.
 */
public enum AnalyticsLogger {

  INSTANCE

  ;

  /**
   * Null until the first logEvent call fills it from that call's Context. Because it is public,
   * other code can also assign it before then.
   */
  public FirebaseAnalytics analytics = null;

  /**
   * Puts a dash between the screen label and the event only when both are non-empty. With a label
   * L and event "open" the result is "L-open". An unmapped Context gives "open", and an empty
   * event gives L alone. A null event throws at event.equals.
   */
  public static String buildEventName(Context ctx, String event) {
    String threadName = getScreenName(ctx);
    return threadName + (!threadName.equals("") & !event.equals("") ? "-" : "") + event;
  }

  /**
   * Matches on getSimpleName only, so a subclass or anonymous class of a listed screen gets no
   * label. Unmatched names fall through to the empty string rather than null. Several pairs, such
   * as the two support screens and the two setting screens, share one label.
   */
  public static String getScreenName(Context ctx) {
    String className = ctx.getClass().getSimpleName();
    String threadName = "";
    if (className.equals("ActivityBookCategory")) {
      threadName = "선호장르";
    } else if (className.equals("ActivityBookDetail")) {
      threadName = "작품 상세";
    } else if (className.equals("ActivityBookExplainDetail")) {
      threadName = "작품설정 상세";
    } else if (className.equals("ActivityBookExplainList")) {
      threadName = "작품설정 목록";
    } else if (className.equals("ActivityBookIntro")) {
      threadName = "작품 소개";
    } else if (className.equals("ActivityBookList")) {
      threadName = "작품 목록";
    } else if (className.equals("ActivityBookOther")) {
      threadName = "작가의 다른 작품";
    } else if (className.equals("ActivityBookPollDetail")) {
      threadName = "설문 상세";
    } else if (className.equals("ActivityBookPollList")) {
      threadName = "설문 리스트";
    } else if (className.equals("ActivityBookSupport") || className.equals("ActivityBookSupportV2")) {
      threadName = "쿠폰 선물";
    } else if (className.equals("ActivityComment") || className.equals("ActivityCommentV2")) {
      threadName = "작품 댓글";
    } else if (className.equals("ActivityCommentReport")) {
      threadName = "작품 댓글 신고";
    } else if (className.equals("ActivityEventDetail")) {
      threadName = "이벤트 상세";
    } else if (className.equals("ActivityEventList")) {
      threadName = "이벤트 목록";
    } else if (className.equals("ActivityFAQ")) {
      threadName = "자주하는질문";
    } else if (className.equals("ActivityInquiryReply")) {
      threadName = "1:1 고객센터 답변";
    } else if (className.equals("ActivityInquirySend")) {
      threadName = "1:1 고객센터 문의";
    } else if (className.equals("ActivityHome")) {
      threadName = "홈";
    } else if (className.equals("ActivityMain")) {
      threadName = "메인 목록";
    } else if (className.equals("ActivityNotice")) {
      threadName = "공지사항";
    } else if (className.equals("ActivityNotificationDetail")) {
      threadName = "알림 상세";
    } else if (className.equals("ActivityNotificationList")) {
      threadName = "알림 목록";
    } else if (className.equals("SearchActivity")) {
      threadName = "검색";
    } else if (className.equals("ActivitySetting") || className.equals("ActivitySettingOld")) {
      threadName = "설정";
    } else if (className.equals("ActivityViewerV2")) {
      threadName = "뷰어";
    } else if (className.equals("ActivityRecommendService")) {
      threadName = "추천서비스";
    } else if (className.equals("ActivityCriticism")) {
      threadName = "서평";
    } else if (className.equals("ActivityCriticismDetail")) {
      threadName = "서평 상세";
    } else if (className.equals("ActivityCriticismVote")) {
      threadName = "서평 설문지";
    } else if (className.equals("ActivityCriticismWrite")) {
      threadName = "서평 작성하기";
    }
    return threadName;
  }

  /**
   * The Context is used only while the client is still null. Later calls reuse the stored client
   * whatever Context they pass.
   */
  public void logEvent(Context ctx, String event, Bundle params) {
    if (analytics == null) {
      analytics = FirebaseAnalytics.getInstance(ctx);
    }
    // If getInstance gave no client, the event is dropped silently. The field stays null, so the
    // next call tries again.
    if (analytics == null) {
      return;
    }
    analytics.logEvent(event, params);
  }

  public void logBookPurchase(Context ctx, Bundle params) {
    logEvent(ctx, "bookDetail_purchase", params);
  }

  /**
   * The button name is sent under the key data_testid with the event ButtonClick.
   */
  public void logButtonClick(Context ctx, String name) {
    Bundle params = new Bundle();
    params.putString("data_testid", name);
    logEvent(ctx, "ButtonClick", params);
  }

  public void logHomeMainClick(Context ctx, String target) {
    Bundle params = new Bundle();
    params.putString("target", target);
    logEvent(ctx, "click_homemain", params);
  }

  /**
   * The three arguments map to the keys type, subtype and option. A null argument is still stored
   * under its key.
   */
  public void logNewHomeClick(Context ctx, String tabType, String subType, String other) {
    Bundle params = new Bundle();
    params.putString("type", tabType);
    params.putString("subtype", subType);
    params.putString("option", other);
    logEvent(ctx, "click_new_home", params);
  }

  public void logPrivateFavoriteClick(Context ctx, String type) {
    Bundle params = new Bundle();
    params.putString("type", type);
    logEvent(ctx, "click_privatefavorite", params);
  }

  public void logRecommendHate(Context ctx, String book_code, String type) {
    Bundle params = new Bundle();
    params.putString("book_code", book_code);
    params.putString("type", type);
    logEvent(ctx, "recommend_hate", params);
  }

}
