/*
 * Loads one dialog through DialogRepository.loadDialogInfo on a worker thread and posts code 1
 * with the DialogInfo as obj when the result is non-null. A null result or any exception posts -1
 * when HttpUtils.getRetryCount() is 1, and 0 otherwise. No flag is parsed here, so code 2 is never
 * sent.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.HttpUtils;

class GetDialogTask extends Thread
{
    private final Context context;
    final DialogRepository manager;
    private final Handler handler;
    private final String dialogId;
    
    GetDialogTask(DialogRepository manager, Context context, String dialogId, Handler handler)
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
            // The only use of manager in these tasks, so it must be non-null here.
            DialogInfo dialogInfo = this.manager.loadDialogInfo(this.context, this.dialogId);
            
            if(dialogInfo != null)
            {
                Message message = this.handler.obtainMessage();
                message.what = 1;
                message.obj = dialogInfo;
                this.handler.sendMessage(message);
            }
            
            else if(1 == HttpUtils.getRetryCount())
            {
                // A null result is treated like a failed request: -1 only at a retry count of
                // exactly 1.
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
