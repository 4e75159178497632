/*
 * Bundles a typeface with style, spacing, size and colour values and makes them Parcelable. The
 * typeface object itself is not written; only its style number crosses the parcel, with -1 marking
 * a null typeface.
 */
package app.model;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

public final class TextStyle implements Parcelable {
    public Typeface typeface;
    public int fontStyle;
    public float letterSpacing;
    public float textSize;
    public int textColor;

    public TextStyle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only getStyle() is written for the typeface. -1 marks null because the Typeface style
        // constants run from 0 (NORMAL) to 3 (BOLD_ITALIC).
        dest.writeInt(typeface == null ? -1 : typeface.getStyle());
        dest.writeInt(fontStyle);
        dest.writeFloat(letterSpacing);
        dest.writeFloat(textSize);
        dest.writeInt(textColor);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new TextStyle(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new TextStyle[size];
        }
    };

    public TextStyle(Parcel in) {
        int typefaceStyle = in.readInt();
        // A negative value restores null. Otherwise defaultFromStyle returns the default family in
        // that style, so any custom font family is lost. For example, a bold custom font written
        // as 1 comes back as the default bold typeface.
        typeface = typefaceStyle < 0 ? null : Typeface.defaultFromStyle(typefaceStyle);
        fontStyle = in.readInt();
        letterSpacing = in.readFloat();
        textSize = in.readFloat();
        textColor = in.readInt();
    }
}
