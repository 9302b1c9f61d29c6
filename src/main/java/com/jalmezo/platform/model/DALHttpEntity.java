package com.jalmezo.platform.model;

/**
 * Parsed reply of the login platform: {"code":0,"msg":"text","data":{...}}. isCompleted is
 * code == 0, message is msg, and object is whatever the parser subclass sets from data.
 */
public class DALHttpEntity {

    public int code = -1;
    public boolean isCompleted = false;
    public String message = "";
    public Object object = null;
}
