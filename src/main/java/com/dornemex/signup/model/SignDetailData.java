/*
 * Holds the fields of one sign-in detail record as a mutable bean with no logic, and
 * SigninDetailResult carries one instance as its data. Each private field has a plain getter and
 * setter, and nothing is validated or derived, so every value comes back exactly as it was last
 * set. With no constructor declared, string fields start as null and int fields start at 0.
 */
package com.dornemex.signup.model;

public class SignDetailData {

	private String activityId;
	private String activityName;
	private String bizObjCode;
	private String bizObjId;
	private String bizObjName;
	private String bizObjType;
	private String bizObjTypeName;
	private String content;
	private String cpmpStatus;
	/**
	 * The int id fields here and below read 0 when never set, so a 0 read back cannot be told
	 * apart from a missing value. The string fields read null in the same case.
	 */
	private int createorId;
	private int customerManagerID;
	private String during;
	/**
	 * The record's own id is a String, unlike the int manager and organ ids, so comparisons must
	 * use equals rather than ==.
	 */
	private String id;
	/**
	 * Held as an int, not a boolean, and unbounded here, so any int set is returned as given.
	 */
	private int isWorkRecord;
	/**
	 * Coordinates are kept as strings, and nothing in this class parses or range-checks them.
	 * Callers that need numbers must convert them, and a null or malformed value passes through
	 * unchanged.
	 */
	private String latitude;
	private String longitude;
	private String manDay;
	private int organID;
	private String phase;
	private String place;
	private String planStepId;
	private String planStepMean;
	private int projectManagerID;
	/**
	 * The date stays a string, and no format is enforced or parsed here.
	 */
	private String signinDate;
	/**
	 * A raw int, with no set of allowed values checked in this class.
	 */
	private int type;
	
	public String getActivityId() {
		return activityId;
	}
	public String getActivityName() {
		return activityName;
	}
	public String getBizObjCode() {
		return bizObjCode;
	}
	public String getBizObjId() {
		return bizObjId;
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
	public String getContent() {
		return content;
	}
	public String getCpmpStatus() {
		return cpmpStatus;
	}
	public int getCreateorId() {
		return createorId;
	}
	public int getCustomerManagerID() {
		return customerManagerID;
	}
	public String getDuring() {
		return during;
	}
	public String getId() {
		return id;
	}
	public int getIsWorkRecord() {
		return isWorkRecord;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getManDay() {
		return manDay;
	}
	public int getOrganID() {
		return organID;
	}
	public String getPhase() {
		return phase;
	}
	public String getPlace() {
		return place;
	}
	public String getPlanStepId() {
		return planStepId;
	}
	public String getPlanStepMean() {
		return planStepMean;
	}
	public int getProjectManagerID() {
		return projectManagerID;
	}
	public String getSigninDate() {
		return signinDate;
	}
	public int getType() {
		return type;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public void setBizObjCode(String bizObjCode) {
		this.bizObjCode = bizObjCode;
	}
	public void setBizObjId(String bizObjId) {
		this.bizObjId = bizObjId;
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
	public void setContent(String content) {
		this.content = content;
	}
	public void setCpmpStatus(String cpmpStatus) {
		this.cpmpStatus = cpmpStatus;
	}
	public void setCreateorId(int createorId) {
		this.createorId = createorId;
	}
	public void setCustomerManagerID(int customerManagerID) {
		this.customerManagerID = customerManagerID;
	}
	public void setDuring(String during) {
		this.during = during;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsWorkRecord(int isWorkRecord) {
		this.isWorkRecord = isWorkRecord;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setManDay(String manDay) {
		this.manDay = manDay;
	}
	public void setOrganID(int organID) {
		this.organID = organID;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public void setPlanStepId(String planStepId) {
		this.planStepId = planStepId;
	}
	public void setPlanStepMean(String planStepMean) {
		this.planStepMean = planStepMean;
	}
	public void setProjectManagerID(int projectManagerID) {
		this.projectManagerID = projectManagerID;
	}
	public void setSigninDate(String signinDate) {
		this.signinDate = signinDate;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
