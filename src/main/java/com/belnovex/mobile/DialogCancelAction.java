package com.belnovex.mobile;

import kotlin.jvm.functions.Function0;

/**
 * 아무 동작도 하지 않는 다이얼로그 콜백.
 */
public final class DialogCancelAction implements Function0 {
    /**
     * Always returns null, so a dialog button wired to it runs no extra action.
     */
    @Override
    public final Object invoke() {
        return null;
    }
}
