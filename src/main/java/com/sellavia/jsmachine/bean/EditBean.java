/*
 * Groups three EditText references for model, number and remark input.
 */
package com.sellavia.jsmachine.bean;

import android.widget.EditText;

public class EditBean {
    public EditText modelET,numET,remarkET;
}
