/*
 * Holds the reader's option tables and genre helpers, and decides whether a chapter can be opened.
 * The static arrays are filled once in the static initializer and read by index. The viewer
 * getters map a passed or saved index to a font size, typeface or line spacing. The genre methods
 * convert comma-separated code strings using the category list cached in preferences under
 * "genre_cateogry", falling back to the built-in tables when that list is empty. getChapterAccess
 * runs event, premium, finished-book, preview and pass checks in a fixed order for one chapter and
 * returns the first code that matches.
 */
package app.prefs;

import app.auth.AppTargetHelper;

import android.content.Context;
import android.graphics.Typeface;

import com.belnovex.mobile.ApplicationBELNOVEX;
import com.belnovex.mobile.R;
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;

import java.util.ArrayList;
import java.util.Arrays;

import app.auth.LoginEnumMapper;
import app.auth2.UserManager;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each label table has the same length as its matching key or code table, and fontTypeNames matches
 * FONT_FILES.
 */
public final class BookViewerUtils {
    /**
     * Color resource ids for seven viewer themes; a theme index selects the background here and
     * the text color at the same index of viewerTextColors.
     */
    public static final int[] viewerBackgroundColors;
    public static final int[] viewerTextColors;
    public static final String[] fontTypeNames;
    /**
     * Asset paths for Typeface.createFromAsset. Slots 0 and 1 name the same file, and
     * getViewerTypeface loads slot 0 only as the fallback for an out-of-range index, since index 0
     * itself maps to Typeface.DEFAULT.
     */
    public static final String[] FONT_FILES;
    /**
     * Dp sizes from 10 to 50 in steps of one, kept as strings; getViewerFontSize falls back to
     * slot 8, which holds "18".
     */
    public static final String[] viewerFontSizes;
    public static final String[] fontSizePoints;
    /**
     * Percent strings from 100% to 220% in 10% steps. getViewerLineSpacing strips the sign and
     * divides by 100, so slot 3 gives 1.3f and the fallback slot 5 gives 1.5f.
     */
    public static final String[] lineSpacingPercents;
    public static final String[] marginSteps;
    public static final int[] marginValues;
    public static final String[] saleTypeLabels;
    public static final String[] saleTypeKeys;
    public static final String[] searchTypeLabels;
    public static final String[] searchTypeKeys;
    public static final String[] adultFilterLabels;
    public static final String[] adultFilterKeys;
    public static final String[] pageSizeLabels;
    public static final String[] pageSizeValues;
    public static final String[] periodLabels;
    public static final String[] periodValues;
    public static final String[] sortLabels;
    public static final String[] sortKeys;
    public static final long ONE_HOUR = 3600;
    public static final long TEN_MINUTES = 600;
    /**
     * Parallel to GENRE_CODES by index; these two serve as the built-in genre list when no
     * category list is cached.
     */
    public static final String[] GENRE_LABELS;
    public static final String[] GENRE_CODES;

