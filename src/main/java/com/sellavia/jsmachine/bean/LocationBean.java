/*
 * Location fields held as strings, plus a long time that starts at zero. Accuracy, city, latitude
 * and longitude start with fixed values rather than empty ones.
 */
package com.sellavia.jsmachine.bean;

public class LocationBean {
    public String accuracy = "50";
    public String adCode = "";
    public String address = "";
    public String city = "上海市";
    public String cityid = "";
    public String cityCode = "";
    public String country = "";
    public String district = "";
    public String latitude = "31.29956";
    public String longitude = "121.51";
    public String poiName = "";
    public String province = "";
    public String street = "";
    public String streetNum = "";
    public long time;
}
