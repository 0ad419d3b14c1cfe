/*
 * Requests SMS verification codes for registration and for password recovery, using the phone
 * number read from the view. Registration requests also carry a timestamp and a sign.
 * smsEncryption builds the sign from the stored sign_key, the phone, the timestamp and a device
 * id, appends the MD5 of that string, XORs the whole thing with the stored encrypt key and
 * Base64-encodes it. The password-recovery request sends only the basic fields. Both report
 * success or failure back to the view.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.model.biz.ISmsCodeBiz;
import net.solvetra.jiaba.model.biz.impl.SmsCodeBiz;
import net.solvetra.jiaba.model.register.SMSCodePost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.DeviceInfoUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IRegisterAndFindPasswordActivityView;

public class SmsCodePresenter {
    private ISmsCodeBiz smsCodeBiz;
    private Context context;
    private IRegisterAndFindPasswordActivityView myView;

    public SmsCodePresenter(Context context,IRegisterAndFindPasswordActivityView myView) {
        this.context = context;
        this.smsCodeBiz = new SmsCodeBiz();
        this.myView=myView;
    }

    /**
     * 注册获取验证码
     */
    public void getRegisterSmsResult() {
        SMSCodePost smsCodePost = new SMSCodePost(context);
        // Channel 0 and country code "86" are fixed; the same "86" is hard-coded in smsEncryption,
        // so the sent code and the signed code must be changed together.
        smsCodePost.setSms_channel(0);
        smsCodePost.setCountry_code("86");
        smsCodePost.setPhone(myView.getPhoneNumber());
        // The timestamp is computed once and used both as the conv_time field and inside the sign,
        // so both carry the same value.
        String conv_time = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
        smsCodePost.setConv_time(conv_time);
        smsCodePost.setSign(smsEncryption(conv_time));
        smsCodeBiz.getRegisterSmsCodeResult(smsCodePost, new JiabaCallback<Object>() {

            @Override
            public void success(Object item, String mes) {
                //提交成功
                myView.submitCodeSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                myView.submitFailure(error, errorCode);
            }
        });
    }

    /**
     * 找回密码获取验证码
     */
    public void getFindPasswordSmsResult(){
        // Unlike registration, this request carries no conv_time or sign.
        SMSCodePost smsCodePost = new SMSCodePost(context);
        smsCodePost.setSms_channel(0);
        smsCodePost.setCountry_code("86");
        smsCodePost.setPhone(myView.getPhoneNumber());
        smsCodeBiz.getFindPasswordSmsCodeResult(smsCodePost, new JiabaCallback<Object>() {

            @Override
            public void success(Object item, String mes) {
                //提交成功
                myView.submitCodeSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                myView.submitFailure(error, errorCode);
            }
        });
    }

    /**
     * Builds the same base fields that both request methods set inline.
     */
    private SMSCodePost setSmsCodePost(){
        SMSCodePost smsCodePost = new SMSCodePost(context);
        smsCodePost.setSms_channel(0);
        smsCodePost.setCountry_code("86");
        smsCodePost.setPhone(myView.getPhoneNumber());
        return smsCodePost;
    }

    /**
     * 生成请求短信验证码用的加密sign
     */
    private String smsEncryption(String conv_time) {
        //需加密的字段
        String country_code = "86";
        String phone = myView.getPhoneNumber();
        // The device id becomes the ifa field in the signed string.
        String ifa = DeviceInfoUtil.getUniqueDevId(context);
        String sign_key = SettingsPreferenceHelper.getIntance().getString("system_sign_key", "");

        //拼接字符串生成property
        String property = "sign_key=" + sign_key + "&country_code=" + country_code + "&phone=" + phone + "&conv_time=" + conv_time + "&ifa=" + ifa;
        //生成property的md5值
        property = property + "&sign=" + getMD5Str(property);
        LogUtil.d("SmsCodePresenter","property.length() is :" + property.length());

        //property异或加密
        String encrypt_key = SettingsPreferenceHelper.getIntance().getString("system_encrypt_key", "");
        //异或加密
        byte[] sign = string_xor(property, encrypt_key);
        LogUtil.d("SmsCodePresenter","encrypt_key.length() is :" + encrypt_key.length());

        //base64Encode
        String signBase64 = Base64.encodeToString(sign, Base64.NO_WRAP);
        LogUtil.d("SmsCodePresenter","signBase64 is :" + signBase64);
        return signBase64;
    }

    /**
     * 异或加密字符串
     */
    private byte[] string_xor(String data_string, String key_string) {
        // These bytes use the platform default charset, while getMD5Str hashes UTF-8 bytes.
        byte[] data = data_string.getBytes();
        byte[] key = key_string.getBytes();

        int length_data = data.length;  //获取字符串data长度
        int length_key = key.length;    //获取字符串key长度
        LogUtil.d("SmsCodePresenter","length_data is :" + length_data);
        LogUtil.d("SmsCodePresenter","length_key is :" + length_key);
        // 对字符串data的每个字符进行异或运算
        for (int i=0; i<length_data; i++){

            /* 此处是重复使用字符串key来加密保存更大的字符串data，即取余数运算 i%length_key
               （用于对字符串data的第 i 个字符异或运算时决定取的字符 key0 ~ key1 ~ key2 ~ ... ~ key_length-1 ~ key0'~ key1'...） */
            byte seed = key[i%length_key];
            data[i] = (byte) (data[i] ^ seed);

        }
        return data;
    }

    /**
     * 使用MD5加密之后的字符串
     */
    private String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d("SmsCodePresenter", e.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.d("SmsCodePresenter", e.toString());
            e.printStackTrace();
        }

        // An MD5 digest is 16 bytes, so the loop below yields 32 hex characters.
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        // 16进制数字
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 give a single hex digit, so a "0" is put in front: 0x0a becomes
            // "0a", keeping two characters per byte.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        LogUtil.d("SmsCodePresenter", "md5StrBuff is :" + md5StrBuff.toString());
        return md5StrBuff.toString();
    }
}
