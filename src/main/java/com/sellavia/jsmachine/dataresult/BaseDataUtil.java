/*
 * Turns a JSON reply text into a BaseData by reading its top-level status and msg fields and,
 * depending on the method, a payload parsed through JSONUtil into one object or an ArrayList of
 * the given class. Every method catches any exception, prints it and still returns the BaseData,
 * so callers must check status rather than expect an exception.
 */
package com.sellavia.jsmachine.dataresult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sellavia.jsmachine.utils.JSONUtil;

import java.util.ArrayList;

public class BaseDataUtil {

    /**
     * Reads only status and msg; if parsing throws, the fields not yet set keep their defaults of
     * -1 and an empty message.
     */
    public static BaseData getDataNull(String resultStr) {
        BaseData mBaseData = new BaseData<>();
        try {
            JSONObject mJsonObject = JSON.parseObject(resultStr);
            // resultString转化为json
            mBaseData.status = mJsonObject.getIntValue("status");
            mBaseData.msg = mJsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBaseData;
    }

    /**
     * Parses the data field whatever the status is, so t can be filled even when the reply reports
     * failure.
     */
    public static BaseData getDataObject(String resultStr, Class<?> cls) {
        BaseData mBaseData = new BaseData<>();
        try {
            JSONObject mJsonObject = JSON.parseObject(resultStr);
            // resultString转化为json
            mBaseData.status = mJsonObject.getIntValue("status");
            mBaseData.msg = mJsonObject.getString("msg");
            mBaseData.t = JSONUtil.parseObject(mJsonObject.getString("data"), cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBaseData;
    }

    /**
     * The payload under data is parsed only when status is 1; any other status leaves t null.
     */
    @SuppressWarnings("unchecked")
    public static <T> BaseData<ArrayList<T>> getDataArray(String resultStr, Class<?> cls) {
        BaseData mBaseData = new BaseData<>();
        try {
            JSONObject mJsonObject = JSON.parseObject(resultStr);
            // resultString转化为json
            mBaseData.status = mJsonObject.getIntValue("status");
            mBaseData.msg = mJsonObject.getString("msg");
            if (mBaseData.status == 1) {
                mBaseData.t = JSONUtil.parseArray(mJsonObject.getString("data"), cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBaseData;
    }

    /**
     * Works like the overload above, but reads the list from the caller's key instead of data.
     */
    @SuppressWarnings("unchecked")
    public static <T> BaseData<ArrayList<T>> getDataArray(String resultStr, String datakey, Class<T> cls) {
        BaseData<ArrayList<T>> mBaseData = new BaseData<>();
        try {
            JSONObject mJsonObject = JSON.parseObject(resultStr);
            // resultString转化为json
            mBaseData.status = mJsonObject.getIntValue("status");
            mBaseData.msg = mJsonObject.getString("msg");
            if (mBaseData.status == 1) {
                mBaseData.t = JSONUtil.parseArray(mJsonObject.getString(datakey), cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBaseData;
    }

}