    static {
        int[] colors = new int[7];
        colors[0] = R.color.viewer_main_background_ffffff;
        colors[1] = R.color.viewer_main_background_c8dbad;
        colors[2] = R.color.viewer_main_background_cebe9c;
        colors[3] = R.color.viewer_main_background_84bfc7;
        colors[4] = R.color.viewer_main_background_aaaaaa;
        colors[5] = R.color.viewer_main_background_484c55;
        colors[6] = R.color.viewer_main_background_333333;
        viewerBackgroundColors = colors;
        colors = new int[7];
        colors[0] = R.color.viewer_main_text_333333;
        colors[1] = R.color.viewer_main_text_FFFFFF;
        colors[2] = R.color.viewer_main_text_333333;
        colors[3] = R.color.viewer_main_text_FFFFFF;
        colors[4] = R.color.viewer_main_text_333333;
        colors[5] = R.color.viewer_main_text_FFFFFF;
        colors[6] = R.color.viewer_main_text_333333;
        viewerTextColors = colors;
        String[] values = new String[11];
        values[0] = "시스템폰트";
        values[1] = "본고딕";
        values[2] = "나눔고딕";
        values[3] = "나눔명조";
        values[4] = "나눔손글씨";
        values[5] = "본명조";
        values[6] = "Kopub 바탕체";
        values[7] = "Kopub 돋움체";
        values[8] = "나눔바른펜";
        values[9] = "서울남산체";
        values[10] = "서울한강체";
        fontTypeNames = values;
        Typeface typeface = Typeface.DEFAULT;
        typeface = Typeface.MONOSPACE;
        typeface = Typeface.SANS_SERIF;
        typeface = Typeface.SERIF;
        values = new String[11];
        values[0] = "font/NotoSansKR-Regular.otf";
        values[1] = "font/NotoSansKR-Regular.otf";
        values[2] = "font/nanum_gothic.ttf";
        values[3] = "font/nanum_myeongjo.ttf";
        values[4] = "font/nanum_pen.ttf";
        values[5] = "font/bon_myeongjo.otf";
        values[6] = "font/kopubworld_batang_pro_m.otf";
        values[7] = "font/kopubworld_dotum_pro_m.otf";
        values[8] = "font/nanumbarunpenr.otf";
        values[9] = "font/seoul_namsan.otf";
        values[10] = "font/seoulhangangm.otf";
        FONT_FILES = values;
        values = new String[41];
        values[0] = "10";
        values[1] = "11";
        values[2] = "12";
        values[3] = "13";
        values[4] = "14";
        values[5] = "15";
        values[6] = "16";
        values[7] = "17";
        values[8] = "18";
        values[9] = "19";
        values[10] = "20";
        values[11] = "21";
        values[12] = "22";
        values[13] = "23";
        values[14] = "24";
        values[15] = "25";
        values[16] = "26";
        values[17] = "27";
        values[18] = "28";
        values[19] = "29";
        values[20] = "30";
        values[21] = "31";
        values[22] = "32";
        values[23] = "33";
        values[24] = "34";
        values[25] = "35";
        values[26] = "36";
        values[27] = "37";
        values[28] = "38";
        values[29] = "39";
        values[30] = "40";
        values[31] = "41";
        values[32] = "42";
        values[33] = "43";
        values[34] = "44";
        values[35] = "45";
        values[36] = "46";
        values[37] = "47";
        values[38] = "48";
        values[39] = "49";
        values[40] = "50";
        viewerFontSizes = values;
        values = new String[14];
        values[0] = "8";
        values[1] = "10";
        values[2] = "12";
        values[3] = "14";
        values[4] = "16";
        values[5] = "18";
        values[6] = "20";
        values[7] = "22";
        values[8] = "24";
        values[9] = "26";
        values[10] = "28";
        values[11] = "36";
        values[12] = "48";
        values[13] = "72";
        fontSizePoints = values;
        values = new String[13];
        values[0] = "100%";
        values[1] = "110%";
        values[2] = "120%";
        values[3] = "130%";
        values[4] = "140%";
        values[5] = "150%";
        values[6] = "160%";
        values[7] = "170%";
        values[8] = "180%";
        values[9] = "190%";
        values[10] = "200%";
        values[11] = "210%";
        values[12] = "220%";
        lineSpacingPercents = values;
        values = new String[7];
        values[0] = "0";
        values[1] = "1";
        values[2] = "2";
        values[3] = "3";
        values[4] = "4";
        values[5] = "5";
        values[6] = "6";
        marginSteps = values;
        // Seven values in steps of 5, one for each entry of marginSteps.
        marginValues = new int[]{5, 10, 15, 20, 25, 30, 35};
        values = new String[4];
        values[0] = "전체";
        values[1] = "무료";
        values[2] = "노블레스";
        values[3] = "프리미엄";
        saleTypeLabels = values;
        values = new String[4];
        values[0] = "book_info";
        values[1] = "book_series";
        values[2] = "book_nobless";
        values[3] = "book_premium";
        saleTypeKeys = values;
        values = new String[5];
        values[0] = "전체";
        values[1] = "제목";
        values[2] = "작가";
        values[3] = "작품소개";
        values[4] = "키워드";
        searchTypeLabels = values;
        values = new String[5];
        values[0] = "all";
        values[1] = "subject";
        values[2] = "member_name";
        values[3] = "keyword";
        values[4] = "intro";
        searchTypeKeys = values;
        values = new String[3];
        values[0] = "전체";
        values[1] = "일반";
        values[2] = "성인";
        adultFilterLabels = values;
        values = new String[3];
        values[0] = "all";
        values[1] = "normal";
        values[2] = "adult";
        adultFilterKeys = values;
        values = new String[9];
        values[0] = "전체";
        values[1] = "10";
        values[2] = "30";
        values[3] = "50";
        values[4] = "100";
        values[5] = "200";
        values[6] = "300";
        values[7] = "500";
        values[8] = "1000";
        pageSizeLabels = values;
        values = new String[9];
        values[0] = "";
        values[1] = "10";
        values[2] = "30";
        values[3] = "50";
        values[4] = "100";
        values[5] = "200";
        values[6] = "300";
        values[7] = "500";
        values[8] = "1000";
        pageSizeValues = values;
        values = new String[7];
        values[0] = "전체";
        values[1] = "1개월";
        values[2] = "3개월";
        values[3] = "6개월";
        values[4] = "1년";
        values[5] = "2년";
        values[6] = "3년";
        periodLabels = values;
        values = new String[7];
        values[0] = "";
        values[1] = "1m";
        values[2] = "3m";
        values[3] = "6m";
        values[4] = "1y";
        values[5] = "2y";
        values[6] = "3y";
        periodValues = values;
        values = new String[5];
        values[0] = "최신순";
        values[1] = "조회수";
        values[2] = "추천수";
        values[3] = "선작수";
        values[4] = "편수";
        sortLabels = values;
        values = new String[5];
        values[0] = "redate";
        values[1] = "cnt_page_read";
        values[2] = "cnt_recom";
        values[3] = "cnt_favorite";
        values[4] = "cnt_chapter";
        sortKeys = values;
        values = new String[16];
        values[0] = "전체작품";
        values[1] = "판타지";
        values[2] = "무협";
        values[3] = "퓨전";
        values[4] = "게임";
        values[5] = "로맨스";
        values[6] = "로맨스판타지";
        values[7] = "BL";
        values[8] = "GL";
        values[9] = "스포츠";
        values[10] = "역사";
        values[11] = "패러디";
        values[12] = "팬픽";
        values[13] = "라이트노벨";
        values[14] = "일반작품";
        values[15] = "문학작품";
        GENRE_LABELS = values;
        // "99" stands for the whole-list entry here. normalizeGenreCodes turns it into "0", and
        // cached server code "0" is mapped to "99".
        values = new String[16];
        values[0] = "99";
        values[1] = "1";
        values[2] = "2";
        values[3] = "3";
        values[4] = "4";
        values[5] = "5";
        values[6] = "22";
        values[7] = "20";
        values[8] = "23";
        values[9] = "21";
        values[10] = "12";
        values[11] = "9";
        values[12] = "6";
        values[13] = "19";
        values[14] = "60";
        values[15] = "50";
        GENRE_CODES = values;
    }

