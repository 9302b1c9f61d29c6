// Stand-in for the game's server (not rebuilt): the login platform's "user/<name>" paths and accounts, used by GameServer.
package com.gameserver.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.gameserver.stub.GameServer.*;

/**
 * The login platform of the stand-in: accounts (account name, phone, email, guest and third-party ones),
 * their tokens, and the verification codes issued per mobile number or email address. Replies are
 * {"code":..,"msg":..,"data":{..}}, data being the user that DALLoginParser reads. GameServer calls it under
 * its own lock.
 */
final class LoginPlatform {

    private static final long DAY_SECONDS = 24L * 60 * 60;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    private int nextAccount = 10001;

    /** The login platform paths "user/<name>"; replies {"code":..,"msg":..,"data":{..}}. */
    JSONObject handle(String name, Map<String, String> p) {
        switch (name) {
            case "active":
                return active(p);
            case "login":
            case "loginmobile":
            case "loginemail":
                return login(p);
            case "guest":
                return guest(p);
            case "sendsms":
                return sendCode(p.get("mobile"), p);
            case "sendemail":
                return sendCode(p.get("email"), p);
            case "registermobile":
            case "registeremail":
                return register(p);
            case "bindmobile":
            case "bindemail":
                return bind(p);
            case "resetpwdmobile":
            case "resetpwdemail":
                return resetPassword(p);
            case "destroy":
            case "destroycancel":
                return destroy("destroy".equals(name), p);
            default:
                return error(404, "unknown path user/" + name);
        }
    }

    /** Login options (all on: phone 2, Facebook 5, Google 6, guest 8, email 9), areas and contact. */
    private JSONObject active(Map<String, String> p) {
        String[][] areas = {{"0", "86"}, {"1", "886"}, {"1", "852"}, {"2", "82"}, {"3", "65"}, {"3", "66"}, {"4", "1"}};
        String area = empty(p.get("area")) ? "2" : p.get("area");
        JSONArray loginInfo = new JSONArray();
        for (int id : new int[]{2, 5, 6, 8, 9}) {
            loginInfo.put(obj("id", id));
        }
        JSONArray loginArea = new JSONArray();
        boolean recommended = false;
        for (String[] a : areas) {
            boolean recommend = !recommended && a[0].equals(area);
            recommended |= recommend;
            loginArea.put(obj("country_code", a[1], "recommend", recommend ? 1 : 0));
        }
        String key = empty(p.get("appkey")) ? "game" : p.get("appkey");
        return ok("ok", obj("contact", "support+" + key + "@game.example", "login_info", loginInfo,
                "login_area", loginArea, "lang", p.get("lang")));
    }

    /** Account ("username"), phone ("mobile") or email ("email") with its password. */
    private JSONObject login(Map<String, String> p) {
        Account a = findAccount(p.containsKey("username") ? p.get("username") : p.containsKey("email") ? p.get("email") : p.get("mobile"));
        if (a == null) {
            return error(ERR_UNKNOWN_USER, "account does not exist");
        }
        if (a.password == null || !a.password.equals(p.get("password"))) {
            return error(ERR_WRONG_PASSWORD, "wrong password");
        }
        issueToken(a);
        return ok("login ok", accountJson(a));
    }

    /** A returning guest posts its username; otherwise a new guest account is made. */
    private JSONObject guest(Map<String, String> p) {
        Account a = findAccount(p.get("username"));
        if (a == null || !"8".equals(a.regType)) {
            a = newAccount("8", null);
            a.username = "guest" + a.uid;
        }
        issueToken(a);
        return ok("login ok", accountJson(a));
    }

    /** Issues a 6-digit code for a mobile number or email address; "bind"/"register" types need an unused target. */
    private JSONObject sendCode(String target, Map<String, String> p) {
        if (empty(target)) {
            return error(ERR_MISSING_FIELD, "mobile or email is empty");
        }
        String type = p.get("type") == null ? "" : p.get("type");
        Account owner = findAccount(target);
        if (owner != null && (type.startsWith("bind") || type.startsWith("register"))) {
            return error(ERR_IN_USE, target + " is already in use");
        }
        if (owner == null && type.startsWith("resetpwd")) {
            return error(ERR_UNKNOWN_USER, "account does not exist");
        }
        codes.put(target.trim().toLowerCase(), String.format("%06d", RANDOM.nextInt(1000000)));
        return ok("verification code sent to " + target, obj("type", type));
    }

