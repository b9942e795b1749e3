/*
 * Hosts the call-log screen: a tabbed pager whose pages come from MyPagerAdapter, a row of icon
 * buttons and an ad banner. onCreate normalises two preference strings, both shaped
 * "Incoming/x;Outgoing/x;Missed/x;All/x", then wires two menus. The colour menu rebuilds the pager
 * with a new background name. The settings menu opens the line-count and aggregate dialogs, which
 * rewrite one preference string and restart the activity so onCreate reads it again. Export runs
 * showContacts to fill the shared allcontacts list for the current tab, then createexcelsheets and
 * writeReport turn that list into an .xls file on external storage.
 */
package com.elvitro.slidecallloglite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Most state lives in package-private fields shared by onCreate, its anonymous listeners and the
 * dialog methods, so listeners created in onCreate see later changes to those fields.
 */
public class MainActivity extends FragmentActivity {

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Replaced whenever a colour is picked, so the pager and tab strip must be pointed at the new
	 * instance each time.
	 */
	private MyPagerAdapter adapter;
	Context context;
	/**
	 * Icon buttons, each given a click listener in onCreate: dial pad, contacts, colour menu,
	 * export and settings.
	 */
	ImageView ivdailpad, ivcontacts, ivcolormenu, ivexport, ivsettings;
	/**
	 * The background name passed to every new MyPagerAdapter. It starts as "pink" to match the
	 * drawable set on llmain in onCreate, and it is not saved, so a restarted activity is pink
	 * again. The four Agg strings hold "true" or "false" and are the defaults written to
	 * "CallLogs" when that key is missing.
	 */
	String strbackgroundColor = "pink", stAggrall = "false",
			strAggincoming = "false", strAggoutgoing = "false",
			strAggmissed = "false";
	/**
	 * Filled by showContacts for one tab and read by writeReport, with each entry shaped
	 * number@type@date@duration@id. It is null until the first export, so writeReport depends on
	 * showContacts having run first, which ExportCallLogs ensures.
	 */
	ArrayList<String> allcontacts;
	/**
	 * Action ids for the settings menu. They share the values 1 and 2 with ID_PINK and ID_BLUE
	 * without clashing, because each QuickAction has its own listener and only reports its own
	 * items.
	 */
	private static final int ID_LINES = 1;
	private static final int ID_AGGRT = 2;
	/**
	 * Action ids for the colour menu, compared in its listener to pick a background.
	 */
	private static final int ID_PINK = 1;
	private static final int ID_BLUE = 2;
	private static final int ID_GREEN = 3;
	private static final int ID_YELLOW = 4;
	private static final int ID_WHITE = 5;
	RelativeLayout llmain;
	/**
	 * preflines holds key "Lines" in file "Numberoflines" (rows per tab, 20, 50 or 100).
	 * prefAggrgate holds key "CallLogs" in file "AllSettings" (true or false per tab). Both are
	 * fetched again from getSharedPreferences before most reads and writes.
	 */
	SharedPreferences preflines, prefAggrgate;
	SharedPreferences.Editor preflineseditor, prefAggrgateEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		context = this;
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// The first adapter gets the initial background name; the colour listener later builds
		// replacements the same way.
		adapter = new MyPagerAdapter(MainActivity.this, context,
				getSupportFragmentManager(), strbackgroundColor);
		pager.setAdapter(adapter);

		ivdailpad = (ImageView) findViewById(R.id.ivdailpad);
		ivcontacts = (ImageView) findViewById(R.id.ivContacts);
		ivcolormenu = (ImageView) findViewById(R.id.ivcolormenu);
		ivexport = (ImageView) findViewById(R.id.ivexport);
		ivsettings = (ImageView) findViewById(R.id.ivsettings);
		llmain = (RelativeLayout) findViewById(R.id.llmain);
		// Matches the initial strbackgroundColor of "pink". Only llmain is set here, while the
		// colour listener also sets the tab strip background.
		llmain.setBackgroundResource(R.drawable.style_pink_bg);

