/*
 * Retrofit interface for the geocode JSON endpoint, taking one address query parameter and
 * returning the raw body.
 */
package com.cyterio.multi.geocode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

interface GeocodeApi {
    @GET("geocode/json")
    Call<ResponseBody> geocode(@Query("address") String address);
}
