/*
 * Shared base of the Robolectric tests. Before each test it registers CallLogProvider and
 * ContactsProvider under the call-log and contacts authorities. Its static helpers insert calls,
 * read and write shared preferences, start MainActivity, and reach into its UI: a tab's list, each
 * row's texts and the QuickAction bar shown last. Tests add calls and preferences first and call
 * start() after. Every helper that switches tabs or clicks through a row drains the main looper
 * with idle(), so posted work is done before the test asserts.
 */
package com.elvitro.slidecallloglite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import providers.CallLogProvider;
import providers.ContactsProvider;

/** Registers the stand-in providers and drives MainActivity as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

	/** A call date: 14-11-2023 10:13:20 PM in UTC, the tests' time zone (pom.xml). */
	static final long T = 1700000000000L;

	@Before
	public void registerProviders() {
		// Each registration makes a new provider whose onCreate opens an in-memory SQLite
		// database, so every test begins with no calls and no contacts.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	static long addCall(String number, int type, long date, int duration, String name) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, duration);
		values.put(CallLog.Calls.CACHED_NAME, name);
		// The provider's insert appends the new row id to the URI, so the last path segment parsed
		// here is the call's _ID, which tests later use to query for that row.
		return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(CallLog.Calls.CONTENT_URI, values).getLastPathSegment());
	}

	static void save(String file, String key, String value) {
		// commit() writes at once, so an activity started right after reads the saved string.
		RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	static String prefs(String file, String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	static int background(View view) {
		// Gives the drawable resource id that the background was created from, so tests can
		// compare it with R.drawable values.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity start() {
		// setup() takes the activity through create, start and resume; idle() then runs the work
		// those steps posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Shows the tab and returns its list. */
	static ListView tab(MainActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Without smooth scrolling the page switches at once; idle() then lets the pager add the
		// page's fragment, found by the tag a FragmentPagerAdapter gives it.
		pager.setCurrentItem(position, false);
		idle();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
		return (ListView) fragment.getView().findViewById(R.id.lvalldata);
	}

	/** Each row's texts: name, number, direction, date and the duration when it shows. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for position i, so every
			// position is read, not just the rows the list has laid out.
			View row = adapter.getView(i, null, list);
			TextView duration = (TextView) row.findViewById(R.id.textView4);
			rows.add(text(row, R.id.tvdisplayname) + " " + text(row, R.id.textView1) + " "
					+ text(row, R.id.textView2) + " " + text(row, R.id.textView3)
					+ (duration.getVisibility() == View.VISIBLE ? " " + duration.getText() : ""));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The icons of the QuickAction bar shown last. */
	static ViewGroup shownBar(MainActivity activity) {
		// Walks the window manager's views from the newest, so the latest popup holding a tracks
		// group wins; null means no bar window is left, which tests use to check that a bar
		// closed.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager()))
				.getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			View tracks = views.get(i).findViewById(R.id.tracks);
			if (tracks != null) {
				return (ViewGroup) tracks;
			}
		}
		return null;
	}

	/** Opens the settings bar and picks its item, which opens a dialog. */
	static Dialog settings(MainActivity activity, int item) {
		activity.findViewById(R.id.ivsettings).performClick();
		shownBar(activity).getChildAt(item).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps row pos of the list, then the bar's item at index item. */
	static void rowAction(MainActivity activity, ListView list, int pos, int item) {
		// getChildAt counts from the first visible row, so pos names the same call only while the
		// list is scrolled to the top.
		list.performItemClick(list.getChildAt(pos), pos, 0);
		shownBar(activity).getChildAt(item).performClick();
		idle();
	}
}
