/*
 * Predicate that is true when a type's unwrapped form is a CapturedType.
 */
package kernel.captured

import capture.CapturedType
import types.KotlinTypeHolder

object CapturedTypeFilter : (KotlinTypeHolder) -> Boolean {
    override fun invoke(type: KotlinTypeHolder): Boolean {
        return type.unwrap() is CapturedType
    }
}