		preflines = getSharedPreferences("Numberoflines", MODE_PRIVATE);
		// Rewrites "Lines" in a fixed order. The stored string must split on ';' into at least
		// four parts, each with a value after '/'. Only those values are kept and the labels are
		// written fresh. For example, "Incoming/50;Outgoing/20;Missed/100;All/20" is written back
		// unchanged, while any part past the fourth is dropped.
		String strenablestate = preflines.getString("Lines", null);
		if (strenablestate != null) {
			String[] arr = strenablestate.split(";");
			String strincomings = arr[0];
			String stroutgoing = arr[1];
			String strmissed = arr[2];
			String strall = arr[3];
			String[] lineincoming = strincomings.split("/");
			String[] lineoutgoing = stroutgoing.split("/");
			String[] linemissed = strmissed.split("/");
			String[] lineall = strall.split("/");

			preflines = getSharedPreferences("Numberoflines", MODE_PRIVATE);
			preflineseditor = preflines.edit();
			String strvalue = "Incoming/" + lineincoming[1] + ";" + "Outgoing/"
					+ lineoutgoing[1] + ";" + "Missed/" + linemissed[1] + ";"
					+ "All/" + lineall[1];
			preflineseditor.putString("Lines", strvalue);
			preflineseditor.commit();
		} else {
			preflines = getSharedPreferences("Numberoflines", MODE_PRIVATE);
			preflineseditor = preflines.edit();
			// On first run every tab defaults to 20 rows, so later runs and the line dialogs find
			// a four-part value.
			String strvalue = "Incoming/20;Outgoing/20;Missed/20;All/20";
			preflineseditor.putString("Lines", strvalue);
			preflineseditor.commit();
		}

		prefAggrgate = getSharedPreferences("AllSettings", MODE_PRIVATE);
		// The same normalisation is applied to the aggregate flags. The part order is Incoming,
		// Outgoing, Missed, All, and loadaggrigatepopup relies on it when it maps parts to check
		// boxes.
		String strcalllogstate = prefAggrgate.getString("CallLogs", null);
		if (strcalllogstate != null) {
			String[] calllogs = strcalllogstate.split(";");
			String strincomings = calllogs[0];
			String stroutgoing = calllogs[1];
			String strmissed = calllogs[2];
			String strall = calllogs[3];
			String[] lineincoming = strincomings.split("/");
			String[] lineoutgoing = stroutgoing.split("/");
			String[] linemissed = strmissed.split("/");
			String[] lineall = strall.split("/");

			prefAggrgate = getSharedPreferences("AllSettings", MODE_PRIVATE);
			prefAggrgateEditor = prefAggrgate.edit();
			String strvalue = "Incoming/" + lineincoming[1] + ";" + "Outgoing/"
					+ lineoutgoing[1] + ";" + "Missed/" + linemissed[1] + ";"
					+ "All/" + lineall[1];
			prefAggrgateEditor.putString("CallLogs", strvalue);
			prefAggrgateEditor.commit();
		} else {
			prefAggrgate = getSharedPreferences("AllSettings", MODE_PRIVATE);
			prefAggrgateEditor = prefAggrgate.edit();
			// With nothing stored, the four Agg fields still hold their initial "false", so this
			// writes "Incoming/false;Outgoing/false;Missed/false;All/false".
			String strvalue = "Incoming/" + strAggincoming + ";" + "Outgoing/"
					+ strAggoutgoing + ";" + "Missed/" + strAggmissed + ";"
					+ "All/" + stAggrall;
			prefAggrgateEditor.putString("CallLogs", strvalue);
			prefAggrgateEditor.commit();
		}

		// One icon item per background colour; the ids link each item to a branch in the listener
		// below.
		ActionItem Pink = new ActionItem(ID_PINK, getResources().getDrawable(
				R.drawable.pink_32));
		ActionItem Blue = new ActionItem(ID_BLUE, getResources().getDrawable(
				R.drawable.blue_32));
		ActionItem Green = new ActionItem(ID_GREEN, getResources().getDrawable(
				R.drawable.green_32));
		ActionItem Yellow = new ActionItem(ID_YELLOW, getResources()
				.getDrawable(R.drawable.yellow_32));
		ActionItem White = new ActionItem(ID_WHITE, getResources().getDrawable(
				R.drawable.white_32));

		Pink.setSticky(true);
		Blue.setSticky(true);
		Green.setSticky(true);
		Yellow.setSticky(true);
		White.setSticky(true);

		/** create QuickAction */
		final QuickAction quickAction = new QuickAction(this, 0);

		/**
		 * Add action items into QuickAction
		 */
		quickAction.addActionItem(Pink);
		quickAction.addActionItem(Blue);
		quickAction.addActionItem(Green);
		quickAction.addActionItem(Yellow);
		quickAction.addActionItem(White);

