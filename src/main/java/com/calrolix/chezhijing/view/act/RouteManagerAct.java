/*
 * Shows one day's driving trips with distance, fuel, time and fuel cost totals, and lets the user
 * change the day and the fuel price. The day can change through the previous and next buttons, a
 * date-picker dialog, or a swipe on a four-page pager. Each path moves the shared calendar to the
 * new day, shows the date, and asks the presenter for routes between that day's 00:00:00 and
 * 23:59:59 as millisecond strings. The presenter answers through showRoute, which fills the totals
 * and the list on the current page. The fuel price dialog saves through the presenter and reloads
 * home data, which onHomeDataLoaded stores to prefill the dialog next time.
 */
package com.calrolix.chezhijing.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.chezhijing.BaseAct;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.presenter.RoutePresenter;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.text.DateUtil;
import com.calrolix.chezhijing.view.adapter.RouteAdapter;
import com.calrolix.chezhijing.view.adapter.RoutePagerAdapter;
import com.calrolix.chezhijing.view.MainView;
import com.calrolix.chezhijing.view.TripView;
import com.calrolix.chezhijing.view.view.RoutePager;
import com.calrolix.chezhijing.view.view.TimeHelper;
import com.calrolix.chezhijing.view.widget.DatePickerView;
import com.calrolix.ffb.basemapdesn.utils.MapConfig;
import com.calrolix.ffb.desnutilslib.log.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as both the trip view and the main view that RoutePresenter calls back. The presenter is
 * built in initListeners, after initViews has created the pager, so every load path needs
 * initViews to have run first.
 */
public class RouteManagerAct extends BaseAct implements TripView, MainView {

	private TextView dateText;
	private TextView totalRouteText;
	private TextView totalOilText;
	private TextView totalTimeText;
	private TextView totalMoneyText;
	/**
	 * Holds the four page lists in pager order; a pager position p uses routeLists[p % 4].
	 */
	private ListView[] routeLists;
	private ListView routeList1;
	private ListView routeList2;
	private ListView routeList3;
	private ListView routeList4;
	private ImageView subDateButton;
	private ImageView addDateButton;
	private LinearLayout setOilLayout;
	private RoutePager routePager;
	private EditText oilPriceInput;

	private AlertDialog.Builder oilPriceDialogBuilder;
	private RoutePresenter routePresenter;

	private SimpleDateFormat dateFormat;
	private String selectedDate;
	private String[] dateParts;
	/**
	 * Last route given to showRoute; resetRouteDisplay sets it back to null.
	 */
	private Route currentRoute;
	/**
	 * Price per litre used to turn total fuel into cost; 0 means no price, and the cost then shows
	 * "---".
	 */
	private double oilPrice;
	private String todayDate;
	private DecimalFormat moneyFormat;
	private DecimalFormat distanceFormat;
	/**
	 * The cursor for the selected day: dateByOffset moves it, and every load reads the year, month
	 * and day from it to build the day's bounds.
	 */
	private Calendar calendar;
	private DatePickerView datePicker;
	private AppSession settings;
	
	/**
	 * Set to 1 once onHomeDataLoaded has run, so that homeData is non-null for the oil price
	 * dialog.
	 */
	private int homeDataLoaded;
	private HomeData homeData;

