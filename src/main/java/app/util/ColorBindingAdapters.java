/*
 * Data-binding adapters for the bgColor and fontColor attributes. Each one parses a color string
 * with Color.parseColor and applies it to the view's background or text color.
 */
package app.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

public final class ColorBindingAdapters {
   @BindingAdapter({"bgColor"})
   public static void bindBackgroundColor(View view, String color) {
      // An empty string leaves the current background untouched. Otherwise "#FF0000" gives red,
      // while "#12" makes parseColor throw and takes the fallback.
      if(!AppUtils.isEmpty2(color)) {
         int parsedColor = Color.parseColor("#ffffff");
         try {
            parsedColor = Color.parseColor(color);
         } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            // invalid colors fall back to white
         }

         view.setBackgroundColor(parsedColor);
      }
   }

   @BindingAdapter({"fontColor"})
   public static void bindFontColor(TextView view, String color) {
      // As with the background, an empty string keeps the current text color.
      if(!AppUtils.isEmpty2(color)) {
         int parsedColor = Color.parseColor("#ffffff");
         try {
            parsedColor = Color.parseColor(color);
         } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            // invalid colors fall back to white
         }

         view.setTextColor(parsedColor);
      }
   }
}
