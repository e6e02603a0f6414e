/*
 * Declares four GET requests for text files resolved against MultiService's base URL, each
 * returned as a raw ResponseBody call.
 */
package com.cyterio.multi.service;

import retrofit2.http.GET;

import okhttp3.ResponseBody;

import retrofit2.Call;

interface ServiceApi {
    @GET("multi_lc.txt")
    Call<ResponseBody> fetchLc();

    @GET("multi_notification.txt")
    Call<ResponseBody> fetchNotifications();

    @GET("multi_a_json.txt")
    Call<ResponseBody> fetchStatementFile();

    @GET("multi_function.txt")
    Call<ResponseBody> fetchFunctions();
}
