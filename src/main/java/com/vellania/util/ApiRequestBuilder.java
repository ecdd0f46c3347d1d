/*
 * Builds the GET request URLs the app sends to its backend services, plus avatar and logo image
 * addresses and a multipart device-info request body. Each API endpoint is a static string made of
 * a service base URL, a "#fdcommon#" marker and a "c=" action. A builder method passes that string
 * through injectCommonParams, which swaps the marker for the shared query parameters from
 * buildCommonParams, and then appends the call's own parameters. The device and version part of
 * the shared parameters is built once and kept in commonParamsCache until resetCommonParams clears
 * it, while token, id and account are read from the stored account on every call. Image, logo,
 * auth and dialog-page URLs instead fill bracketed placeholders in templates.
 */
package com.vellania.util;

import android.content.Context;

import com.vellania.account.Account;
import com.vellania.account.AccountManager2;
import com.vellania.core.CommonClass;
import com.vellania.engine.EngineConfig;
import com.vellania.setting.AppSettingStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 请求地址URL构建器
 * 这里根据入参数构建请求地址URL，返回的地址格式为GET请求地址
 */
public class ApiRequestBuilder {
	// API版本
	public static int phoneVersion = 4;
	/**
	 * Read only when buildCommonParams rebuilds its cache, so a new value reaches requests only
	 * after resetCommonParams has been called.
	 */
	public static int softVersion = 1;
	/**
	 * Concatenated into every base URL when the class initializes, so reassigning it later does
	 * not change any URL already built from it.
	 */
	public static String apiVersion = "v4";
	
	// 主机地址的后缀和前缀
	public static String portSuffix = "";
	/**
	 * Like portSuffix, this is read only while the static URL fields initialize; assigning it at
	 * runtime leaves authUrl, the base URLs and the endpoint strings unchanged.
	 */
	public static String hostPrefix = "";

	// 认证和其他地址
	private static String authUrl =  "http://"+hostPrefix+"open.napi.service.example"+portSuffix+"/" + apiVersion
			+ "/auth/appauth.php?fd_from=[appkey]&fd_phoneversion="+phoneVersion+"&fd_id=[userkey]&appkey=[authappkey]";
			
	/**
	 * Public page URLs with no query, so they carry no common parameters.
	 */
	public static String agreementUrl = "http://"+hostPrefix+"gongju.api.service.example"+portSuffix+"/" + apiVersion + "/html/agreement.html";
	public static String privacyUrl = "http://"+hostPrefix+"gongju.api.service.example"+portSuffix+"/" + apiVersion + "/html/privacy.html";
	
	// dialog动态页面地址
	private static String dialogPageUrl = "http://"+hostPrefix+"i0.cdn.service.example"+portSuffix+"/c/dialog.php?dialogid=[dialogid]&sitekey=[fdfrom]&fdid=[fdid]&width=[size]";
	
	// API请求地址，需要在末尾处添加参数
	private static String apiUrl = "http://"+hostPrefix+"j.api.service.example"+portSuffix+"/" + apiVersion 
			+ "/?";
	/**
	 * Each base ends in "/?", so the "#fdcommon#" marker that endpoints append sits right after
	 * the "?" and the injected "&fd_..." text follows it directly.
	 */
	private static String newsApiUrl = "http://"+hostPrefix+"j.news.service.example"+portSuffix+"/" + apiVersion 
			+ "/?";
	private static String toolsApiUrl = "http://"+hostPrefix+"gongju.api.service.example"+portSuffix+"/" + apiVersion 
			+ "/?";
	
	/**
	 * Static initializers run in textual order, so these bases must stay declared above the
	 * endpoint fields that concatenate them lower in the class.
	 */
	private static String vellaniaApiUrl = "http://"+hostPrefix+"game.napi.service.example"+portSuffix+"/" + apiVersion 
			+ "/?";
	
	private static String weiboApiUrl = "http://"+hostPrefix+"weibo.napi.service.example"+portSuffix+"/" + apiVersion 
			+ "/?";
	
	private static String imApiUrl = "http://"+hostPrefix+"im.api.service.example"+portSuffix+"/" + apiVersion 
			+ "/?";
	
	// 图片请求地址
	private static String imageUrlTemplate = "http://"+hostPrefix+"i0.cdn.service.example"+portSuffix+"/p/[imageid]/[width]/[height]/[type]";
	/**
	 * Unlike the other templates, this one has a fixed host with no hostPrefix or portSuffix.
	 */
	private static String appLogoUrlTemplate = "http://i0.cdn.service.example/c/applogo.php?appkey=[appid]&width=[width]";
	
	// 固定参数缓存
	private static String commonParamsCache = null;

	public static String buildImCreateUrl(Context context) {
		// Sends only the endpoint and the shared parameters, with no per-call arguments.
		return injectCommonParams(context, imCreateUrl);
	}
	
	public static String buildDialogListUrl(Context context, int size) {
		// For example, size 20 gives "...&c=ApiIm::getDialogList&size=20" after the shared
		// parameters.
		return injectCommonParams(context, imGetDialogListUrl) + "&size=" + size;
	}
	
	public static String buildCommonListUrl(Context context, int sex, int size) {
		return injectCommonParams(context, commonListUrl) + "&sex=" + sex + "&size="+ size;
	}
	
	public static String buildAppAuthUrl(Context context, String appKey){
		// appKey goes through CommonClass.URLEncoder, not the HttpUtils.urlEncode used by most
		// other builders.
		return injectCommonParams(context, appAuthUrl)+ "&appkey=" + CommonClass.URLEncoder(appKey);
	}
	public static String buildShareListUrl(Context context, String id, int size, int sort) {
		// id, size and sort are appended as given, with no encoding.
		return injectCommonParams(context, shareListUrl) + "&id=" + id + "&size=" + size + "&sort=" + sort;
	}
		
