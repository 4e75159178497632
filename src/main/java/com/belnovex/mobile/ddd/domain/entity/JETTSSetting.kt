/*
 * Plain holder for text-to-speech choices: a voice name and a speed label defaulting to "1.0x".
 */
package com.belnovex.mobile.ddd.domain.entity

data class JETTSSetting(
    var voiceKoreanName: String = "",
    var speed: String = "1.0x",
)
