/*
 * Saved view state for a page indicator that carries pageIndex, offsetX and offsetY after the
 * superclass state. writeToParcel and the Parcel constructor must handle the three ints in the
 * same order.
 */
package app.indicator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class IndicatorSavedState extends View.BaseSavedState {

    /**
     * Parcel entry point used by the system to rebuild the state, delegating to the Parcel
     * constructor.
     */
    public static final Creator<IndicatorSavedState> CREATOR = new Creator() {
        public IndicatorSavedState createFromParcel(Parcel in) {
            return new IndicatorSavedState(in);
        }

        public IndicatorSavedState[] newArray(int size) {
            return new IndicatorSavedState[size];
        }
    };

    public int pageIndex;
    public int offsetX;
    public int offsetY;

    public IndicatorSavedState(Parcelable source) {
        super(source);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.offsetX);
        dest.writeInt(this.offsetY);
    }

    /**
     * Reads the superclass state first, then the three ints in the order writeToParcel wrote them.
     */
    public IndicatorSavedState(Parcel in) {
        super(in);
        this.pageIndex = in.readInt();
        this.offsetX = in.readInt();
        this.offsetY = in.readInt();
    }
}
