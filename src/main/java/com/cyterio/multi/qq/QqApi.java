package com.cyterio.multi.qq;

import OO.O.OOO;
import OO.O.OOOOO;

import okhttp3.ResponseBody;

/**
 * Token lookup endpoint; unionid is passed as a request flag alongside the access token.
 */
interface QqApi {
    @OOO(O = "me")
    OO.O0_2<ResponseBody> getMe(@OOOOO(O = "access_token") String accessToken, @OOOOO(O = "unionid") String unionid);
}
