/*
 * When run, moves the inquiry send screen to its start checklist step, passing false and true as
 * the step call's two flags.
 */
package com.belnovex.mobile;

public final class InquiryStartRunnable implements Runnable {
    public final ActivityInquirySend inquirySend;

    public InquiryStartRunnable(ActivityInquirySend inquirySend) {
        this.inquirySend = inquirySend;
    }

    @Override
    public final void run() {
        inquirySend.setStep(
                ActivityInquirySend.CheckList.StartCheckList,
                false,
                true);
    }
}
