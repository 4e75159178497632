// Stand-in for the Eltetec offerwall SDK's offer click listener (not served here), used by OfferwallListAdapter.
package com.eltetec.offerwall.ui.adapter;

import com.eltetec.offerwall.model.offer.OfferItem;

public interface OfferClickListener {
    void onOfferClick(OfferItem item);

    void onInstallCheckClick(OfferItem item);
}
