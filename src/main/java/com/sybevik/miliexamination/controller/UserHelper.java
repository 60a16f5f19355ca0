/*
 * Wraps Bmob user accounts for the app: login state, payment, the free-question quota, SMS and
 * email sign-up and login, password reset and order records. Each reader looks up the cached
 * current user through BmobUser.getCurrentUser and falls back to a default when nobody is logged
 * in. A per-device unique id ties an account to one phone. Sign-up and payment store this device's
 * id, isPayed trusts the paid flag only when the ids match, and loginByEmail treats a mismatch as
 * a device change limited by App.MAX_CHANGE_DEVICE_NUM. Asynchronous results reach callers through
 * the callback interfaces at the end.
 */
package com.sybevik.miliexamination.controller;

import android.text.TextUtils;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.ResetPasswordByEmailListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.sybevik.miliexamination.App;
import com.sybevik.miliexamination.model.KBUser;
import com.sybevik.miliexamination.model.OrderInfo;
import com.sybevik.miliexamination.utils.CommonUtil;

import org.xutils.x;

/**
 * 用户操作帮助类
 */
public class UserHelper {
    /**
     * 是否已登录
     */
    public static final boolean isLogedIn() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        return currentUser != null;
    }

    public static final String getUserPhoneNum() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        // Returns the current user's email, or an empty string when nobody is logged in.
        return currentUser != null ? currentUser.getEmail() : "";
    }

    public static final String getUserObjectId() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        // Gives an empty string when logged out, so callers never get null from here.
        return currentUser != null ? currentUser.getObjectId() : "";
    }

    /**
     * 是否已经付费
     */
    public static final Boolean isPayed() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        if (currentUser != null) {
            boolean isPayed = currentUser.getIsPayed();
            String currUId = CommonUtil.SystemUtils.getUniqueId();
            String userUId = currentUser.getUniqueId();
            // The paid flag counts only on the device whose id is stored with the account. The
            // same account on another phone reads as unpaid until the id is rewritten, for example
            // by updateUserInfoAfterPay or by a device change at login.
            if (TextUtils.equals(currUId, userUId) && isPayed) {
                return true;
            }
        }
        return false;
    }

    public static final double getPrice() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        if (currentUser != null) {
            double v = currentUser.getPrice();
            // A stored price of exactly zero and the logged-out case both give the default of
            // 88.0; any other value, negative included, is returned as it is.
            if (v == 0D) {
                return 88.0D;
            }
            return v;
        }
        return 88.0D;
    }

    /**
     * 获取免费题目余量
     */
    public static final Integer getFreeQuestionNum() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        return currentUser != null ? currentUser.getFreeQuestionNum() : Integer.valueOf(0);
    }

    /**
     * 减少免费题目余量
     */
    public static final void decreaseFreeQuestionNum() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        if (currentUser != null) {
            // Decrements the locally cached count and sends it to the backend. Neither outcome of
            // the update is passed to the caller, and the count is not clamped, so 0 becomes -1.
            int num = currentUser.getFreeQuestionNum();
            currentUser.setFreeQuestionNum(num - 1);
            currentUser.update(x.app(), new UpdateListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        }
    }

    /**
     * 剩余免费试题
     */
    public static final boolean isLeftFreeQuestions() {
        int availableNum = getFreeQuestionNum();
        // True only when at least one question remains; zero, negative counts and the logged-out
        // case (0) all give false.
        return availableNum >= 1;
    }

    /**
     * 获取短信验证码
     */
    public static final void requestSMSCode(String phone, final OnRequestSMSCode listener) {
        // An empty number fails at once without contacting the backend; otherwise the SMS is
        // requested with the named registration template.
        if (TextUtils.isEmpty(phone)) {
            listener.onFailure("请输入手机号码");
        } else {
            BmobSMS.requestSMSCode(x.app(), phone, "注册模板", new RequestSMSCodeListener() {
                @Override
                public void done(Integer smsId,BmobException ex) {
                    if(ex == null){//验证码发送成功
                        listener.onSuccess();
                    } else {
                        listener.onFailure("验证码发送失败：" + ex.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * 邮箱注册
     */
    public static final void signupByEmail(final String email, final String pw, final OnLogin listener) {
        // Checks run in the order empty email, empty password, then email format, and only the
        // first failure is reported.
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.onFailure("请输入邮箱");
            }
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            if (listener != null) {
                listener.onFailure("请设置密码");
            }
            return;
        }
        if (!CommonUtil.CheckUtils.isEmail(email)) {
            if (listener != null) {
                listener.onFailure("请输入正确的邮箱地址");
            }
            return;
        }

        KBUser user = new KBUser();
        user.setUsername(email);
        user.setPassword(pw);
        user.setEmail(email);
        user.setIsPayed(false);
        // Stores this device's id with the new account, so later isPayed and login checks
        // recognise this phone.
        user.setUniqueId(CommonUtil.SystemUtils.getUniqueId());
        user.signUp(x.app(), new SaveListener() {
            @Override
            public void onSuccess() {
                // The follow-up login reports through the same listener, so the caller gets
                // login's success, failure or device-change result rather than a separate sign-up
                // success.
                UserHelper.loginByEmail(email, pw, listener); // 注册成功后立即登录
            }

            @Override
            public void onFailure(int errorId, String msg) {
                if (listener != null) {
                    listener.onFailure("注册错误，错误码" + String.valueOf(errorId) + "错误原因:" + msg);
                }
            }
        });
    }

    /**
     * 邮箱注册后要求验证邮箱
     */
    public static final void requestEmailVerify(final OnSignOrLogin listener) {
        KBUser user = BmobUser.getCurrentUser(x.app(), KBUser.class);
        if (user == null) {
            if (listener != null) {
                listener.onFailure("验证邮箱出错:用户未登录");
            }
            return;
        }

        // The verification mail goes to the email stored on the cached current user; no address is
        // passed in.
        BmobUser.requestEmailVerify(x.app(), user.getEmail(), new EmailVerifyListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorId, String msg) {
                if (listener != null) {
                    listener.onFailure("请求验证邮箱出错，错误码" + String.valueOf(errorId) + "错误原因:" + msg);
                }
            }
        });
    }

    /**
     * 通过邮箱登录
     */
    public static final void loginByEmail(final String email, String pw, final OnLogin listener) {
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.onFailure("请输入邮箱");
            }
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            if (listener != null) {
                listener.onFailure("请设置密码");
            }
            return;
        }
        if (!CommonUtil.CheckUtils.isEmail(email)) {
            if (listener != null) {
                listener.onFailure("请输入正确的邮箱地址");
            }
            return;
        }

        KBUser user = new KBUser();
        user.setUsername(email);
        user.setPassword(pw);
        user.login(x.app(), new SaveListener() {
            @Override
            public void onSuccess() {
                String currUId = CommonUtil.SystemUtils.getUniqueId();
                // After a successful login the current user is the account just logged in, and its
                // stored device id is compared with this device's id.
                String savedUId = BmobUser.getCurrentUser(x.app(), KBUser.class).getUniqueId();
                if (TextUtils.equals(currUId, savedUId)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        // Example: an account already moved twice gives changeTimes 3. It is
                        // refused when 3 exceeds App.MAX_CHANGE_DEVICE_NUM; otherwise the caller
                        // is told and the account is rebound to this device. This whole branch,
                        // the rebinding included, runs only when a listener was given.
                        int changeTimes = BmobUser.getCurrentUser(x.app(), KBUser.class).getChangeDeviceNum() + 1;
                        if (changeTimes > App.MAX_CHANGE_DEVICE_NUM) {
                            listener.onFailure("该账户不可在本机登录");
                        } else {
                            listener.onChangeDevice(changeTimes);
                            // updateUserInfoAfterChangeDevice recomputes the stored count + 1
                            // itself, which matches the changeTimes just reported.
                            UserHelper.updateUserInfoAfterChangeDevice();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorId, String msg) {
                if (listener != null) {
                    // Code 101 is shown as a wrong email or password message; every other code is
                    // shown with its raw message.
                    if (errorId == 101) {
                        listener.onFailure("邮箱或密码错误");
                    } else {
                        listener.onFailure("登录失败，错误码" + String.valueOf(errorId) + "错误原因:" + msg);
                    }
                }
            }
        });
    }

    /**
     * 重置密码
     */
    public static final void resetPassword(String email, final OnSignOrLogin listener) {
        // Here, as in signOrLogin and requestSMSCode, the listener is required, because failures
        // are reported through it without a null check.
        if (TextUtils.isEmpty(email)) {
            listener.onFailure("请输入邮箱");
            return;
        }
        if (!CommonUtil.CheckUtils.isEmail(email)) {
            listener.onFailure("请输入正确的邮箱地址");
            return;
        }

        BmobUser.resetPasswordByEmail(x.app(), email, new ResetPasswordByEmailListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int errorId, String msg) {
                listener.onFailure("请求发送重置密码邮件出错，错误码" + String.valueOf(errorId) + "错误原因:" + msg);
            }
        });
    }

    /**
     * 短信注册或登录
     */
    public static final void signOrLogin(String phone, String code, final OnSignOrLogin listener) {
        if (TextUtils.isEmpty(phone)) {
            listener.onFailure("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            listener.onFailure("请输入验证码");
            return;
        }

        // Sends a user marked unpaid and carrying this device's id along with the SMS code. Unlike
        // loginByEmail, success is passed on without comparing device ids.
        KBUser user = new KBUser();
        user.setIsPayed(false);
        user.setMobilePhoneNumber(phone);
        user.setUniqueId(CommonUtil.SystemUtils.getUniqueId());
        user.signOrLogin(x.app(), code, new SaveListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int i, String s) {
                listener.onFailure("登录失败\n错误码：" + i + ",错误原因：" + s);
            }
        });
    }

    /**
     * 支付后更新用户数据
     */
    public static final void updateUserInfoAfterPay(UpdateListener listener) {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        if (currentUser != null) {
            // Marks the account paid and rebinds it to this device, so isPayed returns true here
            // once the cached user holds these values. When nobody is logged in it does nothing
            // and never calls the listener.
            currentUser.setIsPayed(true);
            currentUser.setUniqueId(CommonUtil.SystemUtils.getUniqueId());
            currentUser.update(x.app(), listener);
        }
    }

    /**
     * 换设备后更新设备标识及换机次数
     */
    public static final void updateUserInfoAfterChangeDevice() {
        KBUser currentUser = BmobUser.getCurrentUser(x.app(), KBUser.class);
        if (currentUser != null) {
            currentUser.setUniqueId(CommonUtil.SystemUtils.getUniqueId());
            int changeDeviceNum = currentUser.getChangeDeviceNum() + 1;
            currentUser.setChangeDeviceNum(changeDeviceNum);
            // With a null listener, the outcome of the save is not observed.
            currentUser.update(x.app(), null);
        }
    }

    /**
     * 保存订单Id
     */
    public static final void saveOrderId(String uId, String orderId) {
        // Saved without a listener, so the result of the save is not reported.
        OrderInfo order = new OrderInfo();
        order.setUserObjectId(uId);
        order.setOrderId(orderId);
        order.save(x.app());
    }

    /**
     * Shared failure path: every callback below receives its error as a message string.
     */
    public interface BaseCallback {
        void onFailure(String errMsg);
    }

    public interface OnSignOrLogin extends BaseCallback {
        void onSuccess();
    }

    public interface OnLogin extends BaseCallback {
        void onSuccess();

        /**
         * Called with the new change count when login succeeds on a different device within the
         * allowed number of changes; onSuccess is not called in that case.
         */
        void onChangeDevice(int changeTimes);
    }

    public interface OnRequestSMSCode extends BaseCallback {
        void onSuccess();
    }
}
