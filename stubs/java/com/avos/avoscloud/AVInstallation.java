/*
 * Stand-in for LeanCloud's installation (com.avos.avoscloud, not served by any registry): this
 * install's record, with an id made once a process, saved in the stand-in backend's
 * "_Installation" table.
 */
package com.avos.avoscloud;

public class AVInstallation extends AVObject {
    private static AVInstallation current;

    private AVInstallation() {
        className = "_Installation";
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            current.put("installationId", CloudStore.newId());
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<>("_Installation");
    }
}
