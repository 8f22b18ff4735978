/*
 * Wraps each server call as one method. Each method writes a mode and its arguments into the
 * params map inherited from BaseAPI and sends the map to one fixed endpoint through HttpUtils.
 * Most calls use GET; the three weibo sends use POST. Each method logs the raw reply and turns a
 * non-empty reply into a result object with Gson. Network and parse exceptions reach the caller,
 * and the map is shared by all calls made on one instance.
 */
package com.dornemex.signup.api;

import android.content.Context;

import com.google.gson.Gson;
import com.dornemex.signup.model.BaseResult;
import com.dornemex.signup.model.ChanceActiveResult;
import com.dornemex.signup.model.ChancePhaseResult;
import com.dornemex.signup.model.CpmpConsultantResult;
import com.dornemex.signup.model.PlanStepResult;
import com.dornemex.signup.model.ProjectSignin;
import com.dornemex.signup.model.SignProjectsResult;
import com.dornemex.signup.model.SigninDetailResult;
import com.dornemex.signup.model.SigninListResult;
import com.dornemex.signup.model.UsualResult;
import com.dornemex.signup.model.WeiboUserResult;
import com.dornemex.signup.model.WorkHourGroupResult;
import com.dornemex.signup.model.WorkHourUserResult;
import com.dornemex.signup.utils.BitmapUtils;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.HttpUtils;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.StringUtils;

public class SignUpAPI extends BaseAPI {

	/**
	 * The single endpoint for every call; the mode parameter chooses the server action.
	 */
	private static final String POST_URL = "http://m.company.example/api/mapi";

	public SignUpAPI(Context context, boolean isParameter) {
		super(context, isParameter);
		mContext = context;
	}
	
	// 签到
	public SignProjectsResult getSignProjectsData(String mode, String keyWord) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		SignProjectsResult signProjectsResult = null;
		
