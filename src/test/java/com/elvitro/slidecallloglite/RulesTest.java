/*
 * Checks the rules the features rest on: per-tab line caps and grouping flags read from saved
 * preferences, when a duration shows, where an unlisted call type appears, row actions on the
 * single-type tabs, the hidden list after tab switches, and how the settings dialogs tick and save
 * values. counts() gathers the four tabs' row counts in position order, All first. ticks() gathers
 * the checked state of dialog buttons.
 */
package com.elvitro.slidecallloglite;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the features rest on, each run from MainActivity on calls that the test adds. */
public class RulesTest extends AppFixture {

	static int[] counts(MainActivity activity) {
		int[] counts = new int[4];
		for (int i = 0; i < 4; i++) {
			// Visiting each tab through tab() makes its fragment and list, so counts also covers
			// tabs that were never shown.
			counts[i] = tab(activity, i).getAdapter().getCount();
		}
		return counts;
	}

	static boolean[] ticks(Dialog dialog, int... ids) {
		boolean[] ticks = new boolean[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// CompoundButton covers both the radio buttons and the check boxes.
			ticks[i] = ((CompoundButton) dialog.findViewById(ids[i])).isChecked();
		}
		return ticks;
	}

	@Test
	public void eachTabCapsItsRowsAtItsOwnLineCount() {
		for (int i = 0; i < 4; i++) {
			// Four calls of each type, all with distinct numbers, so grouping cannot merge any: 12
			// calls in all against caps of 1, 2 and 3.
			addCall("1" + i, INCOMING_TYPE, T + i, 1, null);
			addCall("2" + i, OUTGOING_TYPE, T + i, 1, null);
			addCall("3" + i, MISSED_TYPE, T + i, 0, null);
		}
		save("Numberoflines", "Lines", "Incoming/1;Outgoing/2;Missed/3;All/20");
		// All holds fewer calls than its count; the other tabs hold more.
		assertEquals("[12, 1, 2, 3]", Arrays.toString(counts(start())));
	}

	@Test
	public void eachTabGroupsByItsOwnFlag() {
		for (int i = 0; i < 2; i++) {
			// Each number has two calls. With incoming and missed grouped, those tabs show 1 row
			// each, outgoing keeps 2, and ungrouped All keeps all 6.
			addCall("111", INCOMING_TYPE, T + i, 1, null);
			addCall("222", OUTGOING_TYPE, T + i, 1, null);
			addCall("333", MISSED_TYPE, T + i, 0, null);
		}
		save("AllSettings", "CallLogs", "Incoming/true;Outgoing/false;Missed/true;All/false");
		assertEquals("[6, 1, 2, 1]", Arrays.toString(counts(start())));
	}

	@Test
	public void missedCallShowsItsDurationOnlyWhenNotZero() {
		addCall("555", MISSED_TYPE, T, 0, null);
		addCall("555", MISSED_TYPE, T + 60000, 7, null);
		// The missed call with 7 seconds shows 7 Sec; the one with 0 shows no duration.
		assertEquals(Arrays.asList("UNKNOWN 555 MISSED 14-11-2023 10:14:20 PM 7 Sec",
				"UNKNOWN 555 MISSED 14-11-2023 10:13:20 PM"), rows(tab(start(), 3)));
	}

	@Test
	public void otherCallTypeIsListedUnderAllOnly() {
		addCall("555", CallLog.Calls.REJECTED_TYPE, T, 0, null);
		MainActivity activity = start();
		// A rejected call gets no direction text, so its row shows null there, and only All counts
		// it.
		assertEquals("UNKNOWN 555 null 14-11-2023 10:13:20 PM", rows(tab(activity, 0)).get(0).trim());
		assertEquals("[1, 0, 0, 0]", Arrays.toString(counts(activity)));
	}

