/*
 * Removes a user from a dialog by requesting the kick URL on a worker thread, then reports back
 * through the Handler. On a "success" flag, data.dialog from the reply becomes a DialogInfo that
 * is saved with ChattingSessionStorage and posted as code 1. "notmember" posts 2 and other flags
 * post 0. An empty reply or an exception posts -1 or 0, chosen by HttpUtils.getRetryCount(). The
 * DialogInfo fields are filled by the same rules the create task uses.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.HttpUtils;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class KickTask extends Thread
{
    private final Context context;
    final DialogRepository manager;
    private final Handler handler;
    private final String dialogId;
    /**
     * Id of the member to remove, sent in the URL along with dialogId.
     */
    private final String userId;
    
    KickTask(DialogRepository manager, Context context, String dialogId, String userId, Handler handler)
    {
        super();
        this.manager = manager;
        this.context = context;
        this.dialogId = dialogId;
        this.userId = userId;
        this.handler = handler;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        try
        {
            String value = ApiRequestBuilder.buildKickUrl(this.context, this.dialogId, this.userId);
            byte[] data = HttpUtils.getData(value);
            
            if(data != null && data.length > 0)
            {
                value = new String(data);
                LogUtil.logVerbose("kick", value);
                JSONObject json = new JSONObject(value);
                // value is reused: first the reply text, then the top-level flag.
                value = VellaniaUtils.getJsonString(json, "flag");
                
                if(value != null && value.equals("success"))
                {
                    JSONObject dialogJson = VellaniaUtils.getJsonObject(VellaniaUtils.getJsonObject(json, "data"), "dialog");
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.dialogId = VellaniaUtils.getJsonString(dialogJson, "dialogid");
                    dialogInfo.createUserFdid = VellaniaUtils.getJsonString(dialogJson, "cfdid");
                    // Notifications are on only when remind parses to 1; for example, "0" gives
                    // false.
                    dialogInfo.notify = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(dialogJson, "remind")) == 1;
                    // True because the members and display flags come with this reply.
                    dialogInfo.circleInfoFetched = true;
                    dialogInfo.name = VellaniaUtils.getJsonString(dialogJson, "subject");
                    dialogInfo.remarkName = VellaniaUtils.getJsonString(dialogJson, "remarksubject");
                    // Built locally from the dialog id and the current account's fdid, so
                    // AppConfig.account must be set.
                    dialogInfo.logoUrl = ApiRequestBuilder.buildDialogPageUrl(this.context, dialogInfo.dialogId, AppConfig.account.fdid);
                    // Stamped with the current time rather than a server time.
                    dialogInfo.lastVisitTime = VellaniaUtils.currentTimeMillis();
                    // Members are kept as the raw JSONArray, as the reply lists them.
                    dialogInfo.members = VellaniaUtils.getJsonArray(dialogJson, "members");
                    value = VellaniaUtils.getJsonString(dialogJson, "ifapp");
                    String showNameFlag = VellaniaUtils.getJsonString(dialogJson, "ifname");
                    // Only the exact string "1" turns a display flag on.
                    dialogInfo.showFromIcon = value != null && value.equals("1");
                    dialogInfo.showName = showNameFlag != null && showNameFlag.equals("1");
                    // The id returned by saveSession is set before the object leaves this thread.
                    dialogInfo.id = ChattingSessionStorage.getInstance(this.context).saveSession(dialogInfo);
                    Message message = this.handler.obtainMessage();
                    message.what = 1;
                    message.obj = dialogInfo;
                    this.handler.sendMessage(message);
                }
                
                else if(value != null && value.equals("notmember"))
                {
                    // "notmember" gets its own code, 2, separate from other failure flags.
                    this.handler.sendEmptyMessage(2);
                }
                
                else
                {
                    this.handler.sendEmptyMessage(0);
                }
            }
            
            else if(1 == HttpUtils.getRetryCount())
            {
                // -1 only when the retry count is exactly 1; any other count sends 0.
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