	/**
	 * Offset from the last onPageScrolled call; a non-zero value in onPageSelected marks a real
	 * swipe rather than the direct call from initListeners.
	 */
	private float lastPageOffset = 0.0F;
	private boolean scrollToNext = false;

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		inflateBottomView(R.layout.act_route_manager);
	}


	@Override
	public void initViews() {

		// The "route" preferences hold only the flag that makes the tip dialog show once; commit
		// writes it before the method goes on.
		SharedPreferences sharedPreferences = getSharedPreferences("route",
				Context.MODE_PRIVATE);
		showFunctionTitle(this.getResources().getString(
				R.string.home_xingchengguanli));
		// 首次进入时显示提示对话框
		boolean isFirstRun = sharedPreferences.getBoolean("isFirst", true);
		if (isFirstRun) {
			showTipDialog();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirst", false);
			// Commit changes
			editor.commit();
		}
		settings = AppSession.getInstance();
		// The stored price is parsed into a double, so it must be a numeric string.
		oilPrice = Double.valueOf(AppSession.getOilPrice(RouteManagerAct.this));
		moneyFormat = new DecimalFormat("0.00");
		distanceFormat = new DecimalFormat("0.0");
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		todayDate = DateUtil.getTodayDate();
		selectedDate = todayDate;
		
		routePager = findViewById(R.id.viewpager_route);
	
		subDateButton = findViewById(R.id.btn_sub_date);
		addDateButton = findViewById(R.id.btn_add_date);
		dateText = findViewById(R.id.tv_time_route);
		dateText.setText(todayDate);
		// The displayed date is also published on the AppSession singleton; each date change below
		// repeats this so the two stay equal.
		settings.routeDate = dateText.getText().toString();
		totalRouteText = findViewById(R.id.tv_total_route);
		totalOilText = findViewById(R.id.tv_total_use_oil);
		totalTimeText = findViewById(R.id.tv_total_time);
		setOilLayout = findViewById(R.id.view_set_oil);
		totalMoneyText = findViewById(R.id.tv_total_moneny);	
	
		// Must run after routePager is found, since it sets the pager's adapter and start page.
		initRoutePages();
	}

	@Override
	public void initListeners() {	
		subDateButton.setOnClickListener(clickListener);
		addDateButton.setOnClickListener(clickListener);
		dateText.setOnClickListener(clickListener);
		setOilLayout.setOnClickListener(clickListener);
		routePager.setOnPageChangeListener(pageChangeListener);
		// The presenter must exist before the call below, because onPageSelected calls loadRoutes
		// straight away.
		routePresenter = new RoutePresenter(this, this, this);
		// The first page was selected before the listener was attached: load its day now.
		pageChangeListener.onPageSelected(routePager.getCurrentItem());
	}

	/**
	 * Shows the one-time help layout; a touch outside closes it.
	 */
	private void showTipDialog() {
		final Dialog tipDialog = new Dialog(RouteManagerAct.this,
				R.style.mydialogstyle_duan_oil);
		tipDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(RouteManagerAct.this).inflate(
				R.layout.route_dialog_tip, null);
		tipDialog.setContentView(view);
		tipDialog.show();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// Swipe direction is guessed from whether the offset grew since the last callback:
			// growing means moving toward the next page, that is the next day.
			if (offset > lastPageOffset) {
				scrollToNext = true;
			} else {
				scrollToNext = false;
			}
			lastPageOffset = offset;
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe toward the next page adds one day unless the selected date is already today.
			// A swipe back always subtracts a day. If the date is today, the new page still loads
			// today again.
			if (lastPageOffset != 0) {
				if (scrollToNext) {
					// 不能滑到今天以后
					if (!selectedDate.equals(todayDate)) {
						selectedDate = dateFormat.format(dateByOffset(1));
					}
				} else {
					selectedDate = dateFormat.format(dateByOffset(-1));
				}
			}
			dateParts = selectedDate.split("-");
			dateText.setText(selectedDate);
			settings.routeDate = dateText.getText().toString();

			// Sets the time of day on the calendar cursor to 00:00:00, then 23:59:59, so the
			// request covers the whole selected day.
			calendar.set(calendar.get(calendar.YEAR),
					calendar.get(calendar.MONTH), calendar.get(calendar.DATE),
					0, 0, 0);
			long startTime = calendar.getTimeInMillis();
			String strStartTime = String.valueOf(startTime);
			calendar.set(calendar.get(calendar.YEAR),
					calendar.get(calendar.MONTH), calendar.get(calendar.DATE),
					23, 59, 59);
			long endTime = calendar.getTimeInMillis();
			String strEndTime = String.valueOf(endTime);
			routePresenter.loadRoutes(strStartTime, strEndTime);
			LogUtil.d("btn_sub_date", "strStartTime1=" + strStartTime + "strEndTime1="
					+ strEndTime);
			
			// Resets the offset so the next selection is read as a swipe only if new scroll events
			// arrive.
			lastPageOffset = 0;
		}

	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String strStartTime = null;
			String strEndTime = null;
			switch (v.getId()) {
			case R.id.btn_sub_date:
				// The previous-day button has no lower limit; each press moves the cursor back one
				// day and reloads.
				selectedDate = dateFormat.format(dateByOffset(-1));
				dateParts = selectedDate.split("-");
				dateText.setText(selectedDate);
				settings.routeDate = dateText.getText().toString();

				calendar.set(calendar.get(calendar.YEAR),
						calendar.get(calendar.MONTH),
						calendar.get(calendar.DATE), 0, 0, 0);
				strStartTime = String.valueOf(calendar.getTimeInMillis());
				calendar.set(calendar.get(calendar.YEAR),
						calendar.get(calendar.MONTH),
						calendar.get(calendar.DATE), 23, 59, 59);
				strEndTime = String.valueOf(calendar.getTimeInMillis());
				routePresenter.loadRoutes(strStartTime, strEndTime);
				LogUtil.d("btn_sub_date", "strStartTime1=" + strStartTime
						+ "strEndTime1=" + strEndTime);
				break;
			case R.id.btn_add_date:

				// The next-day button does nothing when the shown date is today, so the view never
				// goes past today.
				if (!TextUtils.isEmpty(dateText.getText().toString())
						&& (dateText.getText().toString())
								.equals(todayDate)) {
					return;
				} else {
					selectedDate = dateFormat.format(dateByOffset(1));
					dateParts = selectedDate.split("-");
					dateText.setText(selectedDate);
					settings.routeDate = dateText.getText().toString();
				}

				calendar.set(calendar.get(calendar.YEAR),
						calendar.get(calendar.MONTH),
						calendar.get(calendar.DATE), 0, 0, 0);
				strStartTime = String.valueOf(calendar.getTimeInMillis());
				calendar.set(calendar.get(calendar.YEAR),
						calendar.get(calendar.MONTH),
						calendar.get(calendar.DATE), 23, 59, 59);
				strEndTime = String.valueOf(calendar.getTimeInMillis());
				routePresenter.loadRoutes(strStartTime, strEndTime);
				LogUtil.d("btn_add_date", "strStartTime=" + strStartTime
						+ "strEndTime=" + strEndTime);
				break;
			case R.id.tv_time_route:
				// Tapping the date opens the picker, and tapping the fuel row opens the price
				// dialog.
				showDatePicker();
				break;
			case R.id.view_set_oil:
				showOilPriceDialog();
				break;
			}
		}
	};

	/**
	 * Moves the shared calendar by offset days and returns the new time, so the cursor stays on
	 * the returned day. DAY_OF_YEAR rolls over month and year ends, so one day back from the first
	 * of a month gives the last day of the month before.
	 */
	public Date dateByOffset(int offset) {
		calendar.add(Calendar.DAY_OF_YEAR, offset);
		return calendar.getTime();
	}

	/**
	 * Opens a date-only picker set to the shown date. On OK it loads the picked day unless that
	 * day starts after the current time.
	 */
	private void showDatePicker() {
		View dateView = LayoutInflater.from(RouteManagerAct.this).inflate(
				R.layout.history_trace_time_dialog, null);
		dateView.findViewById(R.id.time).setVisibility(View.GONE);
		TimeHelper timeHelper = new TimeHelper(RouteManagerAct.this);

		datePicker = new DatePickerView(dateView, true);
		datePicker.pickerHeight = timeHelper.getHeight();
		// The shown date is turned into a timestamp and formatted back to yyyy-MM-dd to get
		// numeric year, month and day for the picker.
		long timestamp = DateUtil.toTimestamp(getSelectedDate());

		String times = dateFormat.format(new Date(timestamp));
		String[] timeList = times.split("-");
		int year = Integer.valueOf(timeList[0]);
		// The month goes down by 1 to match Calendar's zero-based months (January is 0).
		int month = Integer.valueOf(timeList[1]) - 1;
		int day = Integer.valueOf(timeList[2]);
		datePicker.setDateTime(year, month, day, 0, 0);
		new AlertDialog.Builder(RouteManagerAct.this)
				.setTitle(
						RouteManagerAct.this.getResources().getString(
								R.string.select_date))
				.setView(dateView)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String time = datePicker.getTime();
								// Keeps the part of the picker's value before the first space,
								// which is the yyyy-MM-dd date.
								String pickedDate = time.subSequence(0,
										time.indexOf(" ")).toString();
								// 不能选择未来的日期
								if (AppSession.parseTime("yyyy-MM-dd", pickedDate) > System.currentTimeMillis()) {
									return;
								} else {
									String[] timeList = pickedDate.split("-");
									dateText.setText(pickedDate);
									settings.routeDate = dateText.getText().toString();
									// Moves the calendar cursor to the picked day, so later button
									// presses and swipes step from it. Here selectedDate is not
									// changed, only the text and the cursor.
									calendar.set(Integer.valueOf(timeList[0]),
											Integer.valueOf(timeList[1]) - 1,
											Integer.valueOf(timeList[2]));

									calendar.set(calendar.get(calendar.YEAR),
											calendar.get(calendar.MONTH),
											calendar.get(calendar.DATE), 0, 0,
											0);
									long startTime = calendar
											.getTimeInMillis();
									String strStartTime = String
											.valueOf(startTime);
									calendar.set(calendar.get(calendar.YEAR),
											calendar.get(calendar.MONTH),
											calendar.get(calendar.DATE), 23, 59,
											59);
									long endTime = calendar.getTimeInMillis();
									String strEndTime = String.valueOf(endTime);
									routePresenter.loadRoutes(strStartTime, strEndTime);
									LogUtil.d("tv_time_route", "strStartTime="
											+ strStartTime + "strEndTime="
											+ strEndTime);
								}
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Puts "---" in all four totals and empties the list on the current page. The adapter is null
	 * until showRoute has set one, so clear is skipped then.
	 */
	private void resetRouteDisplay() {
		int currentItem = routePager.getCurrentItem();
		currentRoute = null;

		totalRouteText.setText("---");
		totalOilText.setText("---");
		totalMoneyText.setText("---");
		totalTimeText.setText("---");
		RouteAdapter adapter = (RouteAdapter) routeLists[currentItem
				% routeLists.length].getAdapter();
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onDataEmpty() {
	}

	@Override
	public void onStatusChanged(int status) {
	}

	/**
	 * Keeps the loaded home data so the next oil price dialog shows its stored price.
	 */
	@Override
	public void onHomeDataLoaded(HomeData homeData) {
		this.homeData = homeData;
		homeDataLoaded = 1;
	}

	@Override
	public void showRoute(final Route route) {
		currentRoute = route;
		// The page is read now, before the UI update is posted, so the result goes to the page
		// that was current when the presenter answered.
		final int page = routePager.getCurrentItem();
		final RouteAdapter adapter = new RouteAdapter(RouteManagerAct.this,
				route == null ? null : route.rows) {
			@Override
			public void onItemClick(String time, Route.RouteData routeData) {
				// A tapped trip opens playback with the shown date, the row's time and its data.
				// Google maps use GoogleJSPlayBackAct with a marker extra; any other map type uses
				// CarLocAct with chooseFlag 1.
				Intent intent = new Intent();
				intent.putExtra("date", getSelectedDate());
				intent.putExtra("time", time);
				intent.putExtra("routeData", routeData);
				AppSession.prepareForPlayback(RouteManagerAct.this);
				if (MapConfig.mapType.equals(MapConfig.googleMap)) {
					// 谷歌地图
					intent.putExtra("isRouteManagerAct", "isRouteManagerAct");
					startActivityWithExtras(RouteManagerAct.this,
							GoogleJSPlayBackAct.class, intent);
				} else {
					startActivityWithExtras(RouteManagerAct.this,
							CarLocAct.class, intent.putExtra("chooseFlag", 1));
				}

			}
		};
		// All view changes are posted with runOnUiThread, so they run on the main thread whichever
		// thread the presenter calls back on.
		RouteManagerAct.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// With no route or no rows, the totals and the page's list are cleared, and no new
				// adapter is set.
				if (route == null || route.rows == null
						|| route.rows.size() == 0) {
					resetRouteDisplay();
					return;
				}
				if (!TextUtils.isEmpty(route.totalmil)) {
					// Distance is shown to one decimal place; "12.34" shows as "12.3Km".
					totalRouteText.setText(distanceFormat.format(Double
							.valueOf(route.totalmil)) + "Km");
				} else {
					totalRouteText.setText("--");
				}
				String driveDuration = route.totalDriveTime;

				// 总行程时长是以秒为单位的字符串
				if (!TextUtils.isEmpty(driveDuration)) {
					int hour;
					int min;
					// totalDriveTime is in seconds and is cut down to whole minutes. For example,
					// "5430" gives 90 minutes, shown as 1 hour 30 minutes; "600" gives 10 minutes
					// with no hour part.
					int times = (int) (Double.parseDouble(driveDuration) / 60);
					hour = times / 60;
					min = times % 60;
					if (hour != 0) {
						totalTimeText.setText(hour
								+ RouteManagerAct.this.getResources().getString(
										R.string.hour)
								+ min
								+ RouteManagerAct.this.getResources().getString(
										R.string.minute));
					} else {
						totalTimeText.setText(min
								+ RouteManagerAct.this.getResources().getString(
										R.string.minute));
					}
				}

				if (!TextUtils.isEmpty(route.totalfuel)) {
					totalOilText.setText(distanceFormat.format(Double
							.valueOf(route.totalfuel)) + "L");
					// 当现在的油价（oilPrice）不等于零，有具体的油价时候
					if (oilPrice != 0) {
						// Cost is fuel times price to two decimal places; for example, 4 L at 7.5
						// shows "30.00".
						totalMoneyText.setText(moneyFormat.format(Double
								.valueOf(route.totalfuel) * oilPrice));
					} else {
						// oilPrice等于零，没有具体的油价时候
						totalMoneyText.setText("---");
					}
				} else {
					// Without a fuel total, every total is reset to "---", including distance and
					// time set above. The rows still get the adapter below.
					resetRouteDisplay();
				}

				// Fits the trip rows into the list on the captured page, using the same modulo as
				// resetRouteDisplay.
				routeLists[page % routeLists.length].setAdapter(adapter);
			}
		});
	}

	/**
	 * Builds four page layouts, each with a list whose empty view is the page's placeholder, and
	 * gives them to the pager.
	 */
	public void initRoutePages() {
		List<View> listViews = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.route_pager1, null);
		View view2 = inflater.inflate(R.layout.route_pager2, null);
		View view3 = inflater.inflate(R.layout.route_pager3, null);
		View view4 = inflater.inflate(R.layout.route_pager4, null);
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		listViews.add(view4);
		routeList1 = view1.findViewById(R.id.listView_route1);
		routeList2 = view2.findViewById(R.id.listView_route2);
		routeList3 = view3.findViewById(R.id.listView_route3);
		routeList4 = view4.findViewById(R.id.listView_route4);

		routeList1.setEmptyView(view1.findViewById(R.id.view_item_route));
		routeList2.setEmptyView(view2.findViewById(R.id.view_item_route));
		routeList3.setEmptyView(view3.findViewById(R.id.view_item_route));
		routeList4.setEmptyView(view4.findViewById(R.id.view_item_route));

		routeLists = new ListView[] { routeList1, routeList2, routeList3,
				routeList4 };
		RoutePagerAdapter adapter = new RoutePagerAdapter(listViews);
		routePager.setAdapter(adapter);
		// Starts at position 200 so the user can swipe in both directions; 200 % 4 is 0, so the
		// first page shows first.
		routePager.setCurrentItem(200);
	}

	/**
	 * Builds the fuel price dialog. The input is filled with the current price, or with the home
	 * data price once that has loaded. OK keeps the new price only in memory, for the next
	 * showRoute, and does not redraw the cost now on screen.
	 */
	protected void showOilPriceDialog() {
		oilPriceDialogBuilder = new AlertDialog.Builder(RouteManagerAct.this,
				AlertDialog.THEME_HOLO_LIGHT);
		View view = LayoutInflater.from(RouteManagerAct.this).inflate(
				R.layout.dilog_set_oil_price, null);
		oilPriceDialogBuilder.setView(view);
		oilPriceInput = view.findViewById(R.id.et_oil_price);
		oilPriceDialogBuilder.setPositiveButton(R.string.home_queding,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String oilPrice = oilPriceInput.getText().toString();
						// An empty entry, or one that is not a number, is ignored. Otherwise the
						// price is kept for the cost totals and saved through the presenter, and
						// home data is reloaded so the dialog can prefill with the updated value.
						if (!TextUtils.isEmpty(oilPrice)) {
							try {
								RouteManagerAct.this.oilPrice = Double.valueOf(oilPrice);
							} catch (NumberFormatException e) {
								return;
							}
							routePresenter.setOilPrice(RouteManagerAct.this.oilPrice);
							routePresenter.loadHomeData(AppSession
									.getUserId(RouteManagerAct.this));
							
						}
					}
				});
		oilPriceDialogBuilder.setNegativeButton(R.string.home_quxiao,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		oilPriceDialogBuilder.create();// 创建对话框
		// The local price is written first; when home data has loaded, its price replaces it.
		oilPriceInput.getText().clear();
		oilPriceInput.append(oilPrice + "");
		if( homeDataLoaded ==1){
			oilPriceInput.setText("");
			oilPriceInput.append(homeData.oilPrice + "");
		}
		oilPriceDialogBuilder.show();// 显示对话框

	}

	/**
	 * The date text is the one value used for the picker's start date and the playback extras.
	 */
	public String getSelectedDate() {
		return dateText.getText().toString();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void goBack() {
		super.goBack();
	}

}
