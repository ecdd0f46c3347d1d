package com.vellania.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.R;
import com.vellania.account.AccountManager2;
import com.vellania.account.ReLoginActivity;
import com.vellania.core.CommonClass;
import com.vellania.dynamic.DynamicContentDao;
import com.vellania.dynamic.DynamicMainView;
import com.vellania.engine.EngineConfig;
import com.vellania.engine.VellaniaConfigStore;
import com.vellania.engine.MessageCenter;
import com.vellania.funchat.FunchatSdk;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.UploadShareService;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatListStorage;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.pushmodel.DaemonService;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.socket.pushmodel.SocketQueueStore;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.ui.photoview.main.ViewPagerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VellaniaUtils
{
    /**
     * Prefix for LogUtil.logVerbose messages from the helpers below, joined with a short label
     * naming the step that failed.
     */
    public static String logTag = "Utils";
    public static int zero = 0;
    public static int one  = 1;
    public static String defaultMimeType = "application/octet-stream";
    public static String sendSmsAction = "com.vellania.sendsms";
    public static String deliverySmsAction = "com.vellania.deliverysms";
    /**
     * Package-private handles filled by initManagers during refreshAppInfo and reset to null by
     * clearStaticState, so they are non-null only between those two calls.
     */
    static AccountManager2 accountSession = null;
    static ChatListStorage chatSession = null;
    static ChattingSessionStorage chatMessageManager = null;
    static DynamicContentDao dynamicManager = null;
    static MessageCenter engineManager = null;
    static SocketQueueStore pushManager = null;
    
	/**
	 * Builds "TYPE(a,b,c,d)" from the current cell. CDMA types give base station id, network id,
	 * MCC and system id; the listed GSM/HSPA types give cell id, LAC, MCC and MNC. Any other
	 * network type gives the zero-filled GSM string, and a null location gives the zero-filled
	 * string of its own branch.
	 */
	public static String getCellLocation(Context context)
	{
		// This preset stays the result when anything below throws, because each branch assigns
		// cellLocation only after all its values are parsed. A CDMA phone whose operator string
		// can't be parsed therefore reports "GSM(0,0,0,0)".
		String cellLocation = "GSM(0,0,0,0)";
		try {
		    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    int nativeNetTypeId = tm.getNetworkType();
		    switch (nativeNetTypeId)
		    {
			    // cdma
		        case TelephonyManager.NETWORK_TYPE_1xRTT:
		        case TelephonyManager.NETWORK_TYPE_CDMA:
		        case TelephonyManager.NETWORK_TYPE_EVDO_0:
		        case TelephonyManager.NETWORK_TYPE_EVDO_A:		        
		        {
                    CdmaCellLocation cdmaCellLocation  = (CdmaCellLocation) tm.getCellLocation();
                    if (cdmaCellLocation != null)
                    {
                        String pszCellID = String.valueOf(cdmaCellLocation.getBaseStationId());
                        String pszNetWorkID = String.valueOf(cdmaCellLocation.getNetworkId());
                        // MCC is the first three characters of the operator numeric string, e.g.
                        // operator "46003" gives 460.
                        int nMCC = Integer.valueOf(tm.getNetworkOperator().substring(0,3));
                        int nSID  = cdmaCellLocation.getSystemId();
                        cellLocation = "CDMA(" + pszCellID + "," + pszNetWorkID + "," + nMCC + "," + nSID + ")";
                    }
                    else
                    {
                        cellLocation = "CDMA(0,0,0,0)";
                    }
		            break;
		        }
		        
		        // gsm
		        case TelephonyManager.NETWORK_TYPE_GPRS:
		        case TelephonyManager.NETWORK_TYPE_EDGE:
		        case TelephonyManager.NETWORK_TYPE_HSDPA:
		        case TelephonyManager.NETWORK_TYPE_HSPA:
		        case TelephonyManager.NETWORK_TYPE_HSUPA:
		        {
		            GsmCellLocation gsmCellLocation = (GsmCellLocation)tm.getCellLocation();
		            if (gsmCellLocation != null)
		            {
		                String pszCellID = String.valueOf(gsmCellLocation.getCid());
		                String pszLac = String.valueOf(gsmCellLocation.getLac());
		                int nMCC = Integer.valueOf(tm.getNetworkOperator().substring(0,3));
		                // MNC is taken from characters 3 and 4 only, e.g. "46001" gives MCC 460
		                // and MNC 1, since Integer.valueOf drops the leading zero.
		                int nMNC = Integer.valueOf(tm.getNetworkOperator().substring(3,5));
		                cellLocation = "GSM("+ pszCellID + "," + pszLac + "," + nMCC + "," + nMNC + ")";
		            }
		            else
		            {
		                cellLocation = "GSM(0,0,0,0)";
		            }

                    break;
                }
		        
		        // Network types not listed above, such as LTE, land here.
		        default:
		            cellLocation = "GSM(0,0,0,0)";
		            break;
		    }
		}
		catch (Exception e)
		{
		}
		return cellLocation;
	}
	
    /**
     * Wall-clock milliseconds since the epoch, read through Calendar, on the same scale as
     * System.currentTimeMillis.
     */
    public static long currentTimeMillis()
    {
        return Calendar.getInstance().getTimeInMillis();
    }
    
    public static void refreshAppInfo(Context context)
    {
        // Broadcasts a clear-notification request, stores the screen size in CommonClass and
        // caches the manager singletons.
        refreshAppState(context, true);
    }
    
    /**
     * Stops the push client when getInstance returns one, then nulls the cached managers.
     * refreshAppInfo has to run again to fill them back.
     */
    public static  void stopPushAndClear(Context context)
    {
        //停止push 的使用,
        PushClient pushCoreEngine = PushClient.getInstance();
        if(pushCoreEngine != null)
        	pushCoreEngine.stop();
        
        //清除全局变量
        clearStaticState();
    }
    
    public static void startUploadService(Context context)
    {
        // Starting an already running service delivers the Intent to its onStartCommand instead of
        // creating a second instance.
        Intent uploadIntent = new Intent(context, UploadShareService.class);
        context.startService(uploadIntent);
    }
    
    public static void copyFile(String src, String des)
    {
        try
        {
            if (getFile(src).exists())
            {
                String srcName = stripSdcardPrefix(src);
                String desName = stripSdcardPrefix(des);
                InputStream inputStream = new FileInputStream(srcName);
                // The nested try/finally blocks close the output before the input, and still close
                // the input when opening the output throws.
                try
                {
                    FileOutputStream fs = new FileOutputStream(desName);  
                    try
                    {
                        byte[] buffer =new byte[10240];   
                        int byteCount=0;    
                        while((byteCount=inputStream.read(buffer))!=-1)
                        {
                            fs.write(buffer, 0, byteCount);   
                        }  
                    }
                    finally
                    {
                        fs.close();
                    }
                }
                finally
                {
                    inputStream.close();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }   
    
    public static void resetEngineState(Context context)
    {
        // Flags that a fresh login is needed, zeroes the stored contact sync time and resets
        // CommonClass.mAppCurrentStatus to 0.
        VellaniaConfigStore.getInstance(context).setNeedLogin(true);
        VellaniaConfigStore.getInstance(context).setSyncContactTime(0L);
        CommonClass.mAppCurrentStatus = 0;
    }
    
    public static void sendDaemonBroadcast(Context context)
    {
        Intent stopSocketService = new Intent();
        // Only broadcasts DaemonService.stopAction; receivers registered for that action do the
        // actual work.
        stopSocketService.setAction(DaemonService.stopAction);
        context.sendBroadcast(stopSocketService);
    }
    
    public static void sendCloseActivityBroadcast(Context context)
    {
        Intent closeActivity = new Intent();
        closeActivity.setAction(FunchatSdk.closeActivityAction);
        context.sendBroadcast(closeActivity);
    }
    
    public static void sendCloseOtherActivityBroadcast(Context context)
    {
        Intent closeOtherActivity = new Intent();
        closeOtherActivity.setAction(FunchatSdk.closeOtherActivityAction);
        context.sendBroadcast(closeOtherActivity);
    }
    
    /**
     *  根据不同的业务提供的参数构建统一的userJson
     */
    public static JSONObject buildUserJson(String userKey, String userName, String remarkName, String v2Name, String headImageUrl)
    {
        JSONObject retUserJson = null;
        try 
        {
            retUserJson = new JSONObject();
            retUserJson.put("userkey", userKey);//key
            
            // With no userName, the first non-empty of remarkName and v2Name becomes the name.
            // With a userName, the first non-empty alias that differs from it is appended in
            // parentheses. E.g. ("Ann","Boss",…) gives "Ann(Boss)", ("Ann","Ann","Jo") gives
            // "Ann(Jo)", and (null,null,"Jo") gives "Jo".
            String compositeName = "";
            String tmpUserName = userName;
            // A null userName is treated as empty only for building the composite name; the raw
            // value is still what goes into "username".
            if(tmpUserName==null ){           
                tmpUserName = "";
            }
            
            if (tmpUserName.length()==0) {
                if(remarkName!=null && remarkName.length()>0){
                    compositeName = remarkName;
                }else if(v2Name !=null && v2Name.length()>0){
                    compositeName = v2Name;
                }else{
                    compositeName = tmpUserName;
                }
            }else if (tmpUserName.length()>0){
                if(remarkName!=null && remarkName.length()>0 && !remarkName.equals(tmpUserName)){
                    compositeName = tmpUserName + "(" + remarkName + ")";
                }else if(v2Name !=null && v2Name.length()>0 && !v2Name.equals(tmpUserName)){
                    compositeName = tmpUserName + "(" + v2Name + ")";
                }else{
                    compositeName = tmpUserName;
                }
            }
            
            retUserJson.put("compositename", compositeName); //compositename     
            // In Android's org.json, put with a null value removes the key, so a null userName,
            // remarkName or headImageUrl leaves that key out instead of writing JSON null.
            retUserJson.put("username", userName);//username
            retUserJson.put("remarkname", remarkName);//remarkname
            retUserJson.put("headimageurl", headImageUrl);//headimageurl
            
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null instead of a partly filled object when any put throws.
            retUserJson = null;
        }
        return retUserJson;
    }
    
    public static void notifyIfForeground(Context context, int soundId)
    {
        // While isAppInBackground reports true, neither sound nor vibration happens.
        if(!isAppInBackground(context))
        {
            playMsgSound(context, soundId);
        }
    }
    
    /**
     * Picks feedback from the ringer mode. Normal plays the raw resource soundId once on the music
     * stream, vibrate mode calls vibrate2, and silent mode does nothing.
     */
    public static void playMsgSound(Context context, int soundId)
    {
        AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getRingerMode();
        if(currentVolume == AudioManager.RINGER_MODE_NORMAL)
        {
            MediaPlayer mPlayer = MediaPlayer.create(context, soundId);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.seekTo(0);
            mPlayer.setLooping(false);
            // The player is released when playback completes, since no reference to it outlives
            // this method.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                }
            });
            
            try
            {
                mPlayer.prepareAsync();
            }
            catch (Exception e)
            {
                LogUtil.logVerbose(logTag + " - DoMsgSound error", e.toString());
            }
            mPlayer.start();
        }
        else if(currentVolume == AudioManager.RINGER_MODE_VIBRATE)
        {
            // vibrate2 repeats the background check, so a backgrounded app stays silent here too.
            vibrate2(context);
        }
    }
    
    public static void startReLogin(Context context)
    {
        Intent reloginIntent = new Intent(context, ReLoginActivity.class);
        context.startActivity(reloginIntent);
    }
    
    /**
     * Same Intent as startChatActivity plus the "sharefromotherapp" flag, which lets ChatMainView
     * tell a share from another app apart from a normal chat opening.
     */
    public static void startChatFromShare(Context context, long fdId, int from, String userKey)
    {
        final Intent intent = new Intent(context, ChatMainView.class);
        intent.putExtra("sessionid", fdId);
        intent.putExtra("type", from);
        intent.putExtra("content", userKey);
        intent.putExtra("sharefromotherapp", true);
        context.startActivity(intent);
    }
    
    public static void vibrate2(Context context) 
    {
        if(!isAppInBackground(context))
        {
           Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
           // The first value is the delay and the second the vibration time: wait 1000 ms, then
           // vibrate 500 ms. A repeat index of -1 plays the pattern once.
           long [] pattern = {1000,500};  
           vibrator.vibrate(pattern, -1);
        }
    }
    
    /**
     * Checks only the first process of this package: true when its importance is background or service.
     */
    public static boolean isAppInBackground(Context context)
    {
        boolean isBackground = false;
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();       
        // Returns on the first process whose name starts with the package name, which also matches
        // extra processes such as "pkg:remote". When no process matches, the result is false, so
        // the app counts as foreground.
        for(ActivityManager.RunningAppProcessInfo runningInfo: list)
        {
            if(runningInfo.processName.startsWith(context.getPackageName()))
            {
                if(runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                {
                    return true;
                }
                if (runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) 
                {
                    return true;
                }
                return false;
            }
        }
        return isBackground;
    }
    
    /**
     * Uses CommonClass.launchApp's boolean result: only when it reports failure is the dialog
     * shown that offers the appChannel link.
     */
    public static void launchAppOrDownload(Context context, String url, String msg, String appChannel)
    {
        if(!CommonClass.launchApp(context, url, null))
        {
        	showUpdateDialog(context,msg,appChannel);
        }
    }
    
	/**
	 * Loads a ColorStateList from an XML resource id and applies it to the TextView. A bad id or
	 * malformed XML is swallowed and the text color stays unchanged.
	 */
	public static void setTextColorFromXml(Context context, TextView control, int id)
	{
		try
		{
		    XmlResourceParser xpp = context.getResources().getXml(id); 
		    ColorStateList colorStateList = ColorStateList.createFromXml(context.getResources(), xpp);
		    if(colorStateList != null)
		    {
		    	control.setTextColor(colorStateList);
		    }
		}
		catch(Exception e)
		{
		}
	}
	
    public static void showKeyboardDelayed(View view)
    {
        final InputMethodManager inputMgr = (InputMethodManager) view.getContext().getSystemService(
                                                      Context.INPUT_METHOD_SERVICE);
        // Focus is requested at once, and the keyboard request runs 300 ms later on the Timer's
        // background thread.
        view.requestFocus();
        final Timer timer = new Timer();
        final TimerTask showTask = new ShowKeyboardTask(inputMgr, view);
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    showTask.run();
                }
                finally
                {
                    // Cancelling in finally ends the Timer thread after this single run, even when
                    // showSoftInput throws.
                    timer.cancel();
                }
            }
        }, 300);
    }
    
    public static void hideKeyboard(Activity activity)
    {
        try
        {
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus returns null; the exception that follows is
            // swallowed and nothing is hidden.
            inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 
            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            
        }
    }
    
    public static void hideSoftInput(View view) 
    {
        if (view != null) 
        {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only while the input method is active, with no extra hide flags.
            if (imm.isActive()) 
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    public static void pickImage(Activity activity, int requestCode)
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image comes back through onActivityResult under requestCode; any app that
        // serves image content may answer.
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void captureImage(Activity activity, String fileName, int requestCode)
    {
        try
        {
            // The previous camera photo is deleted first, so a leftover file is not read as this
            // capture's result.
            ChatConstants.deleteCameraPhoto();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(VellaniaUtils.getFile(fileName));
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(captureIntent, requestCode);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static void startChatActivity(Context context, long fdId, int from, String userKey)
    {
        // Opens ChatMainView by numeric session id; openChat opens the same screen by an fdid
        // string.
        final Intent intent = new Intent(context, ChatMainView.class);
        intent.putExtra("sessionid", fdId);
        intent.putExtra("type", from);
        intent.putExtra("content", userKey);
        context.startActivity(intent);
    }
    
    public static void openUserHomepage(Context context, String fdId, String userKey)
    {
        final Intent intent = new Intent(context, VellaniaUserMainInfo.class);
        intent.putExtra("myhomepage", false);
        intent.putExtra("fdid", fdId);
        intent.putExtra("fromappkey", userKey);
        context.startActivity(intent);
    }
    
    /**
     * Wipes local data by dropping and recreating the tables. It reads the IMEI and last login
     * account before the drop and writes them back after it.
     */
    public static void restoreUserSettings(Context context)
    {
        String imei = AppSettingStore.getInstance(context).getImei();
        SQLiteDatabase database = InfoStorage.getInstance(context).getDatabase();
        String lastLoginAccount = AppSettingStore.getInstance(context).getLastLoginAccount();
        DatabaseHelper.dropAndRecreateTables(database);
        String loginType = context.getString(R.string.phoneregisteridentity);
        String tuId = PhoneNumberHelper.getInstance(context).getPhoneNumber();
        if (lastLoginAccount != null && lastLoginAccount.length() > 0)
        {
            // The stored account is read as "type:id"; when none is stored, the device phone
            // number and the phone-registration login type are written back instead.
            String[] split = lastLoginAccount.split(":");
            tuId = split[1];
            loginType = split[0];
        }
        
        AppSettingStore.getInstance(context).setLastLoginAccount(tuId, loginType);
        AppSettingStore.getInstance(context).setImei(imei);
    }
    
    public static void openImageViewerAt(Context context, String imageJson, int selectIndex, String fromAppKey)
    {
        final Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("multiimages", imageJson);
        // selectIndex picks the image shown first from the JSON list in imageJson.
        intent.putExtra("selectedindex", selectIndex);
        intent.putExtra("fdid", fromAppKey);
        context.startActivity(intent);
    }
    
    public static void openDynamicMain(Context context, String moduleBaseUrl, String appKey)
    {
        final Intent intent = new Intent(context, DynamicMainView.class);
        intent.putExtra("baseurl", moduleBaseUrl);
        intent.putExtra("type", appKey);
        context.startActivity(intent);
    }
    
    public static void openImageViewer(Context context, String imageJson)
    {
        JSONArray array = new JSONArray();
        // Wraps the single entry in a one-element JSON array, so ViewPagerActivity gets the same
        // "multiimages" list format as openImageViewerAt; no selected index is passed.
        array.put(imageJson);
        final Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("multiimages", array.toString());
        context.startActivity(intent);
    }
    
    
    public static void openChat(Context context, String fdId, String msg, String fromAppKey)
    {
        final Intent intent = new Intent(context, ChatMainView.class);
        intent.putExtra("fdid", fdId);
        intent.putExtra("content", msg);
        intent.putExtra("fromappkey", fromAppKey);
        context.startActivity(intent);
    }
    
    public static void openChatWithContent(Context context, String title, String msg)
    {
        final Intent intent = new Intent(context, ChatMainView.class);
        // The title travels in the "fdid" extra, and the text goes under "chatcontent" rather than
        // openChat's "content".
        intent.putExtra("fdid", title);
        intent.putExtra("chatcontent", msg);
        context.startActivity(intent);
    }
    
    public static File getFile(String url) 
    {
        // Returns null only for a null url; the File object is created whether or not the file
        // exists.
        String fileName = stripSdcardPrefix(url);
        if(fileName != null)
            return new File(fileName);
        else
            return null;
    }
    
    public static String stripSdcardPrefix(String url) 
    {
        String fileName = null;
        if(url != null)
            fileName = url.replace("sdcard://", "");
        return fileName;
    }
    
    /**
     * Length where each multi-byte character counts as two.
     */
    public static int getDisplayLength(String strs)
    {
        int strLen = 0;
        if (strs != null && strs.length() > 0)
        {
            int n = 0;
            int iCount = 0;
            String[] sCopys = null;
            int iSLen = strs.length();
            sCopys = new String[iSLen];
            // Each char becomes a one-char string checked by containsMultiByte. E.g. "ab中" counts
            // 1+1+2 = 4 when the platform charset is UTF-8; null or "" gives 0.
            for (n = 0; n < iSLen; n++)
            {
                sCopys[n] = strs.substring(n, n + 1);
            }
            iCount = 0;
            for (int i = 0; i < sCopys.length; i++)
            {
                iCount++;
                if ((sCopys[i] != null) && containsMultiByte(sCopys[i]))
                {
                    iCount++;
                }
            }
            
            strLen = iCount;
        }
        return strLen;
    }
    
    private static boolean containsMultiByte(String ch)
    {
        boolean isMultiByte = false;
        if (ch != null)
        {
            // getBytes uses the platform default charset, so the result depends on it: a char that
            // encodes to more bytes than its length counts as multi-byte.
            byte[] datas = ch.getBytes();
            if (ch.length() != datas.length)
            {
                isMultiByte = true;
            }

        }
        return isMultiByte;
    }
    
    /**
     * Returns the longest prefix whose width, counted as in getDisplayLength, stays within
     * EngineConfig.maxRetryCount. Null or empty input gives null, not "".
     */
    public static String truncateByWidth(String strs)
    {
        StringBuffer sbNew = null;
        if (strs != null && strs.length() > 0)
        {
            sbNew = new StringBuffer();
            int n = 0;
            int iCount = 0;
            String[] sCopys = null;
            int iSLen = strs.length();
            sCopys = new String[iSLen];
            for (n = 0; n < iSLen; n++)
            {
                sCopys[n] = strs.substring(n, n + 1);
            }
            iCount = 0;
            for (int i = 0; i < sCopys.length; i++)
            {
                iCount++;
                if ((sCopys[i] != null) && containsMultiByte(sCopys[i]))
                {
                    iCount++;
                }
                // The break comes before the append, so a two-unit character that would cross the
                // limit is dropped whole; e.g. with a limit of 3, "ab中" gives "ab".
                if (iCount > EngineConfig.maxRetryCount)
                {
                    break;
                }
                
                sbNew.append(sCopys[i]);
            }

        }
        
        String strNew = null;
        if (sbNew != null)
        {
            strNew = sbNew.toString();
        }
        return strNew;
    }
    
    public static Toast showToastById(Context context, int strId, int messageId)
    {
    	// Resolves messageId to text and passes it to showToast along with strId.
    	String infoStr = context.getString(messageId);
    	return showToast(context,strId,infoStr);
    }
    
    /**
     * Shows a short toast built from the toastlayout view, whose EmojiTextView formats infoStr.
     * Returns the shown Toast, or null when inflating or showing throws.
     */
    public static Toast showToast(Context context, int strId, String infoStr)
    {
    	Toast toast = null;
    	try
    	{
	        LayoutInflater inflate = LayoutInflater.from(context);
		    View layout = inflate.inflate(R.layout.toastlayout, null);
	        EmojiTextView textView = (EmojiTextView) layout.findViewById(R.id.message);
	        textView.setFormattedText(infoStr);
	        // makeText only provides the duration and a default view, which setView then replaces
	        // with the inflated layout.
	        toast = Toast.makeText(context, infoStr, Toast.LENGTH_SHORT);
	        toast.setView(layout);
	        toast.show();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		toast = null;
    	}
    	return toast;
	}
    
    /**
     * Free external-storage bytes, computed as available blocks times block size in long
     * arithmetic so large volumes don't overflow int.
     */
    public static long getAvailableStorage() 
    {
        File path = Environment.getExternalStorageDirectory(); 
        StatFs stat = new StatFs(path.getPath()); 
        long blockSize = stat.getBlockSize(); 
        long availableBlocks = stat.getAvailableBlocks(); 
        return availableBlocks * blockSize; 
    }
    
    /**
     * Writes the whole stream to fie in 1 KB reads, overwriting it. The output is closed here, but
     * inputStream is left open for the caller to close. Errors are only logged, so a partial file
     * may remain.
     */
    public static void copyStreamToFile(InputStream inputStream,File fie)
    {
        try
        {
            //创建文件输出流
            FileOutputStream output=new FileOutputStream(fie);
            try
            {
                //创建存入字节数组
                byte[] buffer=new byte[1024];
                int temp=0;
                while((temp=inputStream.read(buffer, 0, 1024))!=-1)
                {
                    output.write(buffer, 0, temp);
                }
            }
            finally
            {
                output.close();
            }
        }
        catch(Exception e)
        {
            LogUtil.logVerbose(logTag + " - inputstreamtofile error", e.toString());
        }
    }
    
    public static final int parseInt(String strValue)
    {
        // -1 is returned for null, non-numeric or out-of-range input, e.g. "abc" or "3000000000",
        // and can't be told apart from a parsed "-1".
        int result = -1;
        try
        {
            result = Integer.valueOf(strValue);
        }
        catch (Exception e)
        {
            LogUtil.logVerbose(logTag + " - String2int error", e.toString());
        }
        return result;
    }
    
    public static final long parseLong(String strValue)
    {
        // Null, empty, non-numeric or out-of-range input all yield 0.
        long result = 0;
        if (strValue != null && strValue.length() > 0)
        {
            try
            {
                result = Long.valueOf(strValue);
            }
            catch (Exception e)
            {
                LogUtil.logVerbose(logTag + " - String2long error", e.toString());
            }
        }
        return result;
    }
    
    public static int dipToPx(Context context, float dipValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; e.g. 11 dp at
        // density 1.5 is 16.5, plus 0.5 is 17.0, which becomes 17.
        return (int) (dipValue * scale + 0.5f);
    }
    
    public static final String bytesToString(byte[] bytes)
    {
        String source = null;
        if (bytes != null)
        {
            try
            {
                // Null input returns null, and a decoding exception is logged and also leaves
                // null.
                source = new String(bytes, "UTF-8");
            }
            catch (Exception e)
            {
                LogUtil.logVerbose(logTag + " - bytes2String error", e.toString());
            }
        }
        return source;
    }
    
    public static final JSONObject getJsonObject(JSONObject jsonObject, String name)
    {
        JSONObject jsonObj = null;
        try
        {
            if (jsonObject != null)
            {
                // Checking isNull first keeps get from throwing on a missing key. A missing key,
                // JSON null or a value of another type all give null.
                Object obj = jsonObject.isNull(name) ? null : jsonObject.get(name);
                if (obj != null && obj instanceof JSONObject)
                {
                    jsonObj = (JSONObject) obj;
                }
            }
        }
        catch (JSONException e)
        {
            LogUtil.logVerbose(logTag + " - getJSONObject error", e.toString());
        }
        return jsonObj;
    }
    
    public static final JSONArray getJsonArray(JSONObject jsonObject, String name)
    {
        JSONArray jsonArray = null;
        try
        {
            if (jsonObject != null)
            {
                Object obj = jsonObject.isNull(name) ? null : jsonObject.get(name);
                // Same lookup as getJsonObject, returning the member only when it is a JSONArray.
                if (obj != null && obj instanceof JSONArray)
                {
                    jsonArray = (JSONArray) obj;
                }
            }
        }
        catch (JSONException e)
        {
            LogUtil.logVerbose(logTag + " - getJSONArray error", e.toString());
        }
        return jsonArray;
    }
    
       
    public static final int getJsonInt(JSONObject jsonObject, String name)
    {
        int intValue = -1;
        try
        {
            if (jsonObject != null)
            {
                Object obj = jsonObject.isNull(name) ? null : jsonObject.get(name);
                // Only a value stored as Integer is returned; a Long, Double or string such as "5"
                // gives -1, as does a missing key.
                if (obj != null && obj instanceof Integer)
                {
                    intValue = (Integer) obj;

                }
            }
        }
        catch (JSONException e)
        {
            LogUtil.logVerbose(logTag + " - getJSONInt error", e.toString());
        }
        return intValue;
    }

    
    public static final String getJsonString(JSONObject jsonObject, String name)
    {
        String strValue = null;
        try
        {
            if (jsonObject != null)
            {
                Object obj = jsonObject.isNull(name) ? null : jsonObject.get(name);
                // Accepts String or Integer values, turning 42 into "42"; a Long, Double, Boolean
                // or nested value gives null.
                if (obj != null && (obj instanceof String || obj instanceof Integer))
                {
                    strValue = String.valueOf(obj);
                }
            }
        }
        catch (JSONException e)
        {
            LogUtil.logVerbose(logTag + " - getJsonString error", e.toString());
        }
        return strValue;
    }

    
    public static long getJsonLong(JSONObject jsonObject, String name)
    {
        long longValue = 0;
        try
        {
            if (jsonObject != null)
            {
                Object number = jsonObject.isNull(name) ? null : jsonObject.get(name);
                // Only a value stored as a Long or Integer is returned. A Double or numeric string
                // yields 0, as does a missing key or JSON null.
                if (number != null && (number instanceof Long || number instanceof Integer))
                {
                    longValue = ((Number)number).longValue();
                }

            }
        }
        catch (JSONException e)
        {
            LogUtil.logVerbose(logTag + " - getJSONLong error", e.toString());
        }
        return longValue;
    }
    
	private static void showUpdateDialog(Context context,String msg,String appChannel)
	{
		String strDlg = msg;
		// A fixed default title is used when msg is null.
		if (strDlg == null){
			strDlg = "Palbook";
		}
		
		String appTitle = context.getString(R.string.updatedialogmessage);
	    // String.replace swaps every '%' in the updatedialogmessage resource for the title.
	    String message = appTitle.replace("%", strDlg);
	    
	    ThreeButtonDialog dialog = new ThreeButtonDialog(context);
	    dialog.setTitle(strDlg);
	    dialog.setContent(message);
	    // The listener's first button opens appChannel as a link; the other actions only cancel
	    // the dialog.
	    dialog.setActionListener(new AppLinkDialogListener(appChannel, context));
	    dialog.show();
	}
    /** 取本机型号 */
    public static String getDeviceModel(){
        // Joins manufacturer and model with a hyphen.
        return new StringBuffer().append(Build.MANUFACTURER).append("-").append(Build.MODEL).toString();
    }
    
	/** 手机的Android版本号 */
	public static String getAndroidVersion(){
	    String phoneVersion = null;
	    try{
	        phoneVersion = "Android "+Build.VERSION.RELEASE;
	    }catch(Exception e){        
	    }
	    return phoneVersion;
	}
    
    public static int getSdkVersion(){
        int sdkVersion = 0;
        try{
            sdkVersion = Build.VERSION.SDK_INT;
        }catch(Exception e){
        }
        return sdkVersion;
    }
    
    /** 查看手机的IMSI码 */
    public static String getImsi(Context context){
        String imsi = "1234567890123456789";
        try{
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The preset value remains only when this call throws, for example with a
            // SecurityException when the phone-state permission is missing.
            imsi = manager.getSubscriberId();
        }catch(Exception e){
        }
        return imsi;
    }
    
    //获取MAC地址
    public static String getMacAddress3(Context context){
        String strMac= "";
        try{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo(); 
            // The empty string is returned when the WifiManager call throws.
            strMac = info.getMacAddress();
        } catch(Exception e){
        }
        return strMac;
    }
    
    public static boolean isSimReady(Context context){
        boolean isIdle = false;
        try{
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The result is true only for SIM_STATE_READY; any other state or an exception gives
            // false.
            int iState = manager.getSimState();
            if (iState == TelephonyManager.SIM_STATE_READY){
                isIdle = true;
            } if(iState == TelephonyManager.SIM_STATE_ABSENT){
                isIdle = false;
            }
        }catch(Exception e){
        }
        return isIdle;
    }
    
    public static String getAppType(){
        return "8";
    }

    public static String getAppChannel(Context context){
        // The context is not used; the value comes from AppConfig.account.fdid.
        return AppConfig.account.fdid;
    }
    
    public static String getPhoneNumber(Context context)
    {
        TelephonyManager phoneMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can be null or empty when the SIM does not store the number.
        String resultMobile = phoneMgr.getLine1Number();
        return resultMobile;
    }
    
    public static String encodeString(String sUrl)
    {
        // Delegates to ApiRequestBuilder.buildLargeAvatarUrl; no encoding is done in this method.
        return ApiRequestBuilder.buildLargeAvatarUrl(sUrl);
    }
    
    public static String getAvailableMemory(Context context) 
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        MemoryInfo mi = new MemoryInfo(); 
        am.getMemoryInfo(mi); 
        // Formatter turns the byte count into a readable size with a unit, such as "512 MB".
        return Formatter.formatFileSize(context, mi.availMem);
    }
    
    public static String getTotalMemory(Context context) 
    { 
        long total = 0;
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2; 
        String[] arrayOfString; 
        try 
        { 
            FileReader localFileReader = new FileReader(str1); 
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192); 
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小 
            arrayOfString = str2.split("\\s+"); 
            // The first line of /proc/meminfo, e.g. "MemTotal:  2048000 kB", splits into
            // ["MemTotal:", "2048000", "kB"] and gives 2048000 × 1024 bytes. An IOException leaves
            // total at 0.
            total = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte 
            localBufferedReader.close(); 
        } 
        catch (IOException e) 
        { 
        }
        return Formatter.formatFileSize(context, total); 
    }
    
    
    
    public static int getVersionCode(Context context)
    {
        int versionCode = 0;
        try
        {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // versionCode stays 0 when the package lookup fails.
            e.printStackTrace();
        }
        return versionCode;
    }
    
    public static int getScreenWidth()
    {
        // Returns the value refreshAppState stored; before refreshAppInfo runs it holds
        // CommonClass's initial value.
        return CommonClass.mScreenWidth;
    }
    
    public static int getScreenHeight()
    {
        return CommonClass.mScreenHeight;
    }
    
    /**
     * Unlike most helpers here, this one lets JSONException propagate. imsi and phonenumber are
     * left out of the JSON when null, since put with null removes the key.
     */
    public static String buildDeviceJson(Context context) throws JSONException
    {
        JSONObject device = new JSONObject();
        device.put("version", "1.0.0");                   //version
        device.put("phonetype", "android"); //phoneType //设备平台
        device.put("mobile", VellaniaUtils.getDeviceModel()); 
        device.put("imsi", getImsi(context));            //imsi
        device.put("phonenumber", getPhoneNumber(context));     //phonenumber
        return device.toString();
    }
    
    private static void refreshAppState(Context context, boolean isAppOpened)
    {
        // First broadcasts EngineConfig.clearNotificationAction, then stores the current display
        // size in CommonClass, then caches the managers.
        Intent clearNotificationIntent = new Intent(EngineConfig.clearNotificationAction);
        context.sendBroadcast(clearNotificationIntent);
        
        //刷新应用全局参数
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        CommonClass.mScreenWidth  = dm.widthPixels;
        CommonClass.mScreenHeight = dm.heightPixels;
        
        //全局初始化控件变量
        initManagers(context);
    }
    
    private static void clearStaticState()
    {
        // Only drops this class's references; the singleton instances themselves are not stopped
        // here.
        accountSession = null;
        chatSession = null;
        chatMessageManager = null;
        dynamicManager = null;
        engineManager  = null;
        pushManager = null;
    }
    
    private static void initManagers(Context context)
    {
        // Each manager comes from its own getInstance(context); the references stay until
        // clearStaticState runs.
        accountSession = AccountManager2.getInstance(context);
        chatSession = ChatListStorage.getInstance(context);
        chatMessageManager = ChattingSessionStorage.getInstance(context);
        dynamicManager = DynamicContentDao.getInstance(context);
        engineManager  = MessageCenter.getInstance(context);
        pushManager = SocketQueueStore.getInstance(context);
    }
}
