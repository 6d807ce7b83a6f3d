/*
 * Fluent holder for per-platform share settings. instance returns a fresh object, and each setter
 * stores one value and returns the same object so calls can be chained, for example
 * instance().qqId(a).wxId(b).
 */
package com.sellavia.jsmachine.shareutil;

/**
 * 各分享平台的应用 id
 */
public class ShareConfig {
    private String qqId, wxId, weiboId, weiboRedirectUrl, wxSecret;

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig qqId(String id) {
        qqId = id;
        return this;
    }

    public ShareConfig wxId(String id) {
        wxId = id;
        return this;
    }

    public ShareConfig weiboId(String id) {
        weiboId = id;
        return this;
    }

    public ShareConfig weiboRedirectUrl(String url) {
        weiboRedirectUrl = url;
        return this;
    }

    public ShareConfig wxSecret(String secret) {
        wxSecret = secret;
        return this;
    }
}
