/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch, not served by any registry): a reverse geocoding
 * result; formatted_addresses is null when no place was found.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public FormatterAddress formatted_addresses;

        public static class FormatterAddress {
            public String recommend;
        }
    }
}
