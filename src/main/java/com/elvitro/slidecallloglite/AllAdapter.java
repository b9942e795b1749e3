/*
 * Shows each ContactsRecord as one call log row, with name, number, direction, date, an icon
 * picked by direction, and a duration that is shown or hidden. Each new row view is inflated once
 * and keeps its child views in a holder stored as its tag, so recycled rows skip the lookups.
 * getCount and getView both read mRecords, the same list given to the superclass, so a caller that
 * changes that list and notifies the adapter sees the change.
 */
package com.elvitro.slidecallloglite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AllAdapter extends ArrayAdapter<ContactsRecord>
{ LayoutInflater	inflatter;
	ArrayList<ContactsRecord>	mRecords = new ArrayList<ContactsRecord>();
	Context	mContext;
	public AllAdapter(Context context,int textViewResourceId
	,ArrayList<ContactsRecord> objects) {
	super(context, textViewResourceId, objects);
	inflatter = (LayoutInflater) context
	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	mContext = context;
	// Keeps the caller's list itself rather than a copy, so rows removed from it outside this
	// adapter disappear from getCount.
	mRecords = objects;
	} 
	/**
	 * Holds the child views of one inflated row so findViewById runs only when the row is first
	 * created.
	 */
	private class ContactsHolder	{
		RelativeLayout relativelay;
		TextView direction, phone, DateTime ,Duration;
		ImageView ivcallIcon;
TextView tvDisplayName;

		
	}
	@Override
	public int getCount() {
	return mRecords.size();
	}
	
	@Override
	public long getItemId(int position) {
	return 0;
	}
	
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ContactsHolder contactHolder;
		// A null convertView means there is no recycled row, so a row is inflated, its children
		// are looked up, and the holder is attached as the tag.
		if (convertView == null){
		contactHolder = new ContactsHolder();
		convertView = inflatter.inflate(R.layout.contactsrecord,	null);
		contactHolder.relativelay = (RelativeLayout)convertView.findViewById(R.id.relativelay);
		contactHolder.direction = (TextView)	convertView.findViewById(R.id.textView2);
		contactHolder.phone = (TextView)	convertView.findViewById(R.id.textView1);
		contactHolder.DateTime =(TextView) convertView.findViewById(R.id.textView3);
		contactHolder.Duration =(TextView) convertView.findViewById(R.id.textView4);
		contactHolder.ivcallIcon = (ImageView)convertView.findViewById(R.id.ivcallIcon);
contactHolder.tvDisplayName =(TextView)convertView.findViewById(R.id.tvdisplayname);
		
		convertView.setTag(contactHolder);
		}
		else {
		// A recycled row may have shown another record, so every field below is set again rather
		// than assumed.
		contactHolder =	(ContactsHolder) convertView.getTag();
		}
		ContactsRecord contrecord = mRecords.get(position);
		contactHolder.direction.setText(contrecord.getDir());
		contactHolder.phone.setText(contrecord.getPhoneNumber());
		contactHolder.DateTime.setText(contrecord.getCallDate());
		contactHolder.relativelay.setContentDescription(contrecord.getPhoneNumber());
	
		contactHolder.tvDisplayName.setText(contrecord.getStrphnName());
			// Outgoing and incoming calls always show the duration with a " Sec" suffix, so a
			// duration of "45" reads "45 Sec".
			if (contrecord.getDir().equalsIgnoreCase("OUTGOING"))		{contactHolder.ivcallIcon.setBackgroundResource(R.drawable.outgoing);
			contactHolder.Duration.setText(contrecord.getCallDuration()+" "+"Sec");
			contactHolder.Duration.setVisibility(View.VISIBLE);
			
			}
			else	if (contrecord.getDir().equalsIgnoreCase("INCOMING"))		{contactHolder.ivcallIcon.setBackgroundResource(R.drawable.incoming);
			contactHolder.Duration.setText(contrecord.getCallDuration()+" "+"Sec");
			contactHolder.Duration.setVisibility(View.VISIBLE);
			}
			else 	if (contrecord.getDir().equalsIgnoreCase("MISSED"))	
			{
				// A missed call with duration 0 uses GONE, which also frees the space, while any
				// other value shows "n Sec". Visibility is set in each branch because a recycled
				// row keeps whatever the previous record left.
				if(Integer.parseInt(contrecord.getCallDuration()) == 0 )
				{
				contactHolder.ivcallIcon.setBackgroundResource(R.drawable.missed);contactHolder.Duration.setVisibility(View.GONE);
				}
				else
				{
					contactHolder.ivcallIcon.setBackgroundResource(R.drawable.missed);
				contactHolder.Duration.setText(contrecord.getCallDuration()+" "+"Sec");
				contactHolder.Duration.setVisibility(View.VISIBLE);
				}
		}
		return convertView;
		}
	}
