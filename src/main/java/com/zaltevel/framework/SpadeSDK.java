/*
 * Acts as the SDK's central entry point. It is a lazily created singleton whose constructor loads
 * all plugins and then creates the platform, share and track module singletons. The init method
 * stores the app parameters in SDataCenter, fills in default spare URLs and initialises the plugin
 * adapters with the activity. Most setters write straight through to the SDataCenter singleton, so
 * these settings are shared state read elsewhere. The network report, client event and protocol
 * paths use the context saved by init, and that context is null until init runs.
 */
package com.zaltevel.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.text.TextUtils;

import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.zaltevel.framework.track.SpadeSDKTrack;
import com.s.core.analytics.SAnalytics;
import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.plugin.SPluginManager;
import com.s.core.ui.SProtocolDialog;
import com.s.core.ui.SProtocolsChosenListener;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 核心API入口
 */
final public class SpadeSDK {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static SpadeSDK sInstance=null;
    /**
     * The activity passed to init; it is read by reportNetworkData, getNetworkInfoAndReport,
     * reportClientEvent and the protocol dialog fallback.
     */
    private Context context;

    /**
     * Runs only once, from the first getInstance call, so plugin loading happens on first access
     * rather than in init.
     */
    private SpadeSDK() {
        // 加载所有插件实例，但插件适配器的初始化并未在这里
        SPluginManager.getInstance().loadAllPlugins();

        // 第三方接口SDK实例（包括内置模块与插件初始化都放在这里 — 在均拥有了插件实例之后）
        // 1）平台登录、支付SDK
        SpadeSDKPlatform.getInstance();
        // 2）分享SDK
        SpadeSDKShare.getInstance();

        // 3）消息监测服务SDK
        SpadeSDKTrack.getInstance();
    }

    final static public SpadeSDK getInstance() {
        if (sInstance==null) {
            sInstance=new SpadeSDK();
        }
        return sInstance;
    }

    /**
     * 初始化各插件的适配器
     */
    final public void init(Activity activity, Map<String, String> params) {
        // The context is saved before the null check, so it stays set even when init then throws
        // on null params.
        this.context = activity;
        if (params == null) throw new RuntimeException("初始化参数为空");
        // App info is stored before the spare URL step, which then reads the overseas flag, the
        // spare URLs and the API URL back from SDataCenter.
        SDataCenter.getInstance().setAppInfo(new SAppInfo(params));
        /*
         *  国内环境且未设置备用地址时，以 //smilb 地址优先、原地址其次作为备用地址
         */
        if (!SDataCenter.getInstance().isOverseas()){
            if (SDataCenter.getInstance().getSpareURLs().length <= 0) {
                String apiURL = SDataCenter.getInstance().getApiURL();
                // Example: an API URL containing //smi.host yields //smilb.host as the first spare
                // and the unchanged URL as the second; replace changes every occurrence, and a URL
                // without //smi gives two identical entries.
                String lbURL=SDataCenter.getInstance().getApiURL().replace("//smi","//smilb");
                SpadeSDK.getInstance().setSpareURLs(new String[]{lbURL,apiURL});
            }
        }

        // Plugin adapters are initialised last, after the app info and spare URLs are in
        // SDataCenter.
        SPluginManager.getInstance().init(activity);

    }

    final public void release() {
        SPluginManager.getInstance().release();
    }

    final public void setDebug(boolean isDebug) {
        SDataCenter.getInstance().setDebug(isDebug);
    }

    final public String getSDKVersion() {
        return SConsts.getSDKVersion();
    }

    /**
     * @param mainColor 弹窗主颜色
     */
    @Deprecated
    public final void setCertificateColor(int mainColor) {
        SDataCenter.getInstance().setCertificationColor(mainColor);
        setDialogMainColor(mainColor);
    }

    /**
     * @param mainColor 弹窗主颜色
     */
    public final void setDialogMainColor(int mainColor) {
        SDataCenter.getInstance().setDialogMainColor(mainColor);
    }

    /**
     * 设置API服务器地址
     * @param apiUrl
     */
    public void setApiURL(String apiUrl){
        SDataCenter.getInstance().setApiURL(apiUrl);
    }

