/*
 * Creates a chat dialog with a set of friend ids by posting a multipart body from its own thread,
 * then reports the outcome through the given Handler. On a "success" flag it builds a DialogInfo
 * from data.dialog, saves it with ChattingSessionStorage and posts code 1 with that object. Any
 * other flag posts 0. An empty reply or any exception posts -1 or 0, depending on
 * HttpUtils.getRetryCount(). Call start(), not run(), so the network work stays off the caller's
 * thread.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.HttpUtils;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

class CreateDialogTask extends Thread
{
    private final Context context;
    final DialogRepository manager;
    private final Handler handler;
    /**
     * Friend ids, sent as the single "fdids" form field in their JSON text form.
     */
    private final JSONArray friendIds;
    
    CreateDialogTask(DialogRepository manager, JSONArray friendIds, Context context, Handler handler)
    {
        super();
        this.manager = manager;
        this.friendIds = friendIds;
        this.context = context;
        this.handler = handler;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        try
        {
            byte[] bytes = HttpUtils.getCrlfBytes();
            byte[] tail = HttpUtils.getMultipartEndBytes();
            // The part has no file name, and the id text is encoded with the platform's default
            // charset.
            byte[] part = HttpUtils.buildMultipartPart("fdids", (String)null, this.friendIds.toString().getBytes());
            // Capacity is the exact sum of the three pieces, so the appends never grow the buffer;
            // for example, pieces of 2, 120 and 40 bytes give 162. The order is leading CRLF, then
            // the part, then the closing bytes.
            ByteArrayBuffer buffer = new ByteArrayBuffer(bytes.length + tail.length + part.length);
            buffer.append(bytes, 0, bytes.length);
            buffer.append(part, 0, part.length);
            buffer.append(tail, 0, tail.length);
            // bytes is reused to hold the reply. The content type comes from the same HttpUtils
            // that built the body pieces.
            bytes = CommonClass.GetDataFromUrlByPostData(ApiRequestBuilder.buildImCreateUrl(this.context), buffer.toByteArray(), HttpUtils.getMultipartContentType());
            
            if(bytes != null && bytes.length > 0)
            {
                // The reply is decoded with the platform's default charset. A malformed body makes
                // the JSONObject constructor throw, which lands in the catch.
                String value = new String(bytes);
                LogUtil.logVerbose("create", value);
                JSONObject json = new JSONObject(value);
                value = VellaniaUtils.getJsonString(json, "flag");
                
                if(value != null && value.equals("success"))
                {
                    JSONObject dialogJson = VellaniaUtils.getJsonObject(VellaniaUtils.getJsonObject(json, "data"), "dialog");
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogId = VellaniaUtils.getJsonString(dialogJson, "dialogid");
                    dialogInfo.createUserFdid = VellaniaUtils.getJsonString(dialogJson, "cfdid");
                    // Only a parsed remind value of 1 turns notifications on; for example, "0"
                    // gives false.
                    dialogInfo.notify = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(dialogJson, "remind")) == 1;
                    // Set to true because the members list and display flags are read from this
                    // reply.
                    dialogInfo.circleInfoFetched = true;
                    dialogInfo.name = VellaniaUtils.getJsonString(dialogJson, "subject");
                    dialogInfo.remarkName = VellaniaUtils.getJsonString(dialogJson, "remarksubject");
                    // The logo URL is built locally from the dialog id and the current account's
                    // fdid, so AppConfig.account must be set.
                    dialogInfo.logoUrl = ApiRequestBuilder.buildDialogPageUrl(this.context, dialogInfo.dialogId, AppConfig.account.fdid);
                    // The last visit is stamped with the current time, not with a time from the
                    // server.
                    dialogInfo.lastVisitTime = VellaniaUtils.currentTimeMillis();
                    dialogInfo.members = VellaniaUtils.getJsonArray(dialogJson, "members");
                    value = VellaniaUtils.getJsonString(dialogJson, "ifapp");
                    String showNameFlag = VellaniaUtils.getJsonString(dialogJson, "ifname");
                    // Only the exact string "1" turns each display flag on; null or any other text
                    // gives false.
                    dialogInfo.showFromIcon = value != null && value.equals("1");
                    dialogInfo.showName = showNameFlag != null && showNameFlag.equals("1");
                    // The dialog is saved on this worker thread, and the returned id is set before
                    // the object is handed to the Handler.
                    dialogInfo.id = ChattingSessionStorage.getInstance(this.context).saveSession(dialogInfo);
                    // obtainMessage takes a pooled Message that already targets this handler.
                    Message message = this.handler.obtainMessage();
                    message.what = 1;
                    message.obj = dialogInfo;
                    this.handler.sendMessage(message);
                }
                
                else
                {
                    // The server answered, but with a flag other than "success".
                    this.handler.sendEmptyMessage(0);
                }
            }
            
            else if(1 == HttpUtils.getRetryCount())
            {
                // With no usable reply, -1 is sent only when the retry count is exactly 1; any
                // other count sends 0.
                this.handler.sendEmptyMessage(-1);
            }
            
            else
            {
                this.handler.sendEmptyMessage(0);
            }
        }
        
        catch(Exception e)
        {
            // Exceptions from network, JSON or storage work follow the same -1 or 0 rule as an
            // empty reply.
            if(1 == HttpUtils.getRetryCount())
            {
                this.handler.sendEmptyMessage(-1);
            }
            
            else
            {
                this.handler.sendEmptyMessage(0);
            }
        }
    }
}
