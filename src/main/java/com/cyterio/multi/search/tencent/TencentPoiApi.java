package com.cyterio.multi.search.tencent;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The relative path "search" resolves against the base URL set in RegionPoiRequest. All four
 * values are sent as query parameters.
 */
interface TencentPoiApi {

    /**
     * @param keyword   需要检索的关键字
     * @param boundary  搜索的地理范围
     * @param page_size 每页结果数
     * @param key       用户的开发密钥
     */
    @GET("search")
    Call<ResponseBody> search(@Query("keyword") String keyword,
                          @Query("boundary") String boundary,
                          @Query("page_size") int page_size,
                          @Query("key") String key);

}
