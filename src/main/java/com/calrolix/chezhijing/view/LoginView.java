/*
 * Lets a login presenter read and fill the user name and password fields, show the server name,
 * get a Context, and hear the login type, progress and success.
 */
package com.calrolix.chezhijing.view;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * The login screen as LoginPresenter sees it.
 */
public interface LoginView {

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String psw);

    void setServiceName(String serviceName);

    Context getActivityContext();

    void onLoginTypeChanged(String loginType);

    void onLoginProgress(int type);

    void onLoginSuccess(User user);
}
