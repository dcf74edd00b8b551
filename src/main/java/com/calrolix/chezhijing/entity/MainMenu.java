package com.calrolix.chezhijing.entity;

/**
 * One entry of the home menu grid, built from a MainMenuEnum constant.
 */
public class MainMenu {
    /** 功能编号, MainMenuEnum.gotoUi switches on it */
    public int dec;
    public int position;
    public int isMome;
    /** 1: not listed */
    public int isHidden;
    /** the OBD type the entry needs; 2: any */
    public int isOBD;
    /** 说明 */
    public String remarts;
}
