/*
 * Sets whether a dialog shows its source icon, by requesting a URL on a worker thread. On a
 * "success" flag it reads data.ifapp, stores it with updateShowFromIconByDialogId and posts code 1
 * with that value as a Boolean. "notmember" posts 2 and other flags post 0. An empty reply or an
 * exception posts -1 or 0, chosen by HttpUtils.getRetryCount().
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.HttpUtils;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class SetShowAppTask extends Thread
{
    private final Context context;
    final DialogRepository manager;
    private final Handler handler;
    /**
     * The requested value; what is stored and reported comes from the reply.
     */
    private final boolean showApp;
    private final String dialogId;
    
    SetShowAppTask(DialogRepository manager, Context context, String dialogId, boolean showApp, Handler handler)
    {
        super();
        this.manager = manager;
        this.context = context;
        this.dialogId = dialogId;
        this.showApp = showApp;
        this.handler = handler;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        try
        {
            String url = ApiRequestBuilder.buildSetShowAppUrl(this.context, this.dialogId, this.showApp);
            byte[] data = HttpUtils.getData(url);
            
            if(data != null && data.length > 0)
            {
                String value = new String(data);
                LogUtil.logVerbose("setShowApp", value);
                JSONObject json = new JSONObject(value);
                value = VellaniaUtils.getJsonString(json, "flag");
                
                if(value != null && value.equals("success"))
                {
                    // The reply's ifapp field decides the result; for example, asking for true and
                    // getting "0" back stores and reports false.
                    value = VellaniaUtils.getJsonString(VellaniaUtils.getJsonObject(json, "data"), "ifapp");
                    // Storage is written before the message is posted, so a receiver reading it
                    // sees the new state.
                    ChattingSessionStorage.getInstance(this.context).updateShowFromIconByDialogId(this.dialogId, value != null && value.equals("1"));
                    Message message = this.handler.obtainMessage();
                    message.what = 1;
                    
                    // Matches the storage test: null or anything but "1" gives false.
                    if(value != null && value.equals("1"))
                    {
                        message.obj = Boolean.valueOf(true);
                    }
                    
                    else
                    {
                        message.obj = Boolean.valueOf(false);
                    }
                    
                    this.handler.sendMessage(message);
                }
                
                else if(value != null && value.equals("notmember"))
                {
                    // "notmember" is reported as 2, apart from other failure flags.
                    this.handler.sendEmptyMessage(2);
                }
                
                else
                {
                    this.handler.sendEmptyMessage(0);
                }
            }
            
            else if(1 == HttpUtils.getRetryCount())
            {
                // -1 only when the retry count is exactly 1; otherwise 0.
                this.handler.sendEmptyMessage(-1);
            }
            
            else
            {
                this.handler.sendEmptyMessage(0);
            }
        }
        
        catch(Exception e)
        {
            // Exceptions, including JSON parse errors, follow the same -1 or 0 rule.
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
