/*
 * Defines the main menu entries as enum constants and turns them into the list that is shown and
 * the screen a tap opens. getMainMenus copies each constant into a MainMenu and keeps it only if
 * the stored OBD type, the hidden flag, the BMUserTypeConfig flags, the language and the logged-in
 * account allow it, then sorts by position. getName maps a dec back to its icon and string ids,
 * and gotoUi routes a tapped MainMenu by dec. Except for dec 5 and 17, gotoUi needs a current car
 * that is neither expired nor disabled. An expired car can raise one of two static dialogs whose
 * buttons open recharge or call logout.
 */
package com.calrolix.chezhijing.enums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calrolix.chezhijing.MyApplication;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.entity.MainMenu;
import com.calrolix.chezhijing.view.act.AlarmCenterAct;
import com.calrolix.chezhijing.view.act.BannerDetailAct;
import com.calrolix.chezhijing.view.act.CarLocAct;
import com.calrolix.chezhijing.view.act.CarTreeListAct;
import com.calrolix.chezhijing.view.act.DefenceCtrlAct;
import com.calrolix.chezhijing.view.act.DefenceSettingAct;
import com.calrolix.chezhijing.view.act.GoogleJSDefenceSettingAct;
import com.calrolix.chezhijing.view.act.GoogleJSPlayBackAct;
import com.calrolix.chezhijing.view.act.GoogleJSTrackAct;
import com.calrolix.chezhijing.view.act.LimitLineAct;
import com.calrolix.chezhijing.view.act.LoginAct;
import com.calrolix.chezhijing.view.act.MsgCenterAct;
import com.calrolix.chezhijing.view.act.NearbyMsgAct;
import com.calrolix.chezhijing.view.act.OneKeyTestAct;
import com.calrolix.chezhijing.view.act.PicturesAct;
import com.calrolix.chezhijing.view.act.RouteManagerAct;
import com.calrolix.chezhijing.view.act.ShoppingMallAct;
import com.calrolix.chezhijing.view.act.TirePressureAct;
import com.calrolix.chezhijing.view.act.VideosAct;
import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.utils.MapConfig;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.store.UserStore;
import com.calrolix.ffb.desnutilslib.widget.CommonDialog;
import com.example.Command.view.act.MyActivity;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * dec is unique across constants (1 to 18) and is the key that getName and gotoUi use. position
 * sets display order and differs from dec in four constants; for example, ZHOUBIANXINXI has dec 5
 * but position 11, while ZHILINGXIAFA has dec 11 but position 5.
 */
public enum MainMenuEnum {
    /**
     * Arguments run ic, resString, dec, position, isMome, isHidden, isOBD, remarts. An isOBD of 0
     * or 1 lists the entry only when the stored OBD type equals it, 2 lists it for any type, and
     * an isHidden of 1 keeps it out of getMainMenus.
     */
    CHELIANGWEIZHI (R.drawable.car_locatin, R.string.home_cheliangweizhi, 1, 1, 0, 0,2, "车辆位置"),
    LISHIGUIJI (R.drawable.trace, R.string.home_lishiguiji, 2, 2, 0, 0,0, "历史轨迹"),
    SHEFANGKONGZHI (R.drawable.she_fang, R.string.home_shefangkongzhi, 3, 3, 0, 0,2, "设防控制"),
    BOAJINGZHONGXIN (R.drawable.bao_jing_zhong_xin, R.string.home_baojingliebiao, 4, 4, 0, 0,2, "报警中心"),
    ZHOUBIANXINXI (R.drawable.zhou_bian, R.string.home_zhoubianxinxi, 5, 11, 0, 0,2, "周边信息"),
    XINXIZHONGXI (R.drawable.msg_center, R.string.home_xinxizhongxin, 6, 12, 0, 0,2, "信息中心"),
    XINGCHENGGUANLI (R.drawable.xing_cheng_manager, R.string.home_xingchengguanli, 7, 7, 0, 0,1, "行程管理"),
    YIJIANJIANCE (R.drawable.yi_jian_jianche, R.string.home_yijianjiance, 8, 8, 0, 0,1, "一键检测"),
    XIANGCE (R.drawable.main_photo, R.string.home_pictures, 9, 9, 0, 0,2, "相册"),
    SHIPIN (R.drawable.main_video, R.string.home_videos, 10, 10, 0, 0,2, "视频"),
    ZHILINGXIAFA (R.drawable.im_send_cmd, R.string.str_instruction_issued, 11, 5, 0, 0,2, "指令下发"),
    DIANZIWEILAN (R.drawable.ser, R.string.str_defence, 12, 6, 0, 0,2, "电子围栏"),
    XIANXING (R.drawable.ic_limit_line, R.string.main_cheliangxianxing, 13, 13, 0, 0,0, "车辆限行"),
    XIANSU (R.drawable.ic_speed_limit, R.string.main_cheliangxiansu, 14, 14, 0, 0,0, "车辆限速"),
    /**
     * FREERECHARGE, CREDITCARD and SHOPPINGMALL have isHidden 1, so getMainMenus never returns
     * them, yet gotoUi still has branches for their dec 15, 17 and 18.
     */
    FREERECHARGE(R.drawable.fu_wu_fei_xu_qi,R.string.str_free_recharge,15, 15, 0, 1,2,"续费充值"),
    TIREPRESSURE(R.drawable.im_tire_pressure,R.string.str_tire_pressure,16,16,0,0,2,"胎压监测"),
    CREDITCARD(R.drawable.im_card,R.string.financial_service,17,17,0,1,2,"金融服务"),
    SHOPPINGMALL(R.drawable.im_card,R.string.tab_shopping_mall,18,18,0,1,2,"商城");

