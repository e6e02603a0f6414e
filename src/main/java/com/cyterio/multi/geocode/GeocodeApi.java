package com.cyterio.multi.geocode;

import OO.O.OOO;
import OO.O.OOOOO;

import okhttp3.ResponseBody;

/**
 * Geocoding endpoint; the address is sent as a query parameter.
 */
interface GeocodeApi {
    @OOO(O = "geocode/json")
    OO.O0_2<ResponseBody> geocode(@OOOOO(O = "address") String address);
}
