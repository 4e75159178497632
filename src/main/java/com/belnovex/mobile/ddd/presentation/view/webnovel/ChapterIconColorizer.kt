/*
 * Colors the reader's bottom-panel controls from a chapter's data. The previous and next controls
 * are dimmed when the chapter has no neighbor on that side. The recommend and favorite controls
 * switch both icon image and tint between an active look and an idle look. Each flag picks one
 * branch and both branches set the same views, so a later chapter always replaces every color and
 * icon of the earlier one, except when the menu has no context.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEChapter

import app.ui.binding.PlayerPanelBinding

class ChapterIconColorizer(
    private val binding: PlayerPanelBinding,
    private val disabledColor: Int,
    private val menu: ReaderBottomMenu,
    private val activeColor: Int,
    private val iconColor: Int,
    private val contentsColor: Int,
): (JEChapter) -> Unit {

    override fun invoke(chapter: JEChapter) {

        // A prevCid of exactly "FALSE" marks that there is no previous chapter; the check is
        // case-sensitive, so any other value, "false" included, counts as available.
        if (chapter.prevCid == "FALSE") {

            binding.previousIcon.setColorFilter(disabledColor)
            binding.nextView.setTextColor(disabledColor)

        } else {
            // The enabled colors are applied only while the menu has a context; without one, these
            // views keep whatever colors they already had.
            menu.context?.let { _ ->
                binding.previousIcon.setColorFilter(contentsColor)
                binding.nextView.setTextColor(contentsColor)
            }
        }

        if (chapter.nextCid == "FALSE") {

            binding.nextIcon.setColorFilter(disabledColor)
            binding.lyricsView.setTextColor(disabledColor)

        } else {

            menu.context?.let { _ ->
                binding.nextIcon.setColorFilter(contentsColor)
                binding.lyricsView.setTextColor(contentsColor)
            }
        }

        if (chapter.chkRecommend) {

            binding.favoriteIcon.apply {

                setImageResource(R.drawable.ddd_thumb_up_active_icon)
                setColorFilter(activeColor)
            }

            binding.favoriteCountView.setTextColor(activeColor)

        } else {

            binding.favoriteIcon.apply {

                setImageResource(R.drawable.ddd_thumb_up_icon)
                setColorFilter(iconColor)
            }

            binding.favoriteCountView.setTextColor(contentsColor)
        }

        if (chapter.isFavorite) {

            binding.playIcon.apply {

                setImageResource(R.drawable.ddd_start_active_icon)
                setColorFilter(activeColor)
            }

            binding.albumView.setTextColor(activeColor)

        } else {

            binding.playIcon.apply {

                setImageResource(R.drawable.ddd_star_icon)
                setColorFilter(iconColor)
            }

            binding.albumView.setTextColor(contentsColor)
        }
    }
}
