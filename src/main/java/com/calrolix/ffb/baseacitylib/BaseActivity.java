/*
 * Abstract base activity that builds a shared screen frame and defers its content to subclass
 * hooks. onCreate calls initVariables before the framework's onCreate, then locks portrait, starts
 * PermissionsService, sets the act_base layout, and calls initViews, initListeners and initData in
 * that order. Title-bar helpers look up views in that layout, make them visible and route their
 * clicks through one listener to onBackButtonClick or onTopButtonClick. Other helpers add views to
 * the bottom container, swap fragments, and set up an AllenVersionChecker update flow with custom
 * dialogs.
 */
package com.calrolix.ffb.baseacitylib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.dialog.BaseDialog;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.allenliu.versionchecklib.v2.ui.UIActivity;
import com.calrolix.ffb.baseacitylib.helper.ActivityStateHelper;
import com.calrolix.ffb.baseacitylib.helper.CommonHelper;
import com.calrolix.ffb.baseacitylib.inter.BaseActivityCallbacks;
import com.calrolix.ffb.baseacitylib.services.PermissionsService;

import java.util.ArrayList;
import java.util.List;

/**
 * 父类Activity
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends PermissionsAct implements BaseActivityCallbacks {
    private Context activityContext;
    private RelativeLayout rootLayout;//显示内容的根布局
    private RadioGroup radioGroup;
    private TextView functionTitleView;
    private RelativeLayout topLayout;//上面TitleLayout
    private Button backTitleButton;
    private Button refreshTimeButton;//刷新的button
    /**
     * Set by showRefreshButton. It is passed to onTopButtonClick for refresh, car-number and save
     * clicks alike, so all three report the last value set, or 0 if none was set.
     */
    private int refreshType = 0;
    private Button carNumButton;//车辆信息
    private LinearLayout rightGroupLayout;//左右键的布局
    public CommonHelper commonHelper;

    /**
     * Holds the builder from the last checkAppVersion run that reached the full setup.
     */
    private DownloadBuilder versionBuilder;

    /**
     * Builds the dialog data from the caller's arguments rather than from the server reply. An
     * empty title is left unset, so the library default applies. Empty content becomes "".
     */
    private UIData buildVersionParams(String url, String newTitle, String newDes) {

        UIData buildparams = UIData.create();
        if (!TextUtils.isEmpty(newTitle)) {
            buildparams.setTitle(newTitle);
        }
        buildparams.setDownloadUrl(url);
        if (!TextUtils.isEmpty(newDes)) {
            buildparams.setContent(newDes);
        } else {
            buildparams.setContent("");
        }
        return buildparams;
    }

    //是否存在Google Play
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package info only. The result is true only when a package name
        // exactly equals packageName, and false when the list is null.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        final List<String> packageNames = new ArrayList<>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo pi = installedPackages.get(i);

                String pName = pi.packageName;
                packageNames.add(pName);
            }
        }
        if (packageNames.contains(packageName)) {
            return true;
        }
        return false;
    }

    private CustomVersionDialogListener createVersionDialogListener() {
        return new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData versionParams) {
                // The dialog uses the custom two-button layout and has its own title, message and
                // commit button views.
                final BaseDialog dialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
                TextView msg = dialog.findViewById(R.id.tv_msg);
                TextView title = dialog.findViewById(R.id.tv_title);
                Button btn = dialog.findViewById(R.id.versionchecklib_version_dialog_commit);

                Drawable drawable = btn.getBackground();

                // The commit button's background is tinted with tilte_register_act whether it is a
                // ShapeDrawable, GradientDrawable or ColorDrawable. Any other drawable type is
                // left unchanged.
                if (drawable instanceof ShapeDrawable) {
                    // cast to 'ShapeDrawable'
                    ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                    shapeDrawable.getPaint().setColor(ContextCompat.getColor(context, com.calrolix
                                    .ffb.baseacitylib.R
                                    .color
                                    .tilte_register_act));

                } else if (drawable instanceof GradientDrawable) {
                    // cast to 'GradientDrawable'
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(ContextCompat.getColor(context, com.calrolix.ffb
                            .baseacitylib.R.color.tilte_register_act));
                } else if (drawable instanceof ColorDrawable) {
                    // cast to 'ColorDrawable'
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    colorDrawable.setColor(ContextCompat.getColor(context, com.calrolix.ffb
                            .baseacitylib.R.color.tilte_register_act));
                }

                //获取背景和字体之间的对比度
                float contrastRatio=UIActivity.contrastRatio(ContextCompat.getColor(context, com.calrolix
                        .ffb.baseacitylib.R.color.tilte_register_act),-1);
                // Above a contrast ratio of 3 the button's existing text colour is kept. Otherwise
                // the text is set to opaque black so it stays readable on the tinted button.
                boolean iswhite=contrastRatio>3f;
                if(!iswhite){
                    btn.setTextColor(0xff000000);
                }
                msg.setText(versionParams.getContent());
                title.setText(versionParams.getTitle());
                // Touching outside the dialog does not dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
            }
        };
    }

    //判断WiFi是否打开
    public static boolean isWifiAvailable(Context context) {
        // A null context gives false. Otherwise the Wi-Fi network must be both available and
        // connected.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.isAvailable() && info
                    .isConnected();
        }
        return false;
    }

    private CustomDownloadingDialogListener createDownloadDialogFactory() {
        return new CustomDownloadingDialogListener() {

            @Override
            public Dialog getCustomDownloadingDialog(Context context, final int progress, UIData versionParams) {
                // The dialog is created without any progress value; updateUI fills the bar and
                // label on each progress update.
                BaseDialog dialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_download_layout);
                return dialog;
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionParams) {
                TextView tvProgress = dialog.findViewById(R.id.tv_progress);
                ProgressBar pb = dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
                // The label text comes from a format string resource with the progress value
                // inserted.
                tvProgress.setText(getString(R.string.versionchecklib_progress, progress));
            }
        };

    }

    public View addBottomView(View view) {
        // This relies on base_other_bottom from act_base, so it works only after onCreate has
        // called setContentView.
        FrameLayout frameLayout = findViewById(R.id.base_other_bottom);
        frameLayout.addView(view);
        return view;
    }

    /**
     * 显示刷新的button
     *
     * @param funType 点击时传给回调的类型
     */
    public Button showRefreshButton(int visible, int funType) {
        // The visible argument is passed straight to setVisibility, so it should be View.VISIBLE,
        // INVISIBLE or GONE.
        refreshType = funType;
        refreshTimeButton = findViewById(R.id.btn_refresh_time);
        refreshTimeButton.setVisibility(visible);
        refreshTimeButton.setOnClickListener(clickListener);
        return refreshTimeButton;
    }

    /**
     * 检测app有无版本更新
     *
     * @param url
     * @param newTitle
     * @param newDes
     * @param isForce
     * @return
     */
    public DownloadBuilder checkAppVersion(final String url, final String newTitle, final
    String
            newDes, boolean isForce) {
        //判断是否存在Google Play?
        if (isGooglePlayInstalled(activityContext)) {
            // A forced check with Google Play present returns a builder from request(null) with
            // nothing executed. Every other case continues below. For example, Play installed with
            // isForce false still runs the full flow.
            if (isForce)
                return AllenVersionChecker.getInstance().requestVersion().request(null);
        }

        // The success callback ignores the response body s and builds the dialog from this
        // method's url, newTitle and newDes. Failures are ignored.
        versionBuilder = AllenVersionChecker.getInstance().requestVersion().setRequestUrl("https://www.baidu.com").request(new RequestVersionListener() {
            @Override
            public void onRequestVersionFailure(String s) {

            }

            @Override
            public UIData onRequestVersionSuccess(String s) {
                return buildVersionParams(url, newTitle, newDes);
            }
        });
        versionBuilder.setShowDownloadingDialog(true);
        // Download notifications are shown only if the app's notifications are enabled.
        if (NotificationManagerCompat.from(getApplicationContext())
                .areNotificationsEnabled()) {
            versionBuilder.setNoNotification(false);
        } else
            versionBuilder.setNoNotification(true);

        versionBuilder.setShowDownloadFailDialog(true);
        versionBuilder.setSilentDownload(false);
        //判断wifi是否开始
        if (isWifiAvailable(this)) {
            versionBuilder.setForceUpdate(isForce);
        }

        versionBuilder.setCustomVersionDialogListener(createVersionDialogListener());
        versionBuilder.setCustomDownloadingDialogListener(createDownloadDialogFactory());
        //取消
        versionBuilder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        // The check starts with the application context, and the same builder is stored and
        // returned.
        versionBuilder.executeMission(getApplicationContext());
        return versionBuilder;
    }

    /**
     * fragment
     */
    Fragment currentFragment;

    /**
     * 切换控件上显示的fragment
     */
    public void switchFragment(int fragmentFramelayout, Fragment txfFragment) {
        //当前碎片
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first call simply adds the fragment. Later calls with a different fragment hide the
        // current one, then add the new one or show it if it is already added, and record the step
        // on the back stack. Passing the current fragment again commits an empty transaction.
        // currentFragment is updated in every case.
        if (currentFragment != null) {
            if (currentFragment != txfFragment) {
                if (!txfFragment.isAdded())
                    transaction.hide(currentFragment).add(fragmentFramelayout, txfFragment);
                else
                    transaction.hide(currentFragment).show(txfFragment);
                transaction.addToBackStack("");
            }
        } else {
            transaction.add(fragmentFramelayout, txfFragment);
        }
        transaction.commit();
        currentFragment = txfFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariables runs before the framework's onCreate and before any view exists, so it
        // must not touch views.
        initVariables(savedInstanceState);
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //启动服务
        try {
            // A failure to start the service is only printed, so activity creation still
            // continues.
            Intent myIntent = new Intent(this, PermissionsService.class);
            startService(myIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        commonHelper = new CommonHelper(this);
        activityContext = this;
        LayoutInflater.from(this).inflate(R.layout.act_base, null);
        setContentView(R.layout.act_base);
        // The hooks run after the layout is set, so initViews can look up act_base views through
        // the helper methods.
        rootLayout = findViewById(R.id.rl_root_layout);
        initViews(savedInstanceState);
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // ActivityStateHelper is notified only while its static enabled flag is set, and before
        // the framework's own onPause or onResume runs.
        if (ActivityStateHelper.enabled)
            ActivityStateHelper.getInstance().onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (ActivityStateHelper.enabled)
            ActivityStateHelper.getInstance().onResume();
        super.onResume();
    }

    public View getBottomContainer() {
        FrameLayout bottomContainerLayout = findViewById(R.id.base_other_bottom);
        return bottomContainerLayout;
    }

    /**
     * 在给定的部分填写按钮及其点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back button calls onBackButtonClick. The refresh, car-number and save buttons
            // all call onTopButtonClick with refreshType.
            if (v.getId() == R.id.btn_back_title1) {
                onBackButtonClick();
            } else if (v.getId() == R.id.btn_refresh_time || v.getId() == R.id.tv_car_num || v
                    .getId() ==
                    R.id.btn_save) {
                onTopButtonClick(refreshType);
            }
        }
    };


    /**
     * 同acitvity之间进行穿插传递信息转移
     */
    public void startActivityWithExtras(Context context, Class<?> cls, Intent fromIntent) {
        // Extras are copied only when fromIntent and its extras are non-null. Otherwise cls is
        // started with an empty intent.
        Intent intent = new Intent(context, cls);
        if (fromIntent != null) {
            if (fromIntent.getExtras() != null)
                intent.putExtras(fromIntent.getExtras());
        }
        context.startActivity(intent);
    }

    /**
     * 重写 findViewById
     */
    protected <VT extends View> VT findViewOf(int id) {
        // The return type is inferred from the assignment target, so the caller needs no cast.
        return findViewById(id);
    }

    //判断是否存在Google Play?
    public boolean isGooglePlayInstalled(Context context) {
        // com.android.vending is the Google Play Store package.
        return isPackageInstalled(context, "com.android.vending");
    }

    /**
     * 填充新的view到底部
     */
    public View inflateBottomView(int resource) {
        FrameLayout frameLayout = findViewById(R.id.base_other_bottom);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so the root layout parameters in the resource are
        // not applied before it is added to the container.
        View newView = layoutInflater.inflate(resource, null);
        frameLayout.addView(newView);
        return newView;
    }


    /**
     * 显示上面右面的RadioGroup
     *
     * @param stringA
     * @return
     */
    public RadioGroup showRadioGroup(String stringA) {
        // Shows the group and returns it for the caller to fill.
        radioGroup = findViewById(R.id.rg_group);
        radioGroup.setVisibility(View.VISIBLE);
        return radioGroup;
    }

    /**
     * 显示上面中间的function title的TextView
     *
     * @param functionTitle
     * @return
     */
    public TextView showFunctionTitle(String functionTitle) {
        functionTitleView = findViewById(R.id.tv_title_function);
        functionTitleView.setText(functionTitle);
        functionTitleView.setVisibility(View.VISIBLE);
        return functionTitleView;
    }

    /**
     * 返回TopLayout
     */
    public RelativeLayout getTopLayout() {
        topLayout = findViewById(R.id.top);
        return topLayout;
    }

    /**
     * 返回 子页面 的TOP中的回退键Button,并实现了它的点击事件
     *
     * @return
     */
    public Button getBackTitleButton() {
        // Wiring the shared listener here is what makes back clicks reach onBackButtonClick.
        backTitleButton = findViewById(R.id.btn_back_title1);
        backTitleButton.setOnClickListener(clickListener);
        return backTitleButton;

    }

    /**
     * 显示并返回车辆信息的Button,并实现了它的点击事件
     */
    public Button getCarNumButton() {
        // The lookup, showing and wiring are repeated on every call.
        carNumButton = findViewById(R.id.tv_car_num);
        //默认显示出来
        carNumButton.setVisibility(View.VISIBLE);
        carNumButton.setOnClickListener(clickListener);
        return carNumButton;
    }

    /**
     * 显示上右的LinearLayout
     *
     * @return
     */
    public View getRightGroupLayout() {
        rightGroupLayout = findViewById(R.id.ll_right_group);
        rightGroupLayout.setVisibility(View.VISIBLE);
        return rightGroupLayout;
    }

    /**
     * 返回当前Activity的Context
     *
     * @return
     */
    public Context getActivityContext() {
        // The result is null until onCreate has run.
        return activityContext;
    }
}
