// Small stand-in written for this project; replaces FlycoDialog's OnOperItemClickL (list dialog item callback).
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
