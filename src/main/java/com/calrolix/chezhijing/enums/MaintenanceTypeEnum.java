/*
 * Holds vehicle-reading constants, each pairing an icon and a string resource with a dec key, an
 * isEnable flag and a mutable value that starts as "--". getVal looks up a value by dec, so a
 * setValue call on a constant changes what getVal returns for every caller.
 */
package com.calrolix.chezhijing.enums;

import com.calrolix.chezhijing.R;

public enum MaintenanceTypeEnum {
    STATETIME(R.drawable.icon_info1, R.string.car_data_time, 0, 1,"--", "车况获取时间:"),
    OBSTIME(R.drawable.icon_info1, R.string.car_obs_time, 1, 1, "--", "故障时间:"),
    FRACTION(R.drawable.icon_info1, R.string.car_fraction, 2, 1, "--", "健康分数:"),
    P13(R.drawable.cs_sjhy, R.string.car_cost_oil_num, 3, 1, "--", "瞬间耗油:"),
    P47(R.drawable.cs_sjhy,R.string.ck_youhao, 4, 1, "--", "剩余油量"),
    P12(R.drawable.cs_qgdhtqj, R.string.car_agel, 5, 1, "--", "气缸点火提前角:"),
    P2(R.drawable.cs_fdjzs, R.string.is_zhuansu, 6, 1, "--", "发动机转速:"),
    P3(R.drawable.cs_lqywd, R.string.car_tem, 7, 1, "--", "冷却液温度:"),
    P18(R.drawable.cs_xdcdy, R.string.car_dianYa, 8, 1, "--", "蓄电池电压:"),
    P11(R.drawable.cs_qjmjdz, R.string.car_jie_qi_location, 9, 1, "--", "节气门绝对位置:"),
    P9(R.drawable.icon_info1, R.string.car_km, 10, 1, "--", "里程"),
    /**
     * P1 is the only constant with -1 for both icon and string and with isEnable 0. dec runs from
     * 0 to 11 in declaration order, so it matches each constant's ordinal.
     */
    P1(-1, -1, 11, 0, "--", "速度");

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

    private String value;

    MaintenanceTypeEnum(int ic, int resourse, int dec, int isEnable, String value, String remarts) {
        this.ic = ic;
        this.resourse = resourse;
        this.dec = dec;
        this.isEnable = isEnable;
        this.value = value;
        this.remarts = remarts;
    }

    public int getIc() {
        return ic;
    }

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

    public String getValue() {
        return value;
    }

    /**
     * value is state on a shared enum constant, so it is kept for the whole process and seen by
     * all readers.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the current value of the constant whose dec equals type; for example, getVal(3)
     * gives P13's value, which is "--" until set. A type with no constant, such as 12, gives "0"
     * instead.
     */
    public static String getVal(int type){
        for(MaintenanceTypeEnum mme : MaintenanceTypeEnum.values()){
            if(mme.getDec() == type){
                return mme.value;
            }
        }
        return "0";
    }
}