		/**
		 * Set listener for actions
		 */
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// Each branch sets the name for the next adapter and applies the matching
						// drawable to both the tab strip and the root layout. An unknown id
						// changes no colour but still rebuilds the pager.
						if (actionId == ID_PINK) {
							strbackgroundColor = "pink";
							tabs.setBackgroundResource(R.drawable.style_pink_bg);
							llmain.setBackgroundResource(R.drawable.style_pink_bg);
						} else if (actionId == ID_BLUE) {
							strbackgroundColor = "blue";
							tabs.setBackgroundResource(R.drawable.style_blue_bg);
							llmain.setBackgroundResource(R.drawable.style_blue_bg);
						} else if (actionId == ID_GREEN) {
							strbackgroundColor = "green";
							tabs.setBackgroundResource(R.drawable.style_green_bg);
							llmain.setBackgroundResource(R.drawable.style_green_bg);
						} else if (actionId == ID_YELLOW) {
							strbackgroundColor = "yellow";
							tabs.setBackgroundResource(R.drawable.style_yellow_bg);
							llmain.setBackgroundResource(R.drawable.style_yellow_bg);
						} else if (actionId == ID_WHITE) {
							strbackgroundColor = "white";
							tabs.setBackgroundResource(R.drawable.style_white_bg);
							llmain.setBackgroundResource(R.drawable.style_white_bg);
						}
						// The list returned by getFragments is cleared and a new adapter is built
						// with the new colour name, so the pages are created again in that colour.
						// The current tab is read before setAdapter and restored after it, so the
						// user stays on the same tab, and setViewPager rebinds the strip to the
						// new adapter.
						getSupportFragmentManager().getFragments().clear();
						adapter = new MyPagerAdapter(MainActivity.this,
								context, getSupportFragmentManager(),
								strbackgroundColor);
						int position = pager.getCurrentItem();
						pager.setAdapter(adapter);
						pager.setCurrentItem(position);
						tabs.setViewPager(pager);
					}
				});

		/** end to QuickAction popup*/
      ActionItem settingsLines = new ActionItem(ID_LINES, getResources()	.getDrawable(R.drawable.linesss));
      ActionItem settingsAggrert = new ActionItem(ID_AGGRT, getResources()	.getDrawable(R.drawable.aggrts));
      QuickAction settingsAction = new QuickAction(this,	0);
      settingsAction.addActionItem(settingsLines);
      settingsAction.addActionItem(settingsAggrert);
      settingsAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
          if (actionId == ID_LINES) {
            loadlinespopup();
          }else if (actionId == ID_AGGRT) {
            loadaggrigatepopup();
          }
        }
      });
		ivcolormenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the colour popup anchored to the tapped icon.
				quickAction.show(v);
			}
		});

		ivdailpad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system dial pad with no number filled in.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				startActivity(intent);
			}
		});
		ivcontacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system contacts list.
				Intent i = new Intent(Intent.ACTION_VIEW,
						ContactsContract.Contacts.CONTENT_URI);
				startActivity(i);
			}
		});
		ivexport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager position decides which call type is exported; ExportCallLogs maps it
				// to a filter.
				int position = pager.getCurrentItem();
				System.out.println(position);
				ExportCallLogs(position);
			}
		});

		ivsettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
        settingsAction.show(v);
			}
		});

		// The tab strip is bound only after the pager has an adapter, because PagerSlidingTabStrip
		// reads its pages from that adapter.
		int position = pager.getCurrentItem();
		pager.setCurrentItem(position);
		tabs.setViewPager(pager);

		// adsview
		AdView adview = (AdView) findViewById(R.id.adView);
		// An empty ad request loads the banner into the adView from the layout.
		AdRequest re = new AdRequest();
		adview.loadAd(re);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows the aggregate dialog: one check box per tab, ticked from "CallLogs". On OK it stores
	 * all four states and restarts the activity. Any exception while building the dialog is
	 * printed and the dialog is not shown.
	 */
	protected void loadaggrigatepopup() {
		try {
			final Dialog aggrs = new Dialog(MainActivity.this,
					R.style.CustomAlertDialog);
			aggrs.setContentView(R.layout.aggregate);

			CheckBox cbAll, cbIncoming, cbOutgoing, cbMissed;
			final Button bnAggrOk;
			cbAll = (CheckBox) aggrs.findViewById(R.id.CbAll);
			cbIncoming = (CheckBox) aggrs.findViewById(R.id.CbIncoming);
			cbOutgoing = (CheckBox) aggrs.findViewById(R.id.CbOutgoing);
			cbMissed = (CheckBox) aggrs.findViewById(R.id.CbMissed);
			bnAggrOk = (Button) aggrs.findViewById(R.id.bnAggrigateOk);

			prefAggrgate = getSharedPreferences("AllSettings", MODE_PRIVATE);
			// Parts are mapped by position: index 0 Incoming, 1 Outgoing, 2 Missed, 3 All. A box
			// is ticked only when its value is "true" ignoring case, so any other text leaves it
			// clear.
			String strenablestate = prefAggrgate.getString("CallLogs", null);
			if (strenablestate != null) {
				String[] calllogs = strenablestate.split(";");
				String strincomings = calllogs[0];
				String stroutgoing = calllogs[1];
				String strmissed = calllogs[2];
				String strall = calllogs[3];
				String[] aggrt = strall.split("/");
				String[] aggrti = strincomings.split("/");
				String[] aggrtoo = stroutgoing.split("/");
				String[] aggrtm = strmissed.split("/");
				if (aggrt[1].equalsIgnoreCase("true")) {
					cbAll.setChecked(true);
				}
				if (aggrti[1].equalsIgnoreCase("true")) {
					cbIncoming.setChecked(true);
				}
				if (aggrtoo[1].equalsIgnoreCase("true")) {
					cbOutgoing.setChecked(true);
				}
				if (aggrtm[1].equalsIgnoreCase("true")) {
					cbMissed.setChecked(true);
				}

			}

			bnAggrOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					aggrs.dismiss();
					// Each field takes its box's state, "true" or "false".
					stAggrall = String.valueOf(cbAll.isChecked());
					strAggincoming = String.valueOf(cbIncoming.isChecked());
					strAggoutgoing = String.valueOf(cbOutgoing.isChecked());
					strAggmissed = String.valueOf(cbMissed.isChecked());
					prefAggrgate = getSharedPreferences("AllSettings",
							MODE_PRIVATE);
					prefAggrgateEditor = prefAggrgate.edit();
					// Keeps the part order that onCreate and this dialog expect. For example, with
					// only All ticked this gives
					// "Incoming/false;Outgoing/false;Missed/false;All/true".
					String strvalue = "Incoming/" + strAggincoming + ";"
							+ "Outgoing/" + strAggoutgoing + ";" + "Missed/"
							+ strAggmissed + ";" + "All/" + stAggrall;
					prefAggrgateEditor.putString("CallLogs", strvalue);
					prefAggrgateEditor.commit();

					// A new MainActivity instance is started, and it rereads the preferences in
					// onCreate. This one finishes, so instances do not pile up.
					Intent main = new Intent(context, MainActivity.class);
					startActivity(main);
					finish();
				}
			});
			aggrs.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A first dialog offers the four tabs. Each tab button opens the same linespopup layout with
	 * 20, 50 or 100 lines, ticked from the stored value. On OK only that tab's part of "Lines" is
	 * replaced, and the activity is started again in place of this one.
	 */
	protected void loadlinespopup() {
		try {
			// The outer dialog is final so that each tab's OK handler can dismiss it together with
			// the inner count dialog.
			final Dialog dialog = new Dialog(MainActivity.this,
					R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.settingspopup);
			final Button bnincoming, bnoutgoing, bnmissed, bnall;

			bnincoming = (Button) dialog.findViewById(R.id.bnincoming);
			bnoutgoing = (Button) dialog.findViewById(R.id.bnoutgoing);
			bnmissed = (Button) dialog.findViewById(R.id.bnmissed);
			bnall = (Button) dialog.findViewById(R.id.bnall);
			// Incoming tab: the ticked radio button comes from part 0 of "Lines". Exceptions in
			// this handler are dropped without printing, unlike the other three tabs.
			bnincoming.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final Dialog lines = new Dialog(MainActivity.this,
								R.style.CustomAlertDialog);
						lines.setContentView(R.layout.linespopup);

						RadioButton rb20lines, rb50lines, rb100lines;
						rb20lines = (RadioButton) lines
								.findViewById(R.id.rb20lines);
						rb50lines = (RadioButton) lines
								.findViewById(R.id.rb50lines);
						rb100lines = (RadioButton) lines
								.findViewById(R.id.rb100lines);
						Button btnLineOk = (Button) lines
								.findViewById(R.id.bnLinesOk);

						preflines = getSharedPreferences("Numberoflines",
								MODE_PRIVATE);
						String strenablestate = preflines.getString("Lines",
								null);
						if (strenablestate != null) {
							String[] arr = strenablestate.split(";");
							String strincomings = arr[0];
							String[] lineincoming = strincomings.split("/");
							// Only the exact texts "20", "50" and "100" (ignoring case) tick a
							// button; any other stored value leaves all three clear.
							if (lineincoming[1].equalsIgnoreCase("20")) {
								rb20lines.setChecked(true);
							} else if (lineincoming[1].equalsIgnoreCase("50")) {
								rb50lines.setChecked(true);
							} else if (lineincoming[1].equalsIgnoreCase("100")) {
								rb100lines.setChecked(true);
							}
						}
						btnLineOk.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								lines.dismiss();
								// The stored count is the chosen button's label text, trimmed, so
								// the checks above match only while the labels read 20, 50 and
								// 100. If no button is checked, strNoLines stays empty and that
								// empty value is stored.
								String strNoLines = "";
								String strvalue = "";
								if (rb20lines.isChecked()) {
									strNoLines = rb20lines.getText().toString()
											.trim();

								} else if (rb50lines.isChecked()) {
									strNoLines = rb50lines.getText().toString()
											.trim();
								} else if (rb100lines.isChecked()) {
									strNoLines = rb100lines.getText()
											.toString().trim();
								}
								preflines = getSharedPreferences(
										"Numberoflines", MODE_PRIVATE);
								String strenablestate = preflines.getString(
										"Lines", null);
								// Only part 0 is replaced and the other three values are copied
								// from the current string. For example,
								// "Incoming/20;Outgoing/50;Missed/20;All/100" with 100 chosen
								// becomes "Incoming/100;Outgoing/50;Missed/20;All/100".
								if (strenablestate != null) {
									String[] arr = strenablestate.split(";");
									String stroutgoing = arr[1];
									String strmissed = arr[2];
									String strall = arr[3];
									String[] lineoutgoing = stroutgoing
											.split("/");
									String[] linemissed = strmissed.split("/");
									String[] lineall = strall.split("/");

									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									strvalue = "Incoming/" + strNoLines + ";"
											+ "Outgoing/" + lineoutgoing[1]
											+ ";" + "Missed/" + linemissed[1]
											+ ";" + "All/" + lineall[1];
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();
								} else {
									// Fallback when "Lines" is missing: the other tabs get the
									// default of 20.
									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									strvalue = "Incoming/" + strNoLines + ";"
											+ "Outgoing/20;Missed/20;All/20";
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();

								}
							}
						});
						lines.show();
					} catch (Exception e) {
					}
				}
			});

			// Outgoing tab: same flow as incoming, but it reads and replaces part 1.
			bnoutgoing.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final Dialog lines = new Dialog(MainActivity.this,
								R.style.CustomAlertDialog);
						lines.setContentView(R.layout.linespopup);

						RadioButton rb20lines, rb50lines, rb100lines;
						rb20lines = (RadioButton) lines
								.findViewById(R.id.rb20lines);
						rb50lines = (RadioButton) lines
								.findViewById(R.id.rb50lines);
						rb100lines = (RadioButton) lines
								.findViewById(R.id.rb100lines);
						Button btnLineOk = (Button) lines
								.findViewById(R.id.bnLinesOk);

						preflines = getSharedPreferences("Numberoflines",
								MODE_PRIVATE);
						String strenablestate = preflines.getString("Lines",
								null);
						if (strenablestate != null) {
							String[] arr = strenablestate.split(";");
							String stroutgoing = arr[1];
							String[] lineoutgoing = stroutgoing.split("/");
							if (lineoutgoing[1].equalsIgnoreCase("20")) {
								rb20lines.setChecked(true);
							} else if (lineoutgoing[1].equalsIgnoreCase("50")) {
								rb50lines.setChecked(true);
							} else if (lineoutgoing[1].equalsIgnoreCase("100")) {
								rb100lines.setChecked(true);
							}
						}
						btnLineOk.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								lines.dismiss();
								dialog.dismiss();
								String strNoLines = "";
								String strvalue = "";
								if (rb20lines.isChecked()) {
									strNoLines = rb20lines.getText().toString()
											.trim();

								} else if (rb50lines.isChecked()) {
									strNoLines = rb50lines.getText().toString()
											.trim();
								} else if (rb100lines.isChecked()) {
									strNoLines = rb100lines.getText()
											.toString().trim();
								}
								preflines = getSharedPreferences(
										"Numberoflines", MODE_PRIVATE);
								String strenablestate = preflines.getString(
										"Lines", null);
								// Parts 0, 2 and 3 are kept, and the new count goes into the
								// Outgoing slot.
								if (strenablestate != null) {
									String[] arr = strenablestate.split(";");
									String strincomings = arr[0];
									String strmissed = arr[2];
									String strall = arr[3];
									String[] lineincoming = strincomings
											.split("/");
									String[] linemissed = strmissed.split("/");
									String[] lineall = strall.split("/");

									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									strvalue = "Incoming/" + lineincoming[1]
											+ ";" + "Outgoing/" + strNoLines
											+ ";" + "Missed/" + linemissed[1]
											+ ";" + "All/" + lineall[1];
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();
								} else {
									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									strvalue = "Incoming/20;Outgoing/"
											+ strNoLines + ";" + "Missed/20"
											+ ";" + "All/20";
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();

								}
							}
						});
						lines.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Missed tab: same flow, reading and replacing part 2.
			bnmissed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final Dialog lines = new Dialog(MainActivity.this,
								R.style.CustomAlertDialog);
						lines.setContentView(R.layout.linespopup);

						RadioButton rb20lines, rb50lines, rb100lines;
						rb20lines = (RadioButton) lines
								.findViewById(R.id.rb20lines);
						rb50lines = (RadioButton) lines
								.findViewById(R.id.rb50lines);
						rb100lines = (RadioButton) lines
								.findViewById(R.id.rb100lines);
						Button btnLineOk = (Button) lines
								.findViewById(R.id.bnLinesOk);

						preflines = getSharedPreferences("Numberoflines",
								MODE_PRIVATE);
						String strenablestate = preflines.getString("Lines",
								null);
						if (strenablestate != null) {
							String[] arr = strenablestate.split(";");
							String strmissed = arr[2];
							String[] linemissed = strmissed.split("/");
							if (linemissed[1].equalsIgnoreCase("20")) {
								rb20lines.setChecked(true);
							} else if (linemissed[1].equalsIgnoreCase("50")) {
								rb50lines.setChecked(true);
							} else if (linemissed[1].equalsIgnoreCase("100")) {
								rb100lines.setChecked(true);
							}
						}
						btnLineOk.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								lines.dismiss();
								dialog.dismiss();
								String strNoLines = "";
								String strvalue = "";
								if (rb20lines.isChecked()) {
									strNoLines = rb20lines.getText().toString()
											.trim();

								} else if (rb50lines.isChecked()) {
									strNoLines = rb50lines.getText().toString()
											.trim();
								} else if (rb100lines.isChecked()) {
									strNoLines = rb100lines.getText()
											.toString().trim();
								}
								preflines = getSharedPreferences(
										"Numberoflines", MODE_PRIVATE);
								String strenablestate = preflines.getString(
										"Lines", null);
								if (strenablestate != null) {
									String[] arr = strenablestate.split(";");
									String strincomings = arr[0];
									String stroutgoing = arr[1];
									String strall = arr[3];
									String[] lineincoming = strincomings
											.split("/");
									String[] lineoutgoing = stroutgoing
											.split("/");
									String[] lineall = strall.split("/");

									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									// For example, "Incoming/20;Outgoing/20;Missed/20;All/20" with
									// 50 chosen becomes
									// "Incoming/20;Outgoing/20;Missed/50;All/20".
									strvalue = "Incoming/" + lineincoming[1]
											+ ";" + "Outgoing/"
											+ lineoutgoing[1] + ";"
											+ "Missed/" + strNoLines + ";"
											+ "All/" + lineall[1];
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();
								} else {
									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									strvalue = "Incoming/20;Outgoing/20;Missed/"
											+ strNoLines + ";" + "All/20";
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();

								}
							}
						});
						lines.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// All tab: same flow, reading and replacing part 3.
			bnall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final Dialog lines = new Dialog(MainActivity.this,
								R.style.CustomAlertDialog);
						lines.setContentView(R.layout.linespopup);

						RadioButton rb20lines, rb50lines, rb100lines;
						rb20lines = (RadioButton) lines
								.findViewById(R.id.rb20lines);
						rb50lines = (RadioButton) lines
								.findViewById(R.id.rb50lines);
						rb100lines = (RadioButton) lines
								.findViewById(R.id.rb100lines);
						Button btnLineOk = (Button) lines
								.findViewById(R.id.bnLinesOk);

						preflines = getSharedPreferences("Numberoflines",
								MODE_PRIVATE);
						String strenablestate = preflines.getString("Lines",
								null);
						if (strenablestate != null) {
							String[] arr = strenablestate.split(";");
							String strall = arr[3];
							String[] lineall = strall.split("/");
							if (lineall[1].equalsIgnoreCase("20")) {
								rb20lines.setChecked(true);
							} else if (lineall[1].equalsIgnoreCase("50")) {
								rb50lines.setChecked(true);
							} else if (lineall[1].equalsIgnoreCase("100")) {
								rb100lines.setChecked(true);
							}
						}
						btnLineOk.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								lines.dismiss();
								dialog.dismiss();
								String strNoLines = "";
								String strvalue = "";
								if (rb20lines.isChecked()) {
									strNoLines = rb20lines.getText().toString()
											.trim();

								} else if (rb50lines.isChecked()) {
									strNoLines = rb50lines.getText().toString()
											.trim();
								} else if (rb100lines.isChecked()) {
									strNoLines = rb100lines.getText()
											.toString().trim();
								}
								preflines = getSharedPreferences(
										"Numberoflines", MODE_PRIVATE);
								String strenablestate = preflines.getString(
										"Lines", null);
								if (strenablestate != null) {
									String[] arr = strenablestate.split(";");
									String strincomings = arr[0];
									String stroutgoing = arr[1];
									String strmissed = arr[2];
									String[] lineincoming = strincomings
											.split("/");
									String[] lineoutgoing = stroutgoing
											.split("/");
									String[] linemissed = strmissed.split("/");

									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									strvalue = "Incoming/" + lineincoming[1]
											+ ";" + "Outgoing/"
											+ lineoutgoing[1] + ";"
											+ "Missed/" + linemissed[1] + ";"
											+ "All/" + strNoLines;
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();
								} else {
									preflines = getSharedPreferences(
											"Numberoflines", MODE_PRIVATE);
									preflineseditor = preflines.edit();
									strvalue = "Incoming/20;Outgoing/20;Missed/20;"
											+ "All/" + strNoLines;
									preflineseditor.putString("Lines",
											strvalue);
									preflineseditor.commit();

									Intent main = new Intent(context,
											MainActivity.class);
									startActivity(main);
									finish();

								}
							}
						});
						lines.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Only the outer chooser is shown here; each inner count dialog opens from its tab
			// button.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the pager position to a filter: 0 All, 1 INCOMING, 2 OUTGOING, 3 MISSED; any other
	 * position does nothing. The file is written only when showContacts returned true, that is,
	 * when the call-log query did not throw, even if it matched no calls.
	 */
	protected void ExportCallLogs(int position) {
		switch (position) {
		case 0:
			boolean success = showContacts("All");
			if (success) {
				createexcelsheets("All");
			}
			break;
		case 1:
			success = showContacts("INCOMING");
			if (success) {
				createexcelsheets("INCOMING");
			}
			break;
		case 2:
			success = showContacts("OUTGOING");
			if (success) {
				createexcelsheets("OUTGOING");
			}
			break;
		case 3:
			success = showContacts("MISSED");
			if (success) {
				createexcelsheets("MISSED");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Writes <filename>.xls into a CallLogs folder at the root of external storage, creating the
	 * folder if it is missing. An existing file is deleted first, so writeReport normally builds a
	 * fresh workbook. Each export of a tab therefore replaces that tab's earlier file, such as
	 * "INCOMING.xls".
	 */
	protected void createexcelsheets(String filename) {
		String Fnamexls = filename + ".xls";
		File callLogExportFolder = new File(
				Environment.getExternalStorageDirectory() + "/CallLogs");
		if (!callLogExportFolder.exists()) {
			callLogExportFolder.mkdirs();
		}
		File file = new File(callLogExportFolder, Fnamexls);

		if (file.exists()) {
			file.delete();
		}
		try {
			writeReport(file);
			// The toast follows only a writeReport call that returned. The four catches print the
			// error and show nothing to the user.
			Toast.makeText(context, filename + " Calls Are Saved Successfully",
					Toast.LENGTH_LONG).show();
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the home screen in a new task before the default handling finishes this
		// activity.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		super.onBackPressed();
	}

	/**
	 * Builds one sheet named "ExportedRecords" from allcontacts: a header row, then one row per
	 * entry.
	 */
	public void writeReport(File file) throws IOException, BiffException,
			RowsExceededException, WriteException {
		WritableWorkbook writable_workbook;
		// A missing file gets a new workbook with an English locale. An existing file is read and
		// copied into a writable workbook at the same path.
		if (!file.exists()) {
			WorkbookSettings wbSettings = new WorkbookSettings();
			wbSettings.setLocale(new Locale("en", "EN"));
			writable_workbook = Workbook.createWorkbook(file, wbSettings);
		} else {
			Workbook in = Workbook.getWorkbook(file);
			writable_workbook = Workbook.createWorkbook(file, in);
		}
		// The sheet is inserted at index 0, then fetched again by name for writing.
		writable_workbook.createSheet("ExportedRecords", 0);
		WritableSheet writable_sheet = writable_workbook
				.getSheet("ExportedRecords");

		// Creating header table
		Label l0 = new Label(0, 0, "PhoneNumber");
		Label l1 = new Label(1, 0, "CallType");
		Label l2 = new Label(2, 0, "Date");
		Label l3 = new Label(3, 0, "Duration");

		writable_sheet.addCell(l0);
		writable_sheet.addCell(l1);
		writable_sheet.addCell(l2);
		writable_sheet.addCell(l3);
		// Every data cell uses white 10-point Arial, and each column gets its own blue-toned
		// background so the columns stay visually apart.
		WritableFont cellFont = new WritableFont(WritableFont.ARIAL, 10);
		cellFont.setColour(Colour.WHITE);
		WritableCellFormat cellFormat1 = new WritableCellFormat(cellFont);
		cellFormat1.setBackground(Colour.DARK_BLUE);
		WritableCellFormat cellFormat2 = new WritableCellFormat(cellFont);
		cellFormat2.setBackground(Colour.OCEAN_BLUE);
		WritableCellFormat cellFormat3 = new WritableCellFormat(cellFont);
		cellFormat3.setBackground(Colour.BLUE_GREY);
		WritableCellFormat cellFormat4 = new WritableCellFormat(cellFont);
		cellFormat4.setBackground(Colour.SKY_BLUE);
		// inserting call logs.
		int row = 1;
		for (int i = 0; i < allcontacts.size(); i++) {
			// Splits on '@' into number, type, date, duration and id. Only the first four go into
			// columns 0 to 3; the id is not written. For example, "12345@MISSED@<date text>@0@7"
			// fills row 1 with 12345, MISSED, the date text and 0.
			String[] callLog = allcontacts.get(i).trim().split("@");
			// This inner loop runs exactly once per entry, writing one row and advancing row by
			// one.
			for (int k = 0; k < 1; k++) {
				Label l0_values = new Label(0, row, callLog[0], cellFormat1);
				Label l1_values = new Label(1, row, callLog[1], cellFormat2);
				Label l2_values = new Label(2, row, callLog[2], cellFormat3);
				Label l3_values = new Label(3, row, callLog[3], cellFormat4);
				writable_sheet.addCell(l0_values);
				writable_sheet.addCell(l1_values);
				writable_sheet.addCell(l2_values);
				writable_sheet.addCell(l3_values);
				row++;
			}
		}
		// write must come before close, which releases the workbook.
		writable_workbook.write();
		writable_workbook.close();
	}

	/**
	 * Queries the whole call log, newest first by the default sort order, and fills allcontacts
	 * with entries of the requested type, or with every entry for "All". It returns true when the
	 * query and loop finish, including with zero matches. On any exception it returns false, and
	 * allcontacts may then be partly filled.
	 */
	private boolean showContacts(String strTabSelection) {

		// A fresh list on each call, so an export never mixes in entries from the previous tab.
		allcontacts = new ArrayList<String>();
		try {
			// managedQuery ties the cursor to the activity's lifecycle.
			Cursor managedCursor = managedQuery(CallLog.Calls.CONTENT_URI, null,
					null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

			// Column indexes are looked up once, before the loop.
			int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
			int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
			int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
			int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
			int call_id = managedCursor.getColumnIndex(CallLog.Calls._ID);

			while (managedCursor.moveToNext()) {
				String phNumber = managedCursor.getString(number);
				String callType = managedCursor.getString(type);
				// CallLog.Calls.DATE holds epoch milliseconds. For example, 0 formats as
				// "01-01-1970 12:00:00 AM" in UTC.
				long millis = managedCursor.getLong(date);
				// Day-month-year with a 12-hour clock and an AM/PM marker, formatted in the
				// device's default time zone and locale.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd-MM-yyyy hh:mm:ss a");
				String dateString = formatter.format(new Date(millis));
				String callDuration = managedCursor.getString(duration);
				String caller_id = managedCursor.getString(call_id);
				String dir = null;
				// The type column is read as text and parsed to an int. The three known codes
				// become labels, while any other code leaves dir null.
				int dircode = Integer.parseInt(callType);
				switch (dircode) {
				case CallLog.Calls.OUTGOING_TYPE:
					dir = "OUTGOING";
					break;

				case CallLog.Calls.INCOMING_TYPE:
					dir = "INCOMING";
					break;

				case CallLog.Calls.MISSED_TYPE:
					dir = "MISSED";
					break;
				}

				// equalsIgnoreCase(null) is false, so calls of an unknown type appear only in the
				// "All" export, where their type field reads "null". The two checks never both
				// match, because dir is never "All".
				if (strTabSelection.equalsIgnoreCase(dir)) {
					allcontacts.add(phNumber + "@" + dir + "@" + dateString
							+ "@" + callDuration + "@" + caller_id);
				}
				if (strTabSelection.equalsIgnoreCase("All")) {
					allcontacts.add(phNumber + "@" + dir + "@" + dateString
							+ "@" + callDuration + "@" + caller_id);
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
