/*
 * Fetches the dialog list for a type code on a worker thread, saves each non-null entry with
 * ChattingSessionStorage, then signals the Handler. Only empty codes are posted: 1 after the
 * entries are saved, 2 for a "notmember" flag, and 0 for other flags. An empty reply or an
 * exception posts -1 or 0, chosen by HttpUtils.getRetryCount(). A receiver must read the saved
 * sessions back from storage, since no message carries them.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.HttpUtils;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class GetDialogListTask extends Thread
{
    private final Context context;
    final DialogRepository manager;
    private final Handler handler;
    /**
     * Passed unchanged into the list URL.
     */
    private final int typeCode;
    
    GetDialogListTask(DialogRepository manager, Context context, int typeCode, Handler handler)
    {
        super();
        this.manager = manager;
        this.context = context;
        this.typeCode = typeCode;
        this.handler = handler;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        try
        {
            String value = ApiRequestBuilder.buildDialogListUrl(this.context, this.typeCode);
            byte[] data = HttpUtils.getData(value);
            
            if(data != null && data.length > 0)
            {
                value = new String(data);
                LogUtil.logVerbose("getDialogList", value);
                JSONObject json = new JSONObject(value);
                value = VellaniaUtils.getJsonString(json, "flag");
                
                if(value != null && value.equals("success"))
                {
                    // If data or list is missing, list may be null; the loop guard then runs zero
                    // times and code 1 is still sent.
                    JSONArray list = VellaniaUtils.getJsonArray(VellaniaUtils.getJsonObject(json, "data"), "list");
                    
                    for(int i = 0; list != null && i < list.length(); ++i)
                    {
                        // Null entries are skipped. An exception part way through leaves the
                        // earlier entries saved, while the catch sends -1 or 0.
                        if(!list.isNull(i))
                        {
                            // json is reused to hold each entry in turn.
                            json = list.getJSONObject(i);
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.dialogId = VellaniaUtils.getJsonString(json, "dialogid");
                            dialogInfo.name = VellaniaUtils.getJsonString(json, "subject");
                            dialogInfo.remarkName = VellaniaUtils.getJsonString(json, "remarksubject");
                            // The server time is in seconds and is multiplied by 1000 for
                            // milliseconds; for example, 1500 becomes 1500000.
                            dialogInfo.lastVisitTime = VellaniaUtils.parseLong(VellaniaUtils.getJsonString(json, "time")) * 1000L;
                            // Only the id, subject, remark and time are read from each entry, so
                            // this is false and the three display flags default to true.
                            dialogInfo.circleInfoFetched = false;
                            dialogInfo.notify = true;
                            dialogInfo.showFromIcon = true;
                            dialogInfo.showName = true;
                            dialogInfo.logoUrl = ApiRequestBuilder.buildDialogPageUrl(this.context, dialogInfo.dialogId, AppConfig.account.fdid);
                            dialogInfo.id = ChattingSessionStorage.getInstance(this.context).saveSession(dialogInfo);
                        }
                    }
                    
                    // Sent even when the list was empty or every entry was null.
                    this.handler.sendEmptyMessage(1);
                }
                
                else if(value != null && value.equals("notmember"))
                {
                    this.handler.sendEmptyMessage(2);
                }
                
                else
                {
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
