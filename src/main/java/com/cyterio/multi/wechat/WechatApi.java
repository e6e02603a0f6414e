/*
 * Retrofit interface for the WeChat userinfo endpoint, sending the access token and openid as
 * query parameters.
 */
package com.cyterio.multi.wechat;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

interface WechatApi {
    @GET("userinfo")
    Call<ResponseBody> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
}
