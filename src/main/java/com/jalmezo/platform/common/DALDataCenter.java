/*
 * Holds process-wide SDK state in one lazily created shared instance: server hosts, the language
 * code, callbacks, the current user and payment data, and login-screen options. initHost picks the
 * API and payment hosts for an area code, but only while both are still empty, so the first call
 * that sets them, or an earlier setApiURL or setPayURL call, decides the hosts. setLanguage turns
 * a numeric language constant into a short code stored in mLanguage. reset drops session data but
 * keeps hosts, listeners and language. The spare URL arrays, their indexes and the two URL flags
 * are only stored and returned here, never read by this class.
 */
package com.jalmezo.platform.common;

import android.content.Context;
import android.text.TextUtils;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;

import java.util.ArrayList;
import java.util.List;

public class DALDataCenter {

    private static DALDataCenter mInstance;

    /**
     * Language codes read by setLanguage; each one maps to exactly one string in mLanguage.
     */
    public static final int SIMPLIFIED_CHINESE = 0;         /** 简体中文语言  */
    public static final int TRADITIONAL_CHINESE = 1;        /** 繁体中文语言  */
    public static final int ENGLISH = 2;                    /** 英语语言 **/
    public static final int THAI = 3;                       /** 泰语语言 **/
    public static final int KOREAN = 4;                     /** 韩语语言  */

    /**
     * INFINITE shares the value 5 with FRANCE. initHost reads it as an area and setLanguage
     * reads it as a language, so the two can never sit in the same switch, where duplicate case
     * labels do not compile.
     */
    public static final int INFINITE = 5;
    public static final int FRANCE = 5;                     /** 法语 */
    public static final int GERMANY = 6;                    /** 德国 */
    public static final int SPAIN = 7;                      /** 西班牙 */
    public static final int INDONESIA = 8;                  /** 印尼语 */
    public static final int AUTOMATIC = -1;                 /** 自动选择  */

    /**
     * Area codes read by initHost; their values overlap the language codes, so an int means an
     * area or a language only by which method receives it.
     */
    public static final int ASIA_CHINA = 0;                 /** 中国地区  */
    public static final int ASIA_CHINA_HONGKONG_MACAO_TAIWAN = 1;  /** 港台地区 */
    public static final int ASIA_KOREA = 2;                 /** 韩国地区 */
    public static final int ASIA_SOUTH_EAST_ASIA = 3;       /** 东南亚地区 */
    public static final int NORTH_AMERICA = 4;              /** 北美地区 */

    /**
     * Both start null; initHost fills them only while both are still empty.
     */
    private String apiURL;  /** API服务器地址 */
    private String payURL;  /** 支付服务器地址 */
    /**
     * Plain flags, written and read here only through their accessors.
     */
    private boolean isUseSpareURL;

    private boolean isApiUrlChanged;

    public Context mContext = null;

    public DALLoginListener mLoginListener = null;
    public DALLogoutListener mLogoutListener = null;
    public DALPayListener mPayListener = null;
    public DALQueryDestroyStateListener mDestroyStateListener = null;
    public String mAppKey = null;
    public String mChannelId = "";

    public String mContactInfo;

    public DALUser mUser = null;
    public DALPayInfo mPayInfo = null;
    public String mCountryCode = "82";
    /**
     * reset empties this list in place instead of replacing it, so any caller holding the
     * reference sees it emptied.
     */
    public List<String> countryCodeList = new ArrayList<>();

    public DALOverSeasSDK.DALPlatformDirection mDirection = DALOverSeasSDK.DALPlatformDirection.Portrait;

    public DALThirdPartyLoginListener mThirdPartyLoginListener = null;

    /**
     * initHost replaces this only for ASIA_KOREA; every other area keeps this default.
     */
    public String privacyUrl = "https://www.region-tw.example/service/terms";


    /**
     * Written only by setLanguage; reset leaves it unchanged.
     */
    public String mLanguage = "en";

    public boolean isPhoneOpen=false,isEmailOpen=false;

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String getPayURL() {
        return payURL;
    }

    public void setPayURL(String payURL) {
        this.payURL = payURL;
    }



    public DALDataCenter(){

    }


