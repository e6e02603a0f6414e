/*
 * Retrofit interface for the QQ OAuth me endpoint, sending the access token and a unionid query
 * parameter.
 */
package com.cyterio.multi.qq;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

interface QqApi {
    @GET("me")
    Call<ResponseBody> getMe(@Query("access_token") String accessToken, @Query("unionid") String unionid);
}