	public static String buildUserShareListUrl(Context context, String id, int size, int sort, String ofdid) {
		return injectCommonParams(context, userShareListUrl) + "&id=" + id + "&size=" + size + "&sort=" + sort + "&ofdid=" + ofdid;
	}
	
	public static String buildShareCommentListUrl(Context context, String id, int size, String shareId, int sort) {
		// Parameter order here is id, size, shareid, sort, which differs from the order of this
		// method's arguments.
		return injectCommonParams(context, shareCommentListUrl) + "&id=" + id + "&size=" + size + "&shareid=" + shareId + "&sort=" + sort;
		
	}
	
	public static String buildSetFavoriteUrl(Context context, String fdId, String favType) {
		return injectCommonParams(context, setFavoriteUrl) + "&fdid=" + fdId + "&favtype=" + favType;
	}
	public static String buildShakeUserUrl(Context context, String gps, String base, int sex) {
		// gps and base are encoded; sex is appended as its decimal value.
		return injectCommonParams(context, shakeUserUrl) + "&gps=" + HttpUtils.urlEncode(gps) + "&base=" + HttpUtils.urlEncode(base) + "&sex="+sex;
	}
	public static String buildPositionListUrl(Context context, String gps, String base, int sex, int size) {
		return injectCommonParams(context, positionListUrl) + "&gps=" + HttpUtils.urlEncode(gps) + "&base=" + HttpUtils.urlEncode(base) + "&sex="+sex+"&size="+size;
	}
	
	public static String buildLoginUrl(Context context, String ccode, String account, String password) {
		// ccode and password go through HttpUtils.urlEncode; account is appended as given.
		return injectCommonParams(context, loginUrl) + "&account=" + account + "&ccode=" + HttpUtils.urlEncode(ccode) + "&password=" + HttpUtils.urlEncode(password);
	}
	
	public static String buildSearchUserUrl(Context context, String content, String userContent, String extContent, int sex, String gps, String base) {
		// The three free-text fields use CommonClass.URLEncoder, while the location fields use
		// HttpUtils.urlEncode.
		return injectCommonParams(context, searchUserUrl) + "&content=" + CommonClass.URLEncoder(content) + 
		"&usercontent=" + CommonClass.URLEncoder(userContent) + 
		"&extcontent=" + CommonClass.URLEncoder(extContent) +
		"&sex=" + sex + 
		"&gps=" + HttpUtils.urlEncode(gps) + "&base=" + HttpUtils.urlEncode(base);
	}
	
	public static String buildReportUrl(Context context, String reportType, String id, String content, String fdId) {
		return injectCommonParams(context, badReportUrl) + "&reporttype=" + reportType + "&id=" + id + "&content=" + HttpUtils.urlEncode(content) + "&fdid="+fdId;
	}
	
	public static String buildRegisterUrl(Context context, String ccode, String account, String password, String name, String head, int sex, String birthday) {
		// ccode, password and name are encoded; account, head, sex and birthday are appended as
		// given.
		return injectCommonParams(context, registerUrl) + 
			"&account=" + account + 
			"&ccode=" + HttpUtils.urlEncode(ccode) + 
			"&password=" + HttpUtils.urlEncode(password) + 
			"&name=" + HttpUtils.urlEncode(name) + 
			"&head=" + head + 
			"&sex=" + sex +
			"&birthday=" + birthday;
	}
	
	public static String buildAddFriendUrl(Context context, String fdId, String name, String content, String from, String sourceMsg, String sourceId) {
		// Each optional argument that is null or empty still emits its key with an empty value, so
		// from=null yields "&from=&sourceid=..." rather than dropping the key.
		return injectCommonParams(context, addFriendUrl) 
				+ "&fdid=" + fdId 
				+ "&name=" + HttpUtils.urlEncode(name) 
				+ "&from=" + ((from != null && from.length() > 0) ? HttpUtils.urlEncode(from) : "")
				+ "&sourceid=" + ((sourceId != null && sourceId.length() > 0) ? HttpUtils.urlEncode(sourceId) : "")
				+ "&sourcemsg=" + ((sourceMsg != null && sourceMsg.length() >  0) ? HttpUtils.urlEncode(sourceMsg) : "")
				+ "&content=" + ((content != null && content.length() > 0) ? HttpUtils.urlEncode(content) : "");
	}
	
	
	public static String buildAddDialogMembersUrl(Context context, String dialogId, JSONArray fdIds) {
		// fdIds is serialized to JSON text with toString and then encoded, so it must be non-null.
		return injectCommonParams(context, imAddUrl) 
				+ "&dialogid=" + dialogId
				+ "&fdids=" + HttpUtils.urlEncode(fdIds.toString());
	}
	
	public static String buildSetDialogRemindUrl(Context context, String dialogId, boolean remind) {
		// The boolean is sent as 1 or 0.
		return injectCommonParams(context, imSetDialogRemindUrl) 
				+ "&dialogid=" + dialogId
				+ "&remind=" + ((remind) ? 1 : 0);
	}
	
	public static String buildSendShareUrl(Context context, JSONArray images) {
		// Unlike buildAddFriendUrl, a null images array drops the parameter entirely instead of
		// sending an empty value.
		return injectCommonParams(context, sendShareUrl) + ((images != null) ? ("&images=" + HttpUtils.urlEncode(images.toString())) : "");
	}
	
	public static String buildSetAddFriendUrl(Context context, boolean addFriendSetting) {
		// true is sent as addfriendsetting=1, false as 0.
		return injectCommonParams(context, setAddFriendUrl) + "&addfriendsetting=" + ((addFriendSetting) ? 1 : 0);
	}
	