    /**
     * 图标
     */
    private int ic;

    /**
     * app多语言
     */
    private int resString;

    /**
     * 描述
     */
    private int dec;

    /**
     * 是否启用的mome
     */
    private int isMome;

    /**
     * 说明
     */
    private String remarts;

    /**
     * 按钮的位置
     */
    private int position;

    /**
     * 是否隐藏
     */
    private int isHidden;

    /**
     * 是否OBD，2不区分
     */
    private int isOBD;

    MainMenuEnum(int ic, int resString, int dec, int position,int isMome,int isHidden,int isOBD, String remarts) {
        this.ic = ic;
        this.resString = resString;
        this.dec = dec;
        this.isMome = isMome;
        this.remarts = remarts;
        this.position = position;
        this.isHidden = isHidden;
        this.isOBD = isOBD;
    }

    /**
     * 退出登录
     *
     * @param context
     */
    private static void logout(Context context) {
        // context must be an Activity, since it is finished at the end. The session is marked as
        // changed and logged out, and the socket is disconnected, before the login screen starts
        // with CLEAR_TOP and isChanged true. The cached car tree data is cleared after that start
        // and before the caller finishes.
        Intent i = new Intent(context, LoginAct.class);
        MyApplication.getInstance().toggleSensorMonitor(true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("isChanged", true);
        AppSession.setUserChanged(context, true);
        AppSession.getInstance().setLoggedIn(false);
        SocketManager.getInstance().disconnect(context);
        context.startActivity(i);
        CarTreeListAct.clearData();
        ((Activity) context).finish();
    }

    /**
     * 获取界面上显示的菜单列表
     *
     * @return
     */
    public static List<MainMenu> getMainMenus(Context context, BMUserTypeConfig config){
        List<MainMenu> mainMenus = new ArrayList<>();
        MainMenu mainMenu;
        MainMenuEnum[]  mmes = MainMenuEnum.values();
        // The stored OBD type must be an integer string, or parseInt throws NumberFormatException;
        // the parsed value is compared with each constant's isOBD below.
        int obdVersion = Integer.parseInt(AppSession.getObdType(context));
        User user = UserStore.getUser(context);
        for(int i = 0; i < mmes.length; i++){
            mainMenu = new MainMenu();
            mainMenu.dec = mmes[i].getDec();
            mainMenu.position = mmes[i].getPosition();
            mainMenu.isMome = mmes[i].getIsMome();
            mainMenu.isHidden = mmes[i].getIsHidden();
            mainMenu.remarts = mmes[i].getRemarts();
            mainMenu.isOBD = mmes[i].getIsOBD();
            // Example: with obdVersion 1, LISHIGUIJI (isOBD 0) is skipped and XINGCHENGGUANLI
            // (isOBD 1) is kept, while an entry with isOBD 2 passes for any version as long as its
            // isHidden is 0.
            if((obdVersion == mmes[i].getIsOBD() || mmes[i].getIsOBD() == 2) && mainMenu.isHidden == 0){
                // Entries with dec 9, 10 and 16 are dropped when config.Photo, config.Video or
                // config.Pressure, respectively, is 0.
                if(mainMenu.dec == 9 && config.Photo == 0){
                    continue;
                }

                if(mainMenu.dec == 10 && config.Video == 0){
                    continue;
                }

                if(mainMenu.dec == 16 && config.Pressure == 0){
                    continue;
                }
                //当前语言
                String language = AppSession.getLanguage(context);
                // With the stored language "en", dec 5 is never listed.
                if(language.equals("en") && mainMenu.dec == 5){
                    continue;
                }
                //有些功能不让测试账号使用
                if(null != user){
                    String name = user.getUserName();
                    if(!TextUtils.isEmpty(name)){
                        // Accounts whose name equals the test_count string or "apptest" lose dec 5
                        // and dec 17; a null user or an empty name skips this check.
                        if(name.equals(context.getString(R.string.test_count)) || name.equals("apptest")){
                            if(mainMenu.dec == 5){
                                continue;
                            }
                            if(mainMenu.dec == 17){
                                continue;
                            }
                        }
                    }
                }
                mainMenus.add(mainMenu);
            }

        }
        //按position属性进行排序
        Collections.sort(mainMenus, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                MainMenu m1 = (MainMenu) o1;
                MainMenu m2 = (MainMenu) o2;
                // Sorts ascending by position. No two constants share a position, so the order is
                // fully defined; for example, dec 11 (position 5) comes before dec 5 (position
                // 11).
                if (m1.position > m2.position) {
                    return 1;
                } else if (m1.position == m2.position) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // At most one MainMenu per constant is returned, and this method sets no icon or string id
        // on it; those come from getName by dec.
        return mainMenus;
    }

    /**
     * Key 1 gets the icon id and key 2 the string id of the constant whose dec equals type. Both
     * stay -1 when none matches, so getName(0) returns {1=-1, 2=-1}, while getName(5) returns the
     * ids of ZHOUBIANXINXI.
     */
    public static HashMap<Integer, Integer> getName(int type){
        HashMap<Integer, Integer> hashMap = new HashMap<>();
        hashMap.put(1, -1);
        hashMap.put(2, -1);
        for(MainMenuEnum mme : MainMenuEnum.values()){
            if(mme.getDec() == type){
                hashMap.put(1, mme.ic);
                hashMap.put(2, mme.resString);
            }
        }
        return  hashMap;
    }

    /**
     * 跳到对应的界面
     * @param context
     * @param menu
     */
    public static void gotoUi(final Context context, MainMenu menu){
        // Dec 5 and dec 17 open their screens without needing a current car, so they are handled
        // before the car checks.
        if(menu.dec == 5){
            Intent intent = new Intent(context, NearbyMsgAct.class);
            context.startActivity(intent);
            return;
        }else if(menu.dec == 17){
            // The current time in milliseconds is appended as a query value, so each call builds a
            // different URL, which BannerDetailAct receives as the url extra.
            String cardUrl = "http://api.cardservice.example/bankCard/card.html?unuseful="+System.currentTimeMillis();
            if (TextUtils.isEmpty(cardUrl)) {
                return;
            }
            Intent intent = new Intent(context, BannerDetailAct.class);
            intent.putExtra("url", cardUrl);
            context.startActivity(intent);
            return;
        }
        // All other decs need a current car. No car gives a no-device toast, an expired car is
        // handled before a disabled one, and each of these cases returns without opening a screen.
        CarInfo carInfo = CarInfoUtils.getCurrentCar(context);
        if (carInfo == null) {
            Toast.makeText(context, context.getString(R.string.str_no_device), Toast.LENGTH_LONG).show();
            return;
        }
        if (carInfo != null) {
            if (carInfo.isExpire()) {
                if(AppConfig.payEnabled){
                    // With payment enabled, the dialog is posted to the UI thread only for an
                    // Activity context, as showIsRechargeDialog casts context to Activity; for any
                    // other context nothing appears.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showIsRechargeDialog(context);
                            }
                        });
                    }
                }else{
                    Toast.makeText(context, context.getString(R.string.str_expired), Toast.LENGTH_LONG).show();
                }

                return;
            } else if (!carInfo.isEnable()) {
                Toast.makeText(context, context.getString(R.string.str_cur_weiqiyong), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Routes by dec; a dec with no branch here, such as 0, does nothing once the car checks
        // pass.
        if(menu.dec == 1){
            // The ternary only chooses the class and putExtra acts on the built intent, so
            // chooseFlag 0 reaches GoogleJSTrackAct and CarLocAct alike.
            Intent intent = new Intent(context, MapConfig.mapType.equals(MapConfig.googleMap)?GoogleJSTrackAct.class:CarLocAct.class).putExtra("chooseFlag", 0);
            context.startActivity(intent);
        }else if(menu.dec == 2){
            // Only the CarLocAct intent carries chooseFlag 1, so CarLocAct serves dec 1 with flag
            // 0 and dec 2 with flag 1, while GoogleJSPlayBackAct gets no extra.
            context.startActivity(MapConfig.mapType.equals(MapConfig.googleMap)?new Intent(context, GoogleJSPlayBackAct.class):new Intent(context, CarLocAct.class).putExtra("chooseFlag", 1));
        }else if(menu.dec == 3){
            Intent intent = new Intent(context, DefenceCtrlAct.class);
            context.startActivity(intent);
        }else if(menu.dec == 4){
            Intent intent = new Intent(context, AlarmCenterAct.class);
            context.startActivity(intent);
        }else if(menu.dec == 6){
            Intent intent = new Intent(context, MsgCenterAct.class);
            context.startActivity(intent);
        }else if(menu.dec == 7){
            Intent intent = new Intent(context, RouteManagerAct.class);
            context.startActivity(intent);
        }else if(menu.dec == 8){
            Intent intent = new Intent(context, OneKeyTestAct.class);
            context.startActivity(intent);
        }else if(menu.dec == 9){
            Intent intent = new Intent(context, PicturesAct.class);
            context.startActivity(intent);
        }else if(menu.dec == 10){
            Intent intent = new Intent(context, VideosAct.class);
            context.startActivity(intent);
        }else if(menu.dec == 11){
            // Nothing opens without a stored user. Otherwise the user's login fields and the
            // current car's SIM id, owner name and product type are set into the static
            // PluginConfig.userInfo before MyActivity starts.
            User user = UserStore.getUser(context);
            if(user == null) return;
            UserInfo user_info = new UserInfo(user.getServiceUrl(), user.getUserName(), user.getPsw(), carInfo.getSim_id(), user.getMds());
            user_info.userId = user.getUserId();
            user_info.carUserName = carInfo.getUser_name();
            user_info.productType = carInfo.getProduct_type();
            com.calrolix.dynamicload.PluginConfig.userInfo = user_info;
            Intent intent = new Intent(context, MyActivity.class);
            context.startActivity(intent);
        }else if(menu.dec == 12){
            AppSession.getLanguage(context);
            String macId = AppSession.getMacId(context);
            Intent intent;
            // Only the Google map variant receives the stored macId as an extra.
            if(MapConfig.mapType.equals(MapConfig.googleMap)){
                intent = new Intent(context, GoogleJSDefenceSettingAct.class);
                intent.putExtra("macId", macId);
            }else{
                intent = new Intent(context, DefenceSettingAct.class);
            }
            context.startActivity(intent);
        }else if(menu.dec == 13){
            LimitLineAct.showSelectTimeDialog(context);
        }else if(menu.dec == 14){
            LimitLineAct.showLimitLineDialog(false,context);
        }else if(menu.dec == 15){
            //免费续费
            AppSession.getInstance().openRecharge(context);
        }else if(menu.dec == 16){
            //胎压检测
            Intent intent = new Intent(context, TirePressureAct.class);
            context.startActivity(intent);
        }else if (menu.dec == 18) {
            //商城
            User user = UserStore.getUser(context);
            AppSession.getInstance().saveUser(context, user);
            AppSession.getInstance().saveCarInfo(context,carInfo);
            Intent intent = new Intent(context, ShoppingMallAct.class);
            context.startActivity(intent);
        }
    }

    public int getIsMome() {
        return isMome;
    }

    /**
     * Setters change the enum constant itself, which is a single shared instance, so a new value
     * applies to every later getMainMenus or getName call for the life of the process.
     */
    public void setIsMome(int isMome) {
        this.isMome = isMome;
    }

    public int getIc() {
        return ic;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public int getResString() {
        return resString;
    }

    public void setResString(int resString) {
        this.resString = resString;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public int getIsOBD() {
        return isOBD;
    }

    public void setIsOBD(int isOBD) {
        this.isOBD = isOBD;
    }

    /**
     * One shared dialog for the calling screen. It is built anew for another screen and reused on
     * the same screen until a button clears the field.
     */
    private static CommonDialog rechargeDialog;
    /**
     * 是否充值
     */
    public static void showIsRechargeDialog(final Context context) {
        // With payEnabled off, the no-pay dialog is shown instead. context must be an Activity,
        // because it is cast when a dialog is built.
        if(!AppConfig.payEnabled) {
            showIsRechargeNoPayDialog(context);
            return;
        }
        if (rechargeDialog == null || rechargeDialog.getOwnerActivity() != context) {
            rechargeDialog = new CommonDialog(context, context.getString(R.string.xn_tishi), context.getString(R.string.str_server_recharge_content));
            rechargeDialog.setOwnerActivity((Activity) context);
        }
        // A dialog already on screen is left alone, so its buttons are not set a second time.
        if(rechargeDialog.isShowing()){
            return;
        }
        rechargeDialog.show();
        // Each button dismisses the dialog and sets the field to null, so the next call builds a
        // fresh one. The confirm button opens recharge, and the negative button calls logout,
        // which also finishes the Activity.
        rechargeDialog.setPositiveButton(context.getString(R.string.home_queding), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击确定直接跳到充值界面
                AppSession.getInstance().openRecharge(context);
                rechargeDialog.dismiss();
                rechargeDialog = null;
            }
        });
        // The car list button appears only when loginType is "ENTERPRISE".
        if(AppConfig.loginType.equals("ENTERPRISE")){
            rechargeDialog.setMiddleButton(context.getString(R.string.str_car_list), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CarTreeListAct.class);
                    context.startActivity(intent);
                    rechargeDialog.dismiss();
                    rechargeDialog = null;
                }
            });
        }
        rechargeDialog.setNegativeButton(context.getString(R.string.main_tuichudenglu), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout(context);
                rechargeDialog.dismiss();
                rechargeDialog = null;
            }
        });
    }

    private static CommonDialog noPayRechargeDialog;
    /**
     * @Note 服务过期不区分用途
     */
    public static void showIsRechargeNoPayDialog(final Context context) {
        // Built and reused on the same rules as rechargeDialog, but with its own title and text;
        // context must be an Activity. It shows a single button with the logout label, which calls
        // logout and then clears the field.
        if (noPayRechargeDialog == null || noPayRechargeDialog.getOwnerActivity() != context) {
            noPayRechargeDialog = new CommonDialog(context, context.getString(R.string.str_service_is_expired), context.getString(R.string.str_service_expired_tips));
            noPayRechargeDialog.setOwnerActivity((Activity) context);
        }
        if(noPayRechargeDialog!= null && noPayRechargeDialog.isShowing()){
            return;
        }
        noPayRechargeDialog.show();
        noPayRechargeDialog.setSingleButtonMode();
        noPayRechargeDialog.setPositiveButton(context.getString(R.string.main_tuichudenglu), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout(context);
                noPayRechargeDialog.dismiss();
                noPayRechargeDialog = null;
            }
        });
    }
}
