/*
 * Wraps fastjson parsing and serialization so that a parse failure gives callers null instead of
 * an exception; the error is printed and swallowed.
 */
package com.sellavia.jsmachine.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Map;

public class JSONUtil {

    public static <T> T parseObject(String content,Class<T> clsz){
        T t=null;
        // Content must not be null, since trim is called on it; whitespace-only input returns null
        // without reaching the parser.
        if(content.trim().isEmpty()){
            t=null;
        }else{
            try {
                t=JSON.parseObject(content,clsz);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return t;
    }
    public static String toJSON(Object obj){
        return JSON.toJSONString(obj);
    }
    public static <T> ArrayList<T> parseArray(String content,Class<T> tClsz){
        ArrayList<T> ts=null;
        try {
            ts=(ArrayList<T>) JSON.parseArray(content,tClsz);
        }catch (Exception e){
            e.printStackTrace();
        }

        return ts;
    }


    public static <K,T> Map<K,T> parseMap(){
        return null;
    }


}