    public static ArrayList<String> getGenreCodes() {

        ArrayList<String> result = new ArrayList<>();
        JSONArray jsonArray = PrefsHelper.getJsonArray(ApplicationBELNOVEX.instance, "genre_cateogry");
        ArrayList<String> genreNames = new ArrayList<>();
        ArrayList<String> genreCodes = new ArrayList<>();
        try {
            int i;
            for (i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                genreNames.add(jsonObject.optString("category_ko_name"));
                if (jsonObject.optString("cate_code").equals("0")) {
                    // getGenreName applies the same rewrite, so any code in this list also finds
                    // its name there.
                    genreCodes.add("99");
                } else {
                    genreCodes.add(jsonObject.optString("cate_code"));
                }
            }
            // Appends "-1" placeholders after the codes, up to four of them.
            i = 0;
            while (true) {

                JSONArray jsonArray2 = PrefsHelper.getJsonArray(ApplicationBELNOVEX.instance, "genre_cateogry");
                // The cached list is read again on each pass. With 10 entries, 10 % 4 is 2, so two
                // "-1" codes are added for 12 in all. With 8 entries, 8 % 4 is 0, so four are
                // added. An empty list adds none.
                if (i < (jsonArray2.length() > 0 ? 4 - (jsonArray2.length() % 4) : 0)) {
                    genreCodes.add("-1");
                    i++;
                } else {
                    break;
                }
            }
            // When the cached list was empty, the padding is dropped and a fresh modifiable copy
            // of GENRE_CODES is returned instead.
            if (jsonArray.length() > 0) {
                return genreCodes;
            }
            return new ArrayList<>(Arrays.asList(GENRE_CODES));
        } catch (Exception e) {

        }
        // Reached only when an exception was thrown while reading the cached list, so the caller
        // then gets an empty list.
        return result;

    }

