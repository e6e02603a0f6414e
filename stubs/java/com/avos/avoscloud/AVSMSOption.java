/*
 * Stand-in for LeanCloud's SMS options (com.avos.avoscloud, not served by any registry): the
 * template, signature and its variables shape the message; the captcha's validation token
 * authorises it.
 */
package com.avos.avoscloud;

import java.util.Map;

public class AVSMSOption {
    String templateName;
    String signatureName;
    String validationToken;
    Map<String, Object> envMap;

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    public void setValidationToken(String validationToken) {
        this.validationToken = validationToken;
    }

    public void setEnvMap(Map<String, Object> envMap) {
        this.envMap = envMap;
    }
}