    /**
     * 设置备用服务器地址
     * @param spareURLs
     */
    public void setSpareURLs(String[] spareURLs){
        SDataCenter.getInstance().setSpareURLs(spareURLs);
    }

    /**
     * 是否为海外环境
     * @param isOverseas
     */
    public void setOverseas(boolean isOverseas){
        SDataCenter.getInstance().setOverseas(isOverseas);
    }

    public static final int NETWORK_REQUEST_TIMEOUT = -1;
    public static final int NETWORK_REQUEST_SUCCESS = 0;
    public static final int NETWORK_INFO_GET_SUCCESS = 1;
    public static final int NETWORK_INFO_GET_FAILURE = 2;
    public void reportNetworkData(String url) {
        // Nothing is reported for a null or empty URL, or when network reporting is disabled in
        // SDataCenter.
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (!SDataCenter.getInstance().isNetReportEnabled()){
            return;
        }
        try {
            // Each cached row is a JSON config, and every row whose hostName occurs in the URL is
            // sent, so one URL can match several rows. A failure here is only logged and does not
            // stop the fresh diagnosis below.
            List<String> netWorkList = SNetworkConfigHelper.getInstance(context).query();
            if (null != netWorkList && !netWorkList.isEmpty()) {
                for (String configJson : netWorkList) {
                    SNetConfig config = new SNetConfig(configJson);
                    if (url.contains(config.hostName)){
                        SAnalytics.sendReportData(context,config);
                    }
                }
            }
        }catch (Exception e){
            SLog.e("SNetworkDBHelper调用出错");
            e.printStackTrace();
        }
        // Once past the two early returns, a new diagnosis always starts, even when no cached row
        // matched.
        getNetworkInfoAndReport(url);
    }

