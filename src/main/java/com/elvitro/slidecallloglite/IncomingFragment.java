/*
 * Lists the device's incoming calls. onCreateView has showContacts read the call log newest first
 * into "@"-joined strings, keeps up to a saved line count of them as ContactsRecord rows and, when
 * a saved setting is "true", keeps only the newest row per number while moving the repeats to
 * contactsRemainingsData. A tap stores the row's number and call log id in fields that the
 * QuickAction menu then reads to call, text, delete the entry, or open or create the contact. A
 * long press shows the moved repeats for that number in a dialog.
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

public class IncomingFragment extends Fragment {

	/**
	 * Rows bound to the list; grouping replaces it with a new list, and the listeners read the
	 * field at event time, so they see the current one.
	 */
	ArrayList<ContactsRecord> contactsData = new ArrayList<ContactsRecord>();

	ListView lvalldata;

	/**
	 * Set by the row tap just before the action menu opens; every menu action reads it.
	 */
	String strselectedcontact = "";
	String strcolor = "";

	ArrayList<String> allrecords;

	AllAdapter adapter = null;

	/**
	 * Call log _ID of the tapped row, used by the delete action to build its where clause.
	 */
	String strcalllog_id = "";

	/**
	 * Later rows of a number that grouping removed from contactsData; hiddenData is refilled from
	 * it on each long press.
	 */
	ArrayList<ContactsRecord> contactsRemainingsData = new ArrayList<ContactsRecord>();
	ArrayList<ContactsRecord> hiddenData = new ArrayList<ContactsRecord>();
	Context context;
	Activity activity;

	/**
	 * Any strcolor value other than the five names checked in onCreateView leaves the list
	 * background unchanged.
	 */
	public IncomingFragment(Activity activity,Context context,String strcolor) {

		this.context = context;
		this.activity = activity;

		this.strcolor = strcolor;

	}

	/** The framework recreates the fragment through this; onAttach then hands it its activity. */
	public IncomingFragment() {
	}

	/**
	 * Context is replaced by the attaching activity, so both constructors end up with a usable
	 * context before onCreateView.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
	}

	private static final String ARG_POSITION = "position";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Calling a super method onCreate method for fragment
		super.onCreate(savedInstanceState);
	}

	/** Getting the views from the xml and returning them */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating the layout and managing the views
		View convertView = inflater.inflate(R.layout.all, null);

		lvalldata = (ListView) convertView.findViewById(R.id.lvalldata);

		// The background is picked by a case-insensitive name; the no-arg constructor leaves
		// strcolor "", which matches none and keeps the layout default.
		if (strcolor.equalsIgnoreCase("pink")) {
			lvalldata.setBackgroundResource(R.drawable.style_pink_bg);
		} else if (strcolor.equalsIgnoreCase("blue")) {
			lvalldata.setBackgroundResource(R.drawable.style_blue_bg);
		} else if (strcolor.equalsIgnoreCase("green")) {
			lvalldata.setBackgroundResource(R.drawable.style_green_bg);
		} else if (strcolor.equalsIgnoreCase("yellow")) {
			lvalldata.setBackgroundResource(R.drawable.style_yellow_bg);
		} else if (strcolor.equalsIgnoreCase("white")) {
			lvalldata.setBackgroundResource(R.drawable.style_white_bg);
		} 
		
		// The ids 1 to 4 given here are the actionId values that the click listener below branches
		// on.
		ActionItem callItem = new ActionItem(1, getResources().getDrawable(R.drawable.call_32));
		ActionItem messageItem = new ActionItem(2, getResources().getDrawable(R.drawable.smsmss));
		ActionItem deleteItem = new ActionItem(3, getResources().getDrawable(R.drawable.delete_32));
		ActionItem viewContactItem = new ActionItem(4, getResources().getDrawable(R.drawable.view_32));

		final QuickAction rowActions = new QuickAction(context, 0);
		rowActions.addActionItem(callItem);
		rowActions.addActionItem(messageItem);
		rowActions.addActionItem(deleteItem);
		rowActions.addActionItem(viewContactItem);

		rowActions.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == 1) {

					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+ strselectedcontact));
					context.startActivity(callIntent);

				} else if (actionId == 2) {
					Intent i = new Intent(Intent.ACTION_SENDTO);
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.setType("vnd.android-dir/mms-sms");
					i.setData(Uri.parse("sms:"+ strselectedcontact));
					context.startActivity(i);
				} else if (actionId == 3) {

					// The table is changed only when exactly one row was deleted; then each row in
					// contactsData with that id is removed, and its number goes to
					// AllFragment.showNextHiddenCall with the moved-aside list and the raw
					// records.
					if (context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,CallLog.Calls._ID + " = " + strcalllog_id,null) == 1) {
						for (int k = 0; k < contactsData.size(); k++) {
							if (contactsData.get(k).getCalllog_id().equalsIgnoreCase(strcalllog_id)) {
								AllFragment.showNextHiddenCall(contactsData, contactsRemainingsData, allrecords,
										contactsData.remove(k).getPhoneNumber());
							}
						}

						adapter.notifyDataSetChanged();
						// A new adapter is built over the trimmed list, because the field may be
						// pointing at the popup's adapter from showpopuphidden.
						adapter = new AllAdapter(context, R.layout.datainfo,contactsData);
						lvalldata.setAdapter(adapter);
					}

				} else if (actionId == 4) {

					// THIS BLOCK GETING CONTACT ID
					String str_contact_id = null;

					// PhoneLookup matches contacts by phone number; if several rows come back, the
					// loop keeps the _ID of the last one in name order.
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(strselectedcontact));
					String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID };

					String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME+ " COLLATE LOCALIZED ASC";
					Cursor crsr = context.getContentResolver().query(lookupUri,projection, null, null, sortOrder);

					while (crsr.moveToNext()) {
						crsr.getString(crsr.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
						str_contact_id = crsr.getString(crsr.getColumnIndex(ContactsContract.PhoneLookup._ID));
					}

					crsr.close();

					// A null id means no contact has this number, so the insert screen opens with
					// the number filled in.
					if (str_contact_id == null) {

						Toast.makeText(context, "Please Add Contact", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Intent.ACTION_INSERT);
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, strselectedcontact);
						intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
						startActivity(intent);
					}

					else {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,str_contact_id);
						intent.setData(uri);
						context.startActivity(intent);
					}

				}
			}
		});

		// ///ADDING NUMBERS TO LISTVIEW
		contactsData.clear();
		contactsRemainingsData.clear();

		// Must run first: it rebuilds allrecords, which the line limit and the loop below read.
		showContacts("INCOMING");

		// The first ";" segment of the "Lines" preference holds "label/count" for incoming calls;
		// for "x/20;..." the count is "20". With no preference the count stays "0" and no rows are
		// listed.
		SharedPreferences preflines = context.getSharedPreferences("Numberoflines",Context.MODE_PRIVATE);
		String strenablestate = preflines.getString("Lines", null);
		String strnooflines = "0";

		if (strenablestate != null) {

			String str[] = strenablestate.split(";");

			String strincoming = str[0];
			
			String[] strincomingarray = strincoming.split("/");
			
			strnooflines = strincomingarray[1];
		}

		int allrecrodssize = 0;
		// Takes the smaller of the two; with 35 records and a limit of 20, 20 rows are read.
		if (allrecords.size() < Integer.parseInt(strnooflines)) {
			allrecrodssize = allrecords.size();
		} else {
			allrecrodssize = Integer.parseInt(strnooflines);
		}

		for (int i = 0; i < allrecrodssize; i++) {

			// Field order matches what showContacts joins: name, number, direction, date,
			// duration, call log id.
			String strrecords[] = allrecords.get(i).split("@");
			String phName = strrecords[0];
			String phNumber = strrecords[1];
			String Dir = strrecords[2];
			String Date = strrecords[3];
			String Callduration = strrecords[4];
			String Calllog_id = strrecords[5];

			// Only records whose direction is INCOMING become rows.
			if(Dir.equalsIgnoreCase("INCOMING")){
				ContactsRecord contactsRecord = new ContactsRecord(phName,phNumber, Dir, Date, Callduration, Calllog_id);
				contactsData.add(contactsRecord);
			}
		}
		
		// Read like "Lines": the second half of the first segment of "CallLogs" turns grouping on
		// only when it is "true". A missing preference leaves "", which keeps every row.
		SharedPreferences prefAggrgate = context.getSharedPreferences("AllSettings",Context.MODE_PRIVATE);
		String strcalllogstate = prefAggrgate.getString("CallLogs", null);
		String allaccept = "";

		if (strcalllogstate != null) {

			String str[] = strcalllogstate.split(";");

			String strincoming = str[0];
			
			String[] strincomingarray = strincoming.split("/");
			
			allaccept = strincomingarray[1];
		}

		if(allaccept.equalsIgnoreCase("true")){
		// /FILTERING REPEATED NUMBERS LETS START
			Map<String, ContactsRecord> contactRecordsMap = new LinkedHashMap<String, ContactsRecord>();

			if (contactsData != null && contactsData.size() > 0) {
				for (ContactsRecord contactsRecord : contactsData) {

					if (contactRecordsMap.get(contactsRecord.getPhoneNumber()) == null) {
						contactRecordsMap.put(contactsRecord.getPhoneNumber(),contactsRecord);
					} else {
						contactsRemainingsData.add(contactsRecord);
					}
				}
			}

			// The field now holds a new list, so the adapter is built after this to bind to it.
			contactsData = new ArrayList<ContactsRecord>();

			for (String key : contactRecordsMap.keySet()) {
				contactsData.add(contactRecordsMap.get(key));
			}

			//END OF REMOVING DUPPLICATE
		}

		adapter = new AllAdapter(context, R.layout.datainfo, contactsData);

		lvalldata.setAdapter(adapter);

		lvalldata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// position indexes contactsData directly, so this relies on the adapter showing
				// that same list in order.
				ContactsRecord contact = contactsData.get(position);
				String phNo = contact.getPhoneNumber();

				strselectedcontact = phNo;
				strcalllog_id = contact.getCalllog_id();

				rowActions.show(view);
			}
		});
		
		lvalldata.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
				// hiddenData is reused across long presses and is cleared first so that only this
				// number's repeats are shown.
				hiddenData.clear();
				ContactsRecord remaniningcontact = null;
				
				ContactsRecord contact = contactsData.get(position);
				String phNo = contact.getPhoneNumber();
				
				// The popup appears only when grouping put aside records of this number. Returning
				// true consumes the long press so the short-click action menu does not also open.
				if(contactsRemainingsData.size() != 0){
					
					for (int k = 0; k < contactsRemainingsData.size(); k++) {
						remaniningcontact = contactsRemainingsData.get(k);
						
						if(remaniningcontact.getPhoneNumber().equalsIgnoreCase(phNo)){
							hiddenData.add(remaniningcontact);
						}
					}
					
					if (hiddenData.size() != 0) {
						showpopuphidden(hiddenData);
					}
					
				}
				return true;
				
			}
			
		});

		return convertView;
	}
	
	/**
	 * The popup's adapter is stored in the shared adapter field; any exception while building the
	 * dialog is printed and the dialog is not shown.
	 */
	protected void showpopuphidden(ArrayList<ContactsRecord> popupData) {
		try {

			Dialog popup = new Dialog(context,R.style.CustomAlertDialog);
			popup.setContentView(R.layout.hidenumbpopup);
			
			ListView lvhidden = (ListView) popup.findViewById(R.id.lvhiddenalldata);
			adapter = new AllAdapter(context, R.layout.datainfo, popupData);
			lvhidden.setAdapter(adapter);
			
			popup.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds allrecords from the call log. It keeps rows whose direction matches
	 * strTabSelection, or every row for "All", each as name@number@direction@date@duration@id.
	 */
	private void showContacts(String strTabSelection) {
		allrecords = new ArrayList<String>();

		try{
		/*************************************************************************************************
		 *********************** THIS METHOD IS USED FOR FETCHING ALL CALL LOGS **************************
		 *************************************************************************************************
		 *************************************************************************************************
		 */

		// Get the Call Log
		@SuppressWarnings("deprecation")
		Cursor managedCursor = activity.managedQuery(CallLog.Calls.CONTENT_URI,
				null, null, null, CallLog.Calls.DATE + " DESC");

		// Column indices are looked up once and reused for every row.
		int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
		int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
		int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		int call_id = managedCursor.getColumnIndex(CallLog.Calls._ID);

		while (managedCursor.moveToNext()) {

			String phNumber = managedCursor.getString(number);
			String callType = managedCursor.getString(type);

			String names = managedCursor.getString(name);

			// A missing cached name is stored as UNKNOWN, so the name field is never the text
			// "null".
			if (names == null)
				names = "UNKNOWN";
			else if (names.equals(null)) {
				names = "UNKNOWN";
			}

			long millis = managedCursor.getLong(date);
			// Formats with a 12-hour clock and an AM/PM marker, e.g. 05-03-2014 02:07:09 PM.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd-MM-yyyy hh:mm:ss a");
			String dateString = formatter.format(new Date(millis));

			String callDuration = managedCursor.getString(duration);
			String caller_id = managedCursor.getString(call_id);

			String dir = null;
			// The stored type is parsed to pick a label. Types other than outgoing, incoming and
			// missed leave dir null: such rows never match a tab name, and under "All" they are
			// joined with the text "null".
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

			if (strTabSelection.equalsIgnoreCase(dir)) {
				allrecords.add(names + "@" + phNumber + "@" + dir + "@"
						+ dateString + "@" + callDuration + "@" + caller_id);
			}

			// "All" adds every row, whatever its direction.
			if (strTabSelection.equalsIgnoreCase("All")) {
				allrecords.add(names + "@" + phNumber + "@" + dir + "@"
						+ dateString + "@" + callDuration + "@" + caller_id);
			}

		}
		} catch (Exception e) {
			// Any failure while reading, including a parse error, stops the loop; allrecords keeps
			// the rows read so far, and onCreateView goes on with them.
			e.printStackTrace();
		}

	}

}
