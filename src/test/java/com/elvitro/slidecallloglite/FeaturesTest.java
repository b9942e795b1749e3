/*
 * Checks each user-facing feature end to end. A test adds calls, contacts or saved preferences,
 * starts MainActivity, acts through the fixture's helpers, and asserts on list rows, started
 * intents, toasts, saved strings or the exported sheet. Tab positions are 0 All, 1 incoming, 2
 * outgoing and 3 missed. A row's bar items are 0 call, 1 message, 2 delete and 3 view contact.
 * Lists run newest call first, so with two calls, row 1 is the older.
 */
package com.elvitro.slidecallloglite;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.ads.AdView;

import java.io.File;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a feature of the app, each run from MainActivity on calls that the test adds. */
public class FeaturesTest extends AppFixture {

	@Test
	public void startSavesDefaultsShowsFourTabsAndLoadsTheAd() {
		MainActivity activity = start();
		// Each default is one string per file: four Tab/value pairs joined by semicolons, with 20
		// lines and grouping off for every tab.
		assertEquals("Incoming/20;Outgoing/20;Missed/20;All/20",
				prefs("Numberoflines", "Lines"));
		assertEquals("Incoming/false;Outgoing/false;Missed/false;All/false",
				prefs("AllSettings", "CallLogs"));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The tab strip's first child holds one view per tab, so four children means four tabs.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		String[] titles = { "All", "INCOMING", "OUTGOING", "MISSED" };
		assertEquals(4, strip.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}
		// AdView stores a request only in loadAd, so a non-null request shows the banner was asked
		// to load.
		assertNotNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
	}

	@Test
	public void eachTabListsItsCallsNewestFirstAlsoAfterARotation() {
		// Three calls a minute apart give each tab one row and fix the All order. The two with no
		// cached name show UNKNOWN, and the missed call's zero duration shows no duration text.
		addCall("555", INCOMING_TYPE, T, 10, "Ann");
		addCall("777", OUTGOING_TYPE, T + 60000, 42, null);
		addCall("999", MISSED_TYPE, T + 120000, 0, null);
		// The controller is kept so recreate() can rebuild the activity as a rotation would; get()
		// returns the new instance on the next pass.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		String in = "Ann 555 INCOMING 14-11-2023 10:13:20 PM 10 Sec";
		String out = "UNKNOWN 777 OUTGOING 14-11-2023 10:14:20 PM 42 Sec";
		String missed = "UNKNOWN 999 MISSED 14-11-2023 10:15:20 PM";
		// The second pass runs on the four fragments that the framework recreated.
		for (int pass = 0; pass < 2; pass++) {
			MainActivity activity = controller.get();
			ListView missedList = tab(activity, 3);
			assertEquals(Arrays.asList(missed), rows(missedList));
			View row = missedList.getAdapter().getView(0, null, missedList);
			// Missed rows carry the missed drawable as the call icon's background.
			assertEquals(R.drawable.missed, background(row.findViewById(R.id.ivcallIcon)));
			assertEquals(Arrays.asList(out), rows(tab(activity, 2)));
			assertEquals(Arrays.asList(in), rows(tab(activity, 1)));
			// All holds every type, newest first: missed at T + 120000, outgoing at T + 60000,
			// then incoming at T.
			assertEquals(Arrays.asList(missed, out, in), rows(tab(activity, 0)));
			controller.recreate();
		}
	}

	@Test
	public void rowActionsCallMessageAndDelete() {
		long older = addCall("555", INCOMING_TYPE, T, 10, "Ann");
		addCall("777", OUTGOING_TYPE, T + 60000, 42, null);
		MainActivity activity = start();
		ListView list = tab(activity, 0);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Tapping a row opens a bar of four actions.
		assertEquals(4, shownBar(activity).getChildCount());

		// Row 1 is the older call, 555, so both the call and message intents carry that number.
		rowAction(activity, list, 1, 0);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:555"), call.getData());

		rowAction(activity, list, 1, 1);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("sms:555"), sms.getData());

