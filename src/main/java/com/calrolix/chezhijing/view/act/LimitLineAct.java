/*
 * Lets the user mark vehicle-restriction days on a one-month calendar and sends their day numbers
 * to the current device as a VEHICLERESTRICTION command. showSelectTimeDialog offers four modes:
 * odd, even, tail digit and custom. Tail digit first goes through showLimitLineDialog to ask for
 * the digit, and every mode ends by starting this activity with the extras isTailNumber and
 * number. On start, onCreateContent inflates the calendar layout, and initCalendar prefills the
 * shared selectedDates map through collectDates. Calendar taps then toggle entries in that map,
 * and onTopButtonClick turns it into the payload. In speed mode, showLimitLineDialog skips the
 * activity and sends a SPEEDLIMIT command directly.
 */
package com.calrolix.chezhijing.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.ffb.basemapdesn.ui.adapter.TextListAdapter;
import com.calrolix.ffb.desnnetlib.net.NetCallbacks;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.log.LogUtil;
import com.calrolix.timepicker.view.KCalendar;
import com.example.ZhongxingLib.net.cmd.CommandSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Activity that marks vehicle-restriction days on a one-month calendar. The two dialog methods
 * start it with the extras "isTailNumber" and "number", which onCreateContent reads.
 */
public class LimitLineAct extends BaseActMotionFinish {
    /**
     * Optional date to open the calendar on and highlight. When non-null it must be year, month
     * and day joined by '-', because initCalendar splits it on the first and last '-'.
     */
    String selectedDate = null;
    /**
     * Days to send, keyed by date string (collectDates uses yyyy-MM-dd), with the day of month as
     * value. The TreeMap keeps keys in string order, which for yyyy-MM-dd keys is date order, so
     * the payload lists days in ascending order.
     */
    TreeMap<String, Integer> selectedDates = new TreeMap<String, Integer>();

    /**
     * 发送限行数字
     */
    private void sendRestriction(String days) {
        // The payload is the comma-separated day list from onTopButtonClick. Success and failure
        // are only reported with a toast.
        CommandSender.send(this, AppSession.getDeviceId(this), "VEHICLERESTRICTION", days + "", "", new NetCallbacks.ResultCallback() {
            @Override
            public void onFail(NetworkReasonEnums networkReasonEnums, String msg) {
                Toast.makeText(LimitLineAct.this, getString(R.string.str_send_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(List list) {
                Toast.makeText(LimitLineAct.this, getString(R.string.str_send_success), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * isTailNumber true means tail-number mode, where number is the digit to match. false means
     * parity mode, where number is the remainder (1 for odd days, 0 for even, -1 for none).
     */
    private void initCalendar(final boolean isTailNumber, final int number) {
        TextView monthText = findViewById(R.id.popupwindow_calendar_month);
        final KCalendar calendar = findViewById(R.id.popupwindow_calendar);
        Button enterBt = findViewById(R.id.popupwindow_calendar_bt_enter);
        monthText.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        // Year is parsed from the text before the first '-' and month from the text between the
        // first and last '-'. The calendar then moves to that month and highlights the day.
        if (selectedDate != null) {
            int calendarYear = Integer.parseInt(selectedDate.substring(0, selectedDate.indexOf("-")));
            int calendarMonth = Integer.parseInt(selectedDate.substring(selectedDate.indexOf("-") + 1,
                    selectedDate.lastIndexOf("-")));
            monthText.setText(calendarYear + "年" + calendarMonth + "月");
            calendar.showCalendar(calendarYear, calendarMonth);
            calendar.setCalendarDayBgColor(selectedDate, R.drawable.calendar_date_focused);
        }
        // Highlights every day collectDates put into selectedDates. In custom mode (number -1)
        // collectDates adds nothing, so no day starts highlighted.
        calendar.setCalendarDaysBgColor(collectDates(isTailNumber, number), R.drawable.calendar_date_focused);
        //监听所选中的日期
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int year, int month, String date) {
                //判断是否为本月日期  如果不是则不作为
                int calendarMonth = Integer.parseInt(date.substring(date.indexOf("-") + 1,
                        date.lastIndexOf("-")));
                int day = Integer.parseInt(date.split("-")[2]);

                // Days from the neighbouring months shown in the grid are ignored. Example: with
                // January displayed (month 1), a tapped December day gives 1 - 12 = -11 on the
                // second test, and a tapped February day gives 2 - 1 = 1 on the third.
                if (calendar.getCalendarMonth() - calendarMonth == 1) {
                    //如果日历往前翻了一个月,就不处理点击事件
                } else if (calendar.getCalendarMonth() - calendarMonth == -11) {
                    //如果下个月的12月,就不处理点击事件
                } else if (calendarMonth - calendar.getCalendarMonth() == 1) {
                    //如果日历往后翻了一个月,就不处理点击事件
                } else if (calendarMonth - calendar.getCalendarMonth() == -11) {
                    //如果上一个月的1月,就不处理点击事件;
                } else {
                    // Membership is tested on the full date string, so each month keeps its own days.
                    if (selectedDates.containsKey(date)) {
                        // Tapping a selected day again removes both its highlight and its entry,
                        // so it is left out of the payload.
                        calendar.removeCalendarDayBgColor(date);
                        selectedDates.remove(date);
                    } else {
                        calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
                        selectedDates.put(date, day);//记录点击到的日期
                    }
                }


            }

        });
        //监听当前月份
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
        });
        enterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same zero-padded, comma-separated day string as onTopButtonClick, but
                // this handler only writes it to the log; the command itself is sent from
                // onTopButtonClick.
                String dates = "";
                int i = 0;
                for (Map.Entry<String, Integer> entry : selectedDates.entrySet()) {
                    String str = String.valueOf(entry.getValue());
                    dates += (str.length() == 1) ? ("0" + str) : str;
                    if (selectedDates.size() - 1 != i) {
                        dates += ",";
                    }
                    i++;
                }
                LogUtil.d("========", dates);
            }
        });
    }

