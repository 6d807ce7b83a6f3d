// A small stand-in written for this project: replaces the Acp permission library's
// com.mylhyl.acp.AcpListener.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