    private void getNetworkInfoAndReport(final String hostUrl) {
        if(TextUtils.isEmpty(hostUrl)){
            return;
        }
        try {
            // Diagnoses the host produced by SUtils.formatHost. When it finishes, the listener
            // stores the result under its hostName when that is non-empty, then resends every
            // cached config whose hostName appears in hostUrl, including the one just stored.
            LDNetDiagnoService _netDiagnoService = new LDNetDiagnoService(context,
                    SUtils.formatHost(hostUrl),
                    new LDNetDiagnoListener() {

                        @Override
                        public void OnNetDiagnoFinished(SNetConfig netConfig) {
                            //网络诊断完毕
                            //缓存到数据库
                            if(!TextUtils.isEmpty(netConfig.hostName)) {
                                SNetworkConfigHelper.getInstance(context).update(netConfig);
                            }
                            //上报数据
                            if (null != hostUrl) {
                                List<String> netWorkList = SNetworkConfigHelper.getInstance(context).query();
                                if (null != netWorkList && netWorkList.size() > 0) {
                                    for (String configJson : netWorkList) {
                                        SNetConfig config = new SNetConfig(configJson);
                                        if (hostUrl.contains(config.hostName)) {
                                            SAnalytics.sendReportData(context, config);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void OnNetDiagnoUpdated(String log) {
                        }

                    });
            // JNI tracing is switched off before execute starts the diagnosis; exceptions from
            // construction or start are only logged.
            _netDiagnoService.setIfUseJNICTrace(false);
            _netDiagnoService.execute();
        }catch (Exception e){
            SLog.e("LDNetDiagnoService调用出错");
            e.printStackTrace();
        }
    }

    /**
     * 上报客户端事件
     * @param evt 事件码
     * @param data 若是gameLuaError,则data需要传错误信息
     */
    public void reportClientEvent(String evt, String data){
        // Every stored Lua error is resent on each call, whatever evt is, and a gameLuaError whose
        // data equals a stored entry is not sent twice. Example: stored a and b, evt gameLuaError
        // with data b sends a and b; with data c it sends a, b, then c.
        try{
            boolean isRepeat = false;
            List<String> errorList = SLuaErrorDataHelper.getInstance(context).query();
            if (null != errorList && errorList.size() > 0) {
                for (String storedError : errorList) {
                    if(evt.equals("gameLuaError") && storedError.equals(data)){
                        isRepeat = true;
                    }
                    SAnalytics.sendLuaErrorData(context, storedError);
                }
            }
            if(evt.equals("gameLuaError") && !isRepeat) {
                //数据库没有上报,开启上报单条
                SAnalytics.sendLuaErrorData(context,data);
            }
        }catch(Exception e){
            // Any exception, including one from a null evt reaching equals, is printed and
            // swallowed.
            e.printStackTrace();
        }
    }

    /*
     * 以下是合规接口
     */

    /**
     * 设置用户协议与隐私协议地址
     * @param privacyUrl 用户协议
     * @param policyUrl 隐私协议
     */
    public void setProtocols(String privacyUrl , String policyUrl){
        SDataCenter.getInstance().setPrivacyUrl(privacyUrl);
        SDataCenter.getInstance().setPolicyUrl(policyUrl);
    }

    /**
     * 显示用户协议与隐私协议
     */
    public void showProtocolDialog(Context self , SProtocolListener listener){
        // A null self falls back to the context saved by init.
        Context mContext=self;
        if (mContext==null)
            mContext=context;
        if (!this.isAgreedProtocols(mContext)) {
            // The dialog is shown only when both URLs set through setProtocols are non-empty;
            // otherwise nothing happens and the listener is never called.
            if (!TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl()) && !TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl())) {
                final Context finalMContext = mContext;
                new SProtocolDialog(mContext, SDataCenter.getInstance().getPrivacyUrl(),
                        SDataCenter.getInstance().getPolicyUrl(), new SProtocolsChosenListener() {
                    @Override
                    public void ChosenResult(boolean isAgreed) {
                        if (isAgreed) {
                            SLog.i("同意协议");
                            try {
                                // Agreement is saved in the private s_sdk_data preferences, which
                                // is the same store isAgreedProtocols reads.
                                SharedPreferences preferences = finalMContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("is_agreed", 1);
                                // pro_version is written only on Android N and later, the level
                                // android.icu SimpleDateFormat requires. Below it only is_agreed
                                // is saved, and pro_version keeps its earlier value or reads as 0.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    String pattern = "yyyyMMdd";
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                                    String today = dateFormat.format(new Date());
                                    // A protocol version of 0 is replaced by the current day as an
                                    // eight-digit yyyyMMdd integer.
                                    int version = SDataCenter.getInstance().getProtocolVersion() == 0 ?
                                            Integer.parseInt(today) :
                                            SDataCenter.getInstance().getProtocolVersion();
                                    editor.putInt("pro_version", version);
                                }
                                // commit writes synchronously, so the record exists before the
                                // listener runs.
                                editor.commit();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (listener != null)
                                listener.onAccepted();
                        } else {
                            SLog.i("拒绝协议");
                            // Rejecting ends the process with exit code 0, and the listener is not
                            // called.
                            System.exit(0);
                        }
                    }
                }).show();
            }
        }else {
            //有记录
            SLog.i("agreed");
            if (listener != null)
                listener.onAccepted();
        }
    }

    /**
     * Returns true only when is_agreed is 1 and the stored version is not older than the current
     * one. Example: stored 3 with current 5 gives false; stored 5 with current 5 gives true;
     * stored 0 with current 5 gives true and rewrites the stored value to 5; current 0 gives true
     * with no rewrite. Any exception yields false.
     */
    private boolean isAgreedProtocols(Context mContext){
        try{
            SharedPreferences preferences = mContext.getSharedPreferences("s_sdk_data" , Context.MODE_PRIVATE);
            int state = preferences.getInt("is_agreed" , 0);
            if(1 == state){
                //已同意
                int version = preferences.getInt("pro_version" , 0);
                //已记录的协议版本低于当前协议版本，需重新同意
                if (version < SDataCenter.getInstance().getProtocolVersion() && 0 != version) {
                    return false;
                }
                //同步记录的协议版本
                if (SDataCenter.getInstance().getProtocolVersion() != 0
                        && version != SDataCenter.getInstance().getProtocolVersion()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("pro_version", SDataCenter.getInstance().getProtocolVersion());
                    editor.commit();
                }
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Returns the screenshot flag held in SDataCenter; this class only reads it.
     */
    public boolean iSScreenShotEnabled(){
        return SDataCenter.getInstance().isScreenShotEnabled();
    }
}
