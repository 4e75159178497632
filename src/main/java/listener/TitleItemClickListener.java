/*
 * Holds a section title's icon data and, on a tap, opens its link with the title's context.
 */
package listener;

import android.view.View;

import app.util.AppUtils;
import com.belnovex.mobile.module.ModuleTitle;

/** Tap on an icon of a section title: opens the icon's joaralink. */
public final class TitleItemClickListener implements View.OnClickListener {
    public final ModuleTitle title;
    public final String linkType;
    public final String alt;
    public final String link;

    public TitleItemClickListener(ModuleTitle title, String linkType, String alt, String link) {
        this.title = title;
        this.linkType = linkType;
        this.alt = alt;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        // Only link is used here; linkType and alt play no part in the tap.
        AppUtils.openLink(title.context, link);
    }
}
