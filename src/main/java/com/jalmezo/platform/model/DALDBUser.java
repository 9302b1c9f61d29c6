package com.jalmezo.platform.model;

/**
 * A row of DALDBHelper's store of the users who logged in on this device.
 */
public class DALDBUser {

    public String userId;
    public String userName;
    public String mobile;
    public String email;
    public String regType;

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "DALDBUser{userId='" + userId + "', userName='" + userName + "', mobile='" + mobile
                + "', email='" + email + "', regType='" + regType + "'}";
    }
}
