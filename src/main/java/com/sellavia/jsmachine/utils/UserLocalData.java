/*
 * Persists the current user, the engineer and the user location as JSON strings through SPUtils,
 * one key each. Getters read their key with {} as the default and parse it with JSONUtil. When
 * parsing yields null they fall back to a fresh bean, so every getter returns a non-null object.
 * Clearing writes {} instead of removing the key, so later reads still parse to an empty bean.
 */
package com.sellavia.jsmachine.utils;

import android.content.Context;

import com.sellavia.common.utils.SPUtils;
import com.sellavia.jsmachine.bean.EngineerBean;
import com.sellavia.jsmachine.bean.LocationBean;
import com.sellavia.jsmachine.bean.UserBean;

public class UserLocalData {
    public static final String USER_JSON="user_json";//保存用户信息
    public static final String ENFINNER_JSON="engineer_json";//工程师信息
    public static final String USERLOCATION_JSON="userlocation_json";// 用户定位信息

    public static void putUser(Context ctx, UserBean user){
        String json=JSONUtil.toJSON(user);
        SPUtils.getInstance(ctx).putString(USER_JSON,json);
    }

    public static UserBean getUser(Context ctx){
        // A missing key reads as {}, which fastjson turns into a bean with default field values
        // rather than null.
        String json=SPUtils.getInstance(ctx).getString(USER_JSON,"{}");
        UserBean userBean=JSONUtil.parseObject(json,UserBean.class);
        if(userBean==null){
            userBean=new UserBean();
        }
        return userBean;

    }
    public static void clearUser(Context ctx){
        SPUtils.getInstance(ctx).putString(USER_JSON,"{}");
    }
    public static void clearEngineer(Context ctx){
        SPUtils.getInstance(ctx).putString(ENFINNER_JSON,"{}");
    }
    public static void putEngineer(Context ctx, EngineerBean engineer){
        String json=JSONUtil.toJSON(engineer);
        SPUtils.getInstance(ctx).putString(ENFINNER_JSON,json);
    }

    public static void putUserLocation(Context ctx, LocationBean locationBean){
        // A null location is stored as {}, matching what the clear methods write, so
        // getUserLocation later returns an empty LocationBean.
        String json="{}";
        if(locationBean!=null){
            json=JSONUtil.toJSON(locationBean);
        }
        SPUtils.getInstance(ctx).putString(USERLOCATION_JSON,json);
    }
    public static EngineerBean getEngineer(Context ctx){
        String json=SPUtils.getInstance(ctx).getString(ENFINNER_JSON,"{}");
        EngineerBean engineerBean=JSONUtil.parseObject(json,EngineerBean.class);
        if(engineerBean==null){
            engineerBean=new EngineerBean();
        }
        return engineerBean;
    }

    public static LocationBean getUserLocation(Context ctx){
        String json=SPUtils.getInstance(ctx).getString(USERLOCATION_JSON,"{}");
        LocationBean locationBean=JSONUtil.parseObject(json,LocationBean.class);
        if(locationBean==null){
            locationBean=new LocationBean();
        }
        return locationBean;
    }


}