    public static String toBracketedCodes(String genre) {
        int i;
        String result = "";
        // indexOf gives -1 with no comma and 0 for a leading comma. Both cases return the input
        // wrapped whole, without the above-zero filter, so "0" gives "[0]" and ",5" gives "[,5]".
        if (genre.indexOf(",") <= 0) {
            return "[" + genre + "]";
        }
        String[] generator = genre.split(",");
        for (i = 0; i < generator.length; i++) {
            // Only parts that parse above zero are kept, so "-1" placeholders and "0" drop out and
            // "1,0,5" becomes "[1][5]". An input of only zeros returns an empty string. A
            // non-numeric part makes Integer.parseInt throw NumberFormatException out of the
            // method.
            if (Integer.parseInt(generator[i]) > 0) {
                if (AppUtils.isEmpty2(result)) {
                    result = LoginEnumMapper.appendAndBuild(new StringBuilder("["), generator[i], "]");
                } else {
                    result = LoginEnumMapper.appendAndBuild(AppTargetHelper.concatStrings(result, "["), generator[i], "]");
                }
            }
        }
        return result;
    }



    public static String joinGenreCodes(String genre) {
        int i;
        String result = "";
        // A single code, or a string led by a comma, is returned unchanged, without parsing or
        // filtering.
        if (genre.indexOf(",") <= 0) {
            return genre;
        }
        String[] generator = genre.split(",");
        for (i = 0; i < generator.length; i++) {
            // This uses the same filter as toBracketedCodes, joined with single spaces: "1,0,5"
            // gives "1 5".
            if (Integer.parseInt(generator[i]) > 0) {
                if (AppUtils.isEmpty2(result)) {
                    result = generator[i];
                } else {
                    result = AppTargetHelper.concatStrings(result, " ").append(generator[i]).toString();
                }
            }
        }
        return result;
    }

    public static String toBracketedGenreNames(String genre) {
        int i;
        String result = "";
        if (genre.indexOf(",") <= 0) {
            // The single-code path skips the above-zero filter but still calls getGenreName. "0"
            // therefore gives "[]", because neither the cached codes (where "0" became "99") nor
            // the fallback table hold it.
            return "[" + getGenreName(genre) + "]";
        }
        String[] generator = genre.split(",");
        for (i = 0; i < generator.length; i++) {
            // Parts are kept or dropped as in toBracketedCodes, then shown by name. An unknown
            // code becomes "[]", since getGenreName returns an empty name for it.
            if (Integer.parseInt(generator[i]) > 0) {
                if (AppUtils.isEmpty2(result)) {
                    result = "[" + getGenreName(generator[i]) + "]";
                } else {
                    result = AppTargetHelper.concatStrings(result, "[").append(getGenreName(generator[i])).append("]").toString();
                }
            }
        }
        return result;
    }


