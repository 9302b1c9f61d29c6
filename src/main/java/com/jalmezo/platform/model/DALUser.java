package com.jalmezo.platform.model;

import java.io.Serializable;

/**
 * A login platform user as the server reports it. Serializable, so it travels in an Intent extra
 * ("user") to the phone binding screens.
 */
public class DALUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String userName;
    public String token;
    public String time;
    public String ltime;
    public String ltoken;
    public String mobile;
    public String account;
    public String countryCode;
    /** "1" when the user logged in through Google or Facebook, "0" for a platform account. */
    public String isThird;
    public String email;
    /** Registration type: "8" guest, "5" Facebook, "6" Google, "2" phone, "9" email. */
    public String regType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLtime(String ltime) {
        this.ltime = ltime;
    }

    public void setLtoken(String ltoken) {
        this.ltoken = ltoken;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setIsThird(String isThird) {
        this.isThird = isThird;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }
}
