/*
 * Holds a reader's display, navigation, auto-scroll and TTS preferences as integer indices and
 * flags, and turns those indices into enums, font names and typefaces when read. Each enum-typed
 * and font property ignores its own stored value and recomputes from its index field, falling back
 * to a default for out-of-range indices. Typefaces come from app assets and are loaded into a
 * companion cache shared by every instance. Building an instance with a non-null Context triggers
 * that load; until it has run, font lookups fall back to the system default.
 */
package com.belnovex.mobile.ddd.domain.entity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

/**
 * As a data class, equals, hashCode and copy see only the constructor parameters, context
 * included; copy runs the constructor again, so every property in the body is rebuilt from the
 * copied values.
 */
data class JEReaderSettings(

    val fontTypeIndex: Int = 1,
    var fontSize: Int = 8,
    var lineHeight: Int = 5,

    var margin: Int = 1,

    /**
     * 0: scroll
     * 1: vertical
     * 2: horizontal
     * */
    var viewTypeIndex: Int = 0,//scroll. 기본값은 scroll

    var isIndent: Boolean = true,

    var isContinue: Boolean = true,
    var isVolumnBtn:Boolean = false,
    var isTouchMoveReverse:Boolean = false,
    var isTouchAnimation: Boolean = true,
    var isMarathon:Boolean = false,
    var textColor: Int = Color.BLACK,
    var bgColor: Int = Color.WHITE,
    var themeUrl: String = "#FFC8DBAD",
    /**
     * 0 : stop
     * 1 : pause
     * 2 : start
     * */
    var autoScrollStateIndex: Int =0,
    var autoScrollSpeed: Int = 1,
    val autoScrollLocationIndex: Int = 0, // 0 : hide, 1 : left, 2 : right
    /**
     * 0: none
     * 1: vertical
     * 2: horizontal
     * 3: all
     * */
    val touchMoveTypeIndex: Int = 0, // 0: none, 1 : vertical, 2 : horizontal, 3 : all
    /**
     * 0: Light
     * 1: Dark
     * 2: System
     * */
    var uiModeIndex: Int = 2,  // 0 : 라이트, 1 : 다크, 2 : 시스템
    var isBookPreview: Boolean = true,

    val ttsSetting: JETTSSetting = JETTSSetting(),

    val context: Context?
) {

    /**
     * Ordinals here match touchMoveTypeIndex 0 to 3, but reads still go through the when mapping
     * in touchMoveType.
     */
    enum class TouchMoveType {
        NONE,
        VERTICAL,
        HORIZONTAL,
        ALL
    }

    enum class AutoScrollLocation {
        HIDE,
        LEFT,
        RIGHT,
    }
    /**
     * Declaration order does not follow the index: viewTypeIndex 0 maps to Scroll, whose ordinal
     * is 2, so convert through viewType and not through ordinal or values()[index].
     */
    enum class ViewType {
        Vertical,
        Horizontal,
        Scroll
    }

    /**
     * The getter never reads the backing field, so assigning this property changes nothing that
     * reads return; change autoScrollStateIndex instead. Indices outside 0 to 2 read as STOP.
     */
    var autoScrollState: AutoScrollState = AutoScrollState.STOP
        get() {
            return when (autoScrollStateIndex) {
                0 -> AutoScrollState.STOP
                1 -> AutoScrollState.PAUSE
                2 -> AutoScrollState.START
                else -> AutoScrollState.STOP
            }
        }

    /**
     * Derived from autoScrollLocationIndex, which is a val, so the location is fixed for an
     * instance; any index other than 1 or 2 reads as HIDE.
     */
    var autoScrollLocation: AutoScrollLocation = AutoScrollLocation.HIDE
        get() {
            return when (autoScrollLocationIndex) {
                0 -> AutoScrollLocation.HIDE
                1 -> AutoScrollLocation.LEFT
                2 -> AutoScrollLocation.RIGHT
                else -> AutoScrollLocation.HIDE
            }
        }

    var touchMoveType: TouchMoveType = TouchMoveType.NONE
        get() {
            return when (touchMoveTypeIndex) {
                0 -> TouchMoveType.NONE
                1 -> TouchMoveType.VERTICAL
                2 -> TouchMoveType.HORIZONTAL
                3 -> TouchMoveType.ALL
                else -> TouchMoveType.NONE
            }
        }

    /**
     * Display name for fontTypeIndex, using the same index table as fontTypeface; index 0 and any
     * unknown index give the system-font name, so both tables must stay in step when a font is
     * added.
     */
    var fontTypeName: String = "시스템폰트"
        get() = when (fontTypeIndex) {
            0 -> "시스템폰트"
            1 -> "본고딕"
            2 -> "나눔고딕"
            3 -> "나눔명조"
            4 -> "나눔손글씨"
            5 -> "본명조"
            6 -> "Kopub 바탕체"
            7 -> "Kopub 돋움체"
            8 -> "나눔바른펜"
            9 -> "서울남산체"
            10 -> "서울한강체"
            11 -> "프리텐다드"
            12 -> "메이플스토리 Light"
            13 -> "학교안심 그림일기"
            14 -> "강원교육새음체"
            15 -> "이롭게 바탕체"
            else -> "시스템폰트"
        }


    /**
     * Looks up the cached typeface for fontTypeIndex. If initializeTypefaces has not run, the
     * cached entry is null and the elvis returns Typeface.DEFAULT; the default index 1 only yields
     * the first cached font after loading.
     */
    var fontTypeface: Typeface = Typeface.DEFAULT
        get() {
            return when (fontTypeIndex) {
                0 -> Typeface.DEFAULT
                1 -> notoSansKRRegular ?: Typeface.DEFAULT
                2 -> nanumGothic ?: Typeface.DEFAULT
                3 -> nanumMyeongjo ?: Typeface.DEFAULT
                4 -> nanumPen ?: Typeface.DEFAULT
                5 -> bonMyeongjo ?: Typeface.DEFAULT
                6 -> kopubworldBatangProM ?: Typeface.DEFAULT
                7 -> kopubworldDotumProM ?: Typeface.DEFAULT
                8 -> nanumbarunpenr ?: Typeface.DEFAULT
                9 -> seoulNamsan ?: Typeface.DEFAULT
                10 -> seoulhangangm ?: Typeface.DEFAULT
                11 -> pretendard ?: Typeface.DEFAULT
                12 -> maplestoryLight ?: Typeface.DEFAULT
                13 -> hakgyoansimGeurimilgiOTFR ?: Typeface.DEFAULT
                14 -> gangwonEducationSaeum ?: Typeface.DEFAULT
                15 -> iropkeBatangM ?: Typeface.DEFAULT
                else -> Typeface.DEFAULT
            }
        }

    /**
     * Unknown indices also give Scroll, the same as index 0.
     */
    var viewType: ViewType = ViewType.Scroll
        get() {
            return when (viewTypeIndex) {
                0 -> ViewType.Scroll
                1 -> ViewType.Vertical
                2 -> ViewType.Horizontal
                else -> ViewType.Scroll
            }
        }

    /**
     * Index 2 and any out-of-range index read as SYSTEM.
     */
    var uiMode: UiMode = UiMode.SYSTEM
        get() {
            return when (uiModeIndex) {
                0 -> UiMode.LIGHT
                1 -> UiMode.DARK
                2 -> UiMode.SYSTEM
                else -> UiMode.SYSTEM
            }
        }

    /**
     * Computed once when the instance is built, so later writes to fontSize do not update it; the
     * default fontSize 8 gives 18.
     */
    var fontSizeForView: Int = fontSize + 10
    /**
     * Also fixed at construction; the default lineHeight 5 gives 5 * 10 + 100 = 150.
     */
    var lineHeightForView: Int = lineHeight * 10 + 100
    /**
     * The default margin 1 gives 5; later writes to margin leave this unchanged.
     */
    var marginForView: Int = margin * 5

    enum class UiMode {
        LIGHT,
        DARK,
        SYSTEM
    }

    /**
     * The typeface cache is shared by all instances in the process, so after one successful load
     * the assets are not read again.
     */
    companion object {
        private var notoSansKRRegular: Typeface? = null
        private var nanumGothic: Typeface? = null
        private var nanumMyeongjo: Typeface? = null
        private var nanumPen: Typeface? = null
        private var bonMyeongjo: Typeface? = null
        private var kopubworldBatangProM: Typeface? = null
        private var kopubworldDotumProM: Typeface? = null
        private var nanumbarunpenr: Typeface? = null
        private var seoulNamsan: Typeface? = null
        private var seoulhangangm: Typeface? = null
        private var pretendard: Typeface? = null
        private var maplestoryLight: Typeface? = null
        private var hakgyoansimGeurimilgiOTFR: Typeface? = null
        private var gangwonEducationSaeum: Typeface? = null
        private var iropkeBatangM: Typeface? = null

        private var typefacesInitialized = false

        /**
         * Loads all fifteen asset fonts in one pass; once typefacesInitialized is set, later calls
         * return at once, even with a different Context.
         */
        fun initializeTypefaces(context: Context) {
            if (!typefacesInitialized) {
                notoSansKRRegular =
                    Typeface.createFromAsset(context.assets, "font/NotoSansKR-Regular.otf")
                nanumGothic =
                    Typeface.createFromAsset(context.assets, "font/nanum_gothic.ttf")
                nanumMyeongjo =
                    Typeface.createFromAsset(context.assets, "font/nanum_myeongjo.ttf")
                nanumPen =
                    Typeface.createFromAsset(context.assets, "font/nanum_pen.ttf")
                bonMyeongjo =
                    Typeface.createFromAsset(context.assets, "font/bon_myeongjo.otf")
                kopubworldBatangProM =
                    Typeface.createFromAsset(
                        context.assets,
                        "font/kopubworld_batang_pro_m.otf"
                    )
                kopubworldDotumProM =
                    Typeface.createFromAsset(
                        context.assets,
                        "font/kopubworld_dotum_pro_m.otf"
                    )
                nanumbarunpenr =
                    Typeface.createFromAsset(context.assets, "font/nanumbarunpenr.otf")
                seoulNamsan =
                    Typeface.createFromAsset(context.assets, "font/seoul_namsan.otf")
                seoulhangangm =
                    Typeface.createFromAsset(context.assets, "font/seoulhangangm.otf")
                pretendard =
                    Typeface.createFromAsset(context.assets, "font/pretendard_medium.otf")
                maplestoryLight =
                    Typeface.createFromAsset(context.assets, "font/maplestory_light.otf")
                hakgyoansimGeurimilgiOTFR =
                    Typeface.createFromAsset(
                        context.assets,
                        "font/Hakgyoansim Geurimilgi OTF R.otf"
                    )
                gangwonEducationSaeum =
                    Typeface.createFromAsset(context.assets, "font/gangwonEducationSaeum.otf")
                iropkeBatangM =
                    Typeface.createFromAsset(context.assets, "font/IropkeBatangM.otf")

                // Set only after every load has succeeded; Typeface.createFromAsset throws when a
                // font cannot be made from an asset, which leaves the flag false so the next call
                // retries the whole set.
                typefacesInitialized = true
            }
        }
    }

    /**
     * Runs after the body properties above are initialized; with a null context nothing loads
     * here, and fonts stay at the default until a caller passes a Context.
     */
    init {
        context?.let { initializeTypefaces(it) } // 디스크 io 한번만 수행과정 필수
    }


}