    /**
     * Returns at once if either URL is already set, so a later call with another area changes
     * nothing: initHost(ASIA_KOREA) then initHost(NORTH_AMERICA) keeps the region-kr hosts and the
     * region-kr privacyUrl.
     */
    public void initHost(int area){
        if(!TextUtils.isEmpty(apiURL) || !TextUtils.isEmpty(payURL)){
            return;
        }
        switch (area){
            case DALDataCenter.ASIA_CHINA:{
                setApiURL("https://smi.region-cn.example/");
                setPayURL("https://pay.region-cn.example/");
                break;
            }
            case DALDataCenter.ASIA_CHINA_HONGKONG_MACAO_TAIWAN:{
                setApiURL("https://api.region-tw.example/");
                setPayURL("https://pay.region-tw.example/");
                break;
            }
            case DALDataCenter.ASIA_KOREA:{
                setApiURL("https://api.region-kr.example/");
                setPayURL("https://pay.region-kr.example/");
                privacyUrl = "http://www.region-kr.example/app/privacy";
                break;
            }
            case DALDataCenter.ASIA_SOUTH_EAST_ASIA:{
                setApiURL("https://api.region-sea.example/");
                setPayURL("https://pay.region-sea.example/");
                break;
            }
            case DALDataCenter.NORTH_AMERICA:{
                setApiURL("https://api.region-na.example/");
                setPayURL("https://pay.region-na.example/");
                break;
            }
            case DALDataCenter.INFINITE:{
                setApiURL("https://api.region-alt.example/");
                setPayURL("https://pay.region-alt.example/");
                break;
            }
            // Any unlisted area, negative values included, gets the same hosts as
            // ASIA_SOUTH_EAST_ASIA.
            default:{
                setApiURL("https://api.region-sea.example/");
                setPayURL("https://pay.region-sea.example/");
            }
        }
    }

    /**
     * Writes the result to mLanguage. Any value not listed, AUTOMATIC (-1)
     * included, gives "zh-cn", not the field's initial "en".
     */
    public void setLanguage(int language){
        switch (language){
            case SIMPLIFIED_CHINESE:{
                mLanguage = "zh-cn";
                break;
            }
            case TRADITIONAL_CHINESE:{
                mLanguage = "zh-tw";
                break;
            }
            case ENGLISH:{
                mLanguage = "en";
                break;
            }
            case THAI:{
                mLanguage = "th";
                break;
            }
            case KOREAN:{
                mLanguage = "ko";
                break;
            }
            case FRANCE:{
                mLanguage = "fr";
                break;
            }
            case GERMANY:{
                mLanguage = "de";
                break;
            }
            case SPAIN:{
                mLanguage = "es";
                break;
            }
            case INDONESIA:{
                mLanguage = "in";
                break;
            }
            default:{
                mLanguage = "zh-cn";
                break;
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the public
     * constructor can still make separate instances that do not share this one's state.
     */
    public static DALDataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DALDataCenter();
        }
        return mInstance;
    }

    /**
     * Declared as an instance field, so it is reached through an object such as getInstance(), not
     * the class name.
     */
    public final String KEY_SPARE_URL_CHANGED = "spare_url_changed";

    /**
     * 释放资源
     */
    public void reset(){
        // Clears only session data; hosts, spare URLs and indexes, listeners, mLanguage,
        // mCountryCode, isGuestOpen and loginType keep their values.
        mUser = null;
        mPayInfo = null;
        mActiveData = null;
        countryCodeList.clear();
        isEmailOpen = false;
        isPhoneOpen = false;
    }

    public boolean isGuestOpen = false;
    public String loginType = "";
    public String mActiveData = null;//激活数据
    /**
     * The setters store the array reference as passed, so later changes to the caller's array show
     * through the getters.
     */
    private String[] spareApiURLs;
    private String[] sparePayURLs;

    /**
     * Both start at 0 and change only through their setters.
     */
    private int spareApiURLIndex = 0;
    private int sparePayURLIndex = 0;

    public String[] getSpareApiURLs() {
        return spareApiURLs;
    }

    public void setSpareApiURLs(String[] spareApiURLs) {
        this.spareApiURLs = spareApiURLs;
    }

    public String[] getSparePayURLs() {
        return sparePayURLs;
    }

    public void setSparePayURLs(String[] sparePayURLs) {
        this.sparePayURLs = sparePayURLs;
    }

    public int getSpareApiURLIndex() {
        return spareApiURLIndex;
    }

    public void setSpareApiURLIndex(int spareApiURLIndex) {
        this.spareApiURLIndex = spareApiURLIndex;
    }

    public int getSparePayURLIndex() {
        return sparePayURLIndex;
    }

    public void setSparePayURLIndex(int sparePayURLIndex) {
        this.sparePayURLIndex = sparePayURLIndex;
    }

    public boolean isUseSpareURL() {
        return isUseSpareURL;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        isUseSpareURL = useSpareURL;
    }

    public boolean isApiUrlChanged() {
        return isApiUrlChanged;
    }

    public void setApiUrlChanged(boolean apiUrlChanged) {
        isApiUrlChanged = apiUrlChanged;
    }

}
