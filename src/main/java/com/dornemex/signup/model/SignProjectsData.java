/*
 * Holds one project entry that Android components can pass to each other inside a Parcel.
 * writeToParcel flattens the thirteen fields into the parcel in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a fresh instance, so the two
 * sequences define one layout. SignProjectsResult carries a list of these objects, and the getters
 * and setters only copy fields.
 */
package com.dornemex.signup.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignProjectsData implements Parcelable {

	private String ID;
	private String bizObjId;
	private String bizObjCode;
	private String bizObjName;
	private String bizObjType;
	private String bizObjTypeName;
	private int customerManagerID;
	private String customerManagerName;
	private int projectManagerID;
	private String projectManagerName;
	private int organID;
	private String organName;
	/**
	 * An int flag rather than a boolean, so it travels through writeInt and readInt like the other
	 * ints.
	 */
	private int isFavorite;

	/**
	 * Android finds this static field by the name CREATOR when it unparcels. Each read must line
	 * up with the matching write in writeToParcel. For example, the seventh read is readInt for
	 * customerManagerID because the seventh write is writeInt(customerManagerID). Reading an int
	 * where a string was written shifts every later field.
	 */
	public static final Parcelable.Creator<SignProjectsData> CREATOR = new Parcelable.Creator<SignProjectsData>() {

		@Override
		public SignProjectsData createFromParcel(Parcel source) {
			SignProjectsData signProjectsData = new SignProjectsData();
			signProjectsData.ID = source.readString();
			signProjectsData.bizObjId = source.readString();
			signProjectsData.bizObjCode = source.readString();
			signProjectsData.bizObjName = source.readString();
			signProjectsData.bizObjType = source.readString();
			signProjectsData.bizObjTypeName = source.readString();
			signProjectsData.customerManagerID = source.readInt();
			signProjectsData.customerManagerName = source.readString();
			signProjectsData.projectManagerID = source.readInt();
			signProjectsData.projectManagerName = source.readString();
			signProjectsData.organID = source.readInt();
			signProjectsData.organName = source.readString();
			signProjectsData.isFavorite = source.readInt();

			return signProjectsData;
		}

		@Override
		public SignProjectsData[] newArray(int size) {
			return new SignProjectsData[size];
		}

	};

	/**
	 * Returns 0 because no field is a file descriptor, so the parcel needs no special content
	 * flags.
	 */
	public int describeContents() {
		return 0;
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

	public int getCustomerManagerID() {
		return customerManagerID;
	}

	public String getCustomerManagerName() {
		return customerManagerName;
	}

	public String getID() {
		return ID;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public int getOrganID() {
		return organID;
	}

	public String getOrganName() {
		return organName;
	}

	public int getProjectManagerID() {
		return projectManagerID;
	}

	public String getProjectManagerName() {
		return projectManagerName;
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

	public void setCustomerManagerID(int customerManagerID) {
		this.customerManagerID = customerManagerID;
	}

	public void setCustomerManagerName(String customerManagerName) {
		this.customerManagerName = customerManagerName;
	}

	/**
	 * The parameter is spelled iD, so it differs from the field ID, and the assignment needs no
	 * this.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setOrganID(int organID) {
		this.organID = organID;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public void setProjectManagerID(int projectManagerID) {
		this.projectManagerID = projectManagerID;
	}

	public void setProjectManagerName(String projectManagerName) {
		this.projectManagerName = projectManagerName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(bizObjId);
		dest.writeString(bizObjCode);
		dest.writeString(bizObjName);
		dest.writeString(bizObjType);
		dest.writeString(bizObjTypeName);
		dest.writeInt(customerManagerID);
		dest.writeString(customerManagerName);
		dest.writeInt(projectManagerID);
		dest.writeString(projectManagerName);
		dest.writeInt(organID);
		dest.writeString(organName);
		dest.writeInt(isFavorite);
	}
}
