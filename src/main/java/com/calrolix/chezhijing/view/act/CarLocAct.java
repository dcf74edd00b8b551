package com.calrolix.chezhijing.view.act;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.view.fragment.InfoFrag;
import com.calrolix.chezhijing.view.fragment.PlayBackFrag;
import com.calrolix.chezhijing.view.fragment.SettingFrag;
import com.calrolix.chezhijing.view.fragment.TrackFrag;

/**
 * One car's screen: live tracking, playback, device info and device settings, one fragment each,
 * switched with the radio buttons in the title bar. The int extra "chooseFlag" picks the first
 * one: 0 (or none) tracking, 1 playback, 2 info, 3 settings.
 */
public class CarLocAct extends BaseActMotionFinish {

    private final Fragment[] fragments = {new TrackFrag(), new PlayBackFrag(), new InfoFrag(), new SettingFrag()};
    private static final int[] TAB_TITLES = {R.string.home_cheliangweizhi, R.string.home_lishiguiji,
            R.string.main_jibenxinxi, R.string.str_setting};
    private int containerId;
    private RadioGroup radioGroup;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        addBottomView(container);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        radioGroup = showRadioGroup(null);
        for (int title : TAB_TITLES) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(title);
            radioGroup.addView(button);
        }
        int flag = getIntent().getIntExtra("chooseFlag", 0);
        if (flag < 0 || flag >= fragments.length) {
            flag = 0;
        }
        radioGroup.check(radioGroup.getChildAt(flag).getId());
        switchFragment(containerId, fragments[flag]);
    }

    @Override
    public void initListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index >= 0) {
                    switchFragment(containerId, fragments[index]);
                }
            }
        });
    }

    /** Shows a fragment's message. */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Back closes the screen rather than stepping back through the tab switches. */
    @Override
    public void onBackPressed() {
        goBack();
    }
}
