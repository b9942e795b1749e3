/*
 * Reads the device call log and lists its calls, newest first, in a themed ListView. showContacts
 * turns each log row into an "@"-joined string in allrecords. onCreateView parses up to a saved
 * number of these into ContactsRecord rows and can group them by phone number, showing the first
 * call per number and keeping the rest in contactsRemainingsData. A tap stores the row's number
 * and call log id in strselectedcontact and strcalllog_id and opens a QuickAction menu, whose
 * handler reads those two fields, so every action applies to the last tapped row. A long press
 * lists that number's hidden calls in a dialog.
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

public class AllFragment  extends Fragment{
	
	ListView lvalldata;
	 /**
	  * Rows bound to the list view, so item positions index into this list.
	  */
	 ArrayList<ContactsRecord>	contactsData = new ArrayList<ContactsRecord>();
	 
	 
	 ArrayList<ContactsRecord>	contactsRemainingsData = new ArrayList<ContactsRecord>();
	 /**
	  * Reused buffer for the long-press popup, cleared on each long press.
	  */
	 ArrayList<ContactsRecord>	hiddenData = new ArrayList<ContactsRecord>();
	 
	   /**
	    * Set by showContacts, each entry being name@number@direction@date@duration@id, in
	    * newest-first order.
	    */
	   ArrayList<String> allrecords ;
	String	strselectedcontact = "";
	String	strcalllog_id = "";
 Context	context ;
 /**
  * Stays empty when the no-argument constructor is used, so no background branch below matches.
  */
 String	strcolor = "";
 AllAdapter adapter = null;
 Activity activity =null;
	public AllFragment(Activity mActivity ,Context mContext,String Color)
	{
		context = mContext;
		strcolor = Color;
		activity= mActivity;
	}
	/** The framework recreates the fragment through this; onAttach then hands it its activity. */
	public AllFragment()
	{
	}
	@Override
	public void onAttach(Activity mActivity) {
	super.onAttach(mActivity);
	activity = mActivity;
	context = mActivity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {

	View	rootView = inflater.inflate(R.layout.all, null);
	lvalldata = (ListView)rootView.findViewById(R.id.lvalldata);
	if (strcolor.equalsIgnoreCase("pink"))
	{
		lvalldata.setBackgroundResource(R.drawable.style_pink_bg);
	}
		else if (strcolor.equalsIgnoreCase("blue"))
	{
		lvalldata.setBackgroundResource(R.drawable.style_blue_bg);
	}
		else if (strcolor.equalsIgnoreCase("green"))
	{
		lvalldata.setBackgroundResource(R.drawable.style_green_bg);
	}
		else if (strcolor.equalsIgnoreCase("yellow"))
	{
		lvalldata.setBackgroundResource(R.drawable.style_yellow_bg);
	}
		else if (strcolor.equalsIgnoreCase("white"))
	{
		lvalldata.setBackgroundResource(R.drawable.style_white_bg);
	}
	
	// The ids 1 to 4 are what the click handler below switches on.
	ActionItem callItem = new ActionItem(1,getResources().getDrawable(R.drawable.call_32));
	ActionItem messageItem = new ActionItem(2,getResources().getDrawable(R.drawable.smsmss));
	ActionItem deleteItem = new ActionItem(3,getResources().getDrawable(R.drawable.delete_32));
	ActionItem viewContactItem = new ActionItem(4,getResources().getDrawable(R.drawable.view_32));
	
	
	
	 final QuickAction rowActions = new QuickAction(context,0);
	rowActions.addActionItem(callItem);
	rowActions.addActionItem(messageItem);
	rowActions.addActionItem(deleteItem);
	rowActions.addActionItem(viewContactItem);
	rowActions.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
	if(actionId == 1 )
	{
	Intent callIntent = new Intent(Intent.ACTION_CALL);
     // Dials the number of the last tapped row through a tel: URI.
     callIntent.setData(Uri.parse("tel:"+strselectedcontact));
     context.startActivity(callIntent);
	}
	 else if(actionId ==2)
	 {
		 Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		 sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		 sendIntent.setType("vnd.android-dir/mms-sms");
		 sendIntent.setData(Uri.parse("sms:"+strselectedcontact));
		 context.startActivity(sendIntent);
	 }
	 else if(actionId ==3)
	 {
		 // Deletes the log row whose _ID equals the tapped row's id; the result is the number of
		 // rows removed, and the list changes only when exactly one was removed.
		 int result =	context.getContentResolver().delete(
		 android.provider.CallLog.Calls.CONTENT_URI , "_ID = "+ strcalllog_id, null);
		 if(result == 1)
		 {
			   Toast.makeText(context, "removed", Toast.LENGTH_LONG).show();
			   
				// Removing at k shifts the next element into k, which the loop then skips; each
				// call log id appears once, so at most one match is expected. A hidden call of the
				// same number then takes the row's place.
				for(int k = 0; k<contactsData.size(); k++)
				{ ContactsRecord contact	=	contactsData.get(k);
				 String recordid = contact.getCalllog_id();{
					  if(recordid.equalsIgnoreCase(strcalllog_id))
					  {
				contactsData.remove(k);
				showNextHiddenCall(contactsData, contactsRemainingsData, allrecords, contact.getPhoneNumber());
					  }
				}
				}
				
				adapter.notifyDataSetChanged(); 
				// A new adapter over the updated contactsData is set, so the list redraws even
				// though the adapter field may point at a popup's adapter.
				adapter = new AllAdapter(context,R.layout.datainfo, contactsData);
				lvalldata.setAdapter(adapter);
			 
		 }
	 }
	 	   else if(actionId == 4 )
	 	   {
	 		  // Looks the number up among contacts, sorted by display name, and the loop keeps the
	 		  // _ID of the last row returned.
	 		  Uri   lookupUri = Uri.withAppendedPath(
	                 ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	                 Uri.encode(strselectedcontact));  String[] proj = new String[]{ 
	        		   		ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data._ID};  
	        		   	String sortOrder1 = ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC"; 
	        		   			
	        		    		
	        		    		Cursor  crsr = context.getContentResolver().query(lookupUri,proj,null,null,sortOrder1);
	        		    		
	        		    		String contactId = null;
	        		    		   while(crsr.moveToNext()) {
	        		    		            crsr.getString(crsr.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
	        		    		          
	        		    		             contactId = crsr.getString(crsr.getColumnIndex(ContactsContract.Data._ID));
	        		    		            
	        		    		        }
	        		    		   
	        		    		   
	        		    		   crsr.close();
	        		    		   
	        		    		   
	        		    		 if(contactId !=null)
	        		    		 {
	        		    		   Intent intent = new Intent(Intent.ACTION_VIEW);
	        		    		   Uri uri = Uri.withAppendedPath(
	        		    		      ContactsContract.Contacts.CONTENT_URI,contactId);
	        		    		   intent.setData(uri);
	        		    		   context.startActivity(intent);
	        		    		 }
	        		    		 else
	        		    		 {
	        		    			 // With no matching contact, the insert-contact screen opens
	        		    			 // with the number filled in.
	        		    			 Toast.makeText(context,"Please Add Contact", Toast.LENGTH_LONG).show();
	         		    			
	         					    Intent intent2 = new Intent(ContactsContract.Intents.Insert.ACTION);
	         					    intent2.putExtra(ContactsContract.Intents.Insert.PHONE,strselectedcontact);
	         					    intent2.setType(ContactsContract.RawContacts.CONTENT_TYPE);
	         					    startActivity(intent2);
	         		    		 }
	 	   }
			}
		});
		 // showContacts rebuilds allrecords; contactsData and contactsRemainingsData are cleared
		 // first so this view does not append to old rows.
		 contactsData.clear();
		 contactsRemainingsData.clear();
		
		// function to retrieve all details in phone
		
		  showContacts("All");
		   
		
		
		
		 // The count read here limits how many call log entries become rows.
		 SharedPreferences preflines = context.getSharedPreferences("Numberoflines", Context.MODE_PRIVATE);
		    String strenablestate = preflines.getString("Lines", null);
		    // With no saved setting the count stays "0", so no rows are added.
		    String savelength = "0";
		 // the fourth ";"-separated entry holds "label/count" for this tab
		 if(strenablestate != null)
			 
		 {
			 String[] str = strenablestate.split(";");
			 String Selection = str[3];
			 
			 
			 String[] strselect = Selection.split("/");
			  savelength =strselect[1];
			 
		 }
		 
		 
		// The bound is the smaller of the record count and the saved count, e.g. 120 records with
		// a saved "50" gives the 50 newest.
		for(int i=0; i < (allrecords.size() < Integer.parseInt(savelength)?allrecords.size():Integer.parseInt(savelength));  i++)
	 	  {
			 String phrecord = allrecords.get(i);
			 // Splitting on "@" yields the six fields in the order showContacts joined them.
			 String[] strphone = phrecord.split("@");
			 String phName = strphone[0];
			 String phNumber = strphone[1];
			 String Dir = strphone[2];
			 String Date =	 strphone[3];
			 String Callduration = strphone[4];
			 String Calllog_id = strphone[5];
			 ContactsRecord contactsrecord =	new ContactsRecord(phName, phNumber,Dir ,Date,Callduration, Calllog_id);
			 contactsData.add(contactsrecord);
	 	  	}
		 
	 	 SharedPreferences prefAggrgate = context.getSharedPreferences("AllSettings", Context.MODE_PRIVATE);
		    // Grouping is on only when the part after "/" in the fourth ";"-separated entry of
		    // this setting is "true".
		    String strcalllogstate = prefAggrgate.getString("CallLogs", null);
		    String allaccept = "";
		 if(strcalllogstate != null)
			 
		 {
			 String[] str = strcalllogstate.split(";");
		
			 String strselect = str[3];
			 
			 
			 String[] strother = strselect.split("/");
			  allaccept =strother[1];
			 
		 }
		 // group calls by number: keep the first per number, collect the rest
		 if(allaccept.equalsIgnoreCase("true"))
		 {
		 
		 // A LinkedHashMap keeps insertion order, and contactsData is newest first, so each
		 // number's shown row is its newest call and the shown rows stay newest first.
		 Map<String, ContactsRecord>  contactRecordsMap = new LinkedHashMap<String, ContactsRecord>();
		 
		 if(contactsData !=null && contactsData.size() >0)
		 {

		 
		 for(ContactsRecord contactsRecord : contactsData)
		 {
			 if(contactRecordsMap.get(contactsRecord.getPhoneNumber()) == null) {
				 contactRecordsMap.put(contactsRecord.getPhoneNumber(), contactsRecord);
			 }
			 else{
				 
				 contactsRemainingsData.add(contactsRecord);
			 }
		 }
		 }
		 // contactsData is replaced with the grouped list before the adapter is built below, and
		 // the listeners read the field when clicked, so they use the grouped list.
		 contactsData = new ArrayList<ContactsRecord>();
		 for(String phoneNumber : contactRecordsMap.keySet()) {
			 contactsData.add(contactRecordsMap.get(phoneNumber));
		 }
		 System.out.println(contactsRemainingsData.size());
		}
		 adapter = new AllAdapter(context,R.layout.datainfo, contactsData);
		lvalldata.setAdapter(adapter);
		lvalldata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
									long arg3) {
				// pos indexes contactsData, the list the adapter was given, so the tapped row and
				// the record match.
				ContactsRecord contact	=	contactsData.get(pos);
				String	phNo =contact.getPhoneNumber();
				
				strselectedcontact = phNo;
				strcalllog_id = contact.getCalllog_id();
				rowActions.show(view);
			}
		});
		
		lvalldata.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				 hiddenData.clear();
				ContactsRecord contact	=	contactsData.get(pos);
				String	phNo =contact.getPhoneNumber();
				
			// Long press only opens a popup when grouping left hidden calls of this number.
			if(contactsRemainingsData.size() != 0 ) {
				
				
				for (int k = 0; k < contactsRemainingsData.size(); k++) {
					ContactsRecord   remaniningcontact	=	contactsRemainingsData.get(k);
					
					String remaniningphNo =remaniningcontact.getPhoneNumber();
					if(remaniningphNo.equalsIgnoreCase(phNo)) {
						hiddenData.add(remaniningcontact);
					}
				}
				
				if(hiddenData.size() != 0) {
				showpopuphidden(hiddenData);
				}
			}
				
				
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
		
	return rootView;
	} protected void showpopuphidden(	ArrayList<ContactsRecord> popupData) {
		
		try
		{
			final	Dialog popup = new Dialog(context,R.style.CustomAlertDialog);
			popup.setContentView(R.layout.hidenumbpopup);
			ListView lvhidden = (ListView)popup.findViewById(R.id.lvhiddenalldata);
			 // The adapter field now refers to the popup's adapter until a delete or a new view
			 // sets it again.
			 adapter = new AllAdapter(context,R.layout.datainfo, popupData);
			 lvhidden.setAdapter(adapter);	
			popup.show();
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * After the shown call of a grouped number is deleted, moves that number's newest hidden call
	 * into the shown list at its place in the call log, which is its index in allrecords. Each
	 * tab's fragment calls this on delete; with grouping off nothing is hidden and nothing moves.
	 */
	static void showNextHiddenCall(ArrayList<ContactsRecord> shown,
			ArrayList<ContactsRecord> hidden, ArrayList<String> allrecords, String phNumber) {
		// The loop returns right after removing from hidden, so iteration never continues over the
		// changed list.
		for (ContactsRecord next : hidden) {
			if (next.getPhoneNumber().equalsIgnoreCase(phNumber)) {
				hidden.remove(next);
				int nextIndex = logIndex(allrecords, next);
				int at = 0;
				// Finds the first shown row that comes later in the log, e.g. shown rows at log
				// indexes 0, 3 and 7 with the moved call at 5 stop at position 2, so it lands
				// between 3 and 7.
				while (at < shown.size() && logIndex(allrecords, shown.get(at)) < nextIndex) {
					at++;
				}
				shown.add(at, next);
				return;
			}
		}
	}

	/** The index of the record's "...@id" string in allrecords, which is newest first. */
	private static int logIndex(ArrayList<String> allrecords, ContactsRecord record) {
		for (int i = 0; i < allrecords.size(); i++) {
			// Matches on the "@id" suffix, so id 12 matches "...@12" but not "...@112"; an id not
			// found gives -1, which inserts at the front.
			if (allrecords.get(i).endsWith("@" + record.getCalllog_id())) {
				return i;
			}
		}
		return -1;
	}
	
		 private void showContacts(String strTabSelection) {
			 // A fresh list on each call, so records never pile up across views.
			 allrecords = new ArrayList<String>();
				
				try
				{
					   // Sorting by DATE descending gives the newest-first order that row limits,
					   // grouping and reinsertion all rely on.
					   Cursor managedCursor = activity.managedQuery( CallLog.Calls.CONTENT_URI,null,
			                   null,null, android.provider.CallLog.Calls.DATE + " DESC"); 
			  int number = managedCursor.getColumnIndex( CallLog.Calls.NUMBER ); 
			  int type = managedCursor.getColumnIndex( CallLog.Calls.TYPE ); 
			  int date = managedCursor.getColumnIndex( CallLog.Calls.DATE); 
			  int duration =  managedCursor.getColumnIndex( CallLog.Calls.DURATION);
			  int name =  managedCursor.getColumnIndex( CallLog.Calls.CACHED_NAME);
			  int call_id = managedCursor.getColumnIndex(  android.provider.CallLog.Calls._ID); 
			   while ( managedCursor.moveToNext()) {
			  String phNumber = managedCursor.getString( number );
			  String callType = managedCursor.getString( type ); 
			 
			  String names = managedCursor.getString( name );
			 
			  
			  if(names == null)
			  {
				  // Calls with no cached name show "UNKNOWN".
				  names = "UNKNOWN";
			  }else if(names.equals(null))
			  {
				  names = "UNKNOWN";
			  }
			  
			   long millis= managedCursor.getLong(date); 
			    // Formats the call time as day-month-year with a 12-hour clock and an AM/PM
			    // marker.
			    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
			    String dateString= formatter.format(new Date(millis));  

			  String callDuration = managedCursor.getString( duration );
			  
			  String caller_id = managedCursor.getString(call_id);
			 
			  String dir = null; 
			  // Types other than outgoing, incoming and missed leave dir null.
			  int dircode = Integer.parseInt( callType ); 
			  switch( dircode )
			  { case CallLog.Calls.OUTGOING_TYPE: 
			  dir = "OUTGOING"; 
			  break; 
			  case CallLog.Calls.INCOMING_TYPE: 
			  dir = "INCOMING"; 
			  break; 
			  case CallLog.Calls.MISSED_TYPE: 
			  dir = "MISSED"; 
			  break; 
			  }
			 
			   
			  // equalsIgnoreCase(null) is false, so calls with no matching type are skipped for a
			  // direction tab, and since dir is never "All", each call is added at most once.
			  if(strTabSelection.equalsIgnoreCase(dir))
			    {
				   
					   allrecords.add(names+"@"+phNumber+"@"+ dir+"@"+dateString+"@"+callDuration+"@"+caller_id); 
				  
				
				    }
			   
			  // The "All" tab keeps every call, including those whose dir is null, which then
			  // carry the text "null" as their direction.
			  if(strTabSelection.equalsIgnoreCase("All"))
			   {
				   allrecords.add(names+"@"+phNumber+"@"+ dir+"@"+dateString+"@"+callDuration+"@"+caller_id);
			  	}
			   }
				}
				
				catch (Exception e)
				{
					// An exception stops reading, and allrecords keeps whatever was added before
					// it, which may be nothing.
					e.printStackTrace();
				}
	}
}
