/*
 * Parcelable holder for the values sent with a sign-in, so a filled instance can pass between
 * Android components before use. There are 21 fields: seven strings, then four ints, then ten
 * strings. writeToParcel writes them in that order and CREATOR reads them back in the same order.
 * Values can be set one at a time through the setters or rebuilt in one pass from a Parcel.
 */
package com.dornemex.signup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到的时候，给服务器传递的参数model
 */
public class ProjectSignin implements Parcelable {
	
	/**
	 * createFromParcel reads the 21 fields by position alone, since a Parcel has no field names.
	 * Any change to this list must be mirrored at the same place and with the same type in
	 * writeToParcel, or later values shift into the wrong fields.
	 */
	public static final Parcelable.Creator<ProjectSignin> CREATOR = new Parcelable.Creator<ProjectSignin>() {
			public ProjectSignin createFromParcel(Parcel source) {
				// Uses the implicit no-argument constructor and assigns the private fields
				// directly, which works because CREATOR is declared inside this class.
				ProjectSignin news = new ProjectSignin();
				news.place = source.readString();
				news.content = source.readString();
				news.bizObjId = source.readString();
				news.bizObjCode = source.readString();
				news.bizObjName = source.readString();
				news.bizObjType = source.readString();
				news.bizObjTypeName = source.readString();
				// This and the next three values are the only ints, read with readInt to match the
				// writeInt calls. An int never set by the sender comes back as 0.
				news.customerManagerID = source.readInt();
				news.projectManagerID = source.readInt();
				news.organID = source.readInt();
				news.isWorkRecord = source.readInt();;
				// From here on the ten remaining fields are strings again, starting with
				// activityId and ending with longitude.
				news.activityId = source.readString();
				news.activityName = source.readString();
				news.phase= source.readString();
				news.during = source.readString();
				news.manDay = source.readString();
				news.cpmpStatus = source.readString();
				news.planStepId = source.readString();
				news.planStepMean = source.readString();
				// latitude and longitude travel as strings, so any numeric use needs parsing and
				// can fail on text that is not a number.
				news.latitude = source.readString();
				news.longitude = source.readString();
				return news;
			}

			// Returns an array of the requested size with every slot null.
			public ProjectSignin[] newArray(int size) {
				return new ProjectSignin[size];
		}
	};

    private String place;
    private String content;
    private String bizObjId;
    private String bizObjCode;
    private String bizObjName;
    private String bizObjType;
    private String bizObjTypeName;
    /**
     * These three ids are ints, so an unset id reads as 0 rather than null, unlike the string
     * fields.
     */
    private int customerManagerID;
    private int projectManagerID;
    private int organID;
    /**
     * Kept as an int rather than a boolean, so it is written with writeInt and read with readInt
     * like the ids.
     */
    private int isWorkRecord;
    private String activityId;
    private String activityName;
    private String phase;
    private String during;
    private String manDay;
    private String cpmpStatus;
    private String planStepId;
    private String planStepMean;
    /**
     * Held as strings here, unlike SearchData, which stores its coordinates as longs.
     */
    private String latitude;
    private String longitude;
  

    
	public String getPlace() {
		return place;
	}

	public String getContent() {
		return content;
	}

	public String getBizObjId() {
		return bizObjId;
	}

	public String getBizObjCode() {
		return bizObjCode;
	}

	public String getBizObjName() {
		return bizObjName;
	}

	public String getBizObjType() {
		return bizObjType;
	}

	public String getBizObjTypeName() {
		return bizObjTypeName;
	}

	public int getCustomerManagerID() {
		return customerManagerID;
	}

	public int getProjectManagerID() {
		return projectManagerID;
	}

	public int getOrganID() {
		return organID;
	}

	public int getIsWorkRecord() {
		return isWorkRecord;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getPhase() {
		return phase;
	}

	public String getDuring() {
		return during;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBizObjId(String bizObjId) {
		this.bizObjId = bizObjId;
	}

	public void setBizObjCode(String bizObjCode) {
		this.bizObjCode = bizObjCode;
	}

	public void setBizObjName(String bizObjName) {
		this.bizObjName = bizObjName;
	}

	public void setBizObjType(String bizObjType) {
		this.bizObjType = bizObjType;
	}

	public void setBizObjTypeName(String bizObjTypeName) {
		this.bizObjTypeName = bizObjTypeName;
	}

	public void setCustomerManagerID(int customerManagerID) {
		this.customerManagerID = customerManagerID;
	}

	public void setProjectManagerID(int projectManagerID) {
		this.projectManagerID = projectManagerID;
	}

	public void setOrganID(int organID) {
		this.organID = organID;
	}

	public void setIsWorkRecord(int isWorkRecord) {
		this.isWorkRecord = isWorkRecord;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public void setDuring(String during) {
		this.during = during;
	}

	/**
	 * Getters and setters from here on are plain field access with no checks, so null and empty
	 * strings pass through unchanged.
	 */
	public String getManDay() {
		return manDay;
	}

	public void setManDay(String manDay) {
		this.manDay = manDay;
	}

	public String getCpmpStatus() {
		return cpmpStatus;
	}

	public void setCpmpStatus(String cpmpStatus) {
		this.cpmpStatus = cpmpStatus;
	}

	public String getPlanStepId() {
		return planStepId;
	}

	public void setPlanStepId(String planStepId) {
		this.planStepId = planStepId;
	}

	public String getPlanStepMean() {
		return planStepMean;
	}

	public void setPlanStepMean(String planStepMean) {
		this.planStepMean = planStepMean;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns 0 because only strings and ints are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	 
	/**
	 * The order of these writes is the wire layout that createFromParcel depends on. The flags
	 * argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(place);
		dest.writeString(content);
		dest.writeString(bizObjId);
		dest.writeString(bizObjCode);
		dest.writeString(bizObjName);
		dest.writeString(bizObjType);
		dest.writeString(bizObjTypeName);
		// The four int fields are written with writeInt and sit between the first seven strings
		// and the last ten.
		dest.writeInt(customerManagerID);
		dest.writeInt(projectManagerID);
		dest.writeInt(organID);
		dest.writeInt(isWorkRecord);
		dest.writeString(activityId);
		dest.writeString(activityName);
		dest.writeString(phase);
		dest.writeString(during);
		dest.writeString(manDay);
		dest.writeString(cpmpStatus);
		dest.writeString(planStepId);
		dest.writeString(planStepMean);
		dest.writeString(latitude);
		dest.writeString(longitude);
	}
  
}