    /**
     * Prompts for a number. isTailNumber true asks for the tail digit and then opens this activity.
     * false asks for a speed in km/h and sends it directly.
     */
    public static void showLimitLineDialog(final boolean isTailNumber, final Context context) {
        // Both modes share one layout. The title is switched, and the unit label is shown only for
        // speed.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        View outerView = LayoutInflater.from(context).inflate(R.layout.dilog_limit_line_speed, null);
        TextView title = outerView.findViewById(R.id.tv_tile);
        TextView danweiTv = outerView.findViewById(R.id.tv_danwei);
        if (isTailNumber) {
            title.setText(context.getString(R.string.str_car_num));
            danweiTv.setVisibility(View.GONE);
        } else {
            title.setText(context.getString(R.string.str_speed));
            danweiTv.setText(R.string.km_h);
            danweiTv.setVisibility(View.VISIBLE);
        }
        dialogBuilder.setView(outerView);
        final EditText editText = outerView.findViewById(R.id.et_oil_price);
        editText.setHint("");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialogBuilder.setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                String str = editText.getText().toString();
                // Empty input closes the dialog without doing anything.
                if (!TextUtils.isEmpty(str)) {
                    // The text is parsed as a double and truncated to int, so "12" gives 12. In
                    // tail mode only 0 to 9 can match a day, since collectDates compares against a
                    // single digit.
                    int number = (int) Double.parseDouble(str);
                    if (isTailNumber) {
                        //跳转页面进行发送车牌尾号
                        Intent intent = new Intent(context, LimitLineAct.class);
                        intent.putExtra("isTailNumber", true);
                        intent.putExtra("number", number);
                        context.startActivity(intent);
                    } else {
                        //发送限速
                        sendSpeedLimit(number, context);
                    }
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        dialogBuilder.create();
        editText.getText().clear();
        dialogBuilder.show();
    }

    /**
     * 收集单双号
     *
     * @param isTailNumber ture: 车牌尾号 false: 单双号
     */
    private TreeMap<String, Integer> collectDates(boolean isTailNumber, int number) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Starts at day 1 of the current month and walks getActualMaximum days, e.g. 30 passes for
        // a 30-day month, advancing one day at the bottom of each pass.
        calendar.set(Calendar.DATE, 1);
        Date date;
        int days = calendar.getActualMaximum(Calendar.DATE);
        for (int i = 0; i < days; i++) {
            date = calendar.getTime();
            // In parity mode, day % 2 is 1 for odd days and 0 for even ones. So number 1 marks
            // days 1, 3, 5 and so on, number 0 marks 2, 4, 6, and number -1 matches no day.
            if (!isTailNumber && calendar.get(Calendar.DATE) % 2 == number) {
                LogUtil.d("start1===" + (i + 1), format.format(date));
                selectedDates.put(format.format(date), calendar.get(Calendar.DATE));
            } else if (isTailNumber) {
                // The formatted day is always two digits, so character 1 is the units digit. Days
                // 07, 17 and 27 all give 7 and are marked when number is 7.
                double tailDigit = Double.parseDouble(format.format(date).split("-")[2].substring(1, 2));
                if ((int) tailDigit == number) {
                    LogUtil.d("start1===" + (i + 1), format.format(date));
                    selectedDates.put(format.format(date), calendar.get(Calendar.DATE));
                }
            }
            calendar.add(Calendar.DATE, 1);
        }
        // Returns the selectedDates field itself, so the highlighted set and the later payload are
        // the same map.
        return selectedDates;
    }

