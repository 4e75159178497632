/*
 * Forwards every authentication request to the injected AuthenticationRepository and returns
 * whatever the repository returns, with no checks or changes of its own. Email and SMS each have a
 * send call and a matching check call. The service does not enforce that a code is sent before it
 * is checked, so callers must keep that order. Every call except fetchPushData also passes the
 * UseCaseExecutionInfo through.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.repository.AuthenticationRepository

/**
 * The repository is the only state held here, and each fields map is handed over as is, so callers
 * must build the keys and values the repository expects.
 */
class AuthenticationService(private val authenticationRepository: AuthenticationRepository) {
    // 이메일 인증 보내기
    suspend fun sendEmailAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = authenticationRepository.sendEmailAuthenticationCode(executionInfo, fields)

    // 이메일 인증 확인하기
    suspend fun checkEmailAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = authenticationRepository.checkEmailAuthenticationCode(executionInfo, fields)

    // SMS 인증 보내기
    suspend fun sendSmsAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = authenticationRepository.sendSmsAuthenticationCode(executionInfo, fields)

    // SMS 인증 확인하기
    suspend fun checkSmsAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = authenticationRepository.checkSmsAuthenticationCode(executionInfo, fields)

    // Push 데이터 가져오기
    suspend fun fetchPushData(fields: Map<String, String>) = authenticationRepository.fetchPushData(fields)

    // 이메일 중복 확인 함수
    suspend fun doubleCheckEmail(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = authenticationRepository.doubleCheckEmail(executionInfo, fields)
}