		rowAction(activity, list, 1, 2);
		// Delete toasts and refreshes the list to the one call left. The query by the _ID that
		// addCall returned then finds no row in the provider.
		assertEquals("removed", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("UNKNOWN 777 OUTGOING 14-11-2023 10:14:20 PM 42 Sec"),
				rows(list));
		Cursor left = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				CallLog.Calls._ID + " = ?", new String[] { "" + older }, null);
		assertEquals(0, left.getCount());
	}

	@Test
	public void viewContactOpensTheMatchOrTheInsertScreen() {
		addCall("555", INCOMING_TYPE, T, 10, "Ann");
		addCall("777", INCOMING_TYPE, T + 60000, 42, null);
		ContentValues ann = new ContentValues();
		ann.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Ann");
		ann.put(ContactsContract.PhoneLookup.NUMBER, "555");
		// ContactsProvider answers phone_lookup by number, so Ann's row matches 555, and its
		// returned id is the one the view intent must name.
		Uri added = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, ann);
		MainActivity activity = start();
		ListView list = tab(activity, 1);
		// The incoming tab lists 777 first, so row 1 is 555, which has a contact.
		rowAction(activity, list, 1, 3);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
				added.getLastPathSegment()), view.getData());

		// Row 0 is 777, which has no contact, so the app toasts and opens the insert screen with
		// the number filled in.
		rowAction(activity, list, 0, 3);
		assertEquals("Please Add Contact", ShadowToast.getTextOfLatestToast());
		Intent insert = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("777", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void groupedTabShowsNewestCallPerNumberAndLongPressListsTheOthers() {
		// Number 555 has three calls and 777 has one; grouping is switched on for All only.
		addCall("555", INCOMING_TYPE, T, 10, "Ann");
		addCall("555", MISSED_TYPE, T + 60000, 0, "Ann");
		addCall("777", OUTGOING_TYPE, T + 120000, 42, null);
		addCall("555", OUTGOING_TYPE, T + 180000, 5, "Ann");
		save("AllSettings", "CallLogs",
				"Incoming/false;Outgoing/false;Missed/false;All/true");
		MainActivity activity = start();
		ListView list = tab(activity, 0);
		// Grouped, each number shows only its newest call: 555's outgoing call at T + 180000, then
		// 777 at T + 120000.
		assertEquals(Arrays.asList("Ann 555 OUTGOING 14-11-2023 10:16:20 PM 5 Sec",
				"UNKNOWN 777 OUTGOING 14-11-2023 10:15:20 PM 42 Sec"), rows(list));

		// A long press lists the number's other calls, newest first, leaving out the one already
		// in the main list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Ann 555 MISSED 14-11-2023 10:14:20 PM",
				"Ann 555 INCOMING 14-11-2023 10:13:20 PM 10 Sec"),
				rows((ListView) popup.findViewById(R.id.lvhiddenalldata)));

		// Deleting the shown call brings the number's next call back in its place in time.
		rowAction(activity, list, 0, 2);
		// 555's next call, the missed one at T + 60000, is older than 777's call, so it now sorts
		// second.
		assertEquals(Arrays.asList("UNKNOWN 777 OUTGOING 14-11-2023 10:15:20 PM 42 Sec",
				"Ann 555 MISSED 14-11-2023 10:14:20 PM"), rows(list));
		// The popup now holds only the incoming call, the single one still hidden.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		assertEquals(Arrays.asList("Ann 555 INCOMING 14-11-2023 10:13:20 PM 10 Sec"),
				rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvhiddenalldata)));
	}

	@Test
	public void colourPickSetsBackgroundsKeepsTheTabAndThePopupOpen() {
		MainActivity activity = start();
		// Tab 2 is shown first so the test can check that the pick leaves the pager on it.
		tab(activity, 2);
		activity.findViewById(R.id.ivcolormenu).performClick();
		ViewGroup bar = shownBar(activity);
		// The colour bar holds five items; item 1 gives the blue style.
		assertEquals(5, bar.getChildCount());
		bar.getChildAt(1).performClick();
		idle();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		// The style reaches the tab strip, the main layout, and the lists of both the shown tab
		// and tab 0.
		assertEquals(R.drawable.style_blue_bg, background(activity.findViewById(R.id.tabs)));
		assertEquals(R.drawable.style_blue_bg, background(activity.findViewById(R.id.llmain)));
		assertEquals(R.drawable.style_blue_bg, background(tab(activity, 2)));
		assertEquals(R.drawable.style_blue_bg, background(tab(activity, 0)));
		// The bar is still registered with the window manager after the pick.
		assertNotNull(shownBar(activity));
	}

	@Test
	public void dialPadAndContactsButtonsStartTheirScreens() {
		MainActivity activity = start();
		// ivdailpad starts the dialer; ivContacts views the contacts directory.
		activity.findViewById(R.id.ivdailpad).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.ivContacts).performClick();
		Intent contacts = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, contacts.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, contacts.getData());
	}

	@Test
	public void exportWritesTheCurrentTabsCallsToAnXlsFile() throws Exception {
		addCall("555", INCOMING_TYPE, T, 10, "Ann");
		addCall("777", OUTGOING_TYPE, T + 60000, 42, null);
		MainActivity activity = start();
		// Export writes only the tab being shown, here outgoing, so the file is named for that tab
		// and holds just 777.
		tab(activity, 2);
		activity.findViewById(R.id.ivexport).performClick();
		assertEquals("OUTGOING Calls Are Saved Successfully", ShadowToast.getTextOfLatestToast());
		Workbook book = Workbook.getWorkbook(
				new File(Environment.getExternalStorageDirectory(), "CallLogs/OUTGOING.xls"));
		Sheet sheet = book.getSheet("ExportedRecords");
		// The ExportedRecords sheet has a header row plus one row per call, two rows in all; the
		// duration cell holds bare seconds with no Sec.
		assertEquals(2, sheet.getRows());
		String[] header = { "PhoneNumber", "CallType", "Date", "Duration" };
		String[] call = { "777", "OUTGOING", "14-11-2023 10:14:20 PM", "42" };
		for (int c = 0; c < 4; c++) {
			assertEquals(header[c], sheet.getCell(c, 0).getContents());
			assertEquals(call[c], sheet.getCell(c, 1).getContents());
		}
	}

	@Test
	public void linesSettingSavesTheTabsCountAndAppliesItAfterTheRestart() {
		// Thirty incoming calls, numbered "50" to "529", with dates 1 ms apart: more than the
		// default cap of 20.
		for (int i = 0; i < 30; i++) {
			addCall("5" + i, INCOMING_TYPE, T + i, 1, null);
		}
		MainActivity activity = start();
		assertEquals(20, tab(activity, 1).getAdapter().getCount());
		Dialog settings = settings(activity, 0);
		// Picking a settings item closes the bar, so no bar window is left.
		assertNull(shownBar(activity));
		settings.findViewById(R.id.bnincoming).performClick();
		Dialog lines = ShadowDialog.getLatestDialog();
		// The lines dialog ticks the saved count for its tab, which is 20 by default.
		assertTrue(((RadioButton) lines.findViewById(R.id.rb20lines)).isChecked());
		((RadioButton) lines.findViewById(R.id.rb50lines)).setChecked(true);
		lines.findViewById(R.id.bnLinesOk).performClick();
		// OK rewrites only the incoming pair and relaunches MainActivity. The test starts a new
		// instance itself, and there the cap of 50 lets all 30 calls show.
		assertEquals("Incoming/50;Outgoing/20;Missed/20;All/20",
				prefs("Numberoflines", "Lines"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(30, tab(start(), 1).getAdapter().getCount());
	}

	@Test
	public void groupSettingSavesTheFlagsAndAppliesThemAfterTheRestart() {
		// Two missed calls from one number let grouping reduce the missed tab to one row.
		addCall("555", MISSED_TYPE, T, 0, null);
		addCall("555", MISSED_TYPE, T + 60000, 0, null);
		MainActivity activity = start();
		Dialog aggregate = settings(activity, 1);
		assertNull(shownBar(activity));
		assertFalse(((CheckBox) aggregate.findViewById(R.id.CbMissed)).isChecked());
		((CheckBox) aggregate.findViewById(R.id.CbMissed)).setChecked(true);
		aggregate.findViewById(R.id.bnAggrigateOk).performClick();
		assertEquals("Incoming/false;Outgoing/false;Missed/true;All/false",
				prefs("AllSettings", "CallLogs"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		MainActivity restarted = start();
		// After the restart only the missed tab groups; All still lists both calls because its
		// flag stayed false.
		assertEquals(1, tab(restarted, 3).getAdapter().getCount());
		assertEquals(2, tab(restarted, 0).getAdapter().getCount());
	}

	@Test
	public void backGoesToTheHomeScreen() {
		MainActivity activity = start();
		activity.onBackPressed();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
