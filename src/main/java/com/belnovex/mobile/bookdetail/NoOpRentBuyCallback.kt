package com.belnovex.mobile.bookdetail

/**
 * 전/후로 별도 Callback 로직이 필요없는 경우에 사용합니다.
 */
val NoOpRentBuyCallback: () -> Unit = object : () -> Unit {
    // Shared no-op for rent-buy flows with no extra step before or after.
    override fun invoke() {
    }
}
