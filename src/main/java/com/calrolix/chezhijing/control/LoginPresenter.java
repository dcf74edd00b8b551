/*
 * Drives the login screen. login checks the input, builds the request parameters, and on success
 * stores the user and session data. showServiceList lets the user pick the server that login
 * requires. The chosen server lives in AppConfig's static fields, so a server must be picked
 * before login sends anything. The view gets progress 1 before the request and 0 on either
 * outcome.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.LoginView;
import com.calrolix.ffb.desnnetlib.dao.UserDao;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.store.UserStore;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.sqlite.core.dao.BaseDao;
import com.sqlite.core.factory.DaoFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login: checks the input, logs in at the chosen server and stores the user; offers the servers.
 */
public class LoginPresenter {

    private final Context context;
    private final LoginView view;

    public LoginPresenter(Context context, LoginView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Logs in with the name and password in the view, or as the tourist account. The login type
     * is AppConfig.loginType; the server is the one chosen in the server list.
     */
    public void login(final boolean tourist) {
        // Both values are read once, before the checks, and captured by the callback. Edits made
        // to the view while the request runs do not change what gets stored.
        final String userName = view.getUserName();
        final String psw = view.getPassword();
        // With no server chosen, both kinds of login stop here, before any request.
        if (TextUtils.isEmpty(AppConfig.serviceUrl)) {
            ToastUtil.show(context, context.getString(R.string.log_selserver));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // A tourist login sends only the tourist flag, with no name, password or login type.
        if (tourist) {
            params.put("tourist", "1");
        } else {
            if (TextUtils.isEmpty(userName)) {
                // An empty name never reaches the platform. Which prompt is shown depends on
                // whether the login type is "USER".
                ToastUtil.show(context, context.getString("USER".equals(AppConfig.loginType)
                        ? R.string.str_input_imei : R.string.log_user));
                return;
            }
            params.put("userName", userName);
            params.put("psw", psw);
            params.put("loginType", AppConfig.loginType);
        }
        view.onLoginProgress(1);
        ApiRequest.send(context, "Login", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                view.onLoginProgress(0);
                ToastUtil.show(context, message);
            }

            @Override
            public void onSuccess(List result) {
                view.onLoginProgress(0);
                // The answer's first element carries the account data. For a tourist, the user
                // name and login type also come from it, and the stored password is empty.
                JSONObject answer = (JSONObject) result.get(0);
                User user = new User();
                user.setUserName(tourist ? answer.optString("userName") : userName);
                user.setPsw(tourist ? "" : psw);
                user.setServiceName(AppConfig.serviceName);
                user.setServerPrefix(AppConfig.serverPrefix);
                user.setServiceUrl(AppConfig.serviceUrl);
                user.setLoginType(tourist ? answer.optString("loginType") : AppConfig.loginType);
                user.setUserId(answer.optString("userId"));
                user.setMds(answer.optString("mds"));
                UserStore.saveUser(context, user);
                AppSession.saveUserType(context, answer.optString("userType"));
                // Overwritten on every successful login, so it follows the account that logged in
                // last.
                AppConfig.payEnabled = answer.optBoolean("payEnabled");
                if (!tourist) {
                    // the users offered in the login screen's list: one entry per user name
                    BaseDao dao = DaoFactory.getInstance(context).getDao(UserDao.class, User.class);
                    // The old row is deleted before the insert, so repeating a login replaces the
                    // earlier entry rather than adding one. Tourist logins are never saved to this
                    // list.
                    User same = new User();
                    same.setUserName(userName);
                    dao.delete(same);
                    dao.insert(user);
                }
                view.onLoginSuccess(user);
            }
        });
    }

    /** Lists the servers under the anchor; picking one makes it the server to log in at. */
    public void showServiceList(View anchor) {
        // Each server entry is read by position: index 0 is the display name, 1 the prefix and 2
        // the URL. The list shows only the names, and a click's position maps back to the same
        // entry.
        final List<String[]> servers = AppConfig.serverList(context);
        List<String> names = new ArrayList<>();
        for (String[] server : servers) {
            names.add(server[0]);
        }
        View outer = LayoutInflater.from(anchor.getContext()).inflate(R.layout.pop_show_user, null);
        // The popup is full width under the anchor and as tall as its list.
        final PopupWindow popup = new PopupWindow(outer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = outer.findViewById(R.id.listView_pop);
        listView.setAdapter(new ArrayAdapter<>(anchor.getContext(), R.layout.item_select_service,
                R.id.item_tv_service_name, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A pick sets all three AppConfig fields together, which lets the next login pass
                // its server check, and then closes the popup.
                String[] server = servers.get(position);
                AppConfig.serviceName = server[0];
                AppConfig.serverPrefix = server[1];
                AppConfig.serviceUrl = server[2];
                view.setServiceName(server[0]);
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor, 0, 0);
    }
}
