/*
 * Static helpers used across the SDK: toasts and a confirm dialog, opening URLs in the system
 * browser or SWebActivity, MD5 hex digests, host string normalising, resource lookup by name, a
 * first-launch flag kept in SharedPreferences, and inflating Base64 gzip text. Several helpers
 * catch exceptions and return a fallback (the name, 0, false, null or the input) instead of
 * throwing.
 */
package com.s.core.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.s.core.activity.SWebActivity;
import com.s.core.language.SLanguage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

/**
 * 工具类
 *
 */

public final class SUtils {
	
	/**
	 * @MethodName: showToast
	 * @Description: 吐司
	 * @param context 上下文
	 * @param msg	 信息
	 */
	public static final void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * @MethodName: openURL
	 * @Description: 使用系统浏览器打开网页
	 * @param context 上下文
	 * @param url 地址
	 */
	public static final void openURL(Context context, String url) {
        // No exception is caught here, so a URL that no installed app can view makes startActivity
        // throw ActivityNotFoundException to the caller.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
	
	/**
	 * @MethodName: openWebView
	 * @Description: 使用WebView打开网页
	 * @param context 上下文
	 * @param url 地址
	 */
	public static final void openWebView(Context context, String url){
		// SWebActivity receives the address under the "url" extra key.
		Intent i = new Intent(context, SWebActivity.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}
	
	/**
	 * @MethodName: getMD5
	 * @Description: 计算MD5值
	 * @param val 信息
	 * @return 转换后的消息摘要
	 */
	public static final String getMD5(String val) {
        byte[] source = val.getBytes();
        MessageDigest md;
        try {
			// If no MD5 implementation is available, the input string is returned unchanged
			// instead of a digest.
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			return val;
		}
        md.reset();
        md.update(source);
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();  
        for (int i = 0; i < digest.length; i++) {  
            // Each byte is masked to 0..255 and written as two hex digits; values below 0x10 get a
            // leading zero, e.g. 0x0a gives "0a" not "a", so a 16-byte digest yields 32
            // characters.
            if ((digest[i] &0xff) < 0x10)  
                hexString.append("0");  
            hexString.append(Long.toString(digest[i]&0xff, 16));  
        }  
        return hexString.toString();
    }
	
	/**
	 * @MethodName: formatHost
	 * @Description: 格式化服务器地址
	 * @param host 需要格式化的服务器地址
	 * @return 格式化之后的服务器地址
	 */
	public static String formatHost(String host){
		if(host == null){
			return "";
		}
		
		// 过滤以http开始的
		if(host.startsWith("https")){
			host = host.replace("https://", "");
		}else if(host.startsWith("http")){
			host = host.replace("http://", "");
		}
		
		// 过滤以/结尾的
		if(host.endsWith("/")){
			host = host.substring(0, host.length() - 1);
		}
		
		return host;
	}
	
	/**
	 * @MethodName: getStringByName
	 * @Description: 根据string名称获取对应的字符串
	 * @param context 上下文
	 * @param name string名称
	 * @return string名称对应的字符串，获取失败时返回名称本身
	 */

	public static String getStringByName(Context context, String name) {
		try {
			// getIdentifier returns 0 for an unknown name; getString(0) then throws
			// Resources.NotFoundException, which the catch turns into the name itself.
			int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			
			return context.getResources().getString(id);
		} catch (Exception e) {
			e.printStackTrace();
			return name;
		}
	}
	
	/**
	 * @MethodName: getIDByName
	 * @Description: 根据名称获取相关资源id
	 * @param context 上下文
	 * @param name 名称
	 * @param defType 资源类型
	 * @return 名称对应的id
	 */
	public static int getIDByName(Context context, String name, String defType){
		
		try {
			// getIdentifier returns 0 for an unknown name without throwing, so the toast below is
			// reached only when the lookup throws.
			return context.getResources().getIdentifier(name, defType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Toast.makeText(context, defType + "getIDByName" + name + " error", Toast.LENGTH_SHORT).show();
		
		return 0;
	}
	
	/**
	 * @MethodName: isFirstLaunch
	 * @Description: 是否第一次运行SDK(流程)
	 * @param context 上下文
	 * @return 是否第一次运行
	 */
	public static boolean isFirstLaunch(Context context){
		
		try {
			SharedPreferences preferences = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// A missing key defaults to 1 and counts as a first launch; 0 is then committed
			// synchronously, so only the first call after the preferences are empty returns true.
			int is_first = preferences.getInt("is_first", 1);
			
			if(1 == is_first){
				editor.putInt("is_first", 0);
				editor.commit();
			}
			
			return (1 == is_first) ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any exception while reading or writing the preferences is reported as not a first
		// launch.
		return false;
	}
	
	/**
	 * @MethodName: showTipDialog
	 * @Description: 显示提示框，点击确定按钮之后执行listener里面的方法，消息为空时直接执行
	 * @param context 上下文
	 * @param title 提醒
	 * @param message 提示内容
	 * @param listener 确定按钮回调
	 */
	public static void showTipDialog(Context context, String title, String message, final SDialogOnClickListener listener){
		// With no message the dialog is skipped and the positive callback runs at once, so callers
		// take one path whether or not there is text to show.
		if(TextUtils.isEmpty(message)){
			if(listener != null){
				listener.onPositiveButtonClicked();
			}
			return;
		}
		
		if(TextUtils.isEmpty(title)){
			// The title and both button labels come from SLanguage strings keyed "hint", "got_it"
			// and "refuse".
			title = SLanguage.getInstance().getLocalizedString("hint");
		}
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
		.setMessage(message)
		.setTitle(title)
		.setPositiveButton(SLanguage.getInstance().getLocalizedString("got_it"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(listener != null){
					listener.onPositiveButtonClicked();
				}
			}
		})
		.setNegativeButton(SLanguage.getInstance().getLocalizedString("refuse"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The negative button only closes the dialog, and since it is cancelable a
				// back-press closes it too; in both cases the listener is not called.
				dialog.dismiss();
			}
		})
		.setCancelable(true)
		.create();
		
		try {
			// Exceptions from show are printed and swallowed, leaving no dialog and no callback.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @MethodName: uncompress
	 * @Description: 将Base64编码的gzip数据解压为字符串
	 * @param base64GzipData Base64编码的gzip数据
	 * @return 解压后的字符串，失败时返回null
	 */
	public static String uncompress(String base64GzipData) {
		if(base64GzipData == null){
			return null;
		}
		
		String result = null;
		GZIPInputStream gzipInputStream = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream gzipByteStream = null;
		try {
			// SBase64Coder decodes the text, then the gzip stream is read in 1024-byte chunks; any
			// decode or gzip format error is caught and the result stays null.
			byte[] gzipData = SBase64Coder.decode(base64GzipData);
			gzipByteStream = new ByteArrayInputStream(gzipData);
			gzipInputStream = new GZIPInputStream(gzipByteStream);
			byte[] buf = new byte[1024];
			int num = -1;
			while ((num = gzipInputStream.read(buf)) != -1) {
				out.write(buf, 0, num);
			}
			// toString turns the bytes into text with the platform default charset.
			result = out.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failing close cannot stop the others from
			// closing or change the returned result.
			try {
				if(gzipInputStream != null){
					gzipInputStream.close();					
				}
			} catch (Exception e2) {
			}
			
			try {
				if(gzipByteStream != null){
					gzipByteStream.close();	
				}
			} catch (Exception e2) {
			}
			
			try {
				if(out != null){
					out.close();					
				}
			} catch (Exception e2) {
			}
		}
		return result;
	}
	
}
