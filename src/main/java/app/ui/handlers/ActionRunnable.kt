/*
 * Wraps a stored lambda so that invoking this object simply runs that action.
 */
package app.ui.handlers

/**
 * 保持している処理をそのまま実行する
 */
class ActionRunnable(val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
