/*
 * Builds a form in code with a read-only server field, user name, password and a button that calls
 * register. register posts the Register request. A failure shows the server's message and keeps
 * the form open; success returns the entered credentials to the caller and closes the screen.
 */
package com.calrolix.chezhijing.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.net.api.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册: registers an account on the current server and hands the server name, user name and
 * password back to the login screen (RESULT_OK with "serviceType", "userName", "psw").
 */
public class RegisterAct extends BaseActMotionFinish {

    private EditText serviceEdit;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private Button registerButton;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        serviceEdit = new EditText(this);
        // the account is made on the server chosen on the login screen
        serviceEdit.setText(AppConfig.serviceName);
        serviceEdit.setHint(R.string.log_selserver);
        // Disabled, so the field only shows the server; its text is never read back.
        serviceEdit.setEnabled(false);
        userNameEdit = new EditText(this);
        userNameEdit.setHint(R.string.log_user);
        passwordEdit = new EditText(this);
        passwordEdit.setHint(R.string.str_password);
        // Masks the typed password.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        registerButton = new Button(this);
        registerButton.setText(R.string.str_register);
        form.addView(serviceEdit);
        form.addView(userNameEdit);
        form.addView(passwordEdit);
        form.addView(registerButton);
        addBottomView(form);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_register));
    }

    @Override
    public void initListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // The user name is trimmed but the password is sent as typed: "  bob " goes as "bob",
        // while a password with spaces keeps them. Empty fields are sent as empty strings.
        final String userName = userNameEdit.getText().toString().trim();
        final String psw = passwordEdit.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("psw", psw);
        // Both values are final because the callback below reuses them for the result.
        ApiRequest.send(this, "Register", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                Toast.makeText(RegisterAct.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(List result) {
                // serviceType is read from AppConfig.serviceName when the reply arrives, not from
                // the disabled field.
                Intent data = new Intent();
                data.putExtra("serviceType", AppConfig.serviceName);
                data.putExtra("userName", userName);
                data.putExtra("psw", psw);
                // The result is set before goBack so it is in place when the screen closes.
                setResult(RESULT_OK, data);
                goBack();
            }
        });
    }
}
