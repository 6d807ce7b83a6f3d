/*
 * Starts activities with optional extras, with or without a transition; every path builds its
 * Intent in buildIntent.
 */
package com.sellavia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {

    public static void startActivity(Context ctx, Class<?> cls) {
        startActivity(ctx, cls, null);
    }

    public static void startActivity(Context ctx, Class<?> cls, Bundle extras) {
        ctx.startActivity(buildIntent(ctx, cls, extras));
    }

    //无动画跳转
    public static void startActivityNoAnim(Context ctx, Class<?> cls) {
        startActivityNoAnim(ctx, cls, null);
    }

    public static void startActivityNoAnim(Context ctx, Class<?> cls, Bundle extras) {
        Intent intent = buildIntent(ctx, cls, extras);
        // The flag suppresses the new activity's opening animation, and
        // overridePendingTransition(0, 0) also clears the transition when the caller is an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ctx.startActivity(intent);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(0, 0);
        }
    }

    private static Intent buildIntent(Context ctx, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(ctx, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
