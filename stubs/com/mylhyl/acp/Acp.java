// A small stand-in written for this project: replaces the Acp permission library's
// com.mylhyl.acp.Acp. Missing permissions are asked for through AcpActivity.
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {

    private static Acp instance;

    private Context context;
    private AcpListener listener;

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) instance = new Acp();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** onGranted at once when all are granted; otherwise AcpActivity asks and calls back. */
    public void request(AcpOptions options, AcpListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : options.permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        this.listener = listener;
        context.startActivity(new Intent(context, AcpActivity.class)
                .putExtra("permissions", missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Called by AcpActivity on the UI thread. */
    void onResult(List<String> denied) {
        AcpListener l = listener;
        listener = null;
        if (l == null) return;
        if (denied.isEmpty()) l.onGranted();
        else l.onDenied(denied);
    }
}