    private static void sendSpeedLimit(final int number, final Context context) {
        // Speeds above 999 are refused with a toast and nothing is sent; otherwise the value goes
        // out as its decimal string.
        if (number > 999) {
            Toast.makeText(context, context.getString(R.string.str_please_speed), Toast.LENGTH_LONG).show();
        } else {
            CommandSender.send(context, AppSession.getDeviceId(context), "SPEEDLIMIT", number + "", "", new NetCallbacks.ResultCallback() {
                @Override
                public void onFail(NetworkReasonEnums networkReasonEnums, String msg) {
                    Toast.makeText(context, context.getString(R.string.str_send_fail), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(List list) {
                    Toast.makeText(context, context.getString(R.string.str_send_success), Toast.LENGTH_LONG)
                            .show();
                }
            });
        }

    }

    public static void showSelectTimeDialog(final Context context) {
        final Dialog selectDialog =
                new Dialog(context, R.style.mydialogstyle_history);
        View selectDialogView =
                LayoutInflater.from(context).inflate(R.layout.dilaog_select_time_limit_line_act, null);
        ListView timeListView = selectDialogView.findViewById(R.id.listView_select_time_histoty);
        TextView title = selectDialogView.findViewById(R.id.title);
        title.setText(context.getResources().getString(R.string.str_moshi));
        List<String> list = new ArrayList<String>();
        list.add(context.getResources().getString(R.string.str_danhao));
        list.add(context.getResources().getString(R.string.str_shuanghao));
        list.add(context.getResources().getString(R.string.str_weihao));
        list.add(context.getResources().getString(R.string.guiji_zidingyi));
        TextListAdapter adapter = new TextListAdapter(context, list);
        timeListView.setAdapter(adapter);
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDialog.dismiss();
                Intent intent = new Intent(context, LimitLineAct.class);
                // Positions follow the list order built above. 0 is odd days (number 1) and 1 is
                // even days (number 0). 2 is tail digit, which asks for the digit first and lets
                // that dialog start the activity. 3 is custom, with number -1 so no day is
                // prefilled.
                switch (position) {
                    case 0:
                        intent.putExtra("isTailNumber", false);
                        intent.putExtra("number", 1);
                        break;
                    case 1:
                        intent.putExtra("isTailNumber", false);
                        intent.putExtra("number", 0);
                        break;
                    case 2:
                        showLimitLineDialog(true, context);
                        return;
                    case 3:
                        intent.putExtra("isTailNumber", false);
                        intent.putExtra("number", -1);
                        context.startActivity(intent);
                        return;
                    default:
                        return;
                }
                context.startActivity(intent);
            }
        });

        TextView cancelText = selectDialogView.findViewById(R.id.tv_cancel_dialog);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });
        selectDialog.setContentView(selectDialogView);
        // Not cancelable, so back presses and outside taps leave it open; only picking an item or
        // tapping the cancel text dismisses it.
        selectDialog.setCancelable(false);
        selectDialog.show();
    }


    @Override
    public void initListeners() {

    }


    @Override
    public void initViews() {

        showFunctionTitle(getString(R.string.main_cheliangxianxing));
        getCarNumButton().setText(getString(R.string.str_ok));
    }

    @Override
    public void onTopButtonClick(int funType) {
        //点击确定按钮之后回调的方法
        String dates = "";
        int i = 0;
        // Turns each selected day into two digits and joins them with commas in key order, e.g.
        // days 3 and 15 give "03,15". Only the day of month is sent, not year or month. An empty
        // selection sends an empty string.
        for (Map.Entry<String, Integer> entry : selectedDates.entrySet()) {
            String str = String.valueOf(entry.getValue());
            dates += (str.length() == 1) ? ("0" + str) : str;
            if (selectedDates.size() - 1 != i) {
                dates += ",";
            }
            i++;
        }
        sendRestriction(dates);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The calendar layout must be inflated first, because initCalendar looks up its views by
        // id.
        inflateBottomView(R.layout.popupwindow_calendar);
        Intent intent = getIntent();
        // Missing extras fall back to parity mode with number 1, the odd-day selection.
        initCalendar(intent.getBooleanExtra("isTailNumber", false),
                intent.getIntExtra("number", 1));
    }
}
