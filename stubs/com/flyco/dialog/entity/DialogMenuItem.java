// Small stand-in written for this project; replaces FlycoDialog's DialogMenuItem (one row of NormalListDialog).
package com.flyco.dialog.entity;

public class DialogMenuItem {
    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
