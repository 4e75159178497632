/*
 * Splits text into page-sized pages by measuring it one character at a time with a TextPaint.
 * appendText breaks input at newlines, and appendChars feeds each character to appendPiece.
 * appendPiece wraps the line when it would exceed maxWidth, and breakPage closes the current page
 * when the next line's bottom would pass pageHeight. Lines are committed to a page as plain
 * strings, and the last line stays open between appendText calls. getPages returns the finished
 * pages plus the open page and line, and getHeight reports the bottom recorded when the first page
 * closed, or the current bottom before any page has closed.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import java.util.ArrayList;

public final class TextPager {
   public final TextPaint paint;
   public final float lineSpacing;
   public final float pageHeight;
   public final float maxWidth;
   public float yOffset;
   /**
    * Height of the open line: 0 until the first piece lands, then at least lineSpacing.
    */
   public float currentLineHeight;
   public final float firstLineOffset;
   public SpannableStringBuilder currentLine;
   public SpannableStringBuilder currentPage;
   /**
    * Counts wraps inside the current appendChars call. It is reset at each call and used only to
    * spot the start of a wrapped line.
    */
   public int lineCount;
   public final ArrayList pages = new ArrayList();
   public final ArrayList lineHeights;
   public final boolean indent;

   public TextPager(float maxWidth, float height, TextPaint paint, float lineSpacingMultiplier, float firstLineOffset, boolean indent) {
      this.lineHeights = new ArrayList();
      this.currentLine = new SpannableStringBuilder();
      this.currentPage = new SpannableStringBuilder();
      // getFontMetrics(null) returns the font's recommended line spacing, which is scaled by the
      // multiplier and rounded; for example, 20 × 1.5 = 30.
      float fontSpacing = lineSpacingMultiplier * paint.getFontMetrics(null);
      this.lineSpacing = (float)Math.round(0.0F + fontSpacing);
      this.maxWidth = maxWidth;
      // Subtracts half of the extra spacing. With height 600, multiplier 1.5 and lineSpacing 30,
      // this gives 600 − 0.5 × 30 / 2 = 592.5, rounded to 593.
      float usableHeight = height - ((lineSpacingMultiplier - 1.0F) * this.lineSpacing + 0.0F) / 2.0F;
      this.pageHeight = (float)Math.round(usableHeight);
      this.paint = paint;
      this.firstLineOffset = firstLineOffset;
      this.indent = indent;
   }

   public final void appendChars(String text) {
      this.lineCount = 0;
      if(this.indent) {
         // With indent on, each paragraph starts with one space, which appendPiece keeps because
         // lineCount was just reset to 0.
         text = " " + text;
      }

      CharSequence chars = text.subSequence(0, text.length());
      if(chars.length() > 0) {
         int index = 0;

         while(true) {
            int length = chars.length();
            if(index >= length - 1) {
               this.appendPiece(Character.toString(chars.charAt(index)));
               break;
            }

            this.appendPiece(Character.toString(chars.charAt(index)));
            ++index;
         }
      } else {
         // An empty paragraph still passes through appendPiece, so the line height is raised to
         // lineSpacing and the empty line takes up space.
         this.appendPiece("");
      }

   }

   public final void appendPiece(String piece) {
      Paint paint = this.paint;
      StringBuilder candidate = new StringBuilder();
      candidate.append(this.currentLine.toString());
      candidate.append(piece);
      Math.ceil((double)paint.measureText(piece));
      String candidateText = candidate.toString();
      float maxWidth = this.maxWidth;
      // breakText returns how many characters fit in maxWidth. A count below the candidate's
      // length means the new piece would overflow, so the existing line is committed and the piece
      // starts a new one.
      if(paint.breakText(candidateText, true, maxWidth, null) < candidate.length()) {
         ++this.lineCount;
         // The page check runs before the line is added, so a line that would pass pageHeight
         // moves to the new page.
         this.breakPage();
         this.currentPage.append(this.currentLine.toString());
         this.yOffset += this.currentLineHeight;
         this.currentLine = new SpannableStringBuilder();
         this.currentLineHeight = this.lineSpacing;
      }

      // A leading space is dropped on wrapped lines and right after a line break
      boolean skip;
      if(this.indent && piece.equals(" ")) {
         label51: {
            if(this.lineCount > 0) {
               String lineText = this.currentLine.toString();
               if(lineText.length() == 0) {
                  skip = true;
                  break label51;
               }
            }

            if(this.currentLine.length() == 1) {
               SpannableStringBuilder line = this.currentLine;
               String firstChar = String.valueOf(line.charAt(0));
               if(firstChar.equals("\n")) {
                  skip = true;
                  break label51;
               }
            }

            skip = false;
         }
      } else {
         skip = false;
      }

      if(!skip) {
         this.currentLineHeight = Math.max(this.currentLineHeight, this.lineSpacing);
         SpannableStringBuilder line = this.currentLine;
         SpannableString span = new SpannableString(piece);
         if(paint.isFakeBoldText()) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), 0);
         }

         line.append(span);
      }

   }

   public final void breakPage() {
      float bottom = this.yOffset + this.currentLineHeight;
      // Example with pageHeight 593 and lineSpacing 30: a yOffset of 570 gives a bottom of 600, so
      // the page closes, 600 is recorded and the pending line sits at the top of the next page.
      if(bottom > this.pageHeight) {
         this.lineHeights.add(Float.valueOf(bottom));
         this.pages.add(this.currentPage);
         this.currentPage = new SpannableStringBuilder();
         this.yOffset = 0.0F;
      }

   }

   public final void appendText(String text) {
      float firstLineOffset = this.firstLineOffset;
      // Applies whenever no page has closed yet, placing the next line at firstLineOffset.
      if(firstLineOffset > 0.0F && this.pages.size() == 0) {
         this.yOffset = firstLineOffset;
      }

      // The -1 limit keeps trailing empty pieces: "a\nb\n" gives ["a", "b", ""], so every newline
      // closes a line and the final piece stays open.
      String[] lines = text.split("\n", -1);

      for(int index = 0; index < lines.length - 1; ++index) {
         this.appendChars(lines[index]);
         this.currentLine.append("\n");
         this.breakPage();
         this.currentPage.append(this.currentLine.toString());
         this.yOffset += this.currentLineHeight;
         this.currentLine = new SpannableStringBuilder();
         this.currentLineHeight = this.lineSpacing;
      }

      this.appendChars(lines[lines.length - 1]);
   }

   public final int getHeight() {
      ArrayList lineHeights = this.lineHeights;
      double height;
      if(lineHeights.size() > 0) {
         height = (double)((Float)lineHeights.get(0)).floatValue();
      } else {
         height = (double)(this.yOffset + this.currentLineHeight);
      }

      // For example, with no page closed, a yOffset of 90 and a line height of 30 give 120.
      return (int)Math.ceil(height);
   }

   public final ArrayList getPages() {
      // Works on copies of the page list and the current page, so the pager can keep appending
      // afterwards. lineHeights, however, gains one or two entries on each call.
      ArrayList result = new ArrayList(this.pages);
      SpannableStringBuilder lastPage = new SpannableStringBuilder(this.currentPage);
      float bottom = this.yOffset + this.currentLineHeight;
      ArrayList lineHeights = this.lineHeights;
      if(bottom > this.pageHeight) {
         lineHeights.add(Float.valueOf(bottom));
         result.add(lastPage);
         lastPage = new SpannableStringBuilder();
         bottom = this.currentLineHeight;
      }

      lineHeights.add(Float.valueOf(bottom));
      lastPage.append(this.currentLine.toString());
      result.add(lastPage);
      return result;
   }

}
