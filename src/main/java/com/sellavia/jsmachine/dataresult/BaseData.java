/*
 * Holds one parsed server reply: status, message and typed payload.
 */
package com.sellavia.jsmachine.dataresult;

import java.io.Serializable;

public class BaseData<T> implements Serializable {

    public int status = -1;
    public String msg = "";
    public T t = null;

}
