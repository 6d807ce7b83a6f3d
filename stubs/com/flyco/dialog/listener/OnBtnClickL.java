// Small stand-in written for this project; replaces FlycoDialog's OnBtnClickL (NormalDialog button callback).
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
