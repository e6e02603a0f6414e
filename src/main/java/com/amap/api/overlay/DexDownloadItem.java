/*
 * Holds one dex download: its URL, SDK name and hash, plus module, architecture, version and
 * version bounds parsed from the URL's last path segment.
 */
package com.amap.api.overlay;

public class DexDownloadItem {
    private String url;
    private String sdkName;
    String version;
    String fileName;
    String moduleName;
    String arch;
    int minVersion;
    int maxVersion;
    String hash;


    String getUrl() {
        return url;
    }

    String getSdkName() {
        return sdkName;
    }

    String getVersion() {
        return version;
    }

    public DexDownloadItem(String url, String sdkName, String hash) {
        this.url = url;
        this.sdkName = sdkName;
        try {
            String[] split = url.split("/");
            int length = split.length;
            if (length > 1) {
                fileName = split[length - 1];
                // The file name is split on underscores as module_arch_version_min_max.ext; for
                // example, a_b_c_3_7.dex gives module a, arch b, version c, min 3 and max 7.
                String[] split1 = fileName.split("_");
                moduleName = split1[0];
                version = split1[2];
                arch = split1[1];
                minVersion = Integer.parseInt(split1[3]);
                split1 = split1[4].split("\\.");
                maxVersion = Integer.parseInt(split1[0]);
            }
        } catch (Throwable e) {
            LogUtil.logError(e,"DexDownloadItem","DexDownloadItem");
        }
    }


}
