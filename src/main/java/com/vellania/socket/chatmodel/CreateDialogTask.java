package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.core.CommonClass;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.HttpUtils;
import com.vellania.util.JsonUtils;
import com.vellania.util.LogUtil;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a dialog with the given friend ids by multipart POST, saves the returned dialog, and
 * posts 1 with the DialogInfo. An empty reply or an exception gives 0 or -1.
 */
class CreateDialogTask extends Thread
{
    private final Context context;
    final DialogRepository manager;
    private final Handler handler;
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
            // The body order is CRLF, then the "fdids" part holding the id array as JSON text,
            // then the closing bytes. The buffer is sized to their exact total.
            byte[] bytes = HttpUtils.getCrlfBytes();
            byte[] tail = HttpUtils.getMultipartEndBytes();
            byte[] part = HttpUtils.buildMultipartPart("fdids", (String)null, this.friendIds.toString().getBytes());
            ByteArrayBuffer buffer = new ByteArrayBuffer(bytes.length + tail.length + part.length);
            buffer.append(bytes, 0, bytes.length);
            buffer.append(part, 0, part.length);
            buffer.append(tail, 0, tail.length);
            bytes = CommonClass.GetDataFromUrlByPostData(ApiRequestBuilder.buildImCreateUrl(this.context), buffer.toByteArray(), HttpUtils.getMultipartContentType());
            
            if(bytes != null && bytes.length > 0)
            {
                String value = new String(bytes);
                LogUtil.logVerbose("create", value);
                JSONObject json = new JSONObject(value);
                value = JsonUtils.getJsonString(json, "flag");
                
                if(value != null && value.equals("success"))
                {
                    JSONObject dialogJson = JsonUtils.getJsonObject(JsonUtils.getJsonObject(json, "data"), "dialog");
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogId = JsonUtils.getJsonString(dialogJson, "dialogid");
                    dialogInfo.cfdid = JsonUtils.getJsonString(dialogJson, "cfdid");
                    // Only the value 1 turns reminders on.
                    dialogInfo.remind = JsonUtils.parseInt(JsonUtils.getJsonString(dialogJson, "remind")) == 1;
                    dialogInfo.detailLoaded = true;
                    dialogInfo.subject = JsonUtils.getJsonString(dialogJson, "subject");
                    dialogInfo.remarkSubject = JsonUtils.getJsonString(dialogJson, "remarksubject");
                    dialogInfo.pageUrl = ApiRequestBuilder.buildDialogPageUrl(this.context, dialogInfo.dialogId, AppConfig.account.userId);
                    // The creation time comes from the local clock, not from the reply.
                    dialogInfo.time = JsonUtils.currentTimeMillis();
                    dialogInfo.members = JsonUtils.getJsonArray(dialogJson, "members");
                    value = JsonUtils.getJsonString(dialogJson, "ifapp");
                    String showNameFlag = JsonUtils.getJsonString(dialogJson, "ifname");
                    // "ifapp" and "ifname" count as on only when they are exactly "1".
                    dialogInfo.showApp = value != null && value.equals("1");
                    dialogInfo.showName = showNameFlag != null && showNameFlag.equals("1");
                    // localId comes from the save, so the DialogInfo in the message already
                    // carries it.
                    dialogInfo.localId = ChattingSessionStorage.getInstance(this.context).saveSession(dialogInfo);
                    Message message = this.handler.obtainMessage();
                    message.what = 1;
                    message.obj = dialogInfo;
                    this.handler.sendMessage(message);
                }
                
                else
                {
                    // There is no "notmember" branch, so every non-success flag gives 0.
                    this.handler.sendEmptyMessage(0);
                }
            }
            
            else if(1 == HttpUtils.getRetryCount())
            {
                this.handler.sendEmptyMessage(-1);
            }
            
            else
            {
                this.handler.sendEmptyMessage(0);
            }
        }
        
        catch(Exception e)
        {
            // A retry count of 1 gives -1, otherwise 0, the same rule as an empty reply.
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
