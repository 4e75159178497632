/*
 * Tells the ActivityFAQ captured at construction to load the "payment" category. The other FAQ tab
 * listeners differ only in the category key they pass.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityFAQ;

/** Selects the "payment" FAQ category. */
public final class FaqPaymentTabClickListener implements View.OnClickListener {
    public final ActivityFAQ faq;

    public FaqPaymentTabClickListener(ActivityFAQ faq) {
        this.faq = faq;
    }

    @Override
    public final void onClick(View v) {
        ActivityFAQ faq = this.faq;
        int i = ActivityFAQ.initialPage;
        faq.loadCategory("payment");
    }
}