    /** Phone or email registration with a code and a password. */
    private JSONObject register(Map<String, String> p) {
        String target = empty(p.get("email")) ? p.get("mobile") : p.get("email");
        JSONObject bad = checkCode(target, p);
        if (bad != null) {
            return bad;
        }
        if (empty(p.get("password"))) {
            return error(ERR_MISSING_FIELD, "password is empty");
        }
        if (findAccount(target) != null) {
            return error(ERR_IN_USE, target + " is already in use");
        }
        Account a = newAccount(empty(p.get("email")) ? "2" : "9", target.trim());
        setTarget(a, p);
        a.password = p.get("password");
        issueToken(a);
        return ok("register ok", accountJson(a));
    }

    /** Binds a phone number or email (with its code) to the account uid; an optional password is set too. */
    private JSONObject bind(Map<String, String> p) {
        String target = empty(p.get("email")) ? p.get("mobile") : p.get("email");
        JSONObject bad = checkCode(target, p);
        if (bad != null) {
            return bad;
        }
        Account a = accounts.get(p.get("uid"));
        if (a == null) {
            return error(ERR_UNKNOWN_USER, "account does not exist");
        }
        Account owner = findAccount(target);
        if (owner != null && owner != a) {
            return error(ERR_IN_USE, target + " is already in use");
        }
        setTarget(a, p);
        if (!empty(p.get("password"))) {
            a.password = p.get("password");
        }
        return ok("bind ok", accountJson(a));
    }

    /** Sets a new password for the account of a phone number or email, given its code. */
    private JSONObject resetPassword(Map<String, String> p) {
        String target = empty(p.get("email")) ? p.get("mobile") : p.get("email");
        JSONObject bad = checkCode(target, p);
        if (bad != null) {
            return bad;
        }
        Account a = findAccount(target);
        if (a == null) {
            return error(ERR_UNKNOWN_USER, "account does not exist");
        }
        if (empty(p.get("password"))) {
            return error(ERR_MISSING_FIELD, "password is empty");
        }
        a.password = p.get("password");
        return ok("password reset", accountJson(a));
    }

    /** Locks the account for deletion in 7 days (islock 1, lock_time in seconds) or cancels the lock. */
    private JSONObject destroy(boolean lock, Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null) {
            return error(ERR_UNKNOWN_USER, "account does not exist");
        }
        if (!a.token.equals(p.get("token"))) {
            return error(ERR_TOKEN_TIMEOUT, "login token timeout");
        }
        a.lock = lock ? 1 : 0;
        a.lockTime = lock ? now() + 7 * DAY_SECONDS : 0;
        return ok(lock ? "account will be deleted" : "account deletion cancelled", obj("uid", a.uid, "islock", a.lock, "lock_time", a.lockTime));
    }

    Account newAccount(String regType, String username) {
        Account a = new Account();
        a.uid = String.valueOf(nextAccount++);
        a.regType = regType;
        a.username = username;
        accounts.put(a.uid, a);
        return a;
    }

    /** The account whose username, mobile or email is the given name. */
    Account findAccount(String name) {
        if (empty(name)) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.trim().equalsIgnoreCase(a.username) || name.trim().equals(a.mobile) || name.trim().equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private void setTarget(Account a, Map<String, String> p) {
        if (!empty(p.get("email"))) {
            a.email = p.get("email").trim();
        } else {
            a.mobile = p.get("mobile").trim();
            a.countryCode = p.get("country_code") == null ? "" : p.get("country_code");
        }
    }

    /** Null when the posted code ("vercode" or "code") is the last one issued for target; the code is then used up. */
    private JSONObject checkCode(String target, Map<String, String> p) {
        if (empty(target)) {
            return error(ERR_MISSING_FIELD, "mobile or email is empty");
        }
        String code = empty(p.get("vercode")) ? p.get("code") : p.get("vercode");
        String key = target.trim().toLowerCase();
        if (code == null || !code.equals(codes.get(key))) {
            return error(ERR_BAD_CODE, "wrong verification code");
        }
        codes.remove(key);
        return null;
    }

    void issueToken(Account a) {
        a.token = randomHex(16);
        a.qltoken = randomHex(16);
        a.time = String.valueOf(now());
        a.ltime = String.valueOf(now() + 30 * DAY_SECONDS);
    }

    JSONObject accountJson(Account a) {
        return obj("uid", a.uid, "username", a.username, "account_name", a.username, "time", a.time, "token", a.token,
                "ltime", a.ltime, "qltoken", a.qltoken, "mobile", a.mobile, "country_code", a.countryCode,
                "email", a.email, "reg_type", a.regType);
    }

    /** A login platform account. */
    static final class Account {
        String uid, username, password, regType, thirdId;
        String mobile = "", countryCode = "", email = "";
        String token, qltoken, time, ltime;
        int lock;
        long lockTime;
    }
}
