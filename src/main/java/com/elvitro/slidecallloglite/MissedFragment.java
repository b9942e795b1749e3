/*
 * Lists the call log's missed calls and gives each row a popup of actions: call, text, delete, and
 * view or add the contact. onCreateView first runs showContacts, which flattens the log into
 * "@"-joined strings in allrecords. It then caps how many are parsed using the "Numberoflines"
 * preference and turns them into ContactsRecord rows. When the "AllSettings" flag is true, only
 * the newest call per number stays visible and the rest go to contactsRemainingsData. A row click
 * stores the number and call-log id in fields that the action listener later reads, and a long
 * press shows that number's other calls in a dialog.
 */
package com.elvitro.slidecallloglite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields below are shared between onCreateView and the anonymous listeners it registers, which
 * read them when the user acts rather than when they are created.
 */
public class MissedFragment extends Fragment {

	/**
	 * The activity, context and colour are held in fields rather than in arguments. A fragment the
	 * framework recreates through the no-argument constructor gets its activity and context in
	 * onAttach, and keeps the layout's own list background.
	 */
	public MissedFragment(Activity activity, Context context,
			String strbgColorset) {
		this.context = context;
		this.activity = activity;
		this.strcolor = strbgColorset;
	}

	public MissedFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
	}

	Context context;
	Activity activity;
	ListView lvalldata;
	ArrayList<String> allrecords;

	/**
	 * Calls left out of the visible list because an earlier (newer) call from the same number is
	 * already shown.
	 */
	ArrayList<ContactsRecord> contactsRemainingsData = new ArrayList<ContactsRecord>();
	/**
	 * Reused on each long press to collect one number's other calls for the popup.
	 */
	ArrayList<ContactsRecord> hiddenData = new ArrayList<ContactsRecord>();
	/**
	 * The rows the list adapter shows, and the list that click positions index into.
	 */
	ArrayList<ContactsRecord> contactsData = new ArrayList<ContactsRecord>();
	/**
	 * strselectedcontact and strcalllog_id are set by a row click and read by the action popup, so
	 * an action acts on the most recently clicked row.
	 */
	String strselectedcontact = "", strcolor = "", strcalllog_id = "";
	AllAdapter adapter = null;
	private static final String ARG_POSITION = "position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View convertView = inflater.inflate(R.layout.all, null);
		lvalldata = (ListView) convertView.findViewById(R.id.lvalldata);
		// Colour names are matched ignoring case, and any other value, including the empty
		// default, keeps the layout's background.
		if (strcolor.equalsIgnoreCase("pink"))
			lvalldata.setBackgroundResource(R.drawable.style_pink_bg);
		else if (strcolor.equalsIgnoreCase("blue"))
			lvalldata.setBackgroundResource(R.drawable.style_blue_bg);
		else if (strcolor.equalsIgnoreCase("green"))
			lvalldata.setBackgroundResource(R.drawable.style_green_bg);
		else if (strcolor.equalsIgnoreCase("yellow"))
			lvalldata.setBackgroundResource(R.drawable.style_yellow_bg);
		else if (strcolor.equalsIgnoreCase("white"))
			lvalldata.setBackgroundResource(R.drawable.style_white_bg);
		// The ids 1 to 4 are what onItemClick dispatches on, and the order of addActionItem below
		// sets the icons' order in the popup.
		ActionItem callItem = new ActionItem(1, getResources().getDrawable(
				R.drawable.call_32));
		ActionItem messageItem = new ActionItem(2, getResources().getDrawable(
				R.drawable.smsmss));
		ActionItem deleteItem = new ActionItem(3, getResources().getDrawable(
				R.drawable.delete_32));
		ActionItem viewContactItem = new ActionItem(4, getResources().getDrawable(
				R.drawable.view_32));
		final QuickAction rowActions = new QuickAction(context, 0);

		rowActions.addActionItem(callItem);
		rowActions.addActionItem(messageItem);
		rowActions.addActionItem(deleteItem);
		rowActions.addActionItem(viewContactItem);

		rowActions.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == 1) {
					// ACTION_CALL dials at once, with no dialer screen to confirm.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri
							.parse("tel:" + strselectedcontact));
					context.startActivity(callIntent);
				} else if (actionId == 2) {
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
					smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent.setData(Uri
							.parse("sms:" + strselectedcontact));
					context.startActivity(smsIntent);
				} else if (actionId == 3) {

					// Deletes the call-log row whose _ID was stored by the last click, and the
					// list is only changed when exactly one row was removed.
					int result = context.getContentResolver().delete(
							CallLog.Calls.CONTENT_URI, "_ID = ?",
							new String[] { strcalllog_id });

					if (result == 1) {
						// The matching record is removed from contactsData, and its number is
						// handed to AllFragment.showNextHiddenCall together with the hidden and
						// raw record lists.
						for (int k = 0; k < contactsData.size(); k++) {
							if (contactsData.get(k).getCalllog_id()
									.equalsIgnoreCase(strcalllog_id))
								AllFragment.showNextHiddenCall(contactsData, contactsRemainingsData,
										allrecords, contactsData.remove(k).getPhoneNumber());
						}

						adapter.notifyDataSetChanged();
						// A fresh adapter over contactsData is set on the list after the removal.
						adapter = new AllAdapter(context,
								R.layout.datainfo, contactsData);
						lvalldata.setAdapter(adapter);
					}

				} else if (actionId == 4) {
					// ----------- View details
					Uri lookupUri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(strselectedcontact));
					// Phone lookup by the stored number; the loop keeps the _ID of the last
					// matching row, and id stays null when no contact has that number.
					String[] proj = { ContactsContract.PhoneLookup.DISPLAY_NAME,
							ContactsContract.PhoneLookup._ID };
					String id = null;

					String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
							+ " COLLATE LOCALIZED ASC";
					Cursor crsr = context.getContentResolver().query(
							lookupUri, proj, null, null, sortOrder);
					while (crsr.moveToNext()) {
						@SuppressWarnings("unused")
						String name = crsr.getString(crsr
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
						id = crsr.getString(crsr
								.getColumnIndex(ContactsContract.PhoneLookup._ID));
					}

					crsr.close();

					// A known contact opens in the contacts app; otherwise a toast is shown and an
					// insert screen opens with the number filled in.
					if (id != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.withAppendedPath(
								ContactsContract.Contacts.CONTENT_URI, id);
						intent.setData(uri);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "Please Add Contact",
								Toast.LENGTH_LONG).show();

						Intent intent = new Intent(
								ContactsContract.Intents.Insert.ACTION);
						intent.putExtra(
								ContactsContract.Intents.Insert.PHONE,
								strselectedcontact);
						intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
						startActivity(intent);
					}

				}
			}
		});
		
		// Both lists are emptied first because the fields outlive the view, and a rebuilt view
		// would otherwise append duplicates.
		contactsData.clear();
		contactsRemainingsData.clear();
		// Passing "MISSED" makes allrecords hold only missed calls, newest first.
		showContacts("MISSED");
		SharedPreferences preflines = context.getSharedPreferences(
				"Numberoflines", Context.MODE_PRIVATE);
		String strenablestate = preflines.getString("Lines", null);
		String savelength = "0";
		String strmissed;
		// The stored value is expected to hold at least three ';' fields, and the third must be
		// "x/count". Shorter data throws, and with no value saved savelength stays "0", so no rows
		// are shown.
		if (strenablestate != null) {
			String[] arrOfStr = strenablestate.split(";");
			strmissed = arrOfStr[2];
			arrOfStr = strmissed.split("/");
			savelength = arrOfStr[1];
		}

		// Parses min(allrecords.size(), savelength) records; for example, 40 records with a stored
		// limit of 25 give 25 rows, and a non-numeric limit makes parseInt throw.
		for (int i = 0; i < ((allrecords.size() < Integer
				.parseInt(savelength)) ? allrecords.size() : Integer
				.parseInt(savelength)); i++) {
			// The field order matches the concatenation in showContacts: name, number, direction,
			// date, duration, call-log id.
			String[] arrString = allrecords.get(i).split("@");
			String phName = arrString[0];
			String phNumber = arrString[1];
			String Dir = arrString[2];
			String Date = arrString[3];
			String Callduration = arrString[4];
			String Calllog_id = arrString[5];
			if (Dir.equalsIgnoreCase("MISSED")) {
				ContactsRecord record = new ContactsRecord(phName, phNumber,
						Dir, Date, Callduration, Calllog_id);
				contactsData.add(record);
			}
			
		}
		
		SharedPreferences prefAggrgate = context.getSharedPreferences(
				"AllSettings", Context.MODE_PRIVATE);
		// Grouping by number happens only when the part after '/' in the third ';' field is
		// "true"; if nothing is stored, allaccept stays empty and every call is listed.
		String strcalllogstate = prefAggrgate.getString("CallLogs", null);
		String allaccept = "";
		if (strcalllogstate != null) {
			String[] arrOfStr = strcalllogstate.split(";");
			strmissed = arrOfStr[2];

			arrOfStr = strmissed.split("/");
			allaccept = arrOfStr[1];
		}

		if (allaccept.equalsIgnoreCase("true")) {
			// LinkedHashMap keeps first-seen order, so the newest call per number stays in place;
			// for example, A 10:05, B 09:30 and A 09:00 show as A 10:05 and B, with A 09:00 moved
			// to the hidden list.
			Map<String, ContactsRecord> contactRecordsMap = new LinkedHashMap<String, ContactsRecord>();
			if (contactsData != null && contactsData.size() > 0) {
				for (ContactsRecord contactsRecord : contactsData) {
					if (contactRecordsMap.get(contactsRecord.getPhoneNumber()) == null) {
						contactRecordsMap.put(contactsRecord.getPhoneNumber(), contactsRecord);
					} else {
						// hidden call detals Data
						contactsRemainingsData.add(contactsRecord);
					}
				}
			}
			// The field is replaced rather than cleared, and the listeners read the field at click
			// time, so they see this new list.
			contactsData = new ArrayList<ContactsRecord>();
			for (String key : contactRecordsMap.keySet()) {
				contactsData.add(contactRecordsMap.get(key));
			}
		}
		
		adapter = new AllAdapter(context, R.layout.datainfo,
				contactsData);
		lvalldata.setAdapter(adapter);
		lvalldata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				// pos indexes contactsData, which must be the same list the adapter holds.
				ContactsRecord contact = contactsData.get(pos);
				String phNo = contact.getPhoneNumber();
				strselectedcontact = phNo;
				strcalllog_id = contact.getCalllog_id();
				rowActions.show(view);
			}
		});

		lvalldata.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int pos, long arg3) {
				// Cleared each time so calls from a previously pressed number don't carry into
				// this popup.
				hiddenData.clear();
				ContactsRecord contact = contactsData.get(pos);
				String phNo = contact.getPhoneNumber();
				// With no hidden calls of this number, the long press is consumed and no popup is
				// shown.
				if (contactsRemainingsData.size() == 0)
					return true;
				else {
					for (int k = 0; k < contactsRemainingsData.size(); k++) {
						ContactsRecord remaniningcontact = contactsRemainingsData
								.get(k);
						if (remaniningcontact.getPhoneNumber()
								.equalsIgnoreCase(phNo)) {
							hiddenData.add(remaniningcontact);
						}
					}
				}
				// A number with no hidden calls of its own shows nothing, even when other numbers
				// have some.
				if (hiddenData.size() != 0)
					showpopuphidden(hiddenData);
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Shows the given records in a dialog list, and sets the shared adapter field to this popup's
	 * adapter; any exception while building the dialog is printed and no dialog appears.
	 */
	protected void showpopuphidden(ArrayList<ContactsRecord> popupData) {
		try {
			final Dialog popup = new Dialog(context,R.style.CustomAlertDialog);
			popup.setContentView(R.layout.hidenumbpopup);
			ListView lvhidden = (ListView) popup
					.findViewById(R.id.lvhiddenalldata);
			adapter = new AllAdapter(context, R.layout.datainfo,
					popupData);
			lvhidden.setAdapter(adapter);
			popup.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole call log newest first through managedQuery, which ties the cursor to the
	 * activity. Each call's type becomes "OUTGOING", "INCOMING" or "MISSED", and a call is
	 * appended as an "@"-joined string when strTabSelection matches that direction or is "All".
	 * Any other type leaves dir null, so such a call is only added under "All", with the text
	 * "null".
	 */
	private void showContacts(String strTabSelection) {

		allrecords = new ArrayList<String>();
		try {
			@SuppressWarnings("deprecation")
			Cursor managedCursor = activity.managedQuery(
					CallLog.Calls.CONTENT_URI, null, null, null,
					android.provider.CallLog.Calls.DATE + " DESC");
			int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
			int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
			int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
			int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
			int name = managedCursor
					.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
			int call_id = managedCursor
					.getColumnIndex(android.provider.CallLog.Calls._ID);
			while (managedCursor.moveToNext()) {
				String phNumber = managedCursor.getString(number);
				String callType = managedCursor.getString(type);
				String names = managedCursor.getString(name);
				if (names == null)
					names = "UNKNOWN";
				else if (names.equals(null)) {
					names = "UNKNOWN";
				}
				// DATE holds epoch milliseconds.
				long millis = managedCursor.getLong(date);
				// Day-month-year with 12-hour time and an AM/PM marker.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd-MM-yyyy hh:mm:ss a");
				String dateString = formatter.format(new Date(millis));
				String callDuration = managedCursor.getString(duration);
				String caller_id = managedCursor.getString(call_id);
				String dir = null;
				// TYPE is read as a string and parsed, so a non-numeric value throws and ends the
				// loop through the catch below.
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

				if (strTabSelection.equalsIgnoreCase(dir))
					allrecords.add(names + "@" + phNumber + "@" + dir + "@"
							+ dateString + "@" + callDuration + "@" + caller_id);
				if (strTabSelection.equalsIgnoreCase("All"))
					allrecords.add(names + "@" + phNumber + "@" + dir + "@"
							+ dateString + "@" + callDuration + "@" + caller_id);
			}

		} catch (Exception e) {
			// On any failure, reading stops and allrecords keeps the rows gathered so far; it is
			// never null.
			e.printStackTrace();
		}
	}

}