	@Test
	public void rowActionsOnTheOtherTabsUseThatRowAndDeleteWithoutTheToast() {
		addCall("555", INCOMING_TYPE, T, 1, null);
		addCall("666", OUTGOING_TYPE, T, 1, null);
		addCall("777", MISSED_TYPE, T, 0, null);
		MainActivity activity = start();
		for (int i = 1; i <= 3; i++) {
			ListView list = tab(activity, i);
			// Tab i holds one call whose number is the digit 4 + i three times: 555, 666, then
			// 777.
			String number = "" + (4 + i) + (4 + i) + (4 + i);
			rowAction(activity, list, 0, 0);
			assertEquals(Uri.parse("tel:" + number), shadowOf(activity).getNextStartedActivity().getData());
			rowAction(activity, list, 0, 1);
			assertEquals(Uri.parse("sms:" + number), shadowOf(activity).getNextStartedActivity().getData());
			// No contacts exist, so view contact opens the insert screen with the row's number.
			rowAction(activity, list, 0, 3);
			assertEquals(number, shadowOf(activity).getNextStartedActivity()
					.getStringExtra(ContactsContract.Intents.Insert.PHONE));
			rowAction(activity, list, 0, 2);
			assertEquals(0, list.getAdapter().getCount());
			// Each delete removes one of the three calls from the provider, leaving 2, then 1,
			// then 0.
			assertEquals(3 - i, RuntimeEnvironment.getApplication().getContentResolver()
					.query(CallLog.Calls.CONTENT_URI, null, null, null, null).getCount());
		}
		// The last toast is still the view-contact one, so none of the deletes on these tabs
		// showed a toast.
		assertEquals("Please Add Contact", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupedTabListsEachHiddenCallOnceAfterItIsShownAgain() {
		addCall("555", INCOMING_TYPE, T, 10, null);
		addCall("555", INCOMING_TYPE, T + 60000, 20, null);
		save("AllSettings", "CallLogs", "Incoming/false;Outgoing/false;Missed/false;All/true");
		MainActivity activity = start();
		// Tabs 2 and 3 are shown before All comes back into view; the popup must still list the
		// older call just once.
		tab(activity, 2);
		tab(activity, 3);
		ListView list = tab(activity, 0);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("UNKNOWN 555 INCOMING 14-11-2023 10:13:20 PM 10 Sec"),
				rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvhiddenalldata)));
	}

	@Test
	public void eachLinesButtonTicksAndSavesItsOwnTabsCount() {
		// The saved counts are 50, 100, 20 and 30. Each dialog ticks the button for its tab's
		// count; 30 has no button, so All's dialog ticks none.
		save("Numberoflines", "Lines", "Incoming/50;Outgoing/100;Missed/20;All/30");
		MainActivity activity = start();
		int[] buttons = { R.id.bnincoming, R.id.bnoutgoing, R.id.bnmissed, R.id.bnall };
		String[] ticked = { "[false, true, false]", "[false, false, true]",
				"[true, false, false]", "[false, false, false]" };
		for (int i = 0; i < 4; i++) {
			// settings() opens the bar anew each round, since picking an item closed it.
			settings(activity, 0).findViewById(buttons[i]).performClick();
			assertEquals(ticked[i], Arrays.toString(ticks(ShadowDialog.getLatestDialog(),
					R.id.rb20lines, R.id.rb50lines, R.id.rb100lines)));
		}
		int[] picks = { R.id.rb100lines, R.id.rb20lines, R.id.rb50lines, R.id.rb100lines };
		// Each OK changes only its own tab's pair, so the saved string builds up one tab at a
		// time.
		String[] saved = { "Incoming/100;Outgoing/100;Missed/20;All/30",
				"Incoming/100;Outgoing/20;Missed/20;All/30",
				"Incoming/100;Outgoing/20;Missed/50;All/30",
				"Incoming/100;Outgoing/20;Missed/50;All/100" };
		for (int i = 0; i < 4; i++) {
			settings(activity, 0).findViewById(buttons[i]).performClick();
			Dialog lines = ShadowDialog.getLatestDialog();
			((RadioButton) lines.findViewById(picks[i])).setChecked(true);
			lines.findViewById(R.id.bnLinesOk).performClick();
			assertEquals(saved[i], prefs("Numberoflines", "Lines"));
		}
	}

	@Test
	public void groupDialogTicksTheSavedFlags() {
		save("AllSettings", "CallLogs", "Incoming/true;Outgoing/false;Missed/true;All/false");
		Dialog aggregate = settings(start(), 1);
		// Only the incoming and missed flags were saved true, and the check boxes match them;
		// CbAll comes first in the id list.
		assertEquals("[false, true, false, true]", Arrays.toString(ticks(aggregate,
				R.id.CbAll, R.id.CbIncoming, R.id.CbOutgoing, R.id.CbMissed)));
	}
}
