/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.sellavia.jsmachine;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sellavia.jsmachine.permission.JPUSH_MESSAGE";
    }
}
