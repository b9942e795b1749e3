/*
 * Shows outgoing calls from the device call log in a list and lets the user act on a tapped row.
 * onCreateView calls showContacts to load outgoing calls, newest first, as '@'-joined strings into
 * allrecords. It caps them by a row limit from the "Numberoflines" preferences and parses them
 * into ContactsRecord rows. When the "AllSettings" aggregate flag is "true", it keeps one row per
 * number and parks the rest in contactsRemainingsData. A tap stores the row's number and call-log
 * id in fields and opens a QuickAction whose four items call, message, delete the entry or open
 * the contact, all reading those fields; a long click lists the parked calls for that number in a
 * dialog.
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

public class OutgoingFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    /**
     * Raw call-log rows built by showContacts, each "name@number@direction@date@duration@id";
     * replaced with a new list on every call.
     */
    ArrayList<String> allrecords;
    /**
     * Calls dropped from the main list by aggregation, kept here so a long click can show them per
     * number.
     */
    ArrayList<ContactsRecord> contactsRemainingsData = new ArrayList<ContactsRecord>();
    /**
     * Scratch list reused by each long click; it is cleared before being filled for the pressed
     * number.
     */
    ArrayList<ContactsRecord> hiddenData = new ArrayList<ContactsRecord>();
    /**
     * Rows currently bound to the main list; positions from the list's click listeners index into
     * this list.
     */
    ArrayList<ContactsRecord> contactsData = new ArrayList<ContactsRecord>();
    ListView lvalldata;
    /**
     * Set by a row tap and read by the call, message and view-contact actions, so a tap must come
     * before any action.
     */
    String strselectedcontact = "";
    String strcolor = "";
    /**
     * Call-log _ID of the tapped row, used by the delete action to pick which entry to remove.
     */
    String strcalllog_id = "";
    AllAdapter adapter = null;
    Context context;
    Activity activity;

    /**
     * strcolor picks the list background in onCreateView; an unmatched value leaves the layout's
     * own background.
     */
    public OutgoingFragment(Activity activity, Context context,String strcolor) {
        this.context = context;
        this.activity = activity;
        this.strcolor = strcolor;
    }

    /** The framework recreates the fragment through this; onAttach then hands it its activity. */
    public OutgoingFragment() {
    }

    /**
     * Points both activity and context at the attaching activity, so a fragment built with the
     * no-argument constructor still has them when onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied against the container.
        View convertView = inflater.inflate(R.layout.all, null);
        lvalldata = (ListView) convertView.findViewById(R.id.lvalldata);
        // The comparison ignores case, so "Pink" and "PINK" both select the pink background; with
        // the no-argument constructor strcolor is "" and none match.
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

        // The ids 1 to 4 given here are the actionId values matched in the click listener below.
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

            public void onItemClick(QuickAction source, int pos,
                                    int actionId) {
                // Each branch uses strselectedcontact or strcalllog_id as left by the most recent
                // row tap.
                if (actionId == 1) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + strselectedcontact));
                    context.startActivity(callIntent);
                } else if (actionId == 2) {
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                    smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.setData(Uri.parse("sms:" + strselectedcontact));
                    context.startActivity(smsIntent);
                } else if (actionId == 3) {
                    // The selection binds the stored id as a parameter; the return value is the
                    // number of rows deleted.
                    int result = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_ID = ?", new String[]{strcalllog_id});
                    // The list is only updated when exactly one call-log row was removed; any
                    // other count leaves the displayed rows unchanged.
                    if (result == 1) {
                        for (int k = 0; k < contactsData.size(); k++) {
                            if (contactsData.get(k).getCalllog_id().equalsIgnoreCase(strcalllog_id)) {
                                // The matching record is removed from contactsData in the same
                                // expression that passes its phone number on to
                                // AllFragment.showNextHiddenCall together with the three lists.
                                AllFragment.showNextHiddenCall(contactsData, contactsRemainingsData, allrecords,
                                        contactsData.remove(k).getPhoneNumber());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // A new adapter over contactsData is set on the main list.
                        adapter = new AllAdapter(context, R.layout.datainfo,
                                contactsData);
                        lvalldata.setAdapter(adapter);
                    }
                } else if (actionId == 4) {


                    // PhoneLookup matches contacts by phone number; the number is URI-encoded so
                    // characters such as '+' or '#' survive in the path.
                    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(strselectedcontact));
                    String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
                    String strcontactid = null;
                    String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
                    Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, sortOrder);
                    while (cur.moveToNext()) {
                        cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                        // When several contacts match, the _ID of the last row read is the one
                        // kept.
                        strcontactid = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));

                    }
                    cur.close();
                    // A null id means the lookup returned no rows.
                    if (strcontactid != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                                strcontactid);
                        intent.setData(uri);
                        context.startActivity(intent);
                    } else {
                        // Unknown number: offer to add it as a new contact
                        Toast.makeText(context, "Please Add Contact", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, strselectedcontact);
                        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                        startActivity(intent);
                    }

                }

            }
        });

        // The lists are cleared before they are rebuilt, because the fragment can create its view
        // more than once.
        contactsData.clear();
        contactsRemainingsData.clear();
        showContacts("OUTGOING");

        // no of lines

        SharedPreferences preflines = context.getSharedPreferences("Numberoflines", Context.MODE_PRIVATE);
        // Expects at least two ';'-separated parts, and the second part must contain '/'. The
        // value after the '/' is the row limit; for example "a;x/50;b;c" gives 50.
        String strenablestate = preflines.getString("Lines", null);
        // Defaults used when no preference is stored; with savelength "0" the loop below adds no
        // rows.
        String stroutgoing = "0";
        String savelength = "0";
        if (strenablestate != null) {
            String[] all = strenablestate.split(";");
            stroutgoing = all[1];
            savelength = stroutgoing.split("/")[1];


        }

        // The bound is the smaller of the record count and the saved limit; for example, 120
        // records with a limit of 50 read only the first 50. Integer.parseInt throws if the text
        // after '/' is not a number.
        for (int i = 0; i < (allrecords.size() < Integer.parseInt(savelength) ? allrecords.size() : Integer.parseInt(savelength)); i++) {
            // Field order matches the string built in showContacts: name, number, direction, date,
            // duration, id.
            String[] record = allrecords.get(i).split("@");
            String phName = record[0];
            String phNumber = record[1];
            String Dir = record[2];
            String Date = record[3];
            String Callduration = record[4];
            String Calllog_id = record[5];

            // allrecords holds only OUTGOING rows here, because showContacts was called with
            // "OUTGOING", so this check keeps every row read.
            if (Dir.equalsIgnoreCase("OUTGOING")) {
                ContactsRecord record1 = new ContactsRecord(phName, phNumber, Dir, Date, Callduration, Calllog_id);
                contactsData.add(record1);
            }


        }
        SharedPreferences prefAggrgate = context.getSharedPreferences("AllSettings", Context.MODE_PRIVATE);
        String strcalllogstate = prefAggrgate.getString("CallLogs", null);

        String allaccept = "";
        if (strcalllogstate != null) {
            String[] all = strcalllogstate.split(";");
            // Same layout as the lines preference: the text after '/' in the second ';' part is
            // the aggregate flag, compared against "true" below.
            stroutgoing = all[1];
            allaccept = stroutgoing.split("/")[1];

        }
        // Aggregate mode: keep the first record per number, the rest are shown on long click
        if (allaccept.equalsIgnoreCase("true")) {
            // LinkedHashMap keeps insertion order, and rows arrive newest first, so the row kept
            // for each number is its most recent call. For example, numbers A, B, A give rows A
            // and B, with the older A moved to contactsRemainingsData.
            Map<String, ContactsRecord> contactRecordsMap = new LinkedHashMap<String, ContactsRecord>();
            if (contactsData != null && contactsData.size() > 0) {
                for (ContactsRecord contactsRecord : contactsData) {
                    if (contactRecordsMap.get(contactsRecord.getPhoneNumber()) == null) {
                        contactRecordsMap.put(contactsRecord.getPhoneNumber(), contactsRecord);
                    } else {
                        contactsRemainingsData.add(contactsRecord);
                    }
                }

            }
            // The field is replaced rather than cleared; the listeners read the field when they
            // fire, so they see this new list.
            contactsData = new ArrayList<ContactsRecord>();
            for (String key : contactRecordsMap.keySet()) {
                contactsData.add(contactRecordsMap.get(key));
            }


        }


        adapter = new AllAdapter(context, R.layout.datainfo,
                contactsData);
        lvalldata.setAdapter(adapter);
        lvalldata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is an index into contactsData, the same list the adapter was built on.
                ContactsRecord contactsrecord = contactsData.get(position);
                String phNo = contactsrecord.getPhoneNumber();

                strselectedcontact = phNo;
                strcalllog_id = contactsrecord.getCalllog_id();

                rowActions.show(view);

            }
        });

        lvalldata.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Returning true consumes the long press, so the row's tap listener and its
            // QuickAction do not also fire.
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                hiddenData.clear();
                ContactsRecord contactsrecord = contactsData.get(position);
                String phNo = contactsrecord.getPhoneNumber();
                ContactsRecord remaniningcontact;
                if (contactsRemainingsData.size() != 0) {
                    for (int k = 0; k < contactsRemainingsData.size(); k++) {
                        remaniningcontact = contactsRemainingsData.get(k);
                        String remphNo = remaniningcontact.getPhoneNumber();
                        // Numbers are compared ignoring case; each parked call with the same
                        // number as the pressed row goes into the popup.
                        if (remphNo.equalsIgnoreCase(phNo)) {
                            hiddenData.add(remaniningcontact);
                        }
                    }

                    // A number with no older calls gets no popup.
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
     * Builds a dialog that lists the given records with the same row layout as the main list. It
     * assigns the shared adapter field, so afterwards that field refers to the popup's adapter and
     * not to the main list's.
     */
    protected void showpopuphidden(ArrayList<ContactsRecord> hiddenData) {
        try {
            // Any exception while building or showing the dialog is printed and the popup is not
            // shown.
            final Dialog popup = new Dialog(context, R.style.CustomAlertDialog);
            popup.setContentView(R.layout.hidenumbpopup);
            ListView lvhidden = (ListView) popup.findViewById(R.id.lvhiddenalldata);
            adapter = new AllAdapter(context, R.layout.datainfo,
                    hiddenData);
            lvhidden.setAdapter(adapter);
            popup.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads every call-log entry, newest first, and appends those whose direction equals
     * strTabSelection, ignoring case, or all entries when it is "All". Exceptions are printed and
     * leave allrecords with whatever was added before the failure.
     */
    private void showContacts(String strTabSelection) {
        allrecords = new ArrayList<String>();
        try {
            // managedQuery ties the cursor to the activity, which then manages the cursor's
            // lifecycle.
            Cursor c = activity.managedQuery(CallLog.Calls.CONTENT_URI, null,
                    null, null, CallLog.Calls.DATE + " DESC");
            int number = c.getColumnIndex(CallLog.Calls.NUMBER);
            int type = c.getColumnIndex(CallLog.Calls.TYPE);
            int date = c.getColumnIndex(CallLog.Calls.DATE);
            int duration = c.getColumnIndex(CallLog.Calls.DURATION);
            int name = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int call_id = c.getColumnIndex(CallLog.Calls._ID);
            while (c.moveToNext()) {
                String phNumber = c.getString(number);
                String callType = c.getString(type);
                String names = c.getString(name);
                if (names == null) {
                    names = "UNKNOWN";
                } else if (names.equals(null)) {
                    names = "UNKNOWN";
                }
                long millis = c.getLong(date);
                // Formats the call time as day-month-year with a 12-hour clock and an AM/PM
                // marker.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "dd-MM-yyyy hh:mm:ss a");

                String dateString = formatter.format(new Date(millis));

                String callDuration = c.getString(duration);
                String caller_id = c.getString(call_id);
                String dir = null;
                // The TYPE column is read as text and parsed; only the outgoing, incoming and
                // missed codes set dir.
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
                // Records are stored as '@'-separated fields
                if (strTabSelection.equalsIgnoreCase(dir)) {
                    allrecords.add(names + "@" + phNumber + "@" + dir + "@"
                            + dateString + "@" + callDuration + "@" + caller_id);
                }
                // With "All" every entry is added, including those whose direction text is "null".
                if (strTabSelection.equalsIgnoreCase("All")) {


                    allrecords.add(names + "@" + phNumber + "@" + dir + "@"
                            + dateString + "@" + callDuration + "@" + caller_id);
                }

            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

}
