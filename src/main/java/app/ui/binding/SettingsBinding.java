/*
 * Holds 25 views under a LinearLayout root: five switches, five image views, five text views, five
 * more LinearLayouts, two plain View dividers, a ConstraintLayout, a FrameLayout and a
 * RecyclerView. getRoot returns the root. The class only stores the references it is given and
 * performs no lookup or check itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class SettingsBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView textE;

    /**
     * Typed as plain View, so any view class under this slot binds, but callers need a cast to use
     * subclass methods.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView imageH;

    @NonNull
    public final TextView textM;

    @NonNull
    public final TextView textR;

    @NonNull
    public final TextView textK;

    @NonNull
    public final TextView textZ;

    @NonNull
    public final View dividerP;

    @NonNull
    public final ImageView imageU;

    @NonNull
    public final ImageView imageW;

    @NonNull
    public final ImageView imageV;

    @NonNull
    public final ImageView imageX;

    /**
     * The five SwitchCompat fields share a type, so their identity rests entirely on the
     * constructor argument positions.
     */
    @NonNull
    public final SwitchCompat switchY;

    @NonNull
    public final SwitchCompat switchS;

    @NonNull
    public final SwitchCompat switchD;

    @NonNull
    public final SwitchCompat switchL;

    @NonNull
    public final SwitchCompat switchJ;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout layoutC;

    @NonNull
    public final LinearLayout layoutO;

    @NonNull
    public final LinearLayout layoutT;

    @NonNull
    public final LinearLayout layoutN;

    @NonNull
    public final LinearLayout layoutG;

    @NonNull
    public final ConstraintLayout layoutF;

    @NonNull
    public final FrameLayout frameI;

    /**
     * After rootLayout and dividerView, the parameters follow their trailing letter from C to Z,
     * with recyclerView between dividerP and textR. This differs from the field declaration order.
     * Within each view type the parameters are interchangeable for the compiler, so a misplaced
     * argument compiles and binds the wrong view.
     */
    public SettingsBinding(@NonNull LinearLayout rootLayout,
                          @NonNull View dividerView, @NonNull LinearLayout layoutC, @NonNull SwitchCompat switchD, @NonNull TextView textE, @NonNull ConstraintLayout layoutF, @NonNull LinearLayout layoutG, @NonNull ImageView imageH, @NonNull FrameLayout frameI, @NonNull SwitchCompat switchJ, @NonNull TextView textK, @NonNull SwitchCompat switchL, @NonNull TextView textM, @NonNull LinearLayout layoutN, @NonNull LinearLayout layoutO, @NonNull View dividerP, @NonNull RecyclerView recyclerView, @NonNull TextView textR, @NonNull SwitchCompat switchS, @NonNull LinearLayout layoutT, @NonNull ImageView imageU, @NonNull ImageView imageV, @NonNull ImageView imageW, @NonNull ImageView imageX, @NonNull SwitchCompat switchY, @NonNull TextView textZ) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.layoutC = layoutC;
        this.switchD = switchD;
        this.textE = textE;
        this.layoutF = layoutF;
        this.layoutG = layoutG;
        this.imageH = imageH;
        this.frameI = frameI;
        this.switchJ = switchJ;
        this.textK = textK;
        this.switchL = switchL;
        this.textM = textM;
        this.layoutN = layoutN;
        this.layoutO = layoutO;
        this.dividerP = dividerP;
        this.recyclerView = recyclerView;
        this.textR = textR;
        this.switchS = switchS;
        this.layoutT = layoutT;
        this.imageU = imageU;
        this.imageV = imageV;
        this.imageW = imageW;
        this.imageX = imageX;
        this.switchY = switchY;
        this.textZ = textZ;
    }

    /**
     * Returns the LinearLayout passed first to the constructor.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
