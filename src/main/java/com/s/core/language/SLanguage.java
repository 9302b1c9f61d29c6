/*
 * Looks up display text for a fixed set of message keys in one of several languages, chosen by the
 * language id held in the shared app info from SDataCenter. A single lazily created instance owns
 * one map. Each lookup clears and refills that map for the current id, and reloads it with the
 * Chinese table when the key is absent there. It returns the key itself when no table has it.
 * Because the map is rebuilt on every call, a change to the app info's language takes effect on
 * the next lookup with no reset step.
 */
package com.s.core.language;

import com.s.core.common.SDataCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持语言
 */
public final class SLanguage {
  /**
   * Set on the first getInstance call; every later call returns this same object, so all callers
   * share one languageMap.
   */
  private static SLanguage sInstance;
  /**
   * Holds only the table most recently loaded by setLanguageMap, never several languages at once.
   * It is a working buffer for the current lookup, not a cache. After a lookup that fell back, it
   * holds the Chinese table until the next call clears it.
   */
  private Map<String, String> languageMap = new HashMap<>();

  /**
   * Lazy creation: the first caller finds the field null and builds the instance, and each later
   * call skips the branch and returns the stored one.
   */
  public static SLanguage getInstance() {
    if (sInstance == null) {
      sInstance = new SLanguage();
    }
    return sInstance;
  }

