package com.elvitro.slidecallloglite;

import android.support.v4.view.ViewPager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The app's start under Robolectric, its host here: fills the stand-in call log from a sample
 * file (-Dcalls=FILE, default stubs/calls.txt; one call a line: number,type,date in ms,duration,
 * name), starts MainActivity and prints the rows that each tab lists. Run with
 * mvn -B test -Dtest=Start; the plain test run does not pick it up.
 */
public class Start extends AppFixture {

	@Test
	public void run() throws Exception {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/calls.txt")))) {
			// The limit of -1 keeps a trailing empty field, so a line ending in "," still has
			// call[4]. An empty name is stored as null and shows as UNKNOWN.
			String[] call = line.split(",", -1);
			addCall(call[0], Integer.parseInt(call[1]), Long.parseLong(call[2]),
					Integer.parseInt(call[3]), call[4].isEmpty() ? null : call[4]);
		}
		MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Tabs are printed in pager order, each after its title.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("== " + pager.getAdapter().getPageTitle(i));
			for (String row : rows(tab(activity, i))) {
				System.out.println(row);
			}
		}
	}
}
