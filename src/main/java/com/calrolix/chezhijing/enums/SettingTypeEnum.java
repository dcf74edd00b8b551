/*
 * Lists settings entries as constants, each holding an icon resource, a string resource, a dec
 * key, an isEnable flag and a remark, with plain getters and setters and no lookup logic.
 */
package com.calrolix.chezhijing.enums;

import com.calrolix.chezhijing.R;

/**
 * dec does not follow declaration order: NOTIFICATION has 14 and MYWALLET has 9, placed among
 * entries numbered 1 to 8. Sorting by dec would therefore give an order different from values().
 */
public enum SettingTypeEnum {
    JIBENXINXI (R.drawable.btn_sel_user, R.string.main_jibenxinxi, 1, 1, "基本信息"),
    XIUGAIMIMA (R.drawable.setting2, R.string.main_xiugaimima, 2, 1, "修改密码"),
    TUISONGTISHISHEZHI (R.drawable.setting3, R.string.str_push_tip_settings, 3, 1, "报警通知"),
    NOTIFICATION (R.drawable.setting5, R.string.main_tongzhishezhi_authority, 14, 1, "\ufffd\u02f3\ufffd\ufffd\ufffd\u00bc"),
    YAOYIYAO (R.drawable.on, R.string.str_yaoyiyao, 4, 1, "摇一摇"),
    /**
     * YIJIANFENXIANG is the only constant with isEnable 0; every other constant has 1.
     */
    YIJIANFENXIANG (R.drawable.setting4, R.string.main_yijianfenx, 5, 0, "一键分享"),
    MYWALLET (R.mipmap.ic_wallet, R.string.str_my_wallet, 9, 1, "我的钱包"),
    WOYAOCHONGZHI (R.drawable.setting5, R.string.str_recharge_title, 6, 1, "平台使用续期"),
    GUANYUWOMEN (R.drawable.about, R.string.about, 7, 1, "关于我们"),
    TUICHUDENGLU (R.drawable.setting7, R.string.main_tuichudenglu, 8, 1, "退出登录");


    /**
     * 图标
     */
    private int ic;
    /**
     * 资源id
     */
    private int resourse;

    /**
     * 描述
     */
    private int dec;

    /**
     * 说明
     */
    private String remarts;

    private int isEnable;

    SettingTypeEnum(int ic, int resourse, int dec, int isEnable, String remarts) {
        this.ic = ic;
        this.resourse = resourse;
        this.dec = dec;
        this.isEnable = isEnable;
        this.remarts = remarts;
    }

    public int getIc() {
        return ic;
    }

    /**
     * Setters change the shared constant itself, so a new value holds for every reader until it is
     * changed again.
     */
    public void setIc(int ic) {
        this.ic = ic;
    }

    public int getResourse() {
        return resourse;
    }

    public void setResourse(int resourse) {
        this.resourse = resourse;
    }

    public int getDec() {
        return dec;
    }

    public void setDec(int dec) {
        this.dec = dec;
    }

    public String getRemarts() {
        return remarts;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }
}
