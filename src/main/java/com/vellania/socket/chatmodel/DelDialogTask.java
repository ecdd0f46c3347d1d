/*
 * Deletes one dialog on the server from a worker thread and reports through the Handler. It sends
 * 1 when the reply's flag is "success" and 0 for any other flag. An empty reply or any exception
 * sends -1 or 0, chosen by HttpUtils.getRetryCount(). Local session storage is not touched here.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.HttpUtils;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class DelDialogTask extends Thread
{
    private final Context context;
    final DialogRepository manager;
    private final String dialogId;
    private final Handler handler;
    
    DelDialogTask(DialogRepository manager, Context context, String dialogId, Handler handler)
    {
        super();
        this.manager = manager;
        this.context = context;
        this.dialogId = dialogId;
        this.handler = handler;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        try
        {
            // value first holds the request URL, then the raw reply text, then the flag.
            String value = ApiRequestBuilder.buildDelDialogUrl(this.context, this.dialogId);
            byte[] data = HttpUtils.getData(value);
            
            if(data != null && data.length > 0)
            {
                value = new String(data);
                LogUtil.logVerbose("delDialog", value);
                // A reply that is not valid JSON throws here and is handled by the catch below.
                value = VellaniaUtils.getJsonString(new JSONObject(value), "flag");
                
                if(value != null && value.equals("success"))
                {
                    this.handler.sendEmptyMessage(1);
                }
                
                else
                {
                    this.handler.sendEmptyMessage(0);
                }
            }
            
            else if(1 == HttpUtils.getRetryCount())
            {
                // -1 only when the retry count is exactly 1; for example, a count of 0 or 2 sends
                // 0.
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
