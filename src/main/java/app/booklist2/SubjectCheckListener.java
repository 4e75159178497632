/*
 * Forwards every check-state change of its button to the owning search fragment through
 * updateException, under the "subject" key.
 */
package app.booklist2;

import android.widget.CompoundButton;

public final class SubjectCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final TopMenuSearchFragment owner;

    public SubjectCheckListener(TopMenuSearchFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        owner.updateException("subject", isChecked);
    }
}
