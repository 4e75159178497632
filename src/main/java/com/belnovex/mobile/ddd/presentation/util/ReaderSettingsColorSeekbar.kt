/*
 * Maps a slider position to an opaque color and back, on two scales. For text color, positions 0
 * to 255 give a gray that darkens as the position rises, and any higher position gives black. For
 * background color, positions 0 to 1791 pass through seven bands 256 wide, each ramping or holding
 * channels. Positions outside that range give black.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.graphics.Color

class ReaderSettingsColorSeekbar {
    fun getTextColorFromProgress(progressValue: Int): Int {
        var blue = 0
        var red = 0
        var green = 0

        if(progressValue < 256) {
            // For 100, red = 256 - 100 = 156, so the color is gray (156, 156, 156); 0 gives 256,
            // which is clamped to 255 below.
            red = 256 - (progressValue.rem(256))
            green = red
            blue = red
        }
        if(red > 255) red = 255
        if(green > 255) green = 255
        if(blue > 255) blue = 255
        return Color.argb(255, red, green, blue)
    }

    fun getProgressFromTextColor(textColor: Int): Int {
        val red = Color.red(textColor).rem(256)
        // Inverse of the gray ramp: red 156 gives 256 - 156 = 100.
        return 256 - red
    }

    fun getBgColorFromProgress(progressValue: Int): Int {
        var blue = 0
        var red = 0
        var green = 0

        if(progressValue < 256) {
            red = progressValue
        }
        else if(progressValue in 256..511){
            red = 255
            green = 0
            // For 300, rem gives 44, so the color is (255, 0, 44).
            blue = progressValue.rem(256)
        }
        else if(progressValue in 512..767){
            red = 256 - (progressValue.rem(256))
            green = 0
            blue = 255
        }
        else if(progressValue in 768..1023){
            red = 0
            green = progressValue.rem(256)
            blue = 255
        }
        else if(progressValue in 1024..1279){
            red = 0
            green = 255
            blue = 256 - (progressValue.rem(256))
        }
        else if(progressValue in 1280..1535){
            red = progressValue.rem(256)
            green = 255
            blue = 0
        }
        else if(progressValue in 1536..1791){
            red = 255
            green = 255
            blue = progressValue.rem(256)
        }
        else {
            red = 0
            green = 0
            blue = 0
        }

        if(red > 255) red = 255
        if(green > 255) green = 255
        if(blue > 255) blue = 255

        return Color.argb(255, red, green, blue)
    }

    fun getProgressFromBgColor(bgColor: Int): Int {
        val red = Color.red(bgColor)
        val green = Color.green(bgColor)
        val blue = Color.blue(bgColor)

        var progress = 0
        // The first matching channel test wins, so (255, 0, 255), reached from 511 or by clamping
        // at 512, reads back as 511; colors that match no band give 0.
        progress = if(green==0 && blue==0) red
        else if(red==255 && green==0) 256 + blue
        else if(green==0 && blue==255) 512 + (256 - red)
        else if(red==0 && blue==255) 768 + green
        else if(red==0 && green==255) 1024 + (256 - blue)
        else if(green==255 && blue==0) 1280 + red
        else if(red==255 && green==255) 1536 + blue
        else 0

        return progress
    }
}
