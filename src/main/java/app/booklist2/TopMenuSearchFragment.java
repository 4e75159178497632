/*
 * Builds a search screen with a keyword field and a hidden detail-filter panel, and hands the real
 * query to a host-supplied SearchListener. Each picker filter keeps a position into a
 * BookViewerUtils label array. resetFilters, onValuePicked after a SearchPickerSheet choice, and
 * matching intent extras all set it. Genre choices are held as codes in categoryCodes, and
 * exclusion checkbox values in exceptionList. onResume turns a pending flag from the intent into
 * one performSearch call once a tab position is known.
 */
package app.booklist2;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUTagGroup;
import com.belnovex.mobile.ddd.presentation.view.webnovel.FragmentCheckedListener;
import com.belnovex.mobile.ddd.presentation.view.webnovel.SettingCheckedListener;
import com.belnovex.mobile.ddd.presentation.view.webtoon.SettingCheckedChangeListener;

import app.popup.DialogRegistry;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.reader.listeners.MultiTargetClickListener;
import app.reader.listeners.NavigationClickListener;
import app.ui.SwitchClickListener;
import app.ui.dialog.SearchPickerSheet;
import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.DialogDismissClickListenerAlt2;
import app.ui.handlers.PreviewToggleListener;
import app.util.AppUtils;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 메인 탑 메뉴 - 검색 페이지
 */
