package com.elvitro.slidecallloglite;

/**
 * One call-log row as the lists show it: cached name, number, direction, formatted date, duration
 * in seconds and the call log _ID, all as text.
 */
public class ContactsRecord {

	/**
	 * There are no setters, so a changed row needs a new record.
	 */
	private String strphnName, phoneNumber, dir, callDate, callDuration, calllog_id;

	/**
	 * Every value is stored as given, with no check for null or empty text.
	 */
	public ContactsRecord(String strphnName, String phoneNumber, String dir,
			String callDate, String callDuration, String calllog_id) {
		this.strphnName = strphnName;
		this.phoneNumber = phoneNumber;
		this.dir = dir;
		this.callDate = callDate;
		this.callDuration = callDuration;
		this.calllog_id = calllog_id;
	}

	public String getStrphnName() {
		return strphnName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getDir() {
		return dir;
	}

	public String getCallDate() {
		return callDate;
	}

	public String getCallDuration() {
		return callDuration;
	}

	public String getCalllog_id() {
		return calllog_id;
	}
}
