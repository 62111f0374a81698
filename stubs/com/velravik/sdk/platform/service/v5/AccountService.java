// Stand-in for the vendor platform SDK: the account API (verify codes, registration, sign-in, password, profile),
// answered by the in-process platform stand-in.
package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.result.user.CheckForgetPasswordResult;
import com.velravik.sdk.platform.result.user.ForgetPasswordResult;
import com.velravik.sdk.platform.result.user.GetUserInfoResult;
import com.velravik.sdk.platform.result.user.ModifyPasswordResult;
import com.velravik.sdk.platform.result.user.SetAccountAliasResult;
import com.velravik.sdk.platform.result.user.SetAccountPortraitResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.platform.result.v5.userreg.VerifyUserNameResult;
import com.velravik.sdk.platform.stub.Platform;

import java.util.concurrent.Callable;

import rx.Observable;

public class AccountService {

    private static final AccountService SERVICE = new AccountService();

    private AccountService() {
    }

    public static AccountService getService() {
        return SERVICE;
    }

    /** Puts a stored sign-in back into the SDK (e.g. after the phone restarted) and resumes its session. */
    public static void saveAccount(String token, String accountName, String password, String userToken,
                                   boolean isLogin, int isPerfect) {
        UserCache.getCache().saveUser(new User(token, accountName, password, userToken, isLogin, isPerfect));
        if (isLogin) {
            Platform.get().resume(token);
        }
    }

    /** Sends a registration verify code to the account (refused when the account exists). */
    public Observable<UserRegResult> register(int requestId, final String account, UserType type,
                                              String phoneCode, String regionCode) {
        return Observable.fromCallable(new Callable<UserRegResult>() {
            @Override
            public UserRegResult call() throws Exception {
                Platform.get().sendRegisterCode(account);
                return new UserRegResult();
            }
        });
    }

    /** Checks a verify code without using it up. */
    public Observable<VerifyUserNameResult> checkVerifyCode(int requestId, final String account, String phoneCode,
                                                            final String code, final VerifyType type) {
        return Observable.fromCallable(new Callable<VerifyUserNameResult>() {
            @Override
            public VerifyUserNameResult call() throws Exception {
                Platform.get().checkCode(account, code, type);
                return new VerifyUserNameResult();
            }
        });
    }

    /** Creates the account when the code is the one issued to it for registration. */
    public Observable<UserRegCheckResult> checkUserRegister(int requestId, final String account, final String password,
                                                            String phoneCode, final String code, String inviteCode) {
        return Observable.fromCallable(new Callable<UserRegCheckResult>() {
            @Override
            public UserRegCheckResult call() throws Exception {
                Platform.get().register(account, password, code);
                return new UserRegCheckResult();
            }
        });
    }

    /** Sends a password-reset verify code to the account (refused for an unknown account). */
    public Observable<ForgetPasswordResult> forgetPassword(int requestId, final String account, String phoneCode) {
        return Observable.fromCallable(new Callable<ForgetPasswordResult>() {
            @Override
            public ForgetPasswordResult call() throws Exception {
                Platform.get().sendResetCode(account);
                return new ForgetPasswordResult();
            }
        });
    }

    /** Sets a new password when the code is the one issued to the account for a reset. */
    public Observable<CheckForgetPasswordResult> checkForgetPassword(int requestId, final String account,
                                                                     final String password, final String code,
                                                                     String phoneCode) {
        return Observable.fromCallable(new Callable<CheckForgetPasswordResult>() {
            @Override
            public CheckForgetPasswordResult call() throws Exception {
                Platform.get().resetPassword(account, password, code);
                return new CheckForgetPasswordResult();
            }
        });
    }

    /**
     * Signs in and keeps the session in UserCache. The phone code, app and terminal strings and the
     * login detection are taken for the API's sake; the stand-in does not use them.
     */
    public Observable<UserLoginResult> login(int requestId, final String account, final String password,
                                             UserType type, String phoneCode, String appVersion,
                                             String terminalName, LoginDetect detect, String pushToken) {
        return Observable.fromCallable(new Callable<UserLoginResult>() {
            @Override
            public UserLoginResult call() throws Exception {
                Platform platform = Platform.get();
                String token = platform.login(account, password);
                UserCache.getCache().saveUser(new User(token, account, password, platform.userToken(account),
                        true, platform.isPerfect(account)));
                return new UserLoginResult();
            }
        });
    }

    /**
     * Ends the session at once (callers that never subscribe are signed out too); the observable
     * only reports it.
     */
    public Observable<UserLogoutResult> logout(int requestId) {
        Platform.get().logout();
        UserCache.getCache().release();
        return Observable.just(new UserLogoutResult());
    }

    public Observable<ModifyPasswordResult> modifyPassword(int requestId, final String newPassword) {
        return Observable.fromCallable(new Callable<ModifyPasswordResult>() {
            @Override
            public ModifyPasswordResult call() throws Exception {
                Platform.get().modifyPassword(newPassword);
                User user = UserCache.getCache().getUser();
                if (user != null) {
                    UserCache.getCache().saveUser(new User(user.getToken(), user.getAccountName(), newPassword,
                            user.getUserToken(), user.isLogin(), user.getIs_perfect()));
                }
                return new ModifyPasswordResult();
            }
        });
    }

    public Observable<SetAccountAliasResult> setAccountAlias(int requestId, final String alias) {
        return Observable.fromCallable(new Callable<SetAccountAliasResult>() {
            @Override
            public SetAccountAliasResult call() throws Exception {
                Platform.get().setAlias(alias);
                return new SetAccountAliasResult();
            }
        });
    }

    /** Sets the portrait from a Base64 JPEG. */
    public Observable<SetAccountPortraitResult> setAccountPortrait(int requestId, final String photoBase64) {
        return Observable.fromCallable(new Callable<SetAccountPortraitResult>() {
            @Override
            public SetAccountPortraitResult call() throws Exception {
                Platform.get().setPortrait(photoBase64);
                return new SetAccountPortraitResult();
            }
        });
    }

    /** Profile of any account (refused with code 2 for an unknown one). */
    public Observable<GetUserInfoResult> getUserInfo(int requestId, final String account) {
        return Observable.fromCallable(new Callable<GetUserInfoResult>() {
            @Override
            public GetUserInfoResult call() throws Exception {
                return new GetUserInfoResult(Platform.get().userInfo(account));
            }
        });
    }
}