public class TopMenuSearchFragment extends Fragment
        implements SearchPickerSheet.OnValuePickedListener {

    /**
     * Must be set by the host before any search runs, because performSearch calls onSearch on it
     * directly.
     */
    public SearchListener listener;  // 검색 이벤트를 처리하는 리스너

    // 상세 검색 레이아웃
    public LinearLayout detailLayout;
    // 닫기 레이아웃
    public LinearLayout closeLayout;


    // 검색 입력 에디트 텍스트
    public EditText searchInput;

    // 검색창 클릭 혹은 검색 버튼 클릭
    public ImageButton commitButton;


    //상세 검색 초기화
    public TextView detailInitText;
    //상세 검색
    public TextView detailCommitText;
    /**
     * -1 means no tab position is known. onResume auto-searches only when it is not -1, and the
     * keyboard search action sets it to 1 before searching.
     */
    public int tabPosition = -1;


    public ImageButton detailBarButton;


    // 상세 검색 필터 선택 레이아웃
    public FrameLayout bookFilter;
    public FrameLayout kindFilter;
    public FrameLayout bookNumMinFilter;
    public FrameLayout bookNumMaxFilter;
    public FrameLayout registerDateFilter;
    public FrameLayout orderFilter;


    public TextView collectionText;
    public TextView kindText;
    public TextView bookNumMinText;
    public TextView bookNumMaxText;
    public TextView registerDateText;
    public TextView orderText;


    public CheckBox chapterEditCheck;
    public LinearLayout bottomLayout;

    // 옵션 설정 창 활성 / 비활성 변수
    public boolean detailShown = false;

    public EditText chapterCntMinEdit;
    public EditText chapterCntMaxEdit;

    public LinearLayout adultLayout;

    public CUTagGroup genreTagGroup;
    public EditText exceptionKeywordEdit;
    public CheckBox exception1Check;
    public CheckBox exception2Check;
    public CheckBox exception3Check;
    public CheckBox exception4Check;
    public View bottomBlindView;

    // onResume에서 자동 검색을 수행할지 여부
    public boolean searchPending = false;
    /**
     * Raw intent extra values kept as strings and matched against BookViewerUtils arrays in
     * onCreateView. Only word decides whether the filter extras are applied at all.
     */
    public String searchText;
    public String kindValue;
    public String categoryValue;
    public String minChapterValue;
    public String maxChapterValue;
    public String intervalValue;
    public String orderByValue;
    public String wordValue;
    public String collectionValue;


    /**
     * Position 0 of every label array is the default selection that resetFilters restores.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Each index points into its BookViewerUtils label array and is always updated together with
     * its TextView, so the stored position and the shown label match.
     */
    public int kindIndex = DEFAULT_INDEX;
    public int bookNumMinIndex = DEFAULT_INDEX;
    public int bookNumMaxIndex = DEFAULT_INDEX;
    public int registerDateIndex = DEFAULT_INDEX;
    public int orderIndex = DEFAULT_INDEX;
    public int collectionIndex = DEFAULT_INDEX;

    /**
     * Exclusion checkbox values in check order; updateException adds and removes them and
     * joinExceptions joins them with commas.
     */
    public final ArrayList<String> exceptionList = new ArrayList<>();
    /**
     * Set only when genres come from stored JSON. With the built-in defaults it stays 0, so the
     * intent category match then tests no tags.
     */
    public int categoryCount = 0;               // 상세 검색에서 장르의 개수를 저장합니다.
    /**
     * resetFilters seeds it with "99", the same code the genre loader stores for a cate_code of
     * "0".
     */
    public final ArrayList<String> categoryCodes = new ArrayList<>();	// 장르 코드를 저장하는 배열

    /**
     * Picker callback. id is compared with the fixed titles below to choose which index and label
     * to update, and an unmatched id changes nothing. which must be a valid position in the chosen
     * label array, or the array lookup throws.
     */
    @Override
    public final void onValuePicked(int which, String id) {
        switch (id) {
            case "작품 구분":
                kindIndex = which;
                kindText.setText(BookViewerUtils.adultFilterLabels[which]);
                break;
            case "편수min":
                bookNumMinIndex = which;
                bookNumMinText.setText(BookViewerUtils.pageSizeLabels[which]);
                break;
            case "편수max":
                bookNumMaxIndex = which;
                bookNumMaxText.setText(BookViewerUtils.pageSizeLabels[which]);
                break;
            case "등록일":
                registerDateIndex = which;
                registerDateText.setText(BookViewerUtils.periodLabels[which]);
                break;
            case "정렬기준":
                orderIndex = which;
                orderText.setText(BookViewerUtils.sortLabels[which]);
                break;
            case "작품종류":
                collectionIndex = which;
                collectionText.setText(BookViewerUtils.saleTypeLabels[which]);
                break;
        }
    }

    /**
     * Hides the detail panel, its bottom bar and the blind view, and records the hidden state in
     * detailShown.
     */
    public final void hideDetailPanels() {
        detailShown = false;
        getContext();
        detailLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomBlindView.setVisibility(View.GONE);
    }

    /**
     * Joins exceptionList with commas and no trailing separator, e.g. [a, b] gives "a,b". An empty
     * list gives an empty string, which performSearch reads as no exclusion scope selected.
     */
    public final String joinExceptions() {
        StringBuilder keyword = new StringBuilder();
        List<String> list = exceptionList;
        for (final Iterator<String> i = list.iterator(); i.hasNext(); ) {
            keyword.append(i.next());
            if (i.hasNext()) keyword.append(",");
        }
        return keyword.toString();
    }

    /**
     * Puts every picker back to index 0 with its label and clears both chapter fields and all
     * exclusion inputs. It leaves only the first genre tag checked, with categoryCodes holding
     * just "99".
     */
    public final void resetFilters() {
        kindIndex = DEFAULT_INDEX;
        bookNumMinIndex = DEFAULT_INDEX;
        bookNumMaxIndex = DEFAULT_INDEX;
        registerDateIndex = DEFAULT_INDEX;
        orderIndex = DEFAULT_INDEX;
        collectionIndex = DEFAULT_INDEX;
        collectionText.setText(BookViewerUtils.saleTypeLabels[DEFAULT_INDEX]);
        kindText.setText(BookViewerUtils.adultFilterLabels[kindIndex]);
        bookNumMinText.setText(BookViewerUtils.pageSizeLabels[bookNumMinIndex]);
        bookNumMaxText.setText(BookViewerUtils.pageSizeLabels[bookNumMaxIndex]);
        registerDateText.setText(BookViewerUtils.periodLabels[registerDateIndex]);
        orderText.setText(BookViewerUtils.sortLabels[orderIndex]);
        chapterCntMinEdit.setText("");
        chapterCntMaxEdit.setText("");
        chapterEditCheck.setChecked(false);
        genreTagGroup.clearTagChecks();
        genreTagGroup.setTagChecked(0, true);
        categoryCodes.clear();
        categoryCodes.add("99");
        exceptionKeywordEdit.setText("");
        exception1Check.setChecked(false);
        exception2Check.setChecked(false);
        exception3Check.setChecked(false);
        exception4Check.setChecked(false);
        exceptionList.clear();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views, loads the genre tags and wires the listeners. It then applies resetFilters
     * defaults and lays intent extras over them, so the order of those last steps decides which
     * values win.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_top_menu_search, container, false);

        // 상세 검색 레이아웃
        detailLayout = v.findViewById(R.id.llayout_search_detail);
        // 닫기 레이아웃
        closeLayout = v.findViewById(R.id.llayout_search_close);

        // 검색
        searchInput = v.findViewById(R.id.etext_search_contents);

        // 검색창 클릭 혹은 검색 버튼 클릭
        commitButton = v.findViewById(R.id.btn_search_commit);

        //상세 검색 초기화
        detailInitText = v.findViewById(R.id.tview_search_detail_init);

        //상세 검색
        detailCommitText = v.findViewById(R.id.tview_search_detail_commit);

        detailBarButton = v.findViewById(R.id.llayout_search_detail_bar);


        // 작품 종류
        bookFilter = v.findViewById(R.id.framelayout_search_detail_book);
        // 작품 구분
        kindFilter = v.findViewById(R.id.framelayout_search_detail_kind);
        // 편수(min)
        bookNumMinFilter = v.findViewById(R.id.framelayout_search_detail_bookNum_min);
        // 편수(max)
        bookNumMaxFilter = v.findViewById(R.id.framelayout_search_detail_bookNum_max);
        // 등록일
        registerDateFilter = v.findViewById(R.id.framelayout_search_detail_register_date);
        // 정렬 기준
        orderFilter = v.findViewById(R.id.framelayout_search_detail_register_order);


        collectionText = v.findViewById(R.id.textview_search_detail_collection);
        kindText = v.findViewById(R.id.textview_search_detail_kind);
        bookNumMinText = v.findViewById(R.id.textview_search_detail_bookNum_min);
        bookNumMaxText = v.findViewById(R.id.textview_search_detail_bookNum_max);
        registerDateText = v.findViewById(R.id.textview_search_detail_register_date);
        orderText = v.findViewById(R.id.textview_search_detail_order);

        chapterEditCheck = v.findViewById(R.id.isChapterEdit);
        exception1Check = v.findViewById(R.id.checkbox_exception1);
        exception2Check = v.findViewById(R.id.checkbox_exception2);
        exception3Check = v.findViewById(R.id.checkbox_exception3);
        exception4Check = v.findViewById(R.id.checkbox_exception4);
        chapterCntMinEdit = v.findViewById(R.id.editText_chater_cnt_min);
        chapterCntMaxEdit = v.findViewById(R.id.editText_chater_cnt_max);
        exceptionKeywordEdit = v.findViewById(R.id.editText_exception_keyword);

        // 레이아웃 하단
        bottomLayout = v.findViewById(R.id.layout_search_bottom);

        // 성인 작품 표시
        adultLayout = v.findViewById(R.id.llayout_adult);

        bottomBlindView = v.findViewById(R.id.view_bottom_blind);

        // Keeps the soft keyboard closed when the screen first appears.
        AppUtils.hideSoftKeyboard(getActivity(), searchInput);


        // 장르를 여기서 가져온다.
        genreTagGroup = (CUTagGroup) v.findViewById(R.id.cuTagGroup_Search);

        String[] tags = null;
        String[] category_codes = null;

        // Stored genre list. Each element gives category_ko_name as the tag label and cate_code as
        // its code, filled into the two arrays at the same position so tag i pairs with code i.
        JSONArray jsonArray = PrefsHelper.getJsonArray(requireContext(), "genre_cateogry");

        try {
            // JSON 배열의 길이에 따라 태그와 카테고리 코드 배열을 초기화
            if (jsonArray.length() > 0) {
                tags = new String[jsonArray.length()];
                category_codes = new String[jsonArray.length()];
                categoryCount = jsonArray.length();

                // JSON 객체를 배열로 변환하여 태그와 카테고리 코드 배열에 저장
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject singleJsonObject = jsonArray.getJSONObject(i);
                    tags[i] = singleJsonObject.optString("category_ko_name"); // 카테고리 한글명을 태그로 사용
                    String catecode = singleJsonObject.optString("cate_code");
                    if (catecode.equals("0"))
                        category_codes[i] = "99"; // "0" 값을 "99"로 변경하여 저장
                    else
                        category_codes[i] = singleJsonObject.optString("cate_code"); // 카테고리 코드 저장
                }
                genreTagGroup.setTags(tags); // 태그 그룹에 태그 설정
            } else {
                // JSON 배열이 비어있을 경우, 기본 값으로 채움
                tags = new String[BookViewerUtils.GENRE_LABELS.length];
                category_codes = new String[BookViewerUtils.GENRE_CODES.length];
                tags = BookViewerUtils.GENRE_LABELS;
                category_codes = BookViewerUtils.GENRE_CODES;
                genreTagGroup.setTags(tags); // 기본 태그 설정
            }
        } catch (Exception e) {
            // 실패하면 그때까지 채워진 값을 그대로 사용
        }

        // 태그 한 줄 표시 여부를 반전
        genreTagGroup.setSingleLine(!genreTagGroup.singleLine);



        // 장르 태그에 클릭 리스너 설정
        final String[] finalTags1 = tags;
        final String[] finalCategory_codes = category_codes;
        // The tag listener receives the paired label and code arrays built above.
        genreTagGroup.setOnTagClickListener(new TagChipClickListener(this, finalTags1, finalCategory_codes));
        // Cleared before its listener is attached, so this call fires no callback.
        chapterEditCheck.setChecked(false);
        chapterEditCheck.setOnCheckedChangeListener(new PreviewToggleListener(this, 2));

        exceptionKeywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts commas by searching again one character past each match, e.g. "a,b,c"
                // gives 2.
                Pattern pattern = Pattern.compile(",");
                Matcher m = pattern.matcher(s.toString());
                int pos = 0; //패턴이 있을경우 그 위치
                int count2 = 0;   //같은 패턴이 있는 횟수

                //m.find() : s의 문자 집합에서 p 패턴이 있는지 찾는다.
                //m.find(pos) : pos 위치부터 find()를 수행 한다.

                while(m.find(pos)){
                    count2++;               //패턴이 있는 횟수 카운트
                    pos = m.start() + 1;    //새로운 패턴위치는 마지막 패턴의 위치 +1 이다.
                }

                // With ten or more commas and a trailing comma, the maximum length is locked to
                // the current text so no new keyword can start. Otherwise the limit is the current
                // length plus one, so each change can add at most one character. Example: 10
                // commas ending in "," at length 21 sets a maximum of 21. setFilters replaces any
                // earlier filter each time.
                if(count2 > 9 && s.toString().endsWith(",")) {
                    exceptionKeywordEdit.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(textOf(exceptionKeywordEdit).length())
                    });
                } else {
                    exceptionKeywordEdit.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(textOf(exceptionKeywordEdit).length() + 1)
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        exception1Check.setOnCheckedChangeListener(new SubjectCheckListener(this));
        exception2Check.setOnCheckedChangeListener(new FragmentCheckedListener(this, 1));
        exception3Check.setOnCheckedChangeListener(new SettingCheckedListener(this, 2));
        exception4Check.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 1));
        bottomLayout.setOnClickListener(new FilterToggleClickListener(this, 1));
        closeLayout.setOnClickListener(new FilterOptionClickListener(this, 1));


        searchInput.setImeActionLabel(getResources().getString(R.string.search_input_button_commit),KeyEvent.KEYCODE_ENTER);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and an Enter key event. event can be null
                // when the editor reports an action, so it is checked first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        tabPosition = 1;
                        performSearch();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Returning true consumes the action so the editor does no further handling.
                    return true;
                }
                return false;
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    AppUtils.hideSoftKeyboard(getActivity(),view);
                }
            }
        });

        // The commit button and detail bar reuse the range listener classes with code 1, while the
        // min and max filter rows below use the same classes with code 0.
        commitButton.setOnClickListener(new EditRangeMinClickListener(this, 1));
        detailBarButton.setOnClickListener(new EditRangeMaxClickListener(this, 1));

        // Runs after the genre tags are set and before the intent extras are read, so the extras
        // override these defaults.
        resetFilters(); // 상세검색의 기본값을 세팅

        bookFilter.setOnClickListener(new FilterToggleClickListener(this, 0));   //콜렉션 유형
        kindFilter.setOnClickListener(new FilterOptionClickListener(this, 0));  //작품구분
        bookNumMinFilter.setOnClickListener(new EditRangeMinClickListener(this, 0));   //편수(min)
        bookNumMaxFilter.setOnClickListener(new EditRangeMaxClickListener(this, 0));   //편수(max)
        registerDateFilter.setOnClickListener(new NavigationClickListener(this, 10));  //등록일
        orderFilter.setOnClickListener(new MultiTargetClickListener(this, 13));        //정렬기준

        detailInitText.setOnClickListener(new SwitchClickListener(this, 15));   //초기화
        detailCommitText.setOnClickListener(new ClickDispatcher(this, 10));       //검색


        // The detail panel always starts hidden, whatever the extras contain.
        hideDetailPanels();


        // Extras come from the hosting activity's intent rather than from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {

            // A keyword alone fills the field and marks a search pending, but onResume still waits
            // for a tab_position before searching.
            if (bundle.containsKey("keyword")) {
                String keyword = bundle.getString("keyword");
                searchInput.setText(keyword);
                searchInput.setSelection(textOf(searchInput).length());
                searchPending = true;
            }

            if (bundle.containsKey("tab_position")) {
                // Empty values are skipped; a non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                if (AppUtils.hasText(bundle.getString("tab_position"))) {
                    String possition = bundle.getString("tab_position");
                    tabPosition = Integer.parseInt(possition);
                }
            }

            if (bundle.containsKey("search")) {
                searchText = bundle.getString("search");
            }

            if (bundle.containsKey("kind")) {
                kindValue = bundle.getString("kind");
            }

            if (bundle.containsKey("category")) {
                categoryValue = bundle.getString("category");
            }

            if (bundle.containsKey("min_chapter")) {
                minChapterValue = bundle.getString("min_chapter");
            }

            if (bundle.containsKey("max_chapter")) {
                maxChapterValue = bundle.getString("max_chapter");
            }

            if (bundle.containsKey("interval")) {
                intervalValue = bundle.getString("interval");
            }

            if (bundle.containsKey("orderby")) {
                orderByValue = bundle.getString("orderby");
            }

            if (bundle.containsKey("word")) {
                wordValue = bundle.getString("word");
            }

            if (bundle.containsKey("collection")) {
                collectionValue = bundle.getString("collection");
            }

            // Filter extras are applied only when word has text. word then replaces any keyword
            // set above, and a value found in no array leaves that filter at its resetFilters
            // default.
            if (AppUtils.hasText(wordValue)) {
                searchInput.setText(wordValue);
                searchInput.setSelection(textOf(searchInput).length());

                if (AppUtils.hasText(searchText)) {
                    for (int i = 0; i < BookViewerUtils.searchTypeKeys.length; ++i) {
                        if (searchText.equals(BookViewerUtils.searchTypeKeys[i])) {
                            break;
                        }
                    }
                }

                // Each block maps an extra back to a position by exact string match and shows the
                // label at that position. For example, a collection equal to saleTypeKeys[2] sets
                // collectionIndex to 2 and shows saleTypeLabels[2].
                if (AppUtils.hasText(collectionValue)) {
                    for (int i = 0; i < BookViewerUtils.saleTypeLabels.length; ++i) {
                        if (collectionValue.equals(BookViewerUtils.saleTypeKeys[i])) {
                            collectionIndex = i;
                            collectionText.setText(BookViewerUtils.saleTypeLabels[collectionIndex]);
                            break;
                        }
                    }
                }


                if (AppUtils.hasText(kindValue)) {
                    for (int i = 0; i < BookViewerUtils.adultFilterKeys.length; ++i) {
                        if (kindValue.equals(BookViewerUtils.adultFilterKeys[i])) {
                            kindIndex = i;
                            kindText.setText(BookViewerUtils.adultFilterLabels[kindIndex]);
                            break;
                        }
                    }
                }


                if (AppUtils.hasText(categoryValue)) {

                    // Category is matched by tag label, not by code, and only the first match is
                    // used. Its code is added, the default "99" is removed and the first tag is
                    // unchecked, so the intent genre replaces the default selection.
                    for (int i = 0; i < categoryCount; ++i) {
                        if (categoryValue.equals(tags[i])) {
                            genreTagGroup.setTagChecked(i,true);
                            categoryCodes.add(finalCategory_codes[Arrays.asList(tags).indexOf(genreTagGroup.getTags()[i])]);
                            categoryCodes.remove("99");
                            genreTagGroup.setTagChecked(0,false);
                            break;
                        }
                    }
                }

                // Chapter extras are compared with pageSizeValues rather than the labels, and the
                // minimum and maximum share the same arrays.
                if (AppUtils.hasText(minChapterValue)) {
                    for (int i = 0; i < BookViewerUtils.pageSizeValues.length; ++i) {
                        if (minChapterValue.equals(BookViewerUtils.pageSizeValues[i])) {
                            bookNumMinIndex = i;
                            bookNumMinText.setText(BookViewerUtils.pageSizeLabels[bookNumMinIndex]);
                            break;
                        }
                    }
                }

                if (AppUtils.hasText(maxChapterValue)) {
                    for (int i = 0; i < BookViewerUtils.pageSizeValues.length; ++i) {
                        if (maxChapterValue.equals(BookViewerUtils.pageSizeValues[i])) {
                            bookNumMaxIndex = i;
                            bookNumMaxText.setText(BookViewerUtils.pageSizeLabels[bookNumMaxIndex]);
                            break;
                        }
                    }
                }

                // interval is matched against periodValues, and orderby against sortKeys below.
                if (AppUtils.hasText(intervalValue)) {

                    for (int i = 0; i < BookViewerUtils.periodValues.length; ++i) {
                        if (intervalValue.equals(BookViewerUtils.periodValues[i])) {
                            registerDateIndex = i;
                            registerDateText.setText(BookViewerUtils.periodLabels[registerDateIndex]);
                            break;
                        }
                    }
                }


                if (AppUtils.hasText(orderByValue)) {
                    for (int i = 0; i < BookViewerUtils.sortKeys.length; ++i) {
                        if (orderByValue.equals(BookViewerUtils.sortKeys[i])) {
                            orderIndex = i;
                            orderText.setText(BookViewerUtils.sortLabels[orderIndex]);
                            break;
                        }
                    }
                }

                // Set even when no filter matched, so a search runs with the current field values
                // once tabPosition is known.
                searchPending = true;
            }
        }


        return v;
    }

    /**
     * 인텐트로 전달된 검색 조건이 있으면 자동으로 검색합니다.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared before searching, so each pending request triggers at most one
        // search even if onResume runs again.
        if (searchPending && tabPosition != -1) {
            searchPending = false;
            try {
                performSearch();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the adult row between VISIBLE and GONE, so when hidden it takes no layout space.
     */
    public final void setAdultLayoutVisible(boolean visible) {
        if (visible)
            adultLayout.setVisibility(View.VISIBLE);
        else
            adultLayout.setVisibility(View.GONE);
    }

    /**
     * Unchecking removes only the first equal entry, so a value added twice needs two removals to
     * disappear.
     */
    public final void updateException(String exception, boolean checked) {
        if (checked)
            exceptionList.add(exception);
        else
            exceptionList.remove(exception);
    }

    /**
     * Opens a SearchPickerSheet built from this fragment, which implements its
     * OnValuePickedListener, and the given title. It is shown with no fragment tag.
     */
    public final void showOptionDialog(String title) {
        SearchPickerSheet sheet = new SearchPickerSheet(this, title);
        sheet.show(getFragmentManager(), null);
    }

    /**
     * Host callbacks. onSearch runs the query and may throw UnsupportedEncodingException, which
     * the callers here only print; nothing in this class calls onBack.
     */
    public interface SearchListener {
        void onSearch()
                throws UnsupportedEncodingException;

        void onBack();
    }

    public final void performSearch() throws UnsupportedEncodingException {
        // A typed exclusion keyword needs at least one exclusion checkbox. When the text is
        // non-empty and exceptionList is empty, a dialog asks for a scope and no search runs.
        // Example: keyword "abc" with no box checked shows the dialog.
        if (!textOf(exceptionKeywordEdit).equals("") && joinExceptions().equals("")) {
            DialogRegistry.INSTANCE.showTagged(getContext(), "", "검색에서 제외할 범위를 선택해주세요.", new DialogDismissClickListenerAlt2(4));
        } else {
            // 검색을 요청합니다.
            listener.onSearch();
        }
    }

    /**
     * Reads the text safely: a null Editable gives an empty string, so callers can call equals or
     * length on the result directly.
     */
    public static String textOf(EditText edit) {
        Editable text = edit.getText();
        String str = text != null ? text.toString() : "";
        return str != null ? str : "";
    }
}
