/*
 * Keeps one ShareConfig in a package-visible static field, which each init call replaces.
 */
package com.sellavia.jsmachine.shareutil;

public class ShareManager {
    static ShareConfig CONFIG;

    public static void init(ShareConfig config) {
        CONFIG = config;
    }
}
