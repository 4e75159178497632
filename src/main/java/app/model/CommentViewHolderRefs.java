package app.model;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one bound comment row that the comment adapters switch between reading, editing
 * and blocked states.
 */
public final class CommentViewHolderRefs {
    public TextView contents;
    public EditText editText;
    public LinearLayout blockLayer;
    public TextView editButton;
    public TextView deleteButton;
    public TextView cancelButton;
    public TextView commitButton;
    public View divider;
    public TextView reportButton;
    public TextView blockButton;
    public TextView bookView;
    public LinearLayout commentLayout;
}
