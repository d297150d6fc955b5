/*
 * Holds the error code and error message shared by response objects.
 */
package com.valnero.www.agriplat.base;

public class BaseBean {
    //错误号
    public String errCode;
    //错误信息
    public String errMsg;
}
