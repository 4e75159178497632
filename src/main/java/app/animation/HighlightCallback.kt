package app.animation

import android.widget.Toast
import android.webkit.ValueCallback
import androidx.constraintlayout.solver.a_2

class HighlightCallback(
    val reader: AnimationHost,
    val style: Int,
) : ValueCallback<Any> {
    override fun onReceiveValue(value: Any) {
        val s = value as String
        val host = reader
        // A selection over 1000 characters only shows a toast with its length and is not
        // highlighted.
        if (s.length > 1000) {
            Toast.makeText(host.activity, "최대 1,000자까지 추가 가능합니다. (" + s.length + "자 선택됨)",
Toast.LENGTH_SHORT
            )
                .show()
        } else {
            // The typeof guard makes the call do nothing on pages without ssReader.
            host.webView?.loadUrl(
                String.format(
                    "javascript:if(typeof ssReader !== \"undefined\"){ssReader.highlightSelection('%s');}",
                    a_2.a(style)
                ))
        }
    }

}