		// params is never cleared, so keys from earlier calls on the same instance are sent again.
		// After getSignProjectsData("x", "k"), a later getSigninDetailData("7") still carries
		// keyWord=k, while mode is overwritten and id is added.
		params.put("mode", mode);
		params.put("keyWord", keyWord);
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---获取常用项目列表--"+resultArr);
		// Only a non-empty reply is parsed; an empty reply leaves the result null, so callers must
		// check for null before reading fields.
		if (!StringUtils.isEmpty(resultArr)) {
			signProjectsResult = new Gson().fromJson(resultArr, SignProjectsResult.class);
		}
		return signProjectsResult;
	}
	
	// 保存常用签到
	public UsualResult getDaySignData(String place, double latitude, double longitude) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		UsualResult usualResult = null;
		
		params.put("mode", "saveUsualSignin");
		params.put("place", place);
		// Doubles become text by concatenation, which uses Double.toString: 39.9 gives "39.9", but
		// 0.0001 gives "1.0E-4".
		params.put("latitude", latitude+"");
		params.put("longitude", longitude+"");
		String resultArr = httpUtils.executeGet(POST_URL, params);
		if (!StringUtils.isEmpty(resultArr)) {
			usualResult = new Gson().fromJson(resultArr, UsualResult.class);
		}
		return usualResult;
	}
	
	// 删除签到
	public BaseResult getDeleteSigninData(String id) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		BaseResult baseResult = null;
		
		
		params.put("mode", "deleteSignin");
		params.put("id", id);
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---删除签到--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			baseResult = new Gson().fromJson(resultArr, BaseResult.class);
		}
		return baseResult;
	}
	
	// 微博用户
	public WeiboUserResult getWeiboUserData(String mode, String keyWord) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		WeiboUserResult weiboUserResult = null;
		// The caller chooses the mode here, unlike most methods in this class, which fix it.
		params.put("mode", mode);
		params.put("keyWord", keyWord);
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---微博用户--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			weiboUserResult = new Gson().fromJson(resultArr, WeiboUserResult.class);
		}
		return weiboUserResult;
	}
	
	// 单条签到明细 
	public SigninDetailResult getSigninDetailData(String id) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		SigninDetailResult signinDetailResult = null;
		
		params.put("mode", "getSigninDetail");
		params.put("id", id);
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---单条签到明细--"+resultArr);
		// A reply that is not valid JSON for SigninDetailResult makes Gson throw, and that
		// exception reaches the caller.
		if (!StringUtils.isEmpty(resultArr)) {
			signinDetailResult = new Gson().fromJson(resultArr, SigninDetailResult.class);
		}
		return signinDetailResult;
	}
					
	// 获取商机的阶段列表
	public ChancePhaseResult getPhaseList() throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		ChancePhaseResult chancePhaseResult = null;
		
		// Adds only mode, so the request carries mode plus the session keys and any values left in
		// the map by earlier calls.
		params.put("mode", "getSaleStates");
		String resultArr = httpUtils.executeGet(POST_URL, params);
		if (!StringUtils.isEmpty(resultArr)) {
			chancePhaseResult = new Gson().fromJson(resultArr, ChancePhaseResult.class);
		}
		return chancePhaseResult;
	}
	
	// 获取商机的阶段活动列表
	public ChanceActiveResult getActiveList(String phaseName) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		ChanceActiveResult chanceActiveResult = null;
		
		params.put("mode", "getActivityBySaleState");
		params.put("phaseName", phaseName);
		String resultArr = httpUtils.executeGet(POST_URL, params);
		if (!StringUtils.isEmpty(resultArr)) {
			chanceActiveResult = new Gson().fromJson(resultArr, ChanceActiveResult.class);
		}

		return chanceActiveResult;
	}
	
	// 提交项目签到
	public BaseResult getSubmitProjectData(ProjectSignin projectSignin) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		BaseResult result = null;
		
		// Copies every ProjectSignin field into the map. String getters go in directly. Four
		// values are turned into text by concatenation with an empty string, so 12 becomes "12"
		// and true becomes "true".
		params.put("mode", "saveProjectSignin");
		params.put("place", projectSignin.getPlace());
		params.put("content", projectSignin.getContent());
		params.put("bizObjId", projectSignin.getBizObjId());
		params.put("bizObjCode", projectSignin.getBizObjCode());
		params.put("bizObjName", projectSignin.getBizObjName());
		params.put("bizObjType", projectSignin.getBizObjType());
		params.put("bizObjTypeName", projectSignin.getBizObjTypeName());
		
		params.put("customerManagerID", projectSignin.getCustomerManagerID()+"");
		params.put("projectManagerID", projectSignin.getProjectManagerID()+"");
		params.put("organID", projectSignin.getOrganID()+"");
		params.put("isWorkRecord", projectSignin.getIsWorkRecord()+"");
		params.put("activityId", projectSignin.getActivityId());
		params.put("activityName", projectSignin.getActivityName());
		params.put("phase", projectSignin.getPhase());
		params.put("during", projectSignin.getDuring());
		params.put("manDay", projectSignin.getManDay());
		params.put("cpmpStatus", projectSignin.getCpmpStatus());
		params.put("planStepId", projectSignin.getPlanStepId());
		params.put("planStepMean", projectSignin.getPlanStepMean());
		params.put("latitude", projectSignin.getLatitude());
		params.put("longitude", projectSignin.getLongitude());
		// Even with this many fields, the map is sent with executeGet, like the other lookups and
		// saves.
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---保存项目签到--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			result = new Gson().fromJson(resultArr, BaseResult.class);
		}
		return result;
	}
	
	// 获取用户类型信息
	public CpmpConsultantResult getCpmpConsultantData() throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		CpmpConsultantResult result = null;
		
		params.put("mode", "isCpmpConsultant");
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---获取用户类型信息--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			result = new Gson().fromJson(resultArr, CpmpConsultantResult.class);
		}
		return result;
	}
	
	// 获得项目签到列表页的信息
	public SigninListResult getSignListData() throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		SigninListResult result = null;
		
		// The date is read from CommonUtils.getStringDateShort() on each call, so repeated calls
		// on one instance overwrite it with a fresh value.
		params.put("date", CommonUtils.getStringDateShort());
		params.put("mode", "getSigninList");
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---主页列表返回数据--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			result = new Gson().fromJson(resultArr, SigninListResult.class);
		}
		return result;
	}
	
	// 获取阶段信息
	public PlanStepResult getProjectPlanStepData(String bizObjId) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		PlanStepResult result = null;
		
		params.put("mode", "getProjectPlanStepList");
		params.put("bizObjId", bizObjId);
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---获取用户类型信息--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			result = new Gson().fromJson(resultArr, PlanStepResult.class);
		}
		return result;
	}
		
	// 意见反馈
	public BaseResult sendMsg(String weibo, String filePath) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		BaseResult baseResult = null;
		
		// Uses the same mode and fields as sendPublicWeiboData, so the two methods build identical
		// requests.
		params.put("mode", "sendSigninPulicWeibo");
		params.put("weibo", weibo);
		// filePath must not be null, because equals is called on it. An empty string means no
		// image and is sent as the file value itself. Any other path is replaced by the string
		// BitmapUtils.GetImageStr builds from that file.
		if (!filePath.equals("")) {
			filePath = BitmapUtils.GetImageStr(filePath);
		}
		params.put("file", filePath);
		// Sent with executePost, unlike the lookups above.
		String resultArr = httpUtils.executePost(POST_URL, params);
		NLog.i("aa", "---意见反馈--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			baseResult = new Gson().fromJson(resultArr, BaseResult.class);
		}
		return baseResult;
	}
		
	// 发公共微博
	public BaseResult sendPublicWeiboData(String weibo, String filePath) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		BaseResult baseResult = null;
		
		params.put("mode", "sendSigninPulicWeibo");
		params.put("weibo", weibo);
		// Follows the same image rule as sendMsg: an empty path is sent as is, and any other path
		// is replaced by the BitmapUtils.GetImageStr result.
		if (!filePath.equals("")) {
			filePath = BitmapUtils.GetImageStr(filePath);
		}
		params.put("file", filePath);
		String resultArr = httpUtils.executePost(POST_URL, params);
		NLog.i("aa", "---发公共微博--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			baseResult = new Gson().fromJson(resultArr, BaseResult.class);
		}
		return baseResult;
	}
	
	// 发微博短邮
	public BaseResult sendWeiBoMessageData(String weibo, String sendTo, String filePath) throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		BaseResult baseResult = null;
				
		params.put("mode", "sendSigninWeiboMessage");
		params.put("weibo", weibo);
		// sendTo is sent exactly as passed, and it stays in the map for later calls on this
		// instance.
		params.put("sendTo", sendTo);
		if (!filePath.equals("")) {
			filePath = BitmapUtils.GetImageStr(filePath);
		}
		params.put("file",filePath);
		String resultArr = httpUtils.executePost(POST_URL, params);
		NLog.i("aa", "---发微博短邮--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			baseResult = new Gson().fromJson(resultArr, BaseResult.class);
		}
		return baseResult;
	}
	
	// 获取机构的签到经纬度
	public String getOrganData() throws Exception {
		HttpUtils  httpUtils = new HttpUtils(mContext);
		String result = null;
		
		// Returns the raw reply text instead of a parsed object, so the caller must parse it; an
		// empty reply still gives null.
		params.put("mode", "getSigninPointList");
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---获取机构的经纬度--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			result = resultArr;
		}
		return result;
	}
		
	//人力工时
	//部门搜索
	public WorkHourGroupResult getDepartmentSearchData(String keyWord, int currentPage, int pageSize) throws Exception{
		HttpUtils httpUtils = new HttpUtils(mContext);
		WorkHourGroupResult workHourGroupResult = null;

		params.put("mode", "searchWorkHourGroups");
		params.put("keyWord", keyWord);
		// Paging values become text by concatenation, so currentPage 2 and pageSize 20 are sent as
		// "2" and "20".
		params.put("currentPage", currentPage+"");
		params.put("pageSize", pageSize+"");
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---部門搜索信息--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			workHourGroupResult = new Gson().fromJson(resultArr,WorkHourGroupResult.class);
		}
		return workHourGroupResult;
	}
	//人员搜索
	public WorkHourUserResult getPersonSearchData(String keyWord, int currentPage, int pageSize) throws Exception{
		HttpUtils httpUtils = new HttpUtils(mContext);
		WorkHourUserResult workHourUserResult = null;

		// keyWord, currentPage and pageSize share keys with the group search. Alternating the two
		// searches on one instance therefore overwrites these values each time, while mode
		// switches the server action.
		params.put("mode", "searchWorkHourUsers");
		params.put("keyWord", keyWord);
		params.put("currentPage", currentPage+"");
		params.put("pageSize", pageSize+"");
		String resultArr = httpUtils.executeGet(POST_URL, params);
		NLog.i("aa", "---部門搜索信息--"+resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			workHourUserResult = new Gson().fromJson(resultArr,WorkHourUserResult.class);
		}
		return workHourUserResult;
	}

}