	/**
	 * fields and values are parallel arrays, and values must be at least as long as fields.
	 */
	public static String buildEditUserInfoUrl(Context context, String[] fields, String[] values) {
		StringBuilder joinBuffer = new StringBuilder();
		// The loop runs over fields.length, so an extra trailing value is ignored and a shorter
		// values array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i++) {
			// Field names are appended as given and only the values are encoded; fields
			// {"name","sex"} with values {"Li","1"} give "&name=Li&sex=1".
			joinBuffer.append("&" + fields[i] + "=");
			joinBuffer.append(HttpUtils.urlEncode(values[i]));
		}
		
		// The field pairs go after the shared parameters and the "c=" action.
		return injectCommonParams(context, editUserInfoUrl) + joinBuffer.toString();
	}

	/**
	 * @param authAppKey 需要授权的应用key
	 * @return 包含认证信息和应用ID的URL
	 */
	public static String buildAuthUrl(String authAppKey) {
		// The current token fills the fd_from slot of authUrl, not the appkey query parameter.
		String currentToken = AppConfig.currentToken;
		// AppConfig.account must be non-null here, or this line throws NullPointerException.
		String userId = AppConfig.account.fdid;
		
		// String.replace throws NullPointerException on a null replacement, so the token, fdid and
		// authAppKey must all be set. The placeholders are replaced in this order.
		return authUrl
				.replace("[appkey]", currentToken)
				.replace("[userkey]", userId)
				.replace("[authappkey]", authAppKey);
	}

	/**
	 * 在指定的模板中，填充图片ID等指定的参数，并得到请求的URL地址
	 * @param imageId 图片ID
	 * @param width 宽
	 * @param height 高
	 * @param type 类型
	 * @return 图片请求地址
	 */
	private static String buildImageUrl(String imageId,
			int width, int height, int type) {
		// For example, ("123", 200, 200, 8) fills the template to ".../p/123/200/200/8"; imageId
		// must be non-null because replace rejects null.
		return imageUrlTemplate
				.replace("[imageid]", imageId)
				.replace("[width]", String.valueOf(width))
				.replace("[height]", String.valueOf(height))
				.replace("[type]", String.valueOf(type));
	}
	
	public static void resetCommonParams() {
		// The next buildCommonParams call re-reads IMEI, IMSI, MAC, model, versions and channel.
		// Call this after any of those inputs change, since the cache otherwise keeps the first
		// values.
		commonParamsCache = null;
	}
	
	public static String buildBlackListUrl(Context context) {
		return injectCommonParams(context, blackListUrl);
	}
	
	public static String buildDelDialogUrl(Context context, String dialogId) {
		// dialogId is appended as given, with no encoding.
		return injectCommonParams(context, imDelDialogUrl) + "&dialogid=" + dialogId;
	}
	
	public static String buildAboutmeListUrl(Context context, String id, int size, int sort) {
		// Same parameter shape as buildShareListUrl, on the about-me endpoint.
		return injectCommonParams(context, aboutmeListUrl) + "&id=" + id + "&size=" + size + "&sort=" + sort;
	}
	
	public static String buildRandUserListUrl(Context context, String sex, String size) {
		// sex and size are Strings here, appended as given, unlike the int arguments of
		// buildCommonListUrl.
		return injectCommonParams(context, randUserListUrl) + "&sex=" + sex + "&size=" + size;
	}
	
	public static String buildAlbumListUrl(Context context, String fdId, String id, int size) {
		// Arguments are appended in fdid, id, size order, with no encoding.
		return injectCommonParams(context, albumListUrl) + "&fdid=" + fdId + "&id=" + id + "&size=" + size;
	}
	
	public static String buildUserInfoUrl(Context context, String fdId, JSONArray fields) {
		// fdId is encoded, and the fields array is sent as encoded JSON text, so fields must be
		// non-null.
		return injectCommonParams(context, getUserInfoUrl) + "&fdid=" + HttpUtils.urlEncode(fdId) + "&field=" + HttpUtils.urlEncode(fields.toString());
	}
	
	public static String buildSetShowNameUrl(Context context, String dialogId, boolean showName) {
		// showName is sent as ifname=1 or 0.
		return injectCommonParams(context, imSetShowNameUrl) + "&dialogid=" + dialogId + "&ifname=" + ((showName) ? 1 : 0);
	}
	
	public static String buildShareCountsUrl(Context context, JSONArray shareid) {
		// A null shareid array omits the parameter rather than sending it empty.
		return injectCommonParams(context, shareCountsUrl) + ((shareid != null) ? ("&shareid=" + HttpUtils.urlEncode(shareid.toString())) : "");
	}
	
	public static String buildSetStrangerSendMsgUrl(Context context, boolean value) {
		// The flag goes under the generic key "type" as 1 or 0.
		return injectCommonParams(context, setStrangerSendMsgUrl) + "&type=" + ((value) ? 1 : 0);
	}
	
	public static String buildAppLogoUrl(String appKey) {
		// The width is fixed at 200, and no common parameters are added because the template has
		// no marker.
		return appLogoUrlTemplate.replace("[appid]", appKey).replace("[width]", "200"); 
	}
	
	public static String buildFriendListUrl(Context context) {
		// Only the endpoint and shared parameters are sent.
		return injectCommonParams(context, friendListUrl);
	}

	public static String buildGetDialogInfoUrl(Context context, String dialogId) {
		return injectCommonParams(context, imGetDialogInfoUrl) + "&dialogid=" + dialogId;
	}
	
	public static String buildKickUrl(Context context, String dialogId, String fdId) {
		// Only fdId is encoded; dialogId is appended as given.
		return injectCommonParams(context, imKickUrl) + "&dialogid=" + dialogId  + "&fdid=" + HttpUtils.urlEncode(fdId);
	}
	
	public static String buildSetShowAppUrl(Context context, String dialogId, boolean showApp) {
		// showApp is sent as ifapp=1 or 0.
		return injectCommonParams(context, imSetShowAppUrl) + "&dialogid=" + dialogId + "&ifapp=" + ((showApp) ? 1 : 0);
	}
	
	public static String buildSetPushUrl(Context context, boolean isPush) {
		// isPush is sent as ifpush=1 or 0.
		return injectCommonParams(context, setPushUrl) + "&ifpush=" + ((isPush) ? 1 : 0);
	}
	
	public static String buildLargeAvatarUrl(String accId) {
		// A null or empty id is replaced by "0", so buildImageUrl never gets a null id.
		if (accId == null || accId.length() <= 0) {
			accId = "0";
		}
		
		// Uses 200 by 200 with type 8, while the small, tiny and head variants use (0, 0, 7), (0,
		// 0, 1) and (200, 200, 1).
		return buildImageUrl(accId, 200, 200, 8);
	}
	
	public static String buildUploadContactsUrl(Context context) {
		return injectCommonParams(context, uploadContactsUrl);
	}
	
	public static String buildAppInfoUrl(Context context, String appKey) {
		// Encodes appKey with CommonClass.URLEncoder, as buildAppAuthUrl does.
		return injectCommonParams(context,  appInfoUrl) + "&appkey=" + CommonClass.URLEncoder(appKey);
	}
	
	public static String buildSetDialogSubjectUrl(Context context, String dialogId, String subject) {
		// The subject text is encoded; dialogId is not.
		return injectCommonParams(context, imSetDialogSubjectUrl) + "&dialogid=" + dialogId + "&subject=" + HttpUtils.urlEncode(subject);
	}
	
	public static String buildSmallAvatarUrl(String accId) {
		// The same null and empty fallback to "0" as the other avatar builders.
		if (accId == null || accId.length() <= 0) {
			accId = "0";
		}
		
		// For example, id "42" gives ".../p/42/0/0/7".
		return buildImageUrl(accId, 0, 0, 7);
	}
	
	public static String buildLogoutUrl(Context context) {
		// The logout request carries the current account's token through the shared parameters.
		return injectCommonParams(context, logoutUrl);
	}
	
	public static String buildDelBlackListUrl(Context context, String fdId) {
		// fdId is appended as given.
		return injectCommonParams(context, delBlackListUrl) + "&fdid=" + fdId;
	}
	
	public static String buildEditRemarkUrl(Context context, String fdId, String remark) {
		// Only the remark text is encoded.
		return injectCommonParams(context, editRemarkUrl) + "&fdid=" + fdId + "&remark=" + HttpUtils.urlEncode(remark);
	}

	public static String buildTinyAvatarUrl(String accId) {
		if (accId == null || accId.length() <= 0) {
			// The same null and empty fallback to "0" as the other avatar builders.
			accId = "0";
		}
		
		// Shares type 1 with buildHeadImageUrl but passes 0 for both sizes.
		return buildImageUrl(accId, 0, 0, 1);
	}
	
	public static String buildGetNewConfigUrl(Context context) {
		// Only the endpoint and shared parameters are sent.
		return injectCommonParams(context, getNewConfigUrl);
	}

	public static String buildFriendInfoByMobileUrl(Context context, String label) {
		// expiretime is always sent as 0; the label is encoded with CommonClass.URLEncoder.
		return injectCommonParams(context, friendInfoByMobileUrl) + "&label=" + CommonClass.URLEncoder(label) + "&expiretime=" + 0;
	}
	
	public static String buildDialogPageUrl(Context context, String dialogId, String fdId) {
		// Fills the dialog template directly, without common parameters. dialogId and fdId must be
		// non-null for replace, [fdfrom] takes AppConfig.currentToken, and [size] takes
		// EngineConfig.maxItemsPerPage.
		return dialogPageUrl
				.replace("[dialogid]", dialogId)
				.replace("[fdfrom]", AppConfig.currentToken)
				.replace("[fdid]", fdId)
				.replace("[size]", String.valueOf(EngineConfig.maxItemsPerPage));
	}
	
	public static String buildHeadImageUrl(String accId) {
		if (accId == null || accId.length() <= 0) {
			// A missing id falls back to "0" so the template is always filled.
			accId = "0";
		}
		
		// For example, id "7" gives ".../p/7/200/200/1".
		return buildImageUrl(accId, 200, 200, 1);
	}
	
	public static String buildUploadSocialImageUrl(Context context) {
		return injectCommonParams(context, uploadSocialImageUrl);
	}

	public static String buildAddBlackListUrl(Context context, String fdId) {
		// fdId is appended as given, as in buildDelBlackListUrl.
		return injectCommonParams(context, addBlackListUrl) + "&fdid=" + fdId;
	}

	public static String buildOutsiteUserInfoUrl(Context context, String appFdId, String appKey) {
		// Both arguments are encoded; appFdId pairs with appKey to identify a user of another app.
		return injectCommonParams(context, getUserInfoOutsiteUrl) + "&appfdid=" + HttpUtils.urlEncode(appFdId) + "&appkey=" + HttpUtils.urlEncode(appKey);
	}
	
	public static String buildUploadHeadUrl(Context context) {
		return injectCommonParams(context, uploadHeadUrl);
	}
	
	public static String buildDelFriendUrl(Context context, String fdId) {
		// fdId is appended as given.
		return injectCommonParams(context, delFriendUrl) + "&fdid=" + fdId;
	}

	public static String buildOutsiteUserIndexUrl(Context context, String appFdId, String appKey) {
		// The same parameters as buildOutsiteUserInfoUrl, on the user-index endpoint.
		return injectCommonParams(context, getUserIndexOutsiteUrl) + "&appfdid=" + HttpUtils.urlEncode(appFdId) + "&appkey=" + HttpUtils.urlEncode(appKey);
	}
	
	public static String buildUploadImageUrl(Context context) {
		// Only the endpoint and shared parameters are sent.
		return injectCommonParams(context, uploadImageUrl);
	}
	
	public static String buildAllowAddFriendUrl(Context context, String fdId) {
		// fdId is appended as given.
		return injectCommonParams(context, allowAddFriendUrl) + "&fdid=" + fdId;
	}
	
	public static String buildResetPasswordUrl(Context context, String ccode, String account) {
		// ccode and account are joined before encoding, matching the combined form sent as
		// fd_account. For example, "86" and "5551234" become the single value "865551234".
		return injectCommonParams(context, resetPasswordUrl) + "&account=" + HttpUtils.urlEncode(ccode + account);
	}
	
	public static String buildSearchFriendUrl(Context context, String keyword) {
		// The keyword is encoded.
		return injectCommonParams(context, searchFriendUrl) + "&keyword=" + HttpUtils.urlEncode(keyword);
	}
	
	public static String buildUpdatePasswordUrl(Context context, String oldPass, String password) {
		// Both passwords are encoded before they go into the query string.
		return injectCommonParams(context, updatePasswordUrl) + "&oldpassword=" + HttpUtils.urlEncode(oldPass) + "&password="+ HttpUtils.urlEncode(password);
	}
	
	/**
	 *  
	 * @param context 上下文
	 * 
	 * @return 打包后的设备信息数据
	 * @throws JSONException
	 */
	public static byte[] buildDeviceInfoPayload(Context context) throws JSONException {
		// Stays null only if content is null.
		byte[] data = null;

		// String.getBytes with no argument uses the platform default charset.
		byte[] content = VellaniaUtils.buildDeviceJson(context).getBytes();
		if (content != null) {
			// The body is built from three segments in this order: a leading CRLF, the
			// "deviceinfo" part and the multipart terminator.
			byte[] preBytes = HttpUtils.getCrlfBytes();
			byte[] contentBytes = HttpUtils.buildMultipartPart("deviceinfo", null, content);
			byte[] endBytes = HttpUtils.getMultipartEndBytes();
			
			// The buffer is sized to the exact sum; for example, 2 + 150 + 40 bytes gives 192.
			data = new byte[preBytes.length + contentBytes.length + endBytes.length];
    		// The segments are copied back to back at offsets 0, preBytes.length and
    		// preBytes.length + contentBytes.length, so with the sizes above at 0, 2 and 152.
    		System.arraycopy(preBytes, 0, data, 0, preBytes.length);
    		System.arraycopy(contentBytes, 0, data, preBytes.length + 0, contentBytes.length);
    		System.arraycopy(endBytes, 0, data, preBytes.length + contentBytes.length + 0, endBytes.length);
		}
		
		return data;
	}
	
	/**
	 * Returns a string that starts with "&", so once injected after "?" the query reads
	 * "?&fd_phoneversion=4&fd_language=zh_cn&...".
	 */
	private static String buildCommonParams(Context context) {
		// The device part is built only on the first call after class load or after
		// resetCommonParams.
		if (commonParamsCache == null) {
			StringBuffer commonParams = new StringBuffer();
			commonParams.append("&fd_phoneversion=");
			commonParams.append(phoneVersion);
			commonParams.append("&fd_language=");
			commonParams.append("zh_cn");
			commonParams.append("&fd_softversion=");
			commonParams.append(softVersion);
			// fd_baseinfo, fd_gps and fd_sessionid are sent with empty values, and the screen size
			// as 0 by 0.
			commonParams.append("&fd_baseinfo=");
			commonParams.append("");
			commonParams.append("&fd_gps=");
			commonParams.append("");
			commonParams.append("&fd_swidth=");
			commonParams.append("0");
			commonParams.append("&fd_sheight=");
			commonParams.append("0");
			commonParams.append("&fd_channelid=");
			commonParams.append(AppConfig.defaultSetting);
			commonParams.append("&fd_imei=");
			// A null IMEI still emits the fd_imei key with an empty value.
			AppSettingStore settingStore = AppSettingStore.getInstance(context);
			String imei = settingStore.getImei();
			if (imei != null) {
				commonParams.append(imei);
			}
			
			commonParams.append("&fd_imsi=");
			// IMSI and MAC are appended as returned, while the device model and Android version
			// are URL-encoded.
			commonParams.append(VellaniaUtils.getImsi(context));
			commonParams.append("&fd_mac=");
			commonParams.append(VellaniaUtils.getMacAddress3(context));
			commonParams.append("&fd_machineid=");
			commonParams.append(HttpUtils.urlEncode(VellaniaUtils.getDeviceModel()));
			commonParams.append("&fd_sessionid=");
			commonParams.append("");
			commonParams.append("&fd_from=");
			commonParams.append("YOUR_APP_KEY");
			commonParams.append("&fd_deviceversion=");
			commonParams.append(HttpUtils.urlEncode(VellaniaUtils.getAndroidVersion()));
			commonParams.append("&fd_appversion=");
			commonParams.append(VellaniaUtils.getVersionCode(context));
	
			// Only the device part is cached; the account part below is never stored.
			commonParamsCache = commonParams.toString();
		}
		
		// The account is reloaded on every call, so a login or logout shows up in the next URL
		// without a reset.
		AccountManager2 accountManager = AccountManager2.getInstance(context);
		Account account = accountManager.loadAccount();
		// Appends to a copy, so the cached string is never changed.
		StringBuffer supplementParams = new StringBuffer(commonParamsCache);
		if (account != null) {
			supplementParams.append("&fd_token=");
			// A null token or fdid yields its key with an empty value.
			supplementParams.append((account.token != null) ? account.token : "");
			supplementParams.append("&fd_id=");
			supplementParams.append((account.fdid != null) ? account.fdid : "");
			supplementParams.append("&fd_account=");
			// ccode and accountId are joined before encoding, so "86" and "5551234" are sent as
			// fd_account=865551234.
			supplementParams.append(HttpUtils.urlEncode(((account.ccode != null) ? account.ccode : "") + 
					((account.accountId != null) ? account.accountId : "")));
		} else {
			// With no account, the same three keys are sent empty, so the parameter set keeps one
			// shape.
			supplementParams.append("&fd_token=&fd_id=&fd_account=");
		}
		
		return supplementParams.toString();
	}
	
	public static String buildUserIndexUrl(Context context, String fdId) {
		// fdId is encoded.
		return injectCommonParams(context, getUserIndexUrl) + "&fdid=" + HttpUtils.urlEncode(fdId);
	}

	public static String buildCheckIfRegisterUrl(Context context, String region, String phone) {
		// Takes region before phone, but the query puts account (the phone) before ccode (the
		// region).
		return injectCommonParams(context, checkIfRegisterUrl) + "&account=" + HttpUtils.urlEncode(phone) + "&ccode=" + HttpUtils.urlEncode(region);
	}
	
	public static String buildSocialInfoUrl(Context context, String fdId) {
		// fdId is encoded.
		return injectCommonParams(context, socialInfoUrl) + "&fdid=" + HttpUtils.urlEncode(fdId);
	}

	public static String buildResendShareUrl(Context context, String content, String shareId) {
		// The content is encoded; shareId is not.
		return injectCommonParams(context, resendShareUrl) + "&content=" + HttpUtils.urlEncode(content) + "&shareid=" + shareId;
	}
	
	public static String buildDelSocialImageUrl(Context context, String imgId) {
		// The image id is sent under the key "head".
		return injectCommonParams(context, delSocialImageUrl) + "&head=" + imgId;
	}
	
	public static String buildReplyShareUrl(Context context, String content, String shareId) {
		// The same parameter shape as buildResendShareUrl, on the reply endpoint.
		return injectCommonParams(context, replyShareUrl) + "&content=" + HttpUtils.urlEncode(content) + "&shareid=" + shareId;
	}
	
	public static String buildCheckVersionUrl(Context context, String version) {
		// The version string is encoded.
		return injectCommonParams(context, checkVersionUrl) + "&version=" + HttpUtils.urlEncode(version);
	}
	
	public static String buildNotifyUrl(Context context, String countId) {
		// countId is appended as given.
		return injectCommonParams(context,  notifyUrl) + "&countid=" + countId;
	}
	
	public static String buildCheckPassUrl(Context context, String password) {
		// The password is encoded.
		return injectCommonParams(context, checkPassUrl) + "&password=" + HttpUtils.urlEncode(password);
	}
	
	public static String buildSetUserHeadUrl(Context context, String imgId) {
		// The image id is sent under the key "id".
		return injectCommonParams(context, setUserHeadUrl) + "&id=" + imgId;
	}
	
	public static String buildDelAlbumUrl(Context context, String imgId) {
		// The image id is sent under the key "imgid".
		return injectCommonParams(context, delAlbumUrl) + "&imgid=" + imgId;
	}
	
	public static String injectCommonParams(Context context, String url) {
		// A null url is returned as null, and a url without the marker is returned unchanged
		// without calling buildCommonParams, so no account load happens.
		if (url != null && url.contains("#fdcommon#")) {
			// For example, "...j.api.service.example/v4/?#fdcommon#&c=ApiFdCore::login" becomes
			// "...j.api.service.example/v4/?&fd_phoneversion=4...&fd_account=...&c=ApiFdCore::login".
			return url.replace("#fdcommon#", buildCommonParams(context));
		} else {
			return url;
		}
	}

	// 即时通讯
	// 创建会话
	private static String imCreateUrl = imApiUrl + "#fdcommon#&c=ApiIm::create";
	// 删除会话
	private static String imDelDialogUrl = imApiUrl + "#fdcommon#&c=ApiIm::delDialog";
	// 获取会话信息
	private static String imGetDialogInfoUrl = imApiUrl + "#fdcommon#&c=ApiIm::getDialogInfo";
	// 踢出会话成员
	private static String imKickUrl = imApiUrl + "#fdcommon#&c=ApiIm::kick";
	// 添加会话成员
	private static String imAddUrl = imApiUrl + "#fdcommon#&c=ApiIm::add";
	// 设置会话主题
	private static String imSetDialogSubjectUrl = imApiUrl + "#fdcommon#&c=ApiIm::setDialogSubject";
	// 设置会话提醒
	private static String imSetDialogRemindUrl = imApiUrl + "#fdcommon#&c=ApiIm::setDialogRemind";
	// 获取会话列表
	private static String imGetDialogListUrl = imApiUrl + "#fdcommon#&c=ApiIm::getDialogList";
	// 设置是否显示名字
	private static String imSetShowNameUrl = imApiUrl + "#fdcommon#&c=ApiIm::setShowName";
	// 设置是否显示应用
	private static String imSetShowAppUrl = imApiUrl + "#fdcommon#&c=ApiIm::setShowApp";

	// 获取应用信息
	private static String appInfoUrl = apiUrl + "#fdcommon#&c=ApiApp::getAppInfo";

	// 通知
	private static String notifyUrl = apiUrl + "#fdcommon#&c=ApiNotify::notify";

	// 端初始化
	private static String initLoginUrl = apiUrl + "#fdcommon#&c=ApiFdCore::initlogin";

	// 检测本机号码是否与服务器存储的号码一致
	private static String checkImeiMatchUrl = apiUrl + "#fdcommon#&c=ApiFdCore::checkImeiMatch";
	
	// 查询当前手机号码是否已经注册
	private static String checkIfRegisterUrl = apiUrl + "#fdcommon#&c=ApiFdCore::checkIfRegister";
	
	// 登录
	private static String loginUrl = apiUrl + "#fdcommon#&c=ApiFdCore::login";

	// 注册
	private static String registerUrl = apiUrl + "#fdcommon#&c=ApiFdCore::register";
	
	// 登出
	private static String logoutUrl = apiUrl + "#fdcommon#&c=ApiFdCore::logout";
	
	// 上传通讯录
	private static String uploadContactsUrl = apiUrl + "#fdcommon#&c=ApiFdCore::uploadContacts";
	
	// 重置密码
	private static String resetPasswordUrl = apiUrl + "#fdcommon#&c=ApiFdCore::resetPassword";
	
	// 修改密码
	private static String updatePasswordUrl = apiUrl + "#fdcommon#&c=ApiFdCore::updatePassword";
	
	// 校验密码
	private static String checkPassUrl = apiUrl + "#fdcommon#&c=ApiFdCore::checkPass";
	
	// 获取配置更新
	private static String getNewConfigUrl = apiUrl + "#fdcommon#&c=ApiConfig::getNewConfig";
	
	// 设置配置
	private static String setConfigUrl = apiUrl + "#fdcommon#&c=ApiConfig::setConfig";
	
	// 获取服务器时间
	private static String getServerTimeUrl = apiUrl + "#fdcommon#&c=ApiConfig::getServerTime";
	
	// 获取周边的人列表
	private static String positionListUrl = apiUrl + "#fdcommon#&c=ApiPosition::getPositionList";
	
	// 摇一摇
	private static String shakeUserUrl = apiUrl + "#fdcommon#&c=ApiShake::shakeUser";

	// 获取个人资料
	private static String getUserInfoUrl = apiUrl + "#fdcommon#&c=ApiUser::getUserInfo";
	
	// 设置个人资料是否能静默加好友
	private static String setAddFriendUrl = apiUrl + "#fdcommon#&c=ApiUser::setAddFriend";

	// 根据appid 和 appfdid得到用户资料
	private static String getUserInfoOutsiteUrl = apiUrl + "#fdcommon#&c=ApiUser::getUserInfoOutsite";
	
	// 设置是否推送
	private static String setPushUrl = apiUrl + "#fdcommon#&c=ApiUser::setPush";
	
	// 获取个人主页
	private static String getUserIndexUrl = apiUrl + "#fdcommon#&c=ApiUser::getUserIndex";

	// 获取个人主页 根据appid 和 appfdid得到用户资料
	private static String getUserIndexOutsiteUrl = apiUrl + "#fdcommon#&c=ApiUser::getUserIndexOutsite";
	
	// 编辑个人资料
	private static String editUserInfoUrl = apiUrl + "#fdcommon#&c=ApiUser::editUserInfo";
	
	// 获取个人社交信息
	private static String socialInfoUrl = apiUrl + "#fdcommon#&c=ApiUser::getSocialInfo";
	
	// 删除个人社交图片
	private static String delSocialImageUrl = apiUrl + "#fdcommon#&c=ApiUser::delSocialImage";
	
	// 上传背景图
	private static String uploadBgImageUrl = apiUrl + "#fdcommon#&c=ApiUser::uploadBgImage";
	
	// 上传头像
	private static String uploadHeadUrl = apiUrl + "#fdcommon#&c=ApiUser::uploadHead";
	
	// 设置头像
	private static String setUserHeadUrl = apiUrl + "#fdcommon#&c=ApiUser::setUserHead";
	
	// 获取相册列表
	private static String albumListUrl = apiUrl + "#fdcommon#&c=ApiAlbum::getAlbumList";
	
	
	// 删除相册图片
	private static String delAlbumUrl = apiUrl + "#fdcommon#&c=ApiAlbum::delAlbum";

	// 上传图片
	private static String uploadImageUrl = apiUrl + "#fdcommon#&c=ApiAlbum::uploadImage";
	
	// 修改备注
	private static String editRemarkUrl = apiUrl + "#fdcommon#&c=ApiFriend::editRemark";

	// 删除好友
	private static String delFriendUrl = apiUrl + "#fdcommon#&c=ApiFriend::delFriend";
	
	// 允许被加好友
	private static String allowAddFriendUrl = apiUrl + "#fdcommon#&c=ApiFriend::allowAddFriend";
	
	// 加好友
	private static String addFriendUrl = apiUrl + "#fdcommon#&c=ApiFriend::addFriend";
	
	// 获取好友列表
	private static String friendListUrl = apiUrl + "#fdcommon#&c=ApiFriend::getFriendList";
	
	// 搜索好友
	private static String searchFriendUrl = apiUrl + "#fdcommon#&c=ApiFriend::searchFriend";
	
	// 加入黑名单
	private static String addBlackListUrl = apiUrl + "#fdcommon#&c=ApiFriend::addBlackList";
	
	// 删除黑名列表
	private static String delBlackListUrl = apiUrl + "#fdcommon#&c=ApiFriend::delBlackList";
	
	// 获取黑名列表
	private static String blackListUrl = apiUrl + "#fdcommon#&c=ApiFriend::getBlackList";
	
	// 通过手机号码获取好友信息
	private static String friendInfoByMobileUrl = apiUrl + "#fdcommon#&c=ApiFriend::getFriendInfoByMobile";
	
	// 分享朋友圈
	private static String shareCircleUrl = apiUrl + "#fdcommon#&c=ApiFriendCircle::share";

	// 举报
	private static String badReportUrl = apiUrl + "#fdcommon#&c=ApiReport::badReport";

	// 新鲜事

	// 发Share
	private static String sendShareUrl = newsApiUrl + "#fdcommon#&c=ApiShare::sendShare";
	
	// 转播Share
	private static String resendShareUrl = newsApiUrl + "#fdcommon#&c=ApiShare::resendShare";
	
	// 回复Share
	private static String replyShareUrl = newsApiUrl + "#fdcommon#&c=ApiShare::replyShare";
	
	// 获得各类新鲜事的新事件数量
	private static String  shareCountsUrl = newsApiUrl + "#fdcommon#&c=ApiShare::getCounts";

	// 获取首页新鲜事
	private static String shareListUrl = newsApiUrl + "#fdcommon#&c=ApiShare::getShareList";
	
	// 获取我和朋友的新鲜事列表 
	private static String userShareListUrl = newsApiUrl + "#fdcommon#&c=ApiShare::getUserShareList";
	
	// 获取Share详情
	private static String shareDetailUrl = newsApiUrl + "#fdcommon#&c=ApiShare::getShareDetail";
	
	// 获取与我相关的新鲜事
	private static String aboutmeListUrl = newsApiUrl + "#fdcommon#&c=ApiShare::getAboutmeList";
	
	// 获取单条新鲜事评论列表
	private static String shareCommentListUrl = newsApiUrl + "#fdcommon#&c=ApiShare::getCommentList";
	
	// 获取新鲜事单条转发列表
	private static String shareResendListUrl = newsApiUrl + "#fdcommon#&c=ApiShare::getResendList";
	
	// 上传图片，发表新鲜时用
	private static String uploadSocialImageUrl = toolsApiUrl + "#fdcommon#&c=ApiTools::uploadSocialImage";
	
	// 获取版本信息
	private static String  checkVersionUrl = apiUrl + "#fdcommon#&c=ApiVersion::checkVersion";


	// 新鲜事中发表话题上传图片
	private static String uploadShareImageUrl = toolsApiUrl + "#fdcommon#&c=ApiTools::uploadShareImage";
	
	// 话题上传图片，发表话题用

	private static String uploadTopicImageUrl = toolsApiUrl + "#fdcommon#&c=ApiTools::uploadTopicImage";
	
	// 微博分享上传图片
	private static String uploadWeiboShareImageUrl = toolsApiUrl + "#fdcommon#&c=ApiTools::uploadweiboShareImage";
	
	// 获得应用的授权信息
	
	private static String appAuthUrl = apiUrl + "#fdcommon#&c=ApiAppAuth::getAppAuth";
	
	// 获取热门精选
	private static String hotSelectionUrl = apiUrl + "#fdcommon#&c=ApiFun::getHotSelection";
	
	// 搜索应用
	private static String funSearchUrl = apiUrl + "#fdcommon#&c=ApiFun::search";
	
	//  添加收藏应用

	private static String setFavoriteUrl = apiUrl + "#fdcommon#&c=ApiFun::setFavorite";
	
	//  脸脸里随机推荐

	private static String randUserListUrl = apiUrl + "#fdcommon#&c=ApiFun::getRandUserList";	
	
	// 脸脸里搜索用户
	private static String  searchUserUrl = apiUrl + "#fdcommon#&c=ApiFun::searchUser";
	
	// 脸脸里发现列表
	private static String commonListUrl = apiUrl + "#fdcommon#&c=ApiFun::getCommon";
	
	// 设置是否允许陌生人发消息
	private static String setStrangerSendMsgUrl = apiUrl + "#fdcommon#&c=ApiFun::setStrangerSendMsg";
	
	// 豆豆类型游戏列表
	private static String gameTypeUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::getGameType";

	// 推荐游戏

	private static String recommandGameUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::getRecommandGame";

	// 游戏信息


	private static String gameInfoUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::getGameInfo";
	
	// 设置收藏游戏类型
	private static String setFavorGameTypeUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::setFavorGameType";
	
	// 添加收藏游戏
	private static String setFavorGameUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::setFavorGame";
	
	// 删除收藏
	private static String delFavorGameUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::delFavorGame";
	
	// 搜索游戏列表
	private static String searchGameUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::searchGame";
	// 推荐用户
	private static String recommandUserUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::getRecommandUser";
	// 热门游戏列表
	private static String hotGameUrl = vellaniaApiUrl + "#fdcommon#&c=ApiVellania::getHotGame";
	
	
	
	
	
