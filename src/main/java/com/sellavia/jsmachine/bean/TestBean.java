/*
 * Declares no fields or methods, so it carries no data.
 */
package com.sellavia.jsmachine.bean;

public class TestBean {//测试数据类
}
