/*
 * Builds the Bundle of registration and login options for a user name. Each of the add, email and
 * mobile choices becomes 255 or 65280 under fixed keys, and three fixed client auth strings go
 * into every bundle. buildDefault fills the email and mobile choices from the two defaults.
 */
package com.zenvaren.albumapp.util2;

import android.os.Bundle;

public class AuthBundle {
    // 前向引用：类初始化时这两个值为 0
    public static final int DEFAULT_ADD_TYPE = AuthBundle.EMAIL_TYPE_B;
    public static final int DEFAULT_MOBILE_TYPE = AuthBundle.MOBILE_TYPE_B;

    public static String userOpKey = "user_op";
    /**
     * These ints are not final, and build compares against them with ==, so reassigning one
     * changes which branch a value takes.
     */
    public static int ADD_TYPE_LOCAL = 1;
    public static int ADD_TYPE_REMOTE = 2;
    /**
     * ADD_TYPE_REMOTE is declared above this line, so this value is 2.
     */
    public static final int DEFAULT_OP_TYPE = ADD_TYPE_REMOTE;
    public static String initUserKey = "init_user";
    public static String emailRegTypeKey = "email_reg_type";
    public static int EMAIL_TYPE_A = 1;
    public static int EMAIL_TYPE_B = 2;
    public static int EMAIL_TYPE_C = 3;

    public static String mobileRegTypeKey = "mobile_reg_type";
    public static int MOBILE_TYPE_A = 1;
    public static int MOBILE_TYPE_B = 2;
    public static String MOBILE_EXTRA_KEY = "mobile";

    //根据用户登陆信息，生成用户登陆bundle
    static public Bundle build(int addType, int emailType, int mobileType, String name){
        Bundle bundle = new Bundle();
        // Any addType except ADD_TYPE_LOCAL, including 0, takes the 65280 branch.
        if(addType == ADD_TYPE_LOCAL){
            bundle.putInt("add_type", 255);
        }else{
            bundle.putInt("add_type", 65280);
        }

        //是否显示邮箱
        if(emailType == EMAIL_TYPE_A){
            bundle.putInt("add_email_type", 255);
            bundle.putInt("add_email", 255);
        }else if(emailType == EMAIL_TYPE_C){
            bundle.putInt("add_email_type", 255);
            bundle.putInt("add_email", 65280);
        }else{
            bundle.putInt("add_email_type", 65280);
            bundle.putInt("add_email", 65280);
        }

        //手机注册类型
        if(mobileType == MOBILE_TYPE_A){
            bundle.putInt("add_mobile_type", 255);
        }else{
            bundle.putInt("add_mobile_type", 65280);
        }

        // Same text as initUserKey.
        bundle.putString("init_user", name);

        bundle.putString("client_auth_from", "YOUR_CLIENT_AUTH_FROM");
        bundle.putString("client_auth_sign_key", "YOUR_CLIENT_AUTH_SIGN_KEY");
        bundle.putString("client_auth_crypt_key", "YOUR_CLIENT_AUTH_CRYPT_KEY");

        return bundle;
    }

    static public Bundle buildDefault(int addType, String name){
        // The two defaults take the else branches, so the result matches passing EMAIL_TYPE_B and
        // MOBILE_TYPE_B.
        return build(addType, DEFAULT_ADD_TYPE, DEFAULT_MOBILE_TYPE, name);
    }
}