  /**
   * Returns the text for a message key, in the language stored in the app info at call time.
   * Example: with language 2, key "retry" loads the English table and returns "retry". Key
   * "real_name" is missing there, so the Chinese table is reloaded and "真实姓名" comes back. Key
   * "foo" is in no table, so "foo" itself is returned. A null key matches nothing, so null is
   * returned.
   */
  public String getLocalizedString(String resource) {
    // When there is no app info, id 0 is used and the Chinese table is loaded rather than the
    // lookup failing. The app info is read twice, once for this check and once for its language
    // value.
    if (SDataCenter.getInstance().getAppInfo() != null) {
      setLanguageMap(SDataCenter.getInstance().getAppInfo().language);
    }else{
      setLanguageMap(0);
    }
    // A key that the selected language does not define is taken from the default (Chinese) table,
    // as an id without a table of its own is. For example, "init_failed" under language 3 returns
    // the Chinese message. Only a key that no table defines comes back unchanged as the key text.
    if (!languageMap.containsKey(resource)) {
      // Reloading with id 0 replaces the selected table entirely, so the map now holds only
      // Chinese text. This also runs, repeating the same load, when the selected id was already 0
      // or unknown.
      setLanguageMap(0);
    }
    // After the fallback the map is the Chinese table, which has every key any table defines, so a
    // miss here means the key exists nowhere. The key string is then shown as is, which makes an
    // untranslated key visible as its raw name.
    return languageMap.containsKey(resource) ? languageMap.get(resource) : resource;
  }
  /**
   * 根据设置语言设置对应的语言文本
   * @param languageId 语言标识
   */
  private void setLanguageMap(int languageId){
    //每次都清空缓存
    languageMap.clear();
    // Ids map to tables by the case labels: 0 Chinese, 1 traditional Chinese, 2 English, 3 Thai, 4
    // Korean, 5 French, 6 German, 7 Spanish, 8 Indonesian, 10 Japanese. There is no case 9, so 9,
    // like a negative or any larger id, lands on default and gets the Chinese table.
    switch (languageId){
      case 0: //中文
      // default shares case 0's body, so the Chinese table is the complete reference set: every
      // key that any other case defines is also put here. This is what lets the fallback in
      // getLocalizedString find a value for any known key.
      default:
        // Key names are the contract with callers of getLocalizedString. Renaming a key here
        // without renaming it in every case and at every call site makes those callers fall back
        // or show the key text.
        languageMap.put("loading", "加载中···");
        languageMap.put("hint", "提示");
        languageMap.put("retry", "重试");
        languageMap.put("init_failed", "初始化请求失败，请检查网络或稍后重试");
        languageMap.put("verify_fail", "登录验证失败，请检查网络连接或稍后重试(Token timeout)");
        languageMap.put("payment_failed", "支付失败");
        languageMap.put("verifying", "正在验证支付结果···");
        languageMap.put("confirm", "确定");
        languageMap.put("cancel", "取消");
        languageMap.put("update_now", "立即更新");
        languageMap.put("continue_the_game", "继续游戏");
        languageMap.put("verify_pay_fail", "支付验证失败");
        languageMap.put("verify_pay_fail_and_restart", "支付验证失败，请检查网络后尝试重启游戏");
        languageMap.put("error_parse_response", "解析错误");
        languageMap.put("error_network", "网络错误");
        languageMap.put("error_login_cancel", "登录取消");
        languageMap.put("error_login_fail", "登录失败");
        languageMap.put("error_pay_cancel", "支付取消");
        languageMap.put("error_pay_fail", "支付失败");
        languageMap.put("buy", "购买");
        //real name authentication
        languageMap.put("real_name_certificate", "实名认证");
        languageMap.put("certification_tip1", "根据文化部《网络游戏管理暂行办法》要求");
        languageMap.put("certification_tip2", "网络游戏用户需要进行实名认证");
        languageMap.put("real_name", "真实姓名");
        languageMap.put("id_number", "身份证号");
        languageMap.put("certificate_now", "立即认证");
        languageMap.put("empty_real_name", "请输入真实姓名~");
        languageMap.put("empty_id_number", "还没填写身份证号哦~");
        languageMap.put("invalid_id_number", "请填写正确的身份证号哟~");
        languageMap.put("got_it", "我知道了");

        // The agreement and privacy keys are defined here and in case 10 only. Languages 1 to 8
        // take them from this table.
        languageMap.put("protocol_privacy_title", "用户协议和隐私政策");
        languageMap.put("protocol_privacy_tip1", "阅读并同意全部协议后，可继续游戏");
        languageMap.put("protocol_privacy_tip2", "点击下方链接阅读协议");
        languageMap.put("user_protocol", "《用户协议》");
        languageMap.put("privacy", "《隐私政策》");
        languageMap.put("refuse", "拒绝");
        languageMap.put("accept", "同意");
        // This break ends the shared 0 and default body. Without it control would fall into case 1
        // and overwrite these values with the traditional Chinese ones, since put replaces the
        // value for an existing key.
        break;
      // Each case below fills its own subset of keys. When adding a key, every case that should
      // show it in its own language needs its own put, or that language shows this table's text.
      // Cases 3 to 8 also leave out "init_failed".
      case 1: //繁体
        // Traditional Chinese defines 21 keys: the core messages, including init_failed and
        // got_it, but neither the real-name nor the agreement keys.
        languageMap.put("loading", "加載中···");
        languageMap.put("hint", "提示");
        languageMap.put("retry", "重試");
        languageMap.put("init_failed", "初始化請求失敗，請檢查網絡連接或稍後重試");
        languageMap.put("verify_fail", "登入驗證失敗，請檢查網絡連接或稍後重試(Token timeout)");
        languageMap.put("payment_failed", "儲值失敗");
        languageMap.put("verifying", "正在驗證儲值結果···");
        languageMap.put("confirm", "確定");
        languageMap.put("cancel", "取消");
        languageMap.put("update_now", "立即更新");
        languageMap.put("continue_the_game", "繼續遊戲");
        languageMap.put("verify_pay_fail", "儲值驗證失敗");
        languageMap.put("verify_pay_fail_and_restart", "儲值驗證失敗，请請檢查網絡連接后嘗試重啟遊戲");
        languageMap.put("error_parse_response", "解析失敗");
        languageMap.put("error_network", "網絡錯誤");
        languageMap.put("error_login_cancel", "登入取消");
        languageMap.put("error_login_fail", "登入失敗");
        languageMap.put("error_pay_cancel", "儲值取消");
        languageMap.put("error_pay_fail", "儲值失敗");
        languageMap.put("buy", "購買");
        languageMap.put("got_it", "我知道了");
        break;
      // English defines the same 21 keys as case 1, so only the real-name and agreement keys fall
      // back to Chinese.
      case 2: //英语
        languageMap.put("loading", "Loading···");
        languageMap.put("hint", "information");
        languageMap.put("retry", "retry");
        languageMap.put("init_failed", "Failed to initialize the request. Check the network or try again later.");
        languageMap.put("verify_fail", "Login authentication failed, please check the network connection or try again later(Token timeout)");
        languageMap.put("payment_failed", "Payment failed");
        languageMap.put("verifying", "Payment result verifying···");
        languageMap.put("confirm", "Confirm");
        languageMap.put("cancel", "Cancel");
        languageMap.put("update_now", "Now");
        languageMap.put("continue_the_game", "Continue");
        languageMap.put("verify_pay_fail", "Payment verify failed");
        languageMap.put("verify_pay_fail_and_restart", "Payment verify failed，please check the network and try to restart the game");
        languageMap.put("error_parse_response", "Parse error");
        languageMap.put("error_network", "Network error");
        languageMap.put("error_login_cancel", "Login cancel");
        languageMap.put("error_login_fail", "Login failed");
        languageMap.put("error_pay_cancel", "Payment cancel");
        languageMap.put("error_pay_fail", "Payment failed");
        languageMap.put("buy", "Buy ");
        languageMap.put("got_it", "I got it.");
        break;
      // Thai defines 20 keys. Any key it lacks resolves to Chinese, not English, because the
      // fallback always reloads id 0 whatever the selected language was.
      case 3: //泰语
        languageMap.put("loading", "กำลังโหลด···");
        languageMap.put("hint", "แนะแนว");
        languageMap.put("retry", "ลองใหม");
        languageMap.put("verify_fail", "ตรวจสอบการเข้าสู่ระบบล้มเหลว โปรดตรวจสอบการเชื่อมต่อของเครือข่าย หรือ ลองใหม่อีกครั้ง(Token timeout)");
        languageMap.put("payment_failed", "การจ่ายเงินล้มเหลว");
        languageMap.put("verifying", "กำลังตรวจสอบผลการชำระ···");
        languageMap.put("confirm", "ยืนยัน");
        languageMap.put("cancel", "ยกเลิก");
        languageMap.put("update_now", "ปรับปรุงทันที");
        languageMap.put("continue_the_game", "การเล่นเกมต่อ");
        languageMap.put("verify_pay_fail", "ตรวจสอบการจ่ายเงินล้มเหลว");
        languageMap.put("verify_pay_fail_and_restart", "ตรวจสอบการจ่ายเงินล้มเหลว,โปรดตรวจสอบเครือข่ายและลองรีสตาร์ทเกม");
        languageMap.put("error_parse_response", "ข้อผิดพลาดการวิเคราะห์");
        languageMap.put("error_network", "ข้อผิดพลาดเครือข่าย");
        languageMap.put("error_login_cancel", "ยกเลิกการเข้าสู่ระบบ");
        languageMap.put("error_login_fail", "การเข้าสู่ระบบล้มเหลว");
        languageMap.put("error_pay_cancel", "ยกเลิกการจ่ายเงิน");
        languageMap.put("error_pay_fail", "การจ่ายเงินล้มเหลว");
        languageMap.put("buy", "การซื้อ");
        languageMap.put("got_it", "เข้าใจแล้ว");
        break;
      // Korean has the same 20 keys as Thai, and the same Chinese fallback for the rest.
      case 4: //韩语
        languageMap.put("loading", "로딩 중…");
        languageMap.put("hint", "알림");
        languageMap.put("retry", "재시도");
        languageMap.put("verify_fail", "로그인 인증 실패. 네트워크 연결 상태를 확인 후, 재시도 해주세요(Token timeout).");
        languageMap.put("payment_failed", "결제 실패");
        languageMap.put("verifying", "결제 결과 인증 중…");
        languageMap.put("confirm", "확인");
        languageMap.put("cancel", "Cancel");
        languageMap.put("update_now", "Now");
        languageMap.put("continue_the_game", "Continue");
        languageMap.put("verify_pay_fail", "결제 인증 실패");
        languageMap.put("verify_pay_fail_and_restart", "결제 인증 실패, 네트워크 연결 확인 후 재시도 해주세요");
        languageMap.put("error_parse_response", "파싱오류");
        languageMap.put("error_network", "인터넷 오류");
        languageMap.put("error_login_cancel", "로그인 취소");
        languageMap.put("error_login_fail", "로그인 실패");
        languageMap.put("error_pay_cancel", "결제 취소");
        languageMap.put("error_pay_fail", "결제 실패");
        languageMap.put("buy", "구입하다");
        languageMap.put("got_it", "확인");
        break;
      // French, again the same 20 keys. Values are returned exactly as written here; this class
      // does no formatting, trimming or escaping of them.
      case 5: //法语
        languageMap.put("loading", "Chargement en cours...");
        languageMap.put("hint", "Astruce");
        languageMap.put("retry", "Réessayer");
        languageMap.put("verify_fail", "Échec de vérification de connexion, veuillez vérifier la connexion ou réessayer plus tard (Token timeout)");
        languageMap.put("payment_failed", "Échec de paiement");
        languageMap.put("verifying", "Résultat de paiement en cours de vérification...");
        languageMap.put("confirm", "Confirmer");
        languageMap.put("cancel", "Annumer");
        languageMap.put("update_now", "Mise à jour");
        languageMap.put("continue_the_game", "Continuer");
        languageMap.put("verify_pay_fail", "Échec de vérification de paiement");
        languageMap.put("verify_pay_fail_and_restart", "Échec de vérification de paiement, veuillez vérifier la connexion ou redémarrer le jeu");
        languageMap.put("error_parse_response", "Erreur d'analyse");
        languageMap.put("error_network", "Erreur de connexion");
        languageMap.put("error_login_cancel", "Annuler la connexion");
        languageMap.put("error_login_fail", "Échec de connexion");
        languageMap.put("error_pay_cancel", "Annuler le paiement");
        languageMap.put("error_pay_fail", "Échec de paiement");
        languageMap.put("buy", "achats");
        languageMap.put("got_it", "a la sou");
        break;
      // German covers the same 20 keys. A key added only to this case still shows its Chinese text
      // under every other id, including English.
      case 6: //德语
        languageMap.put("loading", "Wird geladen...");
        languageMap.put("hint", "Hinweis");
        languageMap.put("retry", "Erneut versuchen");
        languageMap.put("verify_fail", "Fehler bei der Einloggen-Verifikation. Prüfen Sie die Verbindung oder versuchen später nochmal (Token-Timeout)");
        languageMap.put("payment_failed", "Zahlung gescheitert");
        languageMap.put("verifying", "Zahlungsergebnis wird verifiziert..");
        languageMap.put("confirm", "Bestätigen");
        languageMap.put("cancel", "Abbrechen");
        languageMap.put("update_now", "Updaten jetzt");
        languageMap.put("continue_the_game", "Weiter");
        languageMap.put("verify_pay_fail", "Zahlungsverifizierung gescheitert");
        languageMap.put("verify_pay_fail_and_restart", "Zahlungsverifizierung gescheitert. Prüfen Sie die Verbindung und lassen das Spiel erneut starten");
        languageMap.put("error_parse_response", "Analysefehler");
        languageMap.put("error_network", "Netzwerkfehler");
        languageMap.put("error_login_cancel", "Einloggen abbrechen");
        languageMap.put("error_login_fail", "Einloggen gescheitert");
        languageMap.put("error_pay_cancel", "Zahlung abbrechen");
        languageMap.put("error_pay_fail", "Zahlung gescheitert");
        languageMap.put("buy", "Kauf");
        languageMap.put("got_it", "Ich hab's");
        break;
      // Spanish, with the same 20-key set as cases 3 to 8.
      case 7: //西班牙语
        languageMap.put("loading", "Cargando...");
        languageMap.put("hint", "Nota");
        languageMap.put("retry", "Procesar de nuevo");
        languageMap.put("verify_fail", "Error de verificación al iniciar sesión. Verifique la conexión o vuelva a intentarlo más tarde (tiempo de espera del token)");
        languageMap.put("payment_failed", "Fallo de pago");
        languageMap.put("verifying", "Verificando el resultado del pago ...");
        languageMap.put("confirm", "Confirmar");
        languageMap.put("cancel", "Cancelar");
        languageMap.put("update_now", "Actualizar ahora");
        languageMap.put("continue_the_game", "Continuar");
        languageMap.put("verify_pay_fail", "Error de verificación de pago");
        languageMap.put("verify_pay_fail_and_restart", "Error de verificación de pago. Comprueba la conexión y reinicia el juego.");
        languageMap.put("error_parse_response", "Error de análisis");
        languageMap.put("error_network", "Error de red");
        languageMap.put("error_login_cancel", "Cancelar Iniciar sesión");
        languageMap.put("error_login_fail", "Error al iniciar sesión");
        languageMap.put("error_pay_cancel", "Cancelar el pago");
        languageMap.put("error_pay_fail", "Fallo de pago");
        languageMap.put("buy", "Compra");
        languageMap.put("got_it", "Entendido");
        break;
      // Indonesian, the last of the 20-key tables. Id 9, which would follow, has no case and
      // resolves to the Chinese default.
      case 8: //印尼语
        languageMap.put("loading", "Memuat ...");
        languageMap.put("hint", "Pengingat");
        languageMap.put("retry", "Ulang");
        languageMap.put("verify_fail", "Verifikasi login gagal. Periksa koneksi atau coba lagi nanti (Token timeout)");
        languageMap.put("payment_failed", "Pembayaran gagal");
        languageMap.put("verifying", "Memverifikasi hasil pembayaran..");
        languageMap.put("confirm", "Konfirmasi");
        languageMap.put("cancel", "Batal");
        languageMap.put("update_now", "Perbarui Sekarang");
        languageMap.put("continue_the_game", "Lanjutkan");
        languageMap.put("verify_pay_fail", "Verifikasi pembayaran gagal");
        languageMap.put("verify_pay_fail_and_restart", "Verifikasi pembayaran gagal. Periksa koneksi dan mulai ulang game");
        languageMap.put("error_parse_response", "Kesalahan analisis");
        languageMap.put("error_network", "Kesalahan jaringan");
        languageMap.put("error_login_cancel", "Batalkan Masuk");
        languageMap.put("error_login_fail", "Gagal masuk");
        languageMap.put("error_pay_cancel", "Batalkan Pembayaran");
        languageMap.put("error_pay_fail", "Pembayaran gagal");
        languageMap.put("buy", "membeli");
        languageMap.put("got_it", "Dapat");
        break;
      // Id 10 is the only table other than the default with the agreement keys. Under this id the
      // agreement texts are Japanese, while the real-name keys still come from the Chinese table.
      case 10: //日语
        languageMap.put("loading", "ロード中です…");
        languageMap.put("hint", "ヒント");
        languageMap.put("retry", "リトライ");
        languageMap.put("init_failed", "初期化に失敗しました。ネットワークを確認するか、後ほど改めてお試しください");
        languageMap.put("verify_fail", "ログイン検証に失敗しました。ネットワークを確認するか、後ほど改めてお試しください(Token timeout)");
        languageMap.put("payment_failed", "支払いに失敗しました");
        languageMap.put("verifying", "支払い結果を確認中…");
        languageMap.put("confirm", "確定");
        languageMap.put("cancel", "取消");
        languageMap.put("update_now", "いますぐ更新");
        languageMap.put("continue_the_game", "ゲームを続行");
        languageMap.put("verify_pay_fail", "支払い認証に失敗しました");
        languageMap.put("verify_pay_fail_and_restart", "支払い認証に失敗しました，ネットワークを確認してください");
        languageMap.put("error_parse_response", "解析エラー");
        languageMap.put("error_network", "ネットワークエラー");
        languageMap.put("error_login_cancel", "ログインキャンセル");
        languageMap.put("error_login_fail", "ログインに失敗しました");
        languageMap.put("error_pay_cancel", "支払いキャンセル");
        languageMap.put("error_pay_fail", "支払いに失敗しました");
        languageMap.put("buy", "購入");
        languageMap.put("got_it", "入手しました");

        // These seven keys match the agreement keys of the default table one for one. A key added
        // to one set needs a matching put in the other, or Japanese shows it in Chinese.
        languageMap.put("protocol_privacy_title", "利用規約とプライバシーポリシー");
        languageMap.put("protocol_privacy_tip1", "利用規約をすべてを読んで同意した後、ゲームを続行できます");
        languageMap.put("protocol_privacy_tip2", "利用規約を読むには、以下のリンクをクリックしてください");
        languageMap.put("user_protocol", "《利用契約》");
        languageMap.put("privacy", "《プライバシーポリシー》");
        languageMap.put("refuse", "拒否する");
        languageMap.put("accept", "同意する");
        // Nothing is returned. The caller reads the refilled field directly, and after the switch
        // it holds exactly one table's entries.
        break;
    }

  }


}
