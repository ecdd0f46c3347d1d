/*
 * Service that uploads queued shares in the background. Each start command checks ShareQueueDao,
 * and if any row exists, startUploadThread launches a ShareUploadThread unless ShareUploadManager
 * already reports running. uploadImage, uploadContent and saveShareDraft are non-private helpers
 * for a single share: they send an image over UploadFileSocket, post the text with its image
 * server ids, and save an item as a draft linked back to its queue row. Binding returns a binder
 * wrapping this instance.
 */
package com.vellania.sharemodel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.core.CommonClass;
import com.vellania.setting.AppSettingStore;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.pushmodel.FileMd5Helper;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.LogUtil;
import com.vellania.util.UploadError;
import com.vellania.util.UploadFileSocket;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: UploadShareService
 * @Description: (上传分享服务)
 */
public class UploadShareService extends Service{
	private final IBinder binder = new UploadShareBinder(this);
	
	/**
	 * Codes matched by ShareUploadHandler; within this class only msgFailed is sent, from
	 * uploadImage.
	 */
	final private int msgReset = 1;
	final private int msgStart = 2;
	final private int msgStop = 3;
	final private int msgSuccess = 4;
	final private int msgFailed = 5;	
	
	Handler handler;
	
	public UploadShareService(){
		super();
		
		// Created in the constructor, so the handler binds to the looper of the thread that
		// instantiates the service and upload threads can post toasts to it.
		handler = new ShareUploadHandler(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		resumeQueueIfPending();
	}
	
	/**
	 * hasQueueItems counts failed rows too, so a queue holding only failed items still starts a
	 * thread.
	 */
	private void resumeQueueIfPending(){
		// 检查是否存在需要继续上传的分享队列
		if(ShareQueueDao.getInstance(this).hasQueueItems()){
			// 恢复队列分享上传
			startUploadThread();
		}
	}
	
	/**
	 * 
	 * @Title: uploadImage
	 * @Description: (上传分享图片，必要时先压缩)
	 * @param path
	 * @param compress 为1时不压缩
	 * @return String    服务器返回结果，失败时为null
	 */
	String uploadImage(String path, int compress){
		// Returns the server result, or null when no connection succeeds, the file is empty, or
		// the upload fails.
		String localresult = null;
		String httpresult = null;
		boolean photo_compressed = false;
		
		//如果小于200K则不压缩图片
		File destFile = VellaniaUtils.getFile(path);
		long filesize = destFile.length();
		// Files under 204800 bytes, or any file when compress is 1, are sent as they are. For
		// example, a 150 KB file is never compressed, while a 500 KB file with compress 0 is
		// scaled and saved again.
		if (filesize < 200*1024) {
			photo_compressed = true;
		} else {
			photo_compressed = (compress==1)?true:false;
		}
		
		if (photo_compressed) {
			localresult = path;
		} else {
			//压缩后保存到新的图片路径
			String saveto = ChatConstants.newPhotoPath();
			localresult = saveto;
			Bitmap b = ImageUtils.loadScaledBitmap(path, 300, 300);
			ImageUtils.saveBitmapAsJpeg(b, 100, VellaniaUtils.getFile(saveto));
			if (b!=null && !b.isRecycled()) {
				b.recycle();
			}
		}
		
		UploadFileSocket ufs = new UploadFileSocket();    	
		// The first attempt uses the ip and port under img in the primary server settings.
		JSONObject host = VellaniaUtils.getJsonObject(AppSettingStore.getInstance(this).getImServerNormal(), "img");
		String hosth = VellaniaUtils.getJsonString(host, "ip");
		int hostp = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(host, "port"));
		// ufs.mState counts attempts: a failed connect adds 1, an empty file adds 3, and the loop
		// ends at 3. So there is one primary try and at most two backup tries.
		while (ufs.mState<3) {
        	if (ufs.mState>0) {
    			//使用备选域名
        		JSONArray backupServers = AppSettingStore.getInstance(this).getImBackupServerNormal();
    			// With no backup list, the retry reuses the previous host and port.
    			if (backupServers!=null) {
    				//轮训遍历
    				try {
						// mStatus2 is the round-robin index into the backup list, wrapping to 0.
						// With one backup server, both retries use entry 0.
						if (ufs.mStatus2>=backupServers.length()) {
							ufs.mStatus2 = 0;
						}
						JSONObject item = backupServers.getJSONObject(ufs.mStatus2);
						ufs.mStatus2++;
						host = VellaniaUtils.getJsonObject(item, "img");
						hosth = VellaniaUtils.getJsonString(host, "ip");
						hostp = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(host, "port"));
					} catch (JSONException e) {
						// On a JSON error, the host and port from the previous attempt stay in
						// use.
						LogUtil.logVerbose("uploadShareImage - reinitServerHost error", e.toString());
					}
    			}
            }
			
			// Only connect failures lead to another pass; once connected, every outcome leaves the
			// loop.
			if(!ufs.connect(hosth, hostp)){
            	ufs.mState += 1;
            	continue;
            }
			
            String fileMd5 = FileMd5Helper.getInstance().fileMd5(localresult).toUpperCase(Locale.getDefault());
            int bytecount = (int)VellaniaUtils.getFile(localresult).length();
            // An empty file pushes mState to 3 or more, which ends the loop with a null result
            // without trying another host.
            if(bytecount<=0){
            	ufs.mState += 3;
            	continue;
            }
            
            // Network code sent with the request: type 2 maps to "3", type 3 maps to "1", and
            // anything else maps to "0".
            String network = "0";
			int nettype = HttpUtils.getNetworkType(this);
			if(nettype==2) network = "3";
			else if(nettype==3) network = "1";
            
            ufs.prepareRequest(localresult, AppConfig.account.fdid, AppConfig.currentToken, "1", bytecount, fileMd5, localresult, network);
            if(ufs.upload()){
            	httpresult = ufs.getResult();
            	break;
            }
            else {
            	// A file-type error posts msgFailed, which shows the failure toast; other upload
            	// errors return null without a message.
            	if (UploadError.ERROR_FILE_TYPE_ERROR == ufs.getError()) {
            		this.handler.sendEmptyMessage(msgFailed);
            		break;
            	}
            }
            // 上传失败后不再重试
            break;
		}
		ufs.disconnect();
		return httpresult;
	}
	
	/**
	 * Null or empty text becomes "". Otherwise each info entry's userkey tag is parsed and
	 * replaceTag swaps one occurrence of its nickname for that entry's info text. When an entry
	 * has no tag, parseUserKeys returns null and replaceTag leaves the text unchanged.
	 */
	private String replaceInfoTags(String s, JSONArray infoArray){
		if(s==null||s.length()<=0){
			s = "";
			return s;
		}
		if(infoArray==null||infoArray.length()<=0){
			return s;
		}
		for (int k=0;k<infoArray.length();k++) {
			try {
				String ox = VellaniaUtils.getJsonString((JSONObject)infoArray.get(k), "info");
				String[] oxr = parseUserKeys(ox);			
				s = replaceTag(s, oxr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * Finds the first nickname (info[1]) not directly preceded by "], meaning one not already
	 * inside a userkey tag, and replaces it with info[2]. For example, in [userkey
	 * id="7"]Ann[/userkey] Ann, the first Ann is skipped and the search resumes one character
	 * later, so only the second Ann is replaced.
	 */
	private String replaceTag(String s, String[] info){	
		int index = 0;
		while(index!=-1){
			try {
				index = s.indexOf(info[1], index);
				if (index<0) continue;
				
				int begin = index>1?index-2:0;
				String t1 = s.substring(begin, s.length());
				if (t1.startsWith("\"]"+info[1])) {
					index++;
					continue;
				}
				
				int end = index+info[1].length();
				String v1 = s.substring(0, index);
				String v2 = s.substring(end, s.length());
				StringBuilder sb = new StringBuilder();
				sb.append(v1);
				sb.append(info[2]);
				sb.append(v2);
				s = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a null info array, ends the loop and keeps s as it was.
				index = -1;
				continue;
			}
			// 只替换第一处匹配
			break;
		}
		return s;
	} 
	
	/**
	 * 
	 * @Title: parseUserKeys
	 * @Description: (将[userkey id=""]***[/userkey]解析为id和昵称)
	 * @param content
	 * @return String[]    id、昵称和原文，无匹配时为null
	 */
	private String[] parseUserKeys(String content){
		// Group 1 is the id and group 2 the nickname, which cannot contain '['. With several tags
		// the last match wins, and result[2] holds the whole content rather than the matched tag.
		String[] result = null;
		Pattern p = Pattern.compile(
				"\\[userkey id=\"([^\"]+)\"\\]([^\\[]+)\\[/userkey]"); 
		Matcher m = p.matcher(content);
		while (m.find()) {
			result = new String[3];
			result[0] = m.group(1);
			result[1] = m.group(2);
			result[2] = content;
		}
		return result;
	}
	
	final void saveShareDraft(String shareContent, JSONArray imageArray, JSONArray atArray, int draftid, long rowid){
		// 保存分享内容为草稿
    	ShareDraftDao sharedao = ShareDraftDao.getInstance(this);
    	// 将JSONArray格式的分享图片列表图片信息转成图片数组
		ArrayList arrayImageItems = new ArrayList();
		// Null entries and entries that cannot be read as objects are skipped, so the lists below
		// hold only parsed images, in array order.
		if(imageArray!=null&&imageArray.length()>0){
			for (int k=0;k<imageArray.length();k++) {					
				if(imageArray.isNull(k)) continue;
				
				JSONObject jitem = null;
				try {
					jitem = imageArray.getJSONObject(k);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jitem!=null){
					ImageItem iitem = new ImageItem(
							VellaniaUtils.getJsonInt(jitem, "id"),
							VellaniaUtils.getJsonString(jitem, "name"),
							VellaniaUtils.getJsonString(jitem, "path"),
							VellaniaUtils.getJsonInt(jitem, "origin"),
							VellaniaUtils.getJsonString(jitem, "serverid")
							);
					arrayImageItems.add(iitem);
				}				
			}
		}
		
		String imagepathlist = "";
		String imageserveridlist = "";
		String imageidlist = "";
		String imageoriginlist = "";
		// Each field is joined with ';' in the same order, so position k refers to the same image
		// in all four lists. For example, paths a.jpg and b.jpg give "a.jpg;b.jpg" once the
		// trailing ';' is cut.
		for (int k=0;k<arrayImageItems.size();k++) {
			imagepathlist += (((ImageItem)arrayImageItems.get(k)).path+";");
			imageserveridlist += (((ImageItem)arrayImageItems.get(k)).serverId+";");
			imageidlist += (((ImageItem)arrayImageItems.get(k)).id+";");
			imageoriginlist += (((ImageItem)arrayImageItems.get(k)).origin+";");
		}
		imagepathlist = (imagepathlist.length()>0)?imagepathlist.substring(0, imagepathlist.length()-1):imagepathlist;
		imageserveridlist = (imageserveridlist.length()>0)?imageserveridlist.substring(0, imageserveridlist.length()-1):imageserveridlist;
		imageidlist = (imageidlist.length()>0)?imageidlist.substring(0, imageidlist.length()-1):imageidlist;
		imageoriginlist = (imageoriginlist.length()>0)?imageoriginlist.substring(0, imageoriginlist.length()-1):imageoriginlist;
		
		String[] rs2 = buildTagArrays(atArray);
		// Empty lists are written as "" rather than skipped, so a draft update clears stored
		// images. The image count goes to ishaveimage, and the null source fields stay untouched.
		// The returned draft id, new or existing, is then stored on queue row rowid.
		int newdraftid = sharedao.saveDraft(shareContent, draftid, ShareType.SEND_URL_SHARE, null, imagepathlist, imageserveridlist, rs2[0], rs2[1], (arrayImageItems.size()>0?arrayImageItems.size():0), CommonClass.getCurrentTime(), imageidlist, imageoriginlist, null, null, null);
		ShareQueueDao.getInstance(this).updateDraftId(rowid, newdraftid);
	}
	
	/**
	 * 
	 * @Title: uploadContent
	 * @Description: (发送分享)
	 * @param shareContent
	 * @param serveridsb
	 * @param infolistArray
	 * @return boolean    服务器返回success或share_exist时为true
	 */
	final boolean uploadContent(String shareContent, ArrayList serveridsb, JSONArray infolistArray){
		// Null content becomes "" here, so getBytes below never runs on null.
		shareContent = replaceInfoTags(shareContent, infolistArray);	
		
		LogUtil.logVerbose("uploadContent", shareContent + "");
		
		String serviceurl = null;		
		try {
			// Ids are concatenated raw into JSON text, so each must already be a valid JSON value;
			// for example, "12" and "34" give [12,34]. An empty list passes a null array, and a
			// parse error leaves serviceurl null, so the method returns false.
			if (serveridsb.size()>0) {
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for (int k=0;k<serveridsb.size();k++) {
					sb.append((String)serveridsb.get(k));
					if (k!=serveridsb.size()-1) {
						sb.append(",");
					} else {
						sb.append("]");
					}
				}
				serviceurl = ApiRequestBuilder.buildSendShareUrl(this, new JSONArray(sb.toString()));
			} else {
				serviceurl = ApiRequestBuilder.buildSendShareUrl((Context) this, (JSONArray) null);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (serviceurl!=null&&serviceurl.length()>0) {
			try {						
				// The body is CRLF, then the multipart content part, then the closing bytes,
				// copied back to back by advancing offset.
				byte[] cr = HttpUtils.getCrlfBytes(); 
				byte[] strs = HttpUtils.buildMultipartPart("content", null, shareContent.getBytes());
				byte[] ce = HttpUtils.getMultipartEndBytes();
				byte[] data = new byte[cr.length + strs.length + ce.length];
				
				int offset = 0;
				System.arraycopy(cr, 0, data, offset, cr.length);
				offset += cr.length;
				System.arraycopy(strs, 0, data, offset, strs.length);
				offset += strs.length;
				System.arraycopy(ce, 0, data, offset, ce.length);
				offset += ce.length;
				String posturl = serviceurl;
				
				byte[] response = HttpUtils.postData(posturl, data, HttpUtils.getMultipartContentType());
				String responseString = CommonClass.bytes2String(response);
				if(responseString!=null){
					JSONObject serverResponseDataJson = new JSONObject(responseString);
					
					// Either success or share_exist counts as sent; a null response string or any
					// exception returns false.
					if (CommonClass.getJsonString(serverResponseDataJson, "flag").equals("success") || 
						CommonClass.getJsonString(serverResponseDataJson, "flag").equals("share_exist")){
						return true;
					} else {
						return false;
					}
		        }
		    } catch (Exception e) {
				e.printStackTrace();
				return false;
	        }
		}
		return false;
	}
	
	/**
	 * 
	 * @Title: buildTagArrays
	 * @Description: (分析atArray，返回以分号连接的fdid和info字符串)
	 * @param atArray
	 * @return String[]
	 */
	private String[] buildTagArrays(JSONArray atArray){
		// A null atArray gives two empty strings. Otherwise fdids and infos are joined with ';' in
		// the same order, so fdids 5 and 9 give "5;9". A JSON error keeps the items read so far.
		String[] result2 = new String[]{"", ""};
		if (atArray!=null) {
    		try {
    			for (int k=0;k<atArray.length();k++) {
    				JSONObject item = (JSONObject)atArray.get(k);
    				result2[0] += (VellaniaUtils.getJsonString(item, "fdid")+";");
    				result2[1] += (VellaniaUtils.getJsonString(item, "info")+";");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		if (result2[0].length()>0) result2[0] = result2[0].substring(0, result2[0].length()-1);
    		if (result2[1].length()>0) result2[1] = result2[1].substring(0, result2[1].length()-1);
    	}
		return result2;
	}
	
	public void startUploadThread(){
		// The running flag is set before the thread starts, so a later call starts no second
		// thread until ShareUploadHandler clears the flag on code 3 or 4.
		if(!ShareUploadManager.getInstance().isRunning()){
			ShareUploadManager.getInstance().setRunning(true);
			ShareUploadThread thread = new ShareUploadThread(this);
			thread.start();
		}
	}
}
