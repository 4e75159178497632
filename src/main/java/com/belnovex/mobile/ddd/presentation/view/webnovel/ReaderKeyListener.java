/*
 * Routes a key event to the webtoon reader for a nonzero caseId or to JFReader for 0. It passes
 * the fragment, its settings object, the view, the key code and the event. The boolean result is
 * returned as-is, and Android treats it as whether the key was handled.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.KeyEvent;
import android.view.View;

import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings;
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings;
import com.belnovex.mobile.ddd.presentation.view.BelnovexFragment;
import com.belnovex.mobile.ddd.presentation.view.webtoon.JFWebtoonReader;

public final class ReaderKeyListener implements View.OnKeyListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    /**
     * Typed as Object because it holds JEWebtoonReaderSettings or JEReaderSettings, depending on
     * caseId.
     */
    public final Object settings;
    public final BelnovexFragment fragment;

    public ReaderKeyListener(BelnovexFragment fragment, Object settings, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (this.caseId != 0) {
            return JFWebtoonReader.handleKeyEvent((JFWebtoonReader) this.fragment, (JEWebtoonReaderSettings) this.settings, view, i, keyEvent);
        }
        return JFReader.onKeyEvent((JFReader) this.fragment, (JEReaderSettings) this.settings, view, i, keyEvent);
    }
}
