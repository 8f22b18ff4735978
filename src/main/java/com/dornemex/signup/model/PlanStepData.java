/*
 * Parcelable record for one step of a plan, so it can be passed between Android components.
 * CREATOR rebuilds an instance by reading the nine fields in exactly the order writeToParcel
 * writes them: planStepId, stage as an int, then seven strings. The dates and planManday stay as
 * unparsed strings.
 */
package com.dornemex.signup.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanStepData implements Parcelable {

	/**
	 * 计划编号
	 */
	private String planStepId;
	/**
	 * 阶段
	 */
	private int stage;
	/**
	 * 阶段主题
	 */
	private String stageSubject;
	/**
	 * 阶段名称
	 */
	private String phaseName;
	/**
	 * 活动名称
	 */
	private String stepName;
	/**
	 * 内容/任务
	 */
	private String task;
	/**
	 * 预定开始日期
	 */
	private String planBeginDate;
	/**
	 * 预定结束日期
	 */
	private String planEndDate;
	/**
	 * 人天
	 */
	private String planManday;
	
	/**
	 * Each read must match the write at the same position and of the same type. A field added to
	 * only one side, or moved, shifts every later value into the wrong field.
	 */
	public static final Parcelable.Creator<PlanStepData> CREATOR = new Parcelable.Creator<PlanStepData>() {  
        public PlanStepData createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor and sets the private fields directly,
            // which is allowed because CREATOR is nested in this class.
            PlanStepData news = new PlanStepData();
            news.planStepId = source.readString();
            // stage is the only int, so it needs readInt here and writeInt in writeToParcel;
            // reading it as a string would misalign the rest.
            news.stage = source.readInt();
            news.stageSubject = source.readString();
            news.phaseName = source.readString();
            news.stepName = source.readString();
            news.task = source.readString();
            news.planBeginDate = source.readString();
            news.planEndDate = source.readString();
            news.planManday = source.readString();
            return news;  
        }  
                
        // Returns an array of the requested size whose slots are all null.
        public PlanStepData[] newArray(int size) {  
            return new PlanStepData[size];  
        }  
    };  

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public String getPlanBeginDate() {
		return planBeginDate;
	}

	public String getPlanEndDate() {
		return planEndDate;
	}

	public String getPlanManday() {
		return planManday;
	}

	public String getPlanStepId() {
		return planStepId;
	}

	public int getStage() {
		return stage;
	}

	public String getStageSubject() {
		return stageSubject;
	}

	public String getStepName() {
		return stepName;
	}

	public String getTask() {
		return task;
	}

	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}

	public void setPlanBeginDate(String planBeginDate) {
		this.planBeginDate = planBeginDate;
	}

	public void setPlanEndDate(String planEndDate) {
		this.planEndDate = planEndDate;
	}

	public void setPlanManday(String planManday) {
		this.planManday = planManday;
	}

	public void setPlanStepId(String planStepId) {
		this.planStepId = planStepId;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public void setStageSubject(String stageSubject) {
		this.stageSubject = stageSubject;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public void setTask(String task) {
		this.task = task;
	}

	/**
	 * Writes planStepId, stage, stageSubject, phaseName, stepName, task, planBeginDate,
	 * planEndDate, planManday; createFromParcel reads back in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(planStepId);
		dest.writeInt(stage);
		dest.writeString(stageSubject);
		dest.writeString(phaseName);
		dest.writeString(stepName);
		dest.writeString(task);
		dest.writeString(planBeginDate);
		dest.writeString(planEndDate);
		dest.writeString(planManday);
	}


}
