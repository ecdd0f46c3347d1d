/*
 * Central entry point for account operations. saveUserInfo copies account fields and profile
 * fields from two JSON objects into AccountManager2 storage, then reinitializes the app and resets
 * common request parameters. Every instance operation (logout, code check, authentication,
 * password reset and change, login, registration) follows one pattern: it builds a handler around
 * the caller's callback, gives that handler and the inputs to a dedicated worker thread, and
 * starts the thread. Each of these methods returns as soon as the thread starts, so the callback
 * only reaches the thread through the handler and never runs before the method returns.
 */
package com.vellania.account;

import android.content.Context;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

/**
 * 帐号、用户信息等的管理类
 */
public class AccountManager {

    /**
     * Shared instance, created lazily by getInstance and reused by every later call.
     */
    static AccountManager instance = null;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 保存帐号信息和基本信息
     * 
     * @param cxt
     *            上下文
     * @param status
     *            状态
     * @param accountObj
     *            帐号对象
     * @param basicObj
     *            基本信息对象
     */
    public static void saveUserInfo(Context cxt, int status, JSONObject accountObj, JSONObject basicObj) {
        // 帐号信息
        String ccode = VellaniaUtils.getJsonString(accountObj, "ccode");
        String account = VellaniaUtils.getJsonString(accountObj, "account");
        String token = VellaniaUtils.getJsonString(accountObj, "token");

        // 用户基本信息
        String fdid = VellaniaUtils.getJsonString(basicObj, "fdid");
        String dou = VellaniaUtils.getJsonString(basicObj, "dou");
        String activation = VellaniaUtils.getJsonString(basicObj, "activation");
        String nickName = VellaniaUtils.getJsonString(basicObj, "name");
        String gender = VellaniaUtils.getJsonString(basicObj, "sex");
        String signature = VellaniaUtils.getJsonString(basicObj, "signature");
        String birthday = VellaniaUtils.getJsonString(basicObj, "birthday");
        String avatarUrl = VellaniaUtils.getJsonString(basicObj, "head");

        // The argument order differs from the extraction order above: nickname, gender, birthday
        // and avatar URL come before signature.
        AccountManager2.getInstance(cxt).saveAccount(status, ccode, account, token, fdid, dou, activation, nickName,
                gender, birthday, avatarUrl, signature);

        // Runs after the account is stored, followed by a reset of the common request parameters.
        AccountUtils.initApp(cxt);

        // 重置常用参数
        ApiRequestBuilder.resetCommonParams();
    }

    /**
     * 清除帐号
     */
    public void clearAccount(Context cxt, LoginCallback2 callback) {
        // The thread receives this manager, the context and the handler; the callback itself is
        // held only by the handler.
        LoginHandler handler = new LoginHandler(this, callback);
        LogoutThread thread = new LogoutThread(this, cxt, handler);
        thread.start();
    }

    /**
     * 验证验证码
     * 
     * @param code
     *            验证码
     */
    public void verifyCode(Context cxt, String code, AuthCallback callback) {
        CheckPassHandler handler = new CheckPassHandler(this, callback);
        CheckPassThread thread = new CheckPassThread(this, cxt, code, handler);
        thread.start();
    }

    /**
     * 帐号验证
     */
    public void authenticate(Context context, String account, String password, SessionCallback callback) {
        // Authentication runs through CheckRegisterThread with a RegisterResultHandler. The
        // pairing does not follow the method name, so check both types before changing either one.
        RegisterResultHandler handler = new RegisterResultHandler(this, callback);
        CheckRegisterThread thread = new CheckRegisterThread(this, context, account, password, handler);
        thread.start();
    }

    /**
     * 重置密码
     */
    public void resetPassword(Context cxt, String ccode, String phone, LogoutCallback callback) {
        // Password reset pairs a LogoutHandler with ResetPasswordThread, so the LogoutCallback
        // receives the reset outcome.
        LogoutHandler handler = new LogoutHandler(this, callback);
        ResetPasswordThread thread = new ResetPasswordThread(this, cxt, ccode, phone, handler);
        thread.start();
    }

    /**
     * 修改密码
     */
    public void changePassword(Context cxt, String oldPassword, String newPassword, UpdatePasswordCallback callback) {
        UpdatePasswordHandler handler = new UpdatePasswordHandler(this, callback);
        UpdatePasswordThread thread = new UpdatePasswordThread(this, cxt, oldPassword, newPassword, handler);
        thread.start();
    }

    /**
     * 登录
     */
    public void login(Context cxt, String account, String password, String imei, ActionCallback callback) {
        RegisterMessageHandler handler = new RegisterMessageHandler(this, callback);
        LoginThread thread = new LoginThread(this, cxt, account, password, imei, handler);
        thread.start();
    }

    /**
     * 注册
     */
    public void register(final Context cxt, final String ccode, final String account, final String password, final String nickname,
            final String action, final int sex, final String birthday, AccountCallback callback) {
        // sex arrives as an int and birthday as a string. RegisterSecondActivity passes 1 or 2 for
        // sex and epoch seconds for birthday.
        CheckRegisterHandler handler = new CheckRegisterHandler(this, callback);
        RegisterThread itgThread = new RegisterThread(this, cxt, ccode, account, password, nickname, action, sex,
                birthday, handler);
        itgThread.start();
    }
}
