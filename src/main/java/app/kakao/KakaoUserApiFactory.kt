package app.kakao

import kakao.RxKakaoClient
import kakao.rx

/**
 * Hands out the Rx client of the Kakao user client.
 */
object KakaoUserApiFactory {
    @JvmStatic
    fun get(holder: KakaoUserApiHolder.Companion): RxKakaoClient = holder.rx
}
