// A small stand-in written for this project: replaces the JPush Android client's
// cn.jpush.android.api.JPushInterface. There is no push service here: it only keeps the alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** The alias last set, null after deleteAlias. */
    public static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
