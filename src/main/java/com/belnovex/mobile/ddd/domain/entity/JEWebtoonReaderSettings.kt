/*
 * Holds webtoon reader preferences as index, number, flag and string fields. View type,
 * auto-scroll state and touch-move type are exposed as enums that are recomputed from those
 * indices on every read. Equality, hashing and the string form use only the ten constructor
 * fields. Any index outside a mapped range falls back to a default enum value instead of failing.
 */
package com.belnovex.mobile.ddd.domain.entity

data class JEWebtoonReaderSettings(
    var viewTypeIndex: Int = 1,
    var autoScrollStateIndex: Int = 0,
    var autoScrollSpeed: Int = 1,
    var isLandscapeTwoPage: Boolean = true,
    var isTwoPageWithFirstPage: Boolean = false,
    var isAutoScrollVisible: Boolean = true,
    var isTouchAnimation: Boolean = true,
    var isRotateFixed: Boolean = false,
    var themeUrl: String = "",
    val touchMoveTypeIndex: Int = 0,
) {
    /**
     * Declaration order does not drive the mapping: viewTypeIndex 0 means SCROLL and 1 means
     * HORIZONTAL, the reverse of the order listed here.
     */
    enum class ViewType {
        HORIZONTAL,
        SCROLL,
    }

    /**
     * This mapping does follow declaration order, so touchMoveTypeIndex 0 through 3 gives DEFAULT
     * through VERTICAL.
     */
    enum class TouchMoveType {
        DEFAULT,
        REVERSEHORIZONTAL,
        HORIZONTAL,
        VERTICAL
    }

    // The getters derive the value from the stored index; setters only update the backing field.
    var viewType: ViewType = ViewType.HORIZONTAL
        get() {
            // Any other index, such as 2 or -1, reads as HORIZONTAL, the same as the constructor
            // default of 1.
            return when (viewTypeIndex) {
                0 -> ViewType.SCROLL
                1 -> ViewType.HORIZONTAL
                else -> ViewType.HORIZONTAL
            }
        }

    var autoScrollState: AutoScrollState = AutoScrollState.STOP
        get() {
            // An unmapped index such as 5 reads as STOP, the same as the default index 0.
            return when (autoScrollStateIndex) {
                0 -> AutoScrollState.STOP
                1 -> AutoScrollState.PAUSE
                2 -> AutoScrollState.START
                else -> AutoScrollState.STOP
            }
        }
    var touchMoveType: TouchMoveType = TouchMoveType.DEFAULT
        get() {
            return when (touchMoveTypeIndex) {
                0 -> TouchMoveType.DEFAULT
                1 -> TouchMoveType.REVERSEHORIZONTAL
                2 -> TouchMoveType.HORIZONTAL
                3 -> TouchMoveType.VERTICAL
                else -> TouchMoveType.DEFAULT
            }
        }

    /**
     * Checks the constructor fields one by one and returns false at the first difference; the enum
     * properties are not compared because they derive from the indices.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is JEWebtoonReaderSettings) return false

        val that = other

        if (viewTypeIndex != that.viewTypeIndex) return false
        if (autoScrollStateIndex != that.autoScrollStateIndex) return false
        if (autoScrollSpeed != that.autoScrollSpeed) return false
        if (isLandscapeTwoPage != that.isLandscapeTwoPage) return false
        if (isTwoPageWithFirstPage != that.isTwoPageWithFirstPage) return false
        if (isAutoScrollVisible != that.isAutoScrollVisible) return false
        if (isTouchAnimation != that.isTouchAnimation) return false
        if (isRotateFixed != that.isRotateFixed) return false
        if (themeUrl != that.themeUrl) return false
        return touchMoveTypeIndex == that.touchMoveTypeIndex
    }

    /**
     * Combines the same fields that equals checks, with booleans counted as 1 or 0, so equal
     * objects hash alike; the Int products may wrap silently.
     */
    override fun hashCode(): Int {
        var result = viewTypeIndex
        result = 31 * result + autoScrollStateIndex
        result = 31 * result + autoScrollSpeed
        result = 31 * result + (if (isLandscapeTwoPage) 1 else 0)
        result = 31 * result + (if (isTwoPageWithFirstPage) 1 else 0)
        result = 31 * result + (if (isAutoScrollVisible) 1 else 0)
        result = 31 * result + (if (isTouchAnimation) 1 else 0)
        result = 31 * result + (if (isRotateFixed) 1 else 0)
        result = 31 * result + themeUrl.hashCode()
        result = 31 * result + touchMoveTypeIndex
        return result
    }

    override fun toString(): String {
        return "JEWebtoonReaderSettings(viewTypeIndex=$viewTypeIndex, autoScrollStateIndex=$autoScrollStateIndex, autoScrollSpeed=$autoScrollSpeed, isLandscapeTwoPage=$isLandscapeTwoPage, isTwoPageWithFirstPage=$isTwoPageWithFirstPage, isAutoScrollVisible=$isAutoScrollVisible, isTouchAnimation=$isTouchAnimation, isRotateFixed=$isRotateFixed, themeUrl=$themeUrl, touchMoveTypeIndex=$touchMoveTypeIndex)"
    }
}