//================================================================
	// 关注用户
	private static String addAttentionUrl = weiboApiUrl + "#fdcommon#&c=ApiAttention::addAttention";
	// 取消关注
	private static String cancelAttentionUrl = weiboApiUrl + "#fdcommon#&c=ApiAttention::cancelAttention";
	// 取消粉丝
	private static String cancelFansUrl = weiboApiUrl + "#fdcommon#&c=ApiAttention::cancelFans";
	// 获取关注列表
	private static String attentionListUrl = weiboApiUrl + "#fdcommon#&c=ApiAttention::getAttentionList";
	// 获取粉丝列表
	private static String fansListUrl = weiboApiUrl + "#fdcommon#&c=ApiAttention::getFansList";

	// 微博
	// 发微博
	private static String sendWeiboUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::sendWeibo";
	// 转发微博
	private static String resendWeiboUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::resendWeibo";
	// 回复微博
	private static String replyWeiboUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::replyWeibo";
	// 赞微博
	private static String loveWeiboUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::loveWeibo";
	// 获取首页微博列表
	private static String weiboListUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::getWeiboList";
	// 获取用户微博方法
	private static String userWeiboListUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::getUserWeiboList";
	// 热门微博
	private static String hotWeiboListUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::getHotWeiboList";
	// 获取微博详情
	private static String weiboDetailUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::getWeiboDetail";
	
	// 话题
	// 获取帖子话题列表
	private static String topicListUrl = weiboApiUrl + "#fdcommon#&c=ApiWeibo::getTopicList";
	// 搜索话题
	private static String searchTopicUrl = weiboApiUrl + "#fdcommon#&c=ApiTopic::searchTopic";
	// 编辑话题
	private static String editTopicUrl = weiboApiUrl + "#fdcommon#&c=ApiTopic::editTopic";
	// 话题详情
	private static String topicDetailUrl = weiboApiUrl + "#fdcommon#&c=ApiTopic::getTopicDetail";
	// 热门话题
	private static String hotTopicUrl = weiboApiUrl + "#fdcommon#&c=ApiTopic::getHotTopic";
}
