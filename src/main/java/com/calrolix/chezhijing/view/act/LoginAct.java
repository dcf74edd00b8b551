/*
 * Login screen that collects user name, password, server and login type, and leaves the login
 * itself to LoginPresenter. The presenter reads and updates the form through the LoginView methods
 * at the end. The chosen login type lives in the static AppConfig.loginType and is mirrored on
 * screen by updateLoginType. It can be set from the type popup, from a saved user, or by the
 * presenter. Saved users come from the user DAO and are listed in a drop-down: picking one fills
 * the form and AppConfig, and deleting the one currently typed clears the form and the stored
 * login info. initViews must run before initListeners, because the listeners are attached to
 * views, the presenter and the popup that initViews creates.
 */
package com.calrolix.chezhijing.view.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrolix.chezhijing.BaseAct;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.LoginPresenter;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.LoginView;
import com.calrolix.chezhijing.view.adapter.UserListAdapter;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.SpUtils;
import com.example.ZhongxingLib.utils.VersionUtils;

import java.util.List;

/**
 * 登录界面
 */
public class LoginAct extends BaseAct implements View.OnClickListener, LoginView {
    private Button loginButton;
    private TextView registerText;
    private TextView serviceText;
    private TextView joinText;
    private TextView touristText;
    private TextView loginTypeText;
    private TextView versionText;
    private ImageView userListImage;
    private EditText userNameEdit;
    private EditText passwordEdit;
    /**
     * Replaced each time the saved-user popup opens; its item click reads users from it by
     * position.
     */
    private UserListAdapter userAdapter;
    private LoginPresenter loginPresenter;
    /**
     * Built once by showLoginTypePopup in initViews and reused every time the login-type text is
     * tapped.
     */
    private PopupWindow loginTypePopup;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        userNameEdit = findViewById(R.id.et_user_name);
        passwordEdit = findViewById(R.id.et_psw);
        loginButton = findViewById(R.id.btn_login);
        registerText = findViewById(R.id.tv_user_register);
        serviceText = findViewById(R.id.et_service_lists);
        loginTypeText = findViewById(R.id.tv_logintype);
        joinText = findViewById(R.id.tv_application_to_join);
        touristText = findViewById(R.id.tv_tourist);
        versionText = findViewById(R.id.tv_version);
        versionText.setText("V" + VersionUtils.getVersionName(this));
        userListImage = findViewById(R.id.img_user_list);
        AppSession.init(this);
        loginPresenter = new LoginPresenter(this, this);
        // Building the type popup here makes loginTypePopup non-null before onClick can show it.
        // It also sets the default account login when no type is shown yet.
        showLoginTypePopup(loginTypeText);

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Done action on the password field hides the keyboard and runs the
                // same login as the button. Returning true consumes the action; other actions
                // return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    loginPresenter.login(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initListeners() {
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        joinText.setOnClickListener(this);
        loginTypeText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        userListImage.setOnClickListener(this);
        touristText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the registration screen started from onClick. Its result carries
        // serviceType, userName and psw, which replace whatever was in the form.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            serviceText.setText(data.getStringExtra("serviceType"));
            userNameEdit.getText().clear();
            passwordEdit.getText().clear();
            userNameEdit.setText(data.getStringExtra("userName"));
            passwordEdit.setText(data.getStringExtra("psw"));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The login button and the keyboard Done action both call login(false); only the tourist
        // text calls login(true).
        if (viewId == R.id.btn_login) { // 登录
            loginPresenter.login(false);
        } else if (viewId == R.id.tv_user_register) {//注册用户
            startActivityForResult(new Intent(this, RegisterAct.class), 1);
        } else if (viewId == R.id.et_service_lists) { // 选择服务器
            loginPresenter.showServiceList(v);
        } else if (viewId == R.id.img_user_list) {
            showUserPopup(userListImage);
        } else if (viewId == R.id.tv_application_to_join) {
            startActivityWithExtras(this, JoinInAct.class, null);
        } else if (v.getId() == R.id.tv_logintype) {
            loginTypePopup.showAsDropDown(loginTypeText, 0, 0);
        } else if (v.getId() == R.id.tv_tourist) {
            loginPresenter.login(true);
        }
    }

    private void showUserPopup(View viewAnchor) {
        final View outer = LayoutInflater.from(this).inflate(R.layout.pop_show_user, null);
        final PopupWindow popupWindow = new PopupWindow(outer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        ListView listView = outer.findViewById(R.id.listView_pop);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a saved user refills both fields, clearing them first so the old text is
                // gone. It also copies the user's server name, prefix, URL and login type into
                // AppConfig, so AppConfig matches the chosen user.
                User user = userAdapter.getUser(position);
                userNameEdit.getText().clear();
                passwordEdit.getText().clear();
                userNameEdit.append(user.getUserName());
                passwordEdit.append(user.getPsw());
                serviceText.setText(user.getServiceName());
                updateLoginType(user.getLoginType());
                AppConfig.serviceName = user.getServiceName();
                AppConfig.serverPrefix = user.getServerPrefix();
                AppConfig.serviceUrl = user.getServiceUrl();
                AppConfig.loginType = user.getLoginType();
                popupWindow.dismiss();
            }
        });
        // The query result feeds the popup; when it is null, no adapter is set and the popup is
        // never shown.
        List<User> list = com.sqlite.core.factory.DaoFactory.getInstance(this)
                .getDao(com.calrolix.ffb.desnnetlib.dao.UserDao.class,
                        User.class)
                .query(new User(), null, null, null,
                        null, null);
        if (list != null) {
            userAdapter = new UserListAdapter(list, this);
            listView.setAdapter(userAdapter);
            popupWindow.showAsDropDown(viewAnchor, 0, 10);
            userAdapter.setUserDeleteListener(new UserListAdapter.UserDeleteListener() {
                @Override
                public void onUserDeleted(User userInfo, int position) {
                    String userName = userNameEdit.getText().toString();
                    // The form is cleared, the stored login info removed and AppConfig reset only
                    // when the deleted user is the one currently in the name field.
                    // updateLoginType then shows whatever login type the reset left.
                    if (!TextUtils.isEmpty(userName) && userName.equals(userInfo.getUserName())) {
                        userNameEdit.getText().clear();
                        passwordEdit.getText().clear();
                        serviceText.setText("");
                        serviceText.setHint(getResources().getString(R.string.log_selserver));
                        SpUtils.clearLoginInfo(LoginAct.this);
                        AppConfig.reset();
                        updateLoginType(AppConfig.loginType);
                    }
                    // Deleting the first row also closes the popup.
                    if (position == 0) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 登录类型选择
     */
    private void showLoginTypePopup(View viewAnchor) {
        final View outer = LayoutInflater.from(this).inflate(R.layout.pop_show_user, null);
        loginTypePopup = new PopupWindow(outer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        loginTypePopup.setFocusable(true);
        loginTypePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        ListView listView = outer.findViewById(R.id.listView_pop);
        final LoginTypeAdapter adapter = new LoginTypeAdapter(this, R.layout.item_select_service);
        // Account login (ENTERPRISE) is item 0 and IMEI login (USER) is item 1. These codes are
        // the values AppConfig.loginType and updateLoginType work with.
        final LoginTypeItem imeiItem = new LoginTypeItem(getString(R.string.str_imei_login), "USER");
        final LoginTypeItem accountItem = new LoginTypeItem(getString(R.string.str_account_login), "ENTERPRISE");
        adapter.add(accountItem);//0
        adapter.add(imeiItem);//1
        if (TextUtils.isEmpty(loginTypeText.getText().toString().trim())) {
            //设置默认登录方式为 账号登录
            AppConfig.loginType = accountItem.loginType;
            updateLoginType(accountItem.loginType);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped item sets the shown name, AppConfig.loginType and the matching hints,
                // then closes the popup.
                LoginTypeItem item = adapter.getItem(position);
                loginTypeText.setText(item.name);
                AppConfig.loginType = item.loginType;
                updateLoginType(item.loginType);
                loginTypePopup.dismiss();
            }
        });

    }

    /**
     * Rows for the login-type popup. getView inflates a new row from layoutId on each call and
     * shows only the item's name.
     */
    class LoginTypeAdapter extends ArrayAdapter<LoginTypeItem> {
        private int layoutId;

        public LoginTypeAdapter(Context context, int resource) {
            super(context, resource);
            layoutId = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LoginTypeItem item = getItem(position);
            View view = getLayoutInflater().inflate(layoutId, null);
            TextView name = view.findViewById(R.id.item_tv_service_name);
            name.setText(item.name);
            return view;
        }
    }

    /**
     * Pairs the text shown to the user with the login type code stored in AppConfig.
     */
    class LoginTypeItem {
        String name;
        String loginType;

        LoginTypeItem(String name, String loginType) {
            this.name = name;
            this.loginType = loginType;
        }
    }

    private void updateLoginType(String loginType) {
        // Only the exact code USER switches to IMEI mode, which hides registration; any other
        // code, ENTERPRISE included, gives account mode. loginType must not be null, since equals
        // is called on it.
        if (loginType.equals("USER")) {
            userNameEdit.setHint(getString(R.string.str_input_imei));
            loginTypeText.setText(getString(R.string.str_imei_login));
            registerText.setVisibility(View.GONE);
        } else {
            userNameEdit.setHint(getString(R.string.log_user));
            loginTypeText.setText(getString(R.string.str_account_login));
            registerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getUserName() {
        // Leading and trailing spaces are removed, so the value handed back is trimmed.
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public void setUserName(String userName) {
        userNameEdit.setText(userName);
    }

    @Override
    public String getPassword() {
        // Trimmed the same way as the user name.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void setPassword(String psw) {
        passwordEdit.setText(psw);
    }

    @Override
    public void setServiceName(String serviceName) {
        serviceText.setText(serviceName);
    }

    @Override
    public Context getActivityContext() {
        // Returns the application context rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void onLoginTypeChanged(String loginType) {
        // Presenter callback: stores the type in AppConfig and refreshes the hint, label and
        // register link to match.
        AppConfig.loginType = loginType;
        updateLoginType(loginType);
    }

    @Override
    public void onLoginProgress(int type) {

    }

    @Override
    public void onLoginSuccess(User user) {
        // Clears the application's logged-out flag before opening MainMenuAct, then calls goBack
        // on this screen.
        application.setLoggedOut(false);
        startActivityWithExtras(this, MainMenuAct.class, null);
        goBack();
    }
}