    public static String joinGenreNames(String genre) {
        int i;
        String result = "";
        // Same split and filter as joinGenreCodes, with each kept code replaced by its name. With
        // an empty cache, "1,5" gives "판타지 로맨스".
        if (genre.indexOf(",") <= 0) {
            return getGenreName(genre);
        }
        String[] generator = genre.split(",");
        for (i = 0; i < generator.length; i++) {
            if (Integer.parseInt(generator[i]) > 0) {
                if (AppUtils.isEmpty2(result)) {
                    result = getGenreName(generator[i]);
                } else {
                    result = AppTargetHelper.concatStrings(result, " ").append(getGenreName(generator[i])).toString();
                }
            }
        }
        return result;
    }

    // Turns the local "99" (all) code back into "0".
    public static String normalizeGenreCodes(String genre) {
        // Padding both ends with commas lets only whole items match. "99,5" becomes ",99,5,", then
        // ",0,5,", and after the padding is stripped, "0,5"; an item such as "199" is left alone.
        String wrapped = ("," + genre + ",").replace(",99,", ",0,");
        return wrapped.substring(1, wrapped.length() - 1);
    }

    public static String getGenreName(String id) {
        String name;
        JSONArray jsonArray = PrefsHelper.getJsonArray(ApplicationBELNOVEX.instance, "genre_cateogry");
        ArrayList names = new ArrayList();
        ArrayList codes = new ArrayList();
        String emptyName = "";
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                names.add(jsonObject.optString("category_ko_name"));
                if (jsonObject.optString("cate_code").equals("0")) {
                    codes.add("99");
                } else {
                    codes.add(jsonObject.optString("cate_code"));
                }
            }
            if (jsonArray.length() > 0) {
                // names and codes are filled in step, so the position of id in codes picks its
                // name. An id missing from codes gives indexOf -1, names.get then throws, and the
                // catch returns the empty name.
                name = (String) names.get(codes.indexOf(id));
            } else {
                // With no cached list, the fixed table is used instead. A null id makes the string
                // switch there throw NullPointerException, which the catch also turns into an
                // empty string.
                name = getGenreLabelFromCode(id);

            }
            return name;
        } catch (Exception e) {
            return emptyName;
        }

    }


    public static float getViewerFontSize(Context context, int fontSizeIndex) {
        if (fontSizeIndex < 0) {
            fontSizeIndex = PrefsHelper.getInt(context, "int_viewer_setting_font_size");
        }

        String[] sizes = viewerFontSizes;
        // A negative argument means the saved setting is used. If that value is also negative or
        // past the end, slot 8 ("18") is used instead. Index 4 thus passes 14 to
        // AppUtils.dpToPxFloat.
        int index = (fontSizeIndex < 0 || sizes.length <= fontSizeIndex) ? 8 : fontSizeIndex;

        return AppUtils.dpToPxFloat(context, Integer.parseInt(sizes[index]));
    }


    public static Typeface getViewerTypeface(Context context, int fontTypeIndex) {
        if (fontTypeIndex < 0) {
            fontTypeIndex = PrefsHelper.getInt(context, "int_viewer_setting_font_type");
        }

        Typeface typeface;
        // Index 0 gives Typeface.DEFAULT with no asset load. Indexes 1 to 10 load their file, and
        // any other value, such as a negative saved setting or 11, loads FONT_FILES[0].
        if (fontTypeIndex == 0) {
            typeface = Typeface.DEFAULT;
        } else {
            String[] fontFiles = FONT_FILES;
            typeface = (fontTypeIndex > 0 && fontFiles.length > fontTypeIndex) ? Typeface.createFromAsset(context.getAssets(), fontFiles[fontTypeIndex]) : Typeface.createFromAsset(context.getAssets(), fontFiles[0]);
        }
        return typeface;
    }


    public static float getViewerLineSpacing(Context context, int index) {
        if (index < 0) {
            index = PrefsHelper.getInt(context, "int_viewer_setting_line_spacing");
        }
        float value;
        String[] lineSpacingValues = lineSpacingPercents;
        // Index 3 gives "130%", so 130 and then 1.3f; a negative or too-large index uses slot 5,
        // which gives 1.5f.
        if (index >= 0 && lineSpacingValues.length > index) {
            value = Float.parseFloat(lineSpacingValues[index].replace("%", ""));
        } else {
            value = Float.parseFloat(lineSpacingValues[5].replace("%", ""));
        }
        return value / 100F;
    }



    // Returns the access type of a chapter; 0 means it can be read without a purchase.
    public static int getChapterAccess(Context context, ItemBookDetailInfo itemBookDetailInfo, ItemBookChapterInfo chapterInfo) {
        int freeUntilChapter;
        // The server time cached in preferences is the reference for every window below; event
        // dates are reformatted to yyyyMMddHHmmss before they are compared with it.
        String serverDate = PrefsHelper.getString(context, "bool_app_info_server_date");
        if (itemBookDetailInfo.is_jackpot_free() && AppUtils.hasText(itemBookDetailInfo.getJackpot_event_start_date()) && AppUtils.hasText(itemBookDetailInfo.getJackpot_event_end_date())) {
            String startDate = AppUtils.reformatDate(itemBookDetailInfo.getJackpot_event_start_date(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
            String endDate = AppUtils.reformatDate(itemBookDetailInfo.getJackpot_event_end_date(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
            // The chapter opens at once when getTimeDifference is negative against the start and
            // positive against the end; the banbanmu and premium-change checks below use the same
            // sign rule.
            if (AppUtils.getTimeDifference(1, serverDate, startDate) < 0 && AppUtils.getTimeDifference(1, serverDate, endDate) > 0) {
                return 0;
            }
        }
        if (itemBookDetailInfo.is_banbanmu() && AppUtils.hasText(itemBookDetailInfo.getEvent_start_date()) && AppUtils.hasText(itemBookDetailInfo.getEvent_end_date()) && AppUtils.hasText(itemBookDetailInfo.getBanbanmu_freechapter())) {
            // The banbanmu start joins the start date and start time before parsing with the full
            // date-time pattern, while the end date is parsed on its own.
            String reformatDate = AppUtils.reformatDate(new StringBuilder().append(itemBookDetailInfo.getEvent_start_date()).append(" ").append(itemBookDetailInfo.getEvent_start_time()).toString(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
            String reformatDate2 = AppUtils.reformatDate(itemBookDetailInfo.getEvent_end_date(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
            if (AppUtils.getTimeDifference(1, serverDate, reformatDate) < 0 && AppUtils.getTimeDifference(1, serverDate, reformatDate2) > 0) {
                freeUntilChapter = Integer.parseInt(itemBookDetailInfo.getBanbanmu_freechapter());
            } else {
                freeUntilChapter = 0;
            }
        } else {
            freeUntilChapter = 0;
        }
        // The festival count replaces the banbanmu count only when it is at least as large, so the
        // larger one wins. With banbanmu "5" and festival "3", the value stays 5, and chapters
        // with sortno up to 5 return 0.
        if (itemBookDetailInfo.is_festival_free() && AppUtils.hasText(itemBookDetailInfo.getFestival_free_chapter())) {
            if (Integer.parseInt(itemBookDetailInfo.getFestival_free_chapter()) >= freeUntilChapter) {
                freeUntilChapter = Integer.parseInt(itemBookDetailInfo.getFestival_free_chapter());
            }
        }
        // A freeUntilChapter of 0 means no event applies, so the sortno comparison is skipped.
        if (freeUntilChapter > 0 && freeUntilChapter >= chapterInfo.getSortno()) {
            return 0;
        }
        // Premium and ebook chapters not marked free enter here when premium free chapters are
        // "FALSE" or end before this chapter. The "FALSE" test comes first, so Integer.parseInt
        // never sees that value. Inside, a bought chapter returns 0, the noblepre branch returns 4
        // and the nobless branch returns 3 when a pass or free range applies, and the no-pay rule
        // gives 5 for ebooks or 1 otherwise. If none of these return, the checks below continue.
        if ((itemBookDetailInfo.is_premium() || itemBookDetailInfo.is_ebook()) && !chapterInfo.is_free() && (itemBookDetailInfo.getPremium_freechapter().equals("FALSE") || Integer.parseInt(itemBookDetailInfo.getPremium_freechapter()) < chapterInfo.getSortno())) {
            if (chapterInfo.is_buy()) {
                return 0;
            }
            if ("Y".equals(itemBookDetailInfo.getNoblepre_status())) {
                if (UserManager.isNoblessActive(context)) {
                    return 4;
                }
                // The night pass counts only while AppUtils.getCurrentHour() is from 1 through 8,
                // and the hour is read separately for each bound.
                if (UserManager.isNoblessNightActive(context) && AppUtils.getCurrentHour() >= 1 && AppUtils.getCurrentHour() < 9) {
                    return 4;
                }
                if (AppUtils.hasText(itemBookDetailInfo.getBase_freechapter()) && Integer.parseInt(itemBookDetailInfo.getBase_freechapter()) >= chapterInfo.getSortno()) {
                    return 4;
                }
                if (chapterInfo.is_free()) {
                    return 4;
                }
            }
            if (AppUtils.hasText(itemBookDetailInfo.getPremium_change_date()) && !"FALSE".equals(itemBookDetailInfo.getPremium_change_date()) && AppUtils.getTimeDifference(1, PrefsHelper.getString(context, "bool_app_info_server_date"), itemBookDetailInfo.getPremium_change_date()) < 0 && itemBookDetailInfo.is_nobless()) {
                if (UserManager.isNoblessActive(context)) {
                    return 3;
                }
                if (UserManager.isNoblessNightActive(context) && AppUtils.getCurrentHour() >= 1 && AppUtils.getCurrentHour() < 9) {
                    return 3;
                }
                if (AppUtils.hasText(itemBookDetailInfo.getBase_freechapter()) && Integer.parseInt(itemBookDetailInfo.getBase_freechapter()) >= chapterInfo.getSortno()) {
                    return 3;
                }
                if (chapterInfo.is_free()) {
                    return 3;
                }
            }
            if (itemBookDetailInfo.getPremium_nopaydate().equals("FALSE")) {
                return itemBookDetailInfo.is_ebook() ? 5 : 1;
            }
            // A stored no-pay timestamp is formatted before it is compared with the server date. A
            // negative difference gives the same result as "FALSE"; otherwise control falls
            // through to the finished-book checks.
            if (AppUtils.getTimeDifference(1, AppUtils.formatTimestamp(Long.parseLong(itemBookDetailInfo.getPremium_nopaydate())), PrefsHelper.getString(context, "bool_app_info_server_date")) < 0) {
                return itemBookDetailInfo.is_ebook() ? 5 : 1;
            }
        }
        // For finished books, a pass, the night window or a free flag opens a nobless chapter, as
        // does the romance BL pass. Past the finished-book free range, an unbought chapter returns
        // 1 under the same no-pay date rule as above.
        if (itemBookDetailInfo.is_finish()) {
            if (itemBookDetailInfo.is_nobless()) {
                if (UserManager.isNoblessActive(context)) {
                    return 0;
                }
                if (UserManager.isNoblessNightActive(context) && AppUtils.getCurrentHour() >= 1 && AppUtils.getCurrentHour() < 9) {
                    return 0;
                }
                if (chapterInfo.is_free()) {
                    return 0;
                }
            }
            if (itemBookDetailInfo.is_nobless() && itemBookDetailInfo.is_romancebl() && UserManager.isRomanceBlActive(context)) {
                return 0;
            }
            if (Integer.parseInt(itemBookDetailInfo.getFinish_freechapter()) < chapterInfo.getSortno() && !chapterInfo.is_buy()) {
                if (itemBookDetailInfo.getFinish_nopaydate().equals("FALSE")) {
                    return 1;
                }
                if (AppUtils.getTimeDifference(1, AppUtils.formatTimestamp(Long.parseLong(itemBookDetailInfo.getFinish_nopaydate())), PrefsHelper.getString(context, "bool_app_info_server_date")) < 0) {
                    return 1;
                }
            }
        }
        // An unbought chapter flagged for preview in a preview book returns 1, ahead of the pass
        // checks that follow.
        if (itemBookDetailInfo.is_preview() && chapterInfo.getChk_preview() && !chapterInfo.is_buy()) {
            return 1;
        }
        if (itemBookDetailInfo.is_nobless()) {
            if (UserManager.isNoblessActive(context)) {
                return 0;
            }
            if (UserManager.isNoblessNightActive(context) && AppUtils.getCurrentHour() >= 1 && AppUtils.getCurrentHour() < 9) {
                return 0;
            }
            if (AppUtils.hasText(itemBookDetailInfo.getBase_freechapter()) && Integer.parseInt(itemBookDetailInfo.getBase_freechapter()) >= chapterInfo.getSortno()) {
                return 0;
            }
            if (chapterInfo.is_free()) {
                return 0;
            }
        }
        if (itemBookDetailInfo.is_nobless() && itemBookDetailInfo.is_romancebl()) {
            if (UserManager.isRomanceBlActive(context)) {
                return 0;
            }
            if (AppUtils.hasText(itemBookDetailInfo.getBase_freechapter()) && Integer.parseInt(itemBookDetailInfo.getBase_freechapter()) >= chapterInfo.getSortno()) {
                return 0;
            }
        }
        // The condition reduces to !is_nobless(), so every non-nobless book that got this far is
        // open. A nobless book that no pass, free range or free flag unlocked returns 2.
        if (!itemBookDetailInfo.is_nobless() && (!itemBookDetailInfo.is_nobless() || !itemBookDetailInfo.is_romancebl())) {
            return 0;
        }
        return 2;
    }

    /**
     * Fixed code-to-name table used when no category list is cached. It covers more codes than
     * GENRE_CODES, and an unknown code gives an empty string.
     */
    public static String getGenreLabelFromCode(String code) {
        switch (code) {
            case "1": return "판타지";
            case "2": return "무협";
            case "3": return "퓨전";
            case "4": return "게임";
            case "5": return "로맨스";
            case "6": return "팬픽";
            case "7": return "SF";
            case "8": return "밀리터리";
            case "9": return "패러디";
            case "10": return "시";
            case "11": return "소설";
            case "12": return "역사";
            case "13": return "수필";
            case "14": return "공포";
            case "15": return "추리";
            case "16": return "아동";
            case "17": return "시나리오/희곡";
            case "18": return "비평";
            case "19": return "라이트 노벨";
            case "20": return "BL";
            case "21": return "스포츠";
            case "22": return "로판";
            case "23": return "GL";
            case "50": return "문학작품";
            case "51": return "노블레스 일반문학작품";
            case "60": return "일반작품";
            case "61": return "노블레스 기타작품";
            case "99": return "전체";
            default: return "";
        }
    }


}
