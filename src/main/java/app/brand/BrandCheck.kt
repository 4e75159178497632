package app.brand

import java.io.Serializable

/**
 * Accepts only a brand that is handled here.
 */
class BrandCheck(brand: Brand) : Serializable {
    init {
        // Every Brand value needs its own branch here; Lcp passes with no further work.
        when (brand) {
            Brand.Lcp -> Unit
        }
    }

    enum class Brand {
        Lcp
    }
}
