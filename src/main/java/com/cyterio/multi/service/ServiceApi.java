package com.cyterio.multi.service;

import OO.O.OOO;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Each method fetches one text file whose name is given in its annotation. Bodies stay raw so
 * MultiService can do the parsing.
 */
interface ServiceApi {
    @OOO(O = "multi_lc.txt")
    Call<ResponseBody> fetchLc();

    @OOO(O = "multi_notification.txt")
    Call<ResponseBody> fetchNotifications();

    @OOO(O = "multi_a_json.txt")
    Call<ResponseBody> fetchAJsonFile();

    @OOO(O = "multi_function.txt")
    Call<ResponseBody> fetchFunctions();
}
