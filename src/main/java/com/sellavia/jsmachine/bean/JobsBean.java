/*
 * Pairs a job position's id with its name, both defaulting to empty.
 */
package com.sellavia.jsmachine.bean;

public class JobsBean {
    public String id="";//岗位ID
    public String position="";//岗位名
}
