/*
 * Request built from a DexDownloadItem that supplies only the item's URL and returns null for both
 * headers and parameters.
 */
package com.amap.api.overlay;

import java.util.Map;

class DexDownloadRequest extends DexRequest {


    private DexDownloadItem dexItem;


    DexDownloadRequest(DexDownloadItem dex) {
        this.dexItem = dex;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String getURL() {
        return dexItem.getUrl();
    }

}
