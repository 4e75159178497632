package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.XAuthUrlResult
import qh.b_2
import vh.d_2
import vh.e_2
import vh.f_2
import vh.o_2
import vh.u_2

/**
 * Connect and disconnect exist as separate paths for facebook, google and twitter; only twitter
 * also has a getter for an authorization URL, read as XAuthUrlResult.
 */
interface SnsAuthApi {
    @f_2("v2/auth/twitter/login/social_authorization_url.joa")
    fun getXAuthUrl(@u_2 params: Map<String, String>) : b_2<XAuthUrlResult>

    @e_2
    @o_2("v2/auth/facebook/link/connect")
    fun postFacebookConnect(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v2/auth/facebook/link/disconnect")
    fun postFacebookDisconnect(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v2/auth/google/link/connect")
    fun postGoogleConnect(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v2/auth/google/link/disconnect")
    fun postGoogleDisconnect(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v2/auth/twitter/link/connect")
    fun postTwitterConnect(@d_2 params: Map<String, String>) : b_2<BaseResponse>

    @e_2
    @o_2("v2/auth/twitter/link/disconnect")
    fun postTwitterDisconnect(@d_2 params: Map<String, String>) : b_2<BaseResponse>
}
