/*
 * Runs the home screen, which has a draggable grid of menu entries with page dots, an image banner
 * that advances on its own with its own indicator row, and a car summary panel for fuel, upkeep
 * score, annual check and insurance. HomePresenter and CarStatePresenter report back through the
 * view callbacks; onHomeDataLoaded and onBannersLoaded post their UI work with runOnUiThread. Car
 * info and the product-config map meet in showCarInfo, which picks the OBD or non-OBD panel and
 * may raise a renewal prompt. The banner's auto-advance is a delayed handler message started in
 * onResume and removed in onPause, onStop and onDestroy.
 */
package com.calrolix.chezhijing.view.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.chezhijing.BaseAct;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.CarStatePresenter;
import com.calrolix.chezhijing.control.HomePresenter;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.entity.MainMenu;
import com.calrolix.chezhijing.enums.MainMenuEnum;
import com.calrolix.chezhijing.view.adapter.GridMenuAdapter;
import com.calrolix.chezhijing.view.adapter.BannerPagerAdapter;
import com.calrolix.chezhijing.view.MainView;
import com.calrolix.chezhijing.view.CarStateView;
import com.calrolix.chezhijing.view.HomeDataView;
import com.calrolix.chezhijing.view.view.DraggableGridViewPager;
import com.calrolix.ffb.baseacitylib.ActivityStack;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.log.LogUtil;
import com.calrolix.ffb.desnutilslib.widget.CommonDialog;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.ZhongxingLib.utils.LifecycleUtils;
import com.calrolix.ffb.desnnetlib.store.UserStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MainMenuAct extends BaseAct implements MainView, CarStateView, HomeDataView {

    /**
     * Menu grid; its page count decides how many dots buildDots creates.
     */
    private DraggableGridViewPager gridPager;
    private ViewPager bannerPager;

    /**
     * Holds one dot per grid page; pageDots is indexed by page and is only rebuilt when the grid
     * has more than one page.
     */
    private ViewGroup dotContainer;
    private TextView pageDot;
    private TextView[] pageDots;

    /**
     * One ImageView per entry in AppSession.banners, in the same order, handed to bannerAdapter by
     * loadBanners.
     */
    private List<View> pagerViews;

    private LinearLayout leftLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout middlePowerLayout;
    private LinearLayout menuRootLayout;
    private LinearLayout indicatorLayout;
    private RelativeLayout bannerContainer;
    /**
     * Looked up with the same id as bannerPager, so both fields refer to one ViewPager.
     */
    private ViewPager mainViewPager;
    /**
     * Same view id as indicatorLayout.
     */
    private LinearLayout indicatorContainer;
    private RelativeLayout carStateLayout;
    /**
     * Shares its view id with middleLayout; showCarInfo shows it or noObdLayout depending on the
     * device's OBD flag.
     */
    private RelativeLayout obdLayout;
    private RelativeLayout noObdLayout;

    private Button keepFitButton;
    private TextView keepFitText;
    private TextView oilUseText;
    private TextView oilUseStationText;
    private TextView oilConsumptionText;
    private TextView oilCostText;
    private TextView annualText;
    private TextView insuranceText;
    private TextView carStateText;
    private TextView obdPowerText;
    private TextView obdTotalRouteText;

    private Button setOilPriceButton;
    /**
     * Last price parsed from the oil price dialog, passed on to carStatePresenter.
     */
    private double oilPrice;

    private CommonDialog rechargeDialog;
    private CommonDialog expiredDialog;
    public ActivityStack activityStack;

    private HomePresenter homePresenter;
    private CarStatePresenter carStatePresenter;
    /**
     * Replaced by each onHomeDataLoaded; the oil price dialog reads its oilPrice to prefill the
     * field.
     */
    private HomeData homeData;
    /**
     * Last car passed to showCarInfo; setProductConfigs and onResume reuse it, and the USER expiry
     * check reads its sim id.
     */
    private CarInfo carInfo;


    private GridMenuAdapter gridAdapter;

    /**
     * Runs on the main looper and handles only what 10. It first removes any queued copy so at
     * most one is pending, stops when there are no banners, otherwise moves the banner one page
     * forward and queues itself again 3000 ms later.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: //自动切换ViewPager
                    messageHandler.removeMessages(10);
                    if (AppSession.banners.size() < 1) {
                        return;
                    }
                    // The pager only moves forward here. onPageSelected maps whatever position
                    // results onto a banner index with modulo.
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                    messageHandler.sendEmptyMessageDelayed(10, 3000);
                    return;
            }

        }

    };
    BannerPagerAdapter bannerAdapter;

    /**
     * Marks the dot at page as selected and every other dot as unselected. page must be a valid
     * index into pageDots, and that array is only built when buildDots sees more than one grid
     * page.
     */
    private void selectDot(int page) {
        for (int i = 0; i < pageDots.length; i++) {
            pageDots[page].setBackgroundResource(R.drawable.radio_sel);
            if (page != i) {
                pageDots[i].setBackgroundResource(R.drawable.radio);
            }

        }
    }

    /**
     * Wires the banner pager with a 30 px page gap, start item 300 and the page listener, then
     * fills it. loadBanners needs imageLoader and imageOptions, so initImageLoader must already
     * have run.
     */
    private void initBanner() {


        indicatorLayout = findViewById(R.id.indicator);
        bannerPager = findViewById(R.id.viewPager_main);
        pagerViews = new ArrayList<>();

        bannerAdapter = new BannerPagerAdapter(getActivityContext());
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setPageMargin(30);
        // onPageSelected turns a position into indicator position % size; with 3 banners, 300 % 3
        // = 0 selects the first indicator.
        bannerPager.setCurrentItem(300);
        bannerPager.setOnPageChangeListener(pageChangeListener);


        loadBanners();
    }

    /**
     * Rebuilds every banner page from AppSession.banners. The list is cleared first so that
     * repeated calls do not stack duplicate pages. Images load asynchronously, showing the
     * placeholder until done. The indicators are then rebuilt and the position is reset to 300.
     * This is called from initBanner and, on the UI thread, from onBannersLoaded.
     */
    private void loadBanners() {
        pagerViews.clear();
        for (int i = 0; i < AppSession.banners.size(); i++) {
            Banner banner = AppSession.banners.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(banner.getImgUrl(), imageView, imageOptions, imageLoadingListener);

            pagerViews.add(imageView);
        }

        bannerAdapter.setViews(pagerViews);
        buildIndicators();
        bannerPager.setCurrentItem(300);
    }

    /**
     * Clears the dot row and, only when the grid has more than one page, adds one 18x18 dot per
     * page with the first one selected. With zero or one page the row stays empty. Called from
     * initViews, onResume and showCarInfo after the grid gets a new config.
     */
    private void buildDots() {
        dotContainer.removeAllViews();
        if (gridPager.getPageCount() > 1) {
            pageDots = new TextView[gridPager.getPageCount()];
            for (int i = 0; i < gridPager.getPageCount(); i++) {
                pageDot = new TextView(this);
                pageDot.setLayoutParams(new ViewGroup.LayoutParams(18, 18));
                pageDots[i] = pageDot;
                if (i == 0) {
                    pageDots[i].setBackgroundResource(R.drawable.radio_sel);
                } else {
                    pageDots[i].setBackgroundResource(R.drawable.radio);
                }
                dotContainer.setPadding(0, 0, 0, 0);
                dotContainer.addView(pageDots[i]);
            }

        }

    }


    /**
     * Adds one 20x20 indicator per banner, spaced by a 15 px right margin, all sharing one
     * LayoutParams. The first uses pager_n, the selected look that onPageSelected also applies,
     * and the rest use page_p.
     */
    private void buildIndicators() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
        layoutParams.rightMargin = 15;
        indicatorLayout.removeAllViews();
        for (int i = 0; i < AppSession.banners.size(); i++) {
            ImageView imageView = new ImageView(this);

            if (i == 0) {
                imageView.setImageResource(R.drawable.pager_n);
            } else {
                imageView.setImageResource(R.drawable.page_p);
            }
            imageView.setLayoutParams(layoutParams);

            indicatorLayout.addView(imageView);
        }
    }

    /**
     * Child i of indicatorLayout is banner i, because buildIndicators adds them in banner order.
     * Example: with 3 banners, position 301 gives 301 % 3 = 1, so the second indicator is selected
     * and the others are cleared.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < AppSession.banners.size(); i++) {
                ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                if (position % AppSession.banners.size() == i) {
                    imageView.setImageResource(R.drawable.pager_n);
                } else {
                    imageView.setImageResource(R.drawable.page_p);
                }

            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Shared by setOilPriceButton and keepFitButton and told apart by object identity. The first
     * opens the oil price dialog and the second opens CarKeepFitAct.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        private AlertDialog.Builder builder;


        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (v == setOilPriceButton) {
                builder = new AlertDialog.Builder(MainMenuAct.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
                View view = LayoutInflater.from(MainMenuAct.this).inflate(R.layout.dilog_set_oil_price, null);
                builder.setView(view);
                final EditText editText = view.findViewById(R.id.et_oil_price);
                builder.setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String price = editText.getText().toString();
                        // Empty input, or input that is not a number, is ignored. Otherwise the
                        // price is passed to the presenter and the car data is reloaded.
                        if (!TextUtils.isEmpty(price)) {
                            try {
                                oilPrice = Double.valueOf(price).doubleValue();
                            } catch (NumberFormatException e) {
                                return;
                            }
                            carStatePresenter.setOilPrice(oilPrice);
                            carStatePresenter.refreshData();
                        }


                    }
                });

                builder.setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.create();
                // The field is cleared, then filled with the last loaded price as text, so the
                // dialog opens showing the current value.
                editText.getText().clear();
                editText.append(homeData.oilPrice + "");
                builder.show();
            } else if (v == keepFitButton) {
                startActivity(new Intent(MainMenuAct.this, CarKeepFitAct.class));
            }
        }
    };
    /**
     * Opens the car list whatever flag is passed.
     */
    @Override
    public void onTopButtonClick(int flag) {
        startActivityWithExtras(this, CarTreeListAct.class, null);
    }

    /**
     * Persists the car in AppSession, CarInfoUtils and the stored sim id, then updates the title.
     * For ENTERPRISE logins an expired car raises the pay or no-pay renewal prompt, depending on
     * AppConfig.payEnabled. Panel choice, the offline strip, the OBD flag and the grid config all
     * need an entry in productConfigs for the car's product type. Without one the method returns
     * early and leaves those views as they were.
     */
    @Override
    public void showCarInfo(CarInfo carInfo) {
        AppSession.getInstance().saveCarInfo(baseContext, carInfo);
        this.carInfo = carInfo;
        if (AppConfig.loginType.equals("ENTERPRISE")&&carInfo.isExpire()) {
            if (AppConfig.payEnabled) {
                showRechargeDialog(carInfo.getSim_id());
            } else {
                createDownloadDialogFactory();
            }
        }
        showFunctionTitle(carInfo.getUser_name());
        CarInfoUtils.save(this, carInfo);
        AppSession.saveSimId(this, carInfo.getSim_id());
        // setProductConfigs calls this method again with the stored carInfo once configs arrive,
        // so the skipped steps run then.
        if (productConfigs.size() == 0) {
            return;
        }
        if (productConfigs.get(carInfo.getProduct_type()) == null) {
            return;
        }
        // An isOBDDevice of 0 selects the non-OBD panel; any other value selects the OBD panel.
        if (productConfigs.get(carInfo.getProduct_type()).isOBDDevice == 0) {
            noObdLayout.setVisibility(View.VISIBLE);
            obdLayout.setVisibility(View.GONE);
        } else {
            noObdLayout.setVisibility(View.GONE);
            obdLayout.setVisibility(View.VISIBLE);
        }
        // A motion state of "0" shows the offline strip; any other value hides it.
        if(carInfo.getMotionState().equals("0")){
            carStateLayout.setVisibility(View.VISIBLE);
            carStateText.setText(getResources().getString(R.string.device_outLine));
        }else{
            carStateLayout.setVisibility(View.GONE);
        }
        BMUserTypeConfig config = productConfigs.get(carInfo.getProduct_type());
        // Stored as text, so an isOBDDevice of 0 is saved as "0".
        AppSession.saveObdFlag(this, config.isOBDDevice + "");
        gridAdapter.setUserTypeConfig(config);
        // Dots are rebuilt after the grid adapter receives the config, because buildDots reads the
        // grid's page count.
        buildDots();
        LogUtil.d("carInfo", "   carInfo:" + carInfo);
    }

    @Override
    public void onBackButtonClick() {
        startActivityWithExtras(MainMenuAct.this, SettingAct.class, null);
    }




    /**
     * Stores data at once, then updates the views on the UI thread. avgFuel and
     * hundredKilometersPrice are parsed with Double.valueOf and shown with two decimals, so
     * "8.456" is shown as 8.46. The oil price is saved to AppSession as well.
     */
    @Override
    public void onHomeDataLoaded(final HomeData data) {
        this.homeData = data;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                keepFitButton.setText(data.fraction + getString(R.string.str_score1));
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                oilUseStationText.setText(getString(R.string.home_xichecishu) + decimalFormat.format(Double.valueOf(data.avgFuel)) + getString(R.string.str_liter));
                oilCostText.setText(getString(R.string.home_dalacishu) + decimalFormat.format(Double.valueOf(data.hundredKilometersPrice)) + getString(R.string.str_yuan));
                AppSession.saveOilPrice(MainMenuAct.this,data.oilPrice);
                String annualDays = data.annualExpiredTime;
                String insuranceDays = data.insuranceExpiredTime;

                // Day-count rules: an empty value or "-10000" shows the not-set text. A leading
                // minus means overdue, and the minus is stripped, so "-15" shows 15 as overdue. A
                // lone "-" is passed through unchanged. Any other value, such as "30", shows as
                // time remaining.
                if (!TextUtils.isEmpty(annualDays) && !annualDays.equals("-10000")) {
                    if (annualDays.startsWith("-")) {
                        if (annualDays.length() > 1) {
                            annualDays = annualDays.substring(1, annualDays.length());
                            annualText.setText(String.format(getString(R.string.cent_is_overdue), annualDays));
                        } else {
                            annualText.setText(String.format(getString(R.string.cent_is_overdue), annualDays));
                        }
                    } else {
                        annualText.setText(String.format(getString(R.string.cent_time_remaining),annualDays ));
                    }
                } else {
                    annualText.setText(getString(R.string.cent_no_set));
                }
                // Insurance follows the same rules as the annual check above.
                if (!TextUtils.isEmpty(insuranceDays) && !insuranceDays.equals("-10000")) {
                    if (insuranceDays.startsWith("-")) {
                        if (insuranceDays.length() > 1) {
                            insuranceDays = insuranceDays.substring(1, insuranceDays.length());
                            insuranceText.setText(String.format(getString(R.string.cent_is_overdue), insuranceDays));
                        } else {
                            insuranceText.setText(String.format(getString(R.string.cent_is_overdue), insuranceDays));
                        }
                    } else {
                        insuranceText.setText(String.format(getString(R.string.cent_time_remaining), insuranceDays));
                    }
                } else {
                    insuranceText.setText(getString(R.string.cent_no_set));
                }

                // For USER logins, days is the whole number of days between expirationTime and
                // serviceTime, both parsed as millisecond longs. A difference of 172800000 gives 2
                // days and no prompt. A difference of 3600000 truncates to 0 and raises the
                // renewal prompt, as does any negative difference.
                if (AppConfig.loginType.equals("USER")) {
                        Long mS = Long.valueOf(data.expirationTime) - Long.valueOf(data.serviceTime);
                        Long days = mS / (24 * 3600 * (long) 1000);
                        if (days <= 0) {
                            if (AppConfig.payEnabled) {
                                showRechargeDialog(carInfo.getSim_id());

                            } else {
                                createDownloadDialogFactory();
                            }
                        }


                }

            }
        });
        // Runs on the calling thread, so it can log before the posted view update has run.
        LogUtil.d("onGetHomeData", " homeData:" + data);
    }

    @Override
    public void showTitle(String title) {
        showFunctionTitle(title);
    }

    @Override
    public void onListLoaded(List list) {

    }

    @Override
    public void onNoData() {

    }

    /**
     * Delegates to MainMenuEnum.showIsRechargeDialog; callers use it when AppConfig.payEnabled is
     * true.
     */
    public void showRechargeDialog(String sim_id) {
        MainMenuEnum.showIsRechargeDialog(this);
    }

    /**
     * Counterpart used when AppConfig.payEnabled is false.
     */
    public void createDownloadDialogFactory() {
        MainMenuEnum.showIsRechargeNoPayDialog(this);
    }

    /**
     * The first element is expected to be a map keyed by product type, and it replaces all current
     * configs. A null or empty list keeps the existing map. A car shown before the configs came
     * is shown again with them.
     */
    @Override
    public void setProductConfigs(List configs) {
        if (configs != null && configs.size() > 0) {
            // The cast is unchecked, and a first element that is not a HashMap throws
            // ClassCastException.
            HashMap<String, BMUserTypeConfig> data = (HashMap<String, BMUserTypeConfig>) configs.get(0);
            productConfigs.clear();
            productConfigs.putAll(data);
            if (carInfo != null) {
                showCarInfo(carInfo);
            }
        }

    }

    /**
     * The image loader is set up here, before the layout and banner code that use it, and the
     * activity is registered in the shared ActivityStack.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        initImageLoader();
        activityStack = ActivityStack.getInstance();
        activityStack.pushActivity(this);
        inflateBottomView(R.layout.act_main_menu);
    }

    /**
     * Stops the banner auto-advance while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        messageHandler.removeMessages(10);
    }

    /**
     * Rebuilds the dots, raises the renewal prompt if payments are on and the known car is
     * expired, reloads car data, and restarts the banner auto-advance 3 seconds later. That
     * message is removed again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        buildDots();
        if(AppConfig.payEnabled) {
            if (carInfo!=null&&carInfo.isExpire()) {
                showRechargeDialog(carInfo.getSim_id());
            }
        }
        carStatePresenter.loadData();
        messageHandler.sendEmptyMessageDelayed(10, 3000);
        LifecycleUtils.onActivityResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        messageHandler.removeMessages(10);
    }

    @Override
    protected void onDestroy() {

        messageHandler.removeMessages(10);
        super.onDestroy();

    }

    /**
     * The argument is not read; the banner pages are rebuilt from AppSession.banners on the UI
     * thread.
     */
    @Override
    public void onBannersLoaded(List<Banner> banners) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBanners();
            }
        });

    }

    /**
     * Returns before looking up any view when no user is stored or the user's login type is empty.
     * Otherwise it saves the user, relabels the title buttons, binds the views and wires the menu
     * grid with its click and page listeners.
     */
    @Override
    public void initViews() {
        User user = UserStore.getUser(this);
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getLoginType())) {
            return;
        }
        AppSession.getInstance().saveUser(baseContext, user);
        final Button backButton = getBackTitleButton();
        backButton.setText(R.string.str_setting);
        backButton.setCompoundDrawables(null, null, null, null);
        Button carNumButton = getCarNumButton();
        carNumButton.setText(getString(R.string.str_car_list));

        menuRootLayout = findViewById(R.id.rootView);
        bannerContainer = findViewById(R.id.container_viewPager);
        mainViewPager = findViewById(R.id.viewPager_main);
        indicatorContainer = findViewById(R.id.indicator);
        carStateLayout = findViewById(R.id.view_car_state);

        obdLayout = findViewById(R.id.rl_middle);
        noObdLayout = findViewById(R.id.rl_middle_noobd);
        middlePowerLayout = findViewById(R.id.rl_middle_power);
        carStateText = findViewById(R.id.tv_car_state);

        middleLayout = findViewById(R.id.rl_middle);
        leftLayout = findViewById(R.id.ll_left);
        keepFitButton = findViewById(R.id.btn_car_keepfit);
        keepFitText = findViewById(R.id.tv_car_keep_fit);
        oilUseText = findViewById(R.id.tv_oil_use);
        oilUseStationText = findViewById(R.id.tv_oil_use_station);
        oilConsumptionText = findViewById(R.id.tv_oil_c);
        oilCostText = findViewById(R.id.tv_oil_cost);
        annualText = findViewById(R.id.tv_annual);
        insuranceText = findViewById(R.id.tv_insurance);
        obdPowerText = findViewById(R.id.tv_obd_power);
        obdTotalRouteText = findViewById(R.id.tv_obd_total_route);

        setOilPriceButton = findViewById(R.id.btn_set_oilPrice);


        gridAdapter = new GridMenuAdapter(this);

        gridPager = findViewById(R.id.draggable_grid_view_pager);
        gridPager.setAdapter(gridAdapter);

        dotContainer = findViewById(R.id.viewGroup);


        LogUtil.d("getPageCount()", "" + gridPager.getPageCount());
        gridAdapter.reload();
        // buildDots reads getPageCount after the adapter has been reloaded.
        buildDots();
        rechargeDialog = new CommonDialog(this, getString(R.string.str_server_recharge_title), getString(R.string.str_server_charge_content));
        expiredDialog = new CommonDialog(this, getString(R.string.str_service_is_expired), getString(R.string.str_service_expired_tips));

        gridPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped position is resolved to a MainMenu entry, and MainMenuEnum.gotoUi
                // decides where to go.
                MainMenu menu = gridAdapter.getMenu(position);
                MainMenuEnum.gotoUi(MainMenuAct.this,menu);

            }
        });
        gridPager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int index) {
                // Keeps the dot row in step with the grid page shown.
                selectDot(index);
            }

            @Override
            public void onPageScrolled(int index, float offset, int offsetPixels) {
            }
        });

    }

    /**
     * homeData starts as a placeholder so the oil price dialog has an object to read before the
     * first onHomeDataLoaded arrives.
     */
    @Override
    public void initPresenters() {
        homeData = new HomeData("", "", "", "", "", "", "", "");
        homePresenter = new HomePresenter(this, this);
        // initBanner needs imageLoader from onCreateContent.
        initBanner();
        carStatePresenter = new CarStatePresenter(this, this, this);
        if (AppConfig.loginType.equals("USER")) {
            getCarNumButton().setVisibility(View.GONE);

        }
        // Both buttons are bound in initViews, which must therefore have run with a stored user
        // before this.
        setOilPriceButton.setOnClickListener(buttonClickListener);
        keepFitButton.setOnClickListener(buttonClickListener);
    }

    public DisplayImageOptions imageOptions;
    public ImageLoader imageLoader;

    /**
     * Takes the shared ImageLoader and builds the banner options. One drawable covers loading, an
     * empty URI and failure. Images are cached in memory only, start loading after 100 ms, and
     * decode as RGB_565, at 2 bytes per pixel instead of ARGB_8888's 4. Corner radius is 0.
     */
    public void initImageLoader() {

        imageLoader = ImageLoader.getInstance();

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_photos_my)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.bg_photos_my)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.bg_photos_my)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .delayBeforeLoading(100)
                        // 设置缓存的图片是否缓存在SDCARD中
                .cacheOnDisk(false)
                .considerExifParams(true)
                        // 设置图片的解码配置
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    /**
     * Keyed by product type. setProductConfigs replaces the contents and showCarInfo looks up the
     * current car's entry.
     */
    HashMap<String, BMUserTypeConfig> productConfigs = new HashMap<>();

    public ImageLoadingListener imageLoadingListener = new FadeInImageListener();

    /**
     * Fades a loaded image in over 500 ms only the first time its URI completes. Later loads of
     * the same URI, for example after loadBanners rebuilds the pages, show without the fade. A
     * null bitmap is skipped and is not recorded.
     */
    private class FadeInImageListener extends SimpleImageLoadingListener {
        public final List<String> shownUris =
                Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (!shownUris.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUris.add(imageUri);
                }
            }
        }
    }
}
