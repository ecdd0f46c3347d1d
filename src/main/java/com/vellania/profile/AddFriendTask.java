/*
 * Sends an add-friend request on a background thread and reports how it ended to the given Handler
 * as an empty message with a what code. ApiRequestBuilder builds the URL from all request fields,
 * and HttpUtils.getData fetches the body, which is parsed as JSON and checked in two stages: the
 * top-level flag, then data.flag. Only the data.flag "1" case writes anything locally, saving the
 * returned friend profile through FriendProfileStore before signalling. Empty bodies and
 * exceptions both use HttpUtils.getRetryCount to choose between -1 and 0.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class AddFriendTask
    extends Thread
{
  final FriendRepository owner;

  private final Context context;

  private final Handler handler;

  private final String userId;

  private final String friendId;

  private final String remark;

  private final String groupName;

  private final String source;

  private final String greeting;

  /**
   * Only stores its arguments; the request starts when start() runs run() on the new thread.
   */
  AddFriendTask(FriendRepository owner, Context context, String userId, String friendId, String remark, String groupName, String source, String greeting, Handler handler)
  {
    this.owner = owner;
    this.context = context;
    this.userId = userId;
    this.friendId = friendId;
    this.remark = remark;
    this.groupName = groupName;
    this.source = source;
    this.greeting = greeting;
    this.handler = handler;
  }

  public void run()
  {
    super.run();
    try {
      //向后台发起请求
      byte[] tempBytes = HttpUtils.getData(ApiRequestBuilder.buildAddFriendUrl(this.context, this.userId, this.friendId, this.remark, this.groupName, this.source, this.greeting));
      //判断获取的信息是否为空
      if ((tempBytes != null) && (tempBytes.length > 0))
      {
          //将获取的信息赋值给反馈的字符串
          String temp = new String(tempBytes);
          // temp was decoded with the platform default charset; the raw body is logged before
          // parsing, so even a malformed response shows up in the verbose log.
          LogUtil.logVerbose("addFriend", temp);
          //将服务器收到消息反馈字符串转化为Json对象
          JSONObject jsonObj = new JSONObject(temp);
          //解析之前服务器发送回来的Json对象，转化为String类型赋值给本地的flag
          String flag = VellaniaUtils.getJsonString(jsonObj, "flag");
          //判断服务器返回的Json是否是成功
          if (flag == null || !flag.equals("success"))
          {

            // A friend_exist flag sends 4, and any other non-success flag or a missing flag sends
            // 0.
            if ((flag != null) && ("friend_exist".equals(flag)))
            //服务器返回的消息说明friend已经存在
            {
              //发送消息
              this.handler.sendEmptyMessage(4);
            }else
            //服务器返回的消息说明添加操作失败
            {
              //发送消息
              this.handler.sendEmptyMessage(0);
            }
          } else
            //服务器返回的消息说明添加操作成功
          {
              //利用getJsonObject函数获取服务器反馈的Json对象中"data"对应的Json对象
            JSONObject data = VellaniaUtils.getJsonObject(jsonObj, "data");
            //定义一个flag2来接收data中"flag"对应的String
            String flag2 = VellaniaUtils.getJsonString(data, "flag");
            //判断flag2中是否为空
            if (flag2 != null)
            {
                //判断是否为1
              if (flag2.equals("1"))
              {
                //利用data中"friend"对应的Json对象传递给parseFriendInfo函数,解析获取想要的Object
                ProfileInfo profile = FriendRepository.parseFriendInfo(VellaniaUtils.getJsonObject(data, "friend"), false);
                //将profile中的 Level置为0
                profile.level = 0;
                //将此条profile信息保存到本地
                FriendProfileStore.getInstance(this.context).saveProfile(profile);
                //发送消息
                this.handler.sendEmptyMessage(1);
              }
              else if (flag2.equals("2"))
              {
                 //发送消息
                  this.handler.sendEmptyMessage(2);
              }
              else if (flag2.equals("3"))
              //代表flag=3
              {
                 //发送消息
                  this.handler.sendEmptyMessage(3);
              }
              else
              //意味着flag结果有误
              {
                 //发送消息
                  this.handler.sendEmptyMessage(0);
              }
            }
            else
            //flag2为空
            {
              // A success flag with no data.flag is reported as 0, the same as a failed add.
              this.handler.sendEmptyMessage(0);
            }
          }
          // Returning here keeps the empty-body branch below from sending a second message.
          return;
        }
        //后台发来消息为空
        if (1 == HttpUtils.getRetryCount())
        {
          // Reached with a null or empty body; -1 is sent only when HttpUtils.getRetryCount() is
          // exactly 1, and any other count gives 0.
          this.handler.sendEmptyMessage(-1);
        }else
        {
          this.handler.sendEmptyMessage(0);
        }
      return;
    }
    //异常中断
    catch (Exception tempError)
    {
      // Any exception, such as a JSONException from malformed text or a failure while saving the
      // profile, is reported with the same retry-count rule as an empty body.
      if (1 == HttpUtils.getRetryCount())
      {
        this.handler.sendEmptyMessage(-1);
      }else
      {
        this.handler.sendEmptyMessage(0);
      }
    }
  }
}
