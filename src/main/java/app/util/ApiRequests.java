/*
 * Static helpers that build HttpRequest objects for bookmark, book action, festival, inquiry and
 * report-check calls, and hand each one to ImageLoader.obtain(context, manager).enqueue with a
 * response listener and the flag true. Every request id is RequestCounter.INSTANCE.getNumber()
 * plus 4000000, so ids run from 4000001 to 4999999 and repeat once the counter wraps. Report
 * checks are built by app.prefs.ApiRequests.checkBookReport with a target type string, and their
 * responses go to a callback object made for that kind of report. The other POST helpers assemble
 * the URL and parameters here and pass the caller's listener on unchanged.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.auth.ApiRequestHelper;
import app.auth2.UserManager;
import app.model.CommentDetail;
import app.model.CommentSummary;
import app.model.CriticismInfo;
import app.model.OptionItem;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import com.belnovex.mobile.ActivityCommentReport;
import com.belnovex.mobile.ActivityCriticismDetail;

public final class ApiRequests {
   /**
    * Builds the chapter-ids request from the option's key and label, and gives ChapterMoveCallback
    * the same option and book code so it can handle the response. Example: if the counter returns
    * 7, the loader id is 4000007.
    */
   public static void requestBookmark(Context context, LoaderManager manager, OptionItem option, String bookCode) {
      String key = option.key;
      String label = option.label;
      HttpRequest request = app.prefs.ApiRequests.getBookChapterIds(context, key, label);
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      ChapterMoveCallback callback = new ChapterMoveCallback(context, option, bookCode);
      ImageLoader.obtain(context, manager).enqueue(requestId, request, callback, true);
   }

   public static void requestRecommendExclude(Context context, LoaderManager manager, String bookCode, ResponseListener listener) {
      HttpRequest request = new HttpRequest();
      request.method = "POST";
      ServerConfig config = ServerConfig.INSTANCE;
      // The token is added only when ApiRequestHelper.prepareRequest returns true. book_code and
      // the ul value are added either way, so without that result the request goes out with no
      // token.
      if(ApiRequestHelper.prepareRequest(config, "api_recommend_service_exclude", config.getString("api_host"), request, context, context)) {
         request.addParam("token", PrefsHelper.getString(context, "str_user_token"));
      }

      request.addParam("book_code", bookCode);
      request.addParam("ul", "ko");
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      ImageLoader.obtain(context, manager).enqueue(requestId, request, listener, true);
   }

   /**
    * Checks a report on a literature comment. bookCode is passed both as the code and as the
    * target, together with the comment's cid and commentId, and CommentReportCallback receives the
    * comment and report type for the response.
    */
   public static void requestComment(Context context, LoaderManager manager, String bookCode, CommentDetail comment, ActivityCommentReport.ReportType reportType) {
      ActivityCommentReport.ReportType2 type = ActivityCommentReport.ReportType2.COMMENT;
      HttpRequest request = app.prefs.ApiRequests.checkBookReport(context, bookCode, comment.memberId, "literature", bookCode, comment.cid, comment.commentId);
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      CommentReportCallback callback = new CommentReportCallback(comment, context, bookCode, reportType);
      ImageLoader.obtain(context, manager).enqueue(requestId, request, callback, true);
   }

   /**
    * Report check for a comment under a criticism: code is sent as the code and targetCode as the
    * target, with an empty string where the cid goes.
    */
   public static void requestCriticismComment(Context context, LoaderManager manager, String targetCode, CommentSummary comment, String code, ActivityCommentReport.ReportType reportType) {
      ActivityCommentReport.ReportType2 type = ActivityCommentReport.ReportType2.COMMENT;
      HttpRequest request = app.prefs.ApiRequests.checkBookReport(context, code, comment.memberId, "criticism", targetCode, "", comment.commentId);
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      CriticismCommentReportCallback callback = new CriticismCommentReportCallback(comment, context, targetCode, reportType);
      ImageLoader.obtain(context, manager).enqueue(requestId, request, callback, true);
   }

   /**
    * Report check on the criticism body itself. Only the code and the criticism's memberId are
    * sent, with the target, cid and comment id left as empty strings; CriticismReportCallback gets
    * both code and targetCode.
    */
   public static void requestCriticismContent(ActivityCriticismDetail activity, LoaderManager manager, String targetCode, String code, CriticismInfo criticism, ActivityCommentReport.ReportType reportType) {
      HttpRequest request = app.prefs.ApiRequests.checkBookReport(activity, code, criticism.memberId, "criticism_content", "", "", "");
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      CriticismReportCallback callback = new CriticismReportCallback(criticism, activity, code, targetCode, reportType);
      ImageLoader.obtain(activity, manager).enqueue(requestId, request, callback, true);
   }

   /**
    * The path is appended to api_host as given, with no separator inserted, so it must fit the
    * host string exactly. Parameters go in this order: the common pairs, the token when
    * UserManager.hasValidToken is true, then book_code and ul.
    */
   public static void requestBookAction(Context context, LoaderManager manager, String bookCode, ResponseListener listener, String path) {
      HttpRequest request = new HttpRequest();
      request.method = "POST";
      request.setUrl(ServerConfig.INSTANCE.getString("api_host").concat(path));
      request.addAllParams(app.prefs.ApiRequests.buildCommonPairs(context));
      if(UserManager.hasValidToken(context)) {
         request.addParam("token", PrefsHelper.getString(context, "str_user_token"));
      }

      request.addParam("book_code", bookCode);
      request.addParam("ul", "ko");
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      ImageLoader.obtain(context, manager).enqueue(requestId, request, listener, true);
   }

   /**
    * Same parameter layout as requestBookAction, but the path comes from the api_festival_heart
    * config entry.
    */
   public static void requestFestivalHeart(FragmentActivity activity, LoaderManager manager, String bookCode, ResponseListener listener) {
      HttpRequest request = new HttpRequest();
      request.method = "POST";
      ServerConfig config = ServerConfig.INSTANCE;
      request.setUrl(config.getString("api_host").concat(config.getString("api_festival_heart")));
      request.addAllParams(app.prefs.ApiRequests.buildCommonPairs(activity));
      if(UserManager.hasValidToken(activity)) {
         request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
      }

      request.addParam("book_code", bookCode);
      request.addParam("ul", "ko");
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      ImageLoader.obtain(activity, manager).enqueue(requestId, request, listener, true);
   }

   /**
    * The three category codes, the title and the content are always sent. Email is added only when
    * AppUtils.hasText accepts it, and the cookie is set on the request itself rather than as a
    * parameter. The response goes to InquirySendCallback, not to a caller-supplied listener.
    */
   public static void requestInquiry(FragmentActivity activity, LoaderManager manager, String category1, String category2, String category3, String title, String content, String email, String cookie) {
      HttpRequest request = new HttpRequest();
      request.method = "POST";
      ServerConfig config = ServerConfig.INSTANCE;
      request.setUrl(config.getString("api_host").concat(config.getString("api_inquiry")));
      request.addAllParams(app.prefs.ApiRequests.buildCommonPairs(activity));
      if(UserManager.hasValidToken(activity)) {
         request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
      }

      request.addParam("cate_code_1", category1);
      request.addParam("cate_code_2", category2);
      request.addParam("cate_code_3", category3);
      request.addParam("title", title);
      request.addParam("content", content);
      if(AppUtils.hasText(email)) {
         request.addParam("email", email);
      }

      if(AppUtils.hasText(cookie)) {
         request.cookie = cookie;
      }

      request.addParam("ul", "ko");
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      ImageLoader.obtain(activity, manager).enqueue(requestId, request, new InquirySendCallback(activity), true);
   }

   /**
    * Report check for a comment on a post: only code, the comment's memberId and its commentId are
    * sent, with an empty target and cid. PostCommentReportCallback gets the code for handling the
    * response.
    */
   public static void requestBelnovexPostComment(Context context, LoaderManager manager, String code, CommentSummary comment, ActivityCommentReport.ReportType reportType) {
      ActivityCommentReport.ReportType2 type = ActivityCommentReport.ReportType2.COMMENT;
      HttpRequest request = app.prefs.ApiRequests.checkBookReport(context, code, comment.memberId, "joarapost", "", "", comment.commentId);
      int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
      PostCommentReportCallback callback = new PostCommentReportCallback(comment, context, reportType, code);
      ImageLoader.obtain(context, manager).enqueue(requestId, request, callback, true);
   }
}
