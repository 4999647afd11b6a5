/*
 * Builds one on/off row per notification type and changes a setting on request. There are six
 * rows, plus a seventh when School.ForVersion is not "S". Each row's image follows a string flag
 * on School: "0" shows btn_switch1 and any other value shows btn_switch0. A tap records the row's
 * 1-based index in School.optionslt, sends the opposite flag value through API_ChangeNotption, and
 * blocks the screen with a progress dialog. The handler flips the same flag and image only when
 * the result is 1. The same index links a row, its noBtn slot, its flag and optionslt.
 */
package com.brivevik.school;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;

public class SetNotificationActivity extends Activity {

	Intent intent;
	Context context;
	Dialog dialog;

	ImageButton[] noBtn;
	LinearLayout settingsLinearLayout;
	LayoutInflater inflater;

	String[] setItemString = null;
	API_ChangeNotption API_ChangeNotption;
	School School;
	String nstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notification);
		// The flags read and written below live on this shared application object, so other
		// screens see the changes.
		School = (School) getApplicationContext();
		inflater = getLayoutInflater();
		settingsLinearLayout = (LinearLayout) findViewById(R.id.settings_LinearLayout_mainView);

		initView();
	}

	public void initView() {
		context = this;
		// With "S" the mbtnstr9 row is not built, noBtn has length 6, and the bLiaoTianShiFlag
		// cases are never reached.
		if (School.ForVersion.equals("S")) {

			setItemString = new String[] { getString(R.string.mbtnstr1),
					getString(R.string.mbtnstr2), getString(R.string.mbtnstr3),
					getString(R.string.mbtnstr4), getString(R.string.mbtnstr5),
					getString(R.string.mbtnstr6) };
		} else {
			setItemString = new String[] { getString(R.string.mbtnstr1),
					getString(R.string.mbtnstr2), getString(R.string.mbtnstr3),
					getString(R.string.mbtnstr4), getString(R.string.mbtnstr5),
					getString(R.string.mbtnstr6), getString(R.string.mbtnstr9) };
		}

		noBtn = new ImageButton[setItemString.length];

		for (int i = 0; i < setItemString.length; i++) {
			// The index is 1-based and final so each listener captures its own row. For example, i
			// = 0 gives tpi 1, which maps to bTongZhiFlag and noBtn[0].
			final int tpi = (i + 1);
			View viewItem = inflater.inflate(R.layout.setno_item, null);
			TextView textView = (TextView) viewItem
					.findViewById(R.id.setItemValue);
			textView.setText(setItemString[i]);

			noBtn[i] = (ImageButton) viewItem.findViewById(R.id.toggerBtn);
			// Sets the starting image from the current flag. For example, bKeTiFlag "-1" on tpi 4
			// shows btn_switch0 on noBtn[3].
			switch (tpi) {

			case 1:
				if (School.bTongZhiFlag.equals("0")) {
					noBtn[i].setImageResource(R.drawable.btn_switch1);
				} else {
					noBtn[i].setImageResource(R.drawable.btn_switch0);
				}
				break;
			case 2:
				if (School.bDongTaiFlag.equals("0")) {
					noBtn[i].setImageResource(R.drawable.btn_switch1);
				} else {
					noBtn[i].setImageResource(R.drawable.btn_switch0);
				}
				break;
			case 3:
				if (School.bXinXiFlag.equals("0")) {
					noBtn[i].setImageResource(R.drawable.btn_switch1);
				} else {
					noBtn[i].setImageResource(R.drawable.btn_switch0);
				}
				break;
			case 4:
				if (School.bKeTiFlag.equals("0")) {
					noBtn[i].setImageResource(R.drawable.btn_switch1);
				} else {
					noBtn[i].setImageResource(R.drawable.btn_switch0);
				}
				break;
			case 5:
				if (School.bCaiDanFlag.equals("0")) {
					noBtn[i].setImageResource(R.drawable.btn_switch1);
				} else {
					noBtn[i].setImageResource(R.drawable.btn_switch0);
				}
				break;
			case 6:
				if (School.bZuoYeFlag.equals("0")) {
					noBtn[i].setImageResource(R.drawable.btn_switch1);
				} else {
					noBtn[i].setImageResource(R.drawable.btn_switch0);
				}
				break;
			case 7:
				if (School.bLiaoTianShiFlag.equals("0")) {
					noBtn[i].setImageResource(R.drawable.btn_switch1);
				} else {
					noBtn[i].setImageResource(R.drawable.btn_switch0);
				}
				break;
			}
			// Taps change no flag here; the flag changes only after the handler gets code 1.
			noBtn[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// nstr is the value to switch to. A flag of "0" sends "-1", and any other
					// value sends "0".
					switch (tpi) {

					case 1:
						// The handler reads this shared field to find which row to flip. The
						// modal, non-cancelable dialog keeps a second row from being tapped while
						// a request is pending.
						School.optionslt = tpi;
						if (School.bTongZhiFlag.equals("0")) {
							nstr = "-1";
						} else {
							nstr = "0";
						}
						break;
					case 2:
						School.optionslt = tpi;
						if (School.bDongTaiFlag.equals("0")) {
							nstr = "-1";
						} else {
							nstr = "0";
						}
						break;
					case 3:
						School.optionslt = tpi;
						if (School.bXinXiFlag.equals("0")) {
							nstr = "-1";
						} else {
							nstr = "0";
						}
						break;
					case 4:
						School.optionslt = tpi;
						if (School.bKeTiFlag.equals("0")) {
							nstr = "-1";
						} else {
							nstr = "0";
						}
						break;
					case 5:
						School.optionslt = tpi;
						if (School.bCaiDanFlag.equals("0")) {
							nstr = "-1";
						} else {
							nstr = "0";
						}
						break;
					case 6:
						School.optionslt = tpi;
						if (School.bZuoYeFlag.equals("0")) {
							nstr = "-1";
						} else {
							nstr = "0";
						}
						break;
					case 7:
						School.optionslt = tpi;
						if (School.bLiaoTianShiFlag.equals("0")) {
							nstr = "-1";
						} else {
							nstr = "0";
						}
						break;
					}
					dialog = ProgressDialog.show(context,
							getString(R.string.loading),
							getString(R.string.wait));
					dialog.setCancelable(false);
					API_ChangeNotption = new API_ChangeNotption(handler,
							context, nstr);
					API_ChangeNotption.start();
				}
			});

			// Rows are inflated without a parent and attached here in order, so the on-screen
			// position matches index i.
			settingsLinearLayout.addView(viewItem);
		}

	}

	public void clickback(View view) {
		back();

	}

	@Override
	public void onBackPressed() {
		back();
		// back() has already opened SettingsActivity and finished; the default back handling
		// follows.
		super.onBackPressed();
	}

	void back() {
		intent = new Intent(SetNotificationActivity.this, SettingsActivity.class);
		startActivity(intent);
		finish();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int type = data.getInt("msg");
			// Codes other than 1, 99 and 100 leave the progress dialog showing.
			switch (type) {
			case 1:

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Flips the flag the same way nstr was chosen. "0" becomes "-1" with btn_switch0,
				// and anything else becomes "0" with btn_switch1. optionslt - 1 gives the button
				// slot; for example, optionslt 3 updates bXinXiFlag and noBtn[2].
				switch (School.optionslt) {

				case 1:
					if (School.bTongZhiFlag.equals("0")) {
						School.bTongZhiFlag = "-1";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch0);
					} else {
						School.bTongZhiFlag = "0";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch1);
					}
					break;
				case 2:
					if (School.bDongTaiFlag.equals("0")) {
						School.bDongTaiFlag = "-1";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch0);
					} else {
						School.bDongTaiFlag = "0";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch1);
					}
					break;
				case 3:
					if (School.bXinXiFlag.equals("0")) {
						School.bXinXiFlag = "-1";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch0);
					} else {
						School.bXinXiFlag = "0";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch1);
					}
					break;
				case 4:
					if (School.bKeTiFlag.equals("0")) {
						School.bKeTiFlag = "-1";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch0);
					} else {
						School.bKeTiFlag = "0";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch1);
					}
					break;
				case 5:
					if (School.bCaiDanFlag.equals("0")) {
						School.bCaiDanFlag = "-1";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch0);
					} else {
						School.bCaiDanFlag = "0";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch1);
					}
					break;
				case 6:
					if (School.bZuoYeFlag.equals("0")) {
						School.bZuoYeFlag = "-1";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch0);
					} else {
						School.bZuoYeFlag = "0";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch1);
					}
					break;
				case 7:
					if (School.bLiaoTianShiFlag.equals("0")) {
						School.bLiaoTianShiFlag = "-1";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch0);
					} else {
						School.bLiaoTianShiFlag = "0";
						noBtn[School.optionslt - 1]
								.setImageResource(R.drawable.btn_switch1);
					}
					break;
				}

				break;
			// On codes 99 and 100 the flag and image keep their old state, so the row still shows
			// the setting before the tap.
			case 99:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.showToast(context, getString(R.string.plscnint));
				break;
			case 100:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.showalertdilog(context, getString(R.string.warning),
						getString(R.string.cnerror), getString(R.string.dok));
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session with the shared key, closed again in onStop.
		FlurryAgent.onStartSession(this, DataMessage_User.FlurryKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
