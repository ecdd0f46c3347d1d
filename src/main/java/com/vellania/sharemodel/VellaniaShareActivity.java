/*
 * Lets the user write a post, reply or repost made of text with @mentions, pictures and emoticons.
 * Mentions show in the field as "@name ", while a ShareSelection singleton holds the picked
 * pictures and a map from friend id to full userkey tag; on send, expandUserTags swaps each
 * visible mention for its tag. Normal posts are written to a queue table and handed to
 * UploadShareService. Replies and reposts call the server directly through sendShare and report
 * back through Messages, which HandleMessage counts down in pendingCount before closing. Unsent
 * work can be stored through ShareDraftDao as semicolon-joined columns that loadDraft splits back
 * apart.
 */
package com.vellania.sharemodel;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.core.MoodWord2Image;
import com.vellania.dynamic.DynamicListLoader;
import com.vellania.profile.FriendProfileStore;
import com.vellania.setting.AppSettingStore;
import com.vellania.stats.Statistics;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.LogUtil;
import com.vellania.view.emoticons.EmoticonsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建 说说Activity
 */
public class VellaniaShareActivity extends VellaniaActivity {

    /**
     * Screen name recorded with the behaviour statistic at the end of onCreate.
     */
    private String tag = "VellaniaShareActivity";

    private LayoutInflater     inflater               = null;

    /**
     * Map taken from the intent extra "getHashmap"; when present it drives reply and repost setup
     * in onCreate, and saveDraft reads the reply target and share id from it when shareType is
     * REPLY.
     */
    private HashMap      shareExtras            = null;

    private boolean            uploading              = false;

    /**
     * Codes compared in HandleMessage: sendShare posts DYNAMIC_SUCCESS or UPLOAD_REJECTED for the
     * reply request, SERVER_SUCCESS or SERVER_REJECTED for the repost request, and EXCEPTION when
     * either request throws.
     */
    private int                MSG_NO_CONTENT         = -1;
    private int                MSG_SHARE_SUCCESS      = 3;
    private int                MSG_SHARE_ERROR        = 4;
    private int                MSG_DYNAMIC_SUCCESS    = 5;
    private int                MSG_UPLOAD_REJECTED    = 6;
    private int                MSG_SERVER_SUCCESS     = 7;
    private int                MSG_SERVER_REJECTED    = 8;
    private int                MSG_EXCEPTION          = 9;

    /**
     * requestCodeBase is 0, so picker, mention and preview results reach DoRequestCode as request
     * codes 1, 3 and 5.
     */
    private static int         requestCodeBase        = 0;
    private static final int   IMAGE_REQUEST_CODE     = requestCodeBase + 1;

    static final int   MENTION_REQUEST_CODE   = requestCodeBase + 3;

    private static final int   PREVIEW_REQUEST_CODE   = requestCodeBase + 5;

    /**
     * Chooses the send path: REPLY and RESEND go through sendShare and anything else is queued. It
     * is set from the extras or from a loaded draft's "sendurl" column.
     */
    private int shareType = ShareType.NORMAL;

    /**
     * -1 means no draft; otherwise it is the row id used to load, overwrite and delete the draft,
     * and it survives instance-state save and restore.
     */
    private int                draftId                = -1;
    /**
     * Id of the post being replied to or reposted; it goes into both request URLs and into the
     * JSON array text built by sendDynamicShare.
     */
    private String             shareId                = null;

    private ImageButton        photoButton            = null;
    private ImageButton        emoticonButton         = null;
    private ImageButton        galleryButton          = null;

    private ImageButton        mentionButton          = null;
    private RelativeLayout     picturePreviewLayout   = null;

    DynamicListLoader  shareSender                    = null;
    EmojiEditText      contentEditText                = null;

    /**
     * Number of server confirmations still awaited. sendShare sets it to 1 or 2 and each success
     * message decrements it; HandleMessage closes the screen once it reaches 0 or below.
     */
    private int                pendingCount           = 1;

    /**
     * Shown only when toReply or toSend is 1; when it is visible and checked, sendShare both
     * replies and reposts.
     */
    private CheckBox           syncCheckBox           = null;

    /**
     * Flags copied from shareExtras for dynamic items; toReply and toSend choose the checkbox
     * label in onCreate.
     */
    int                        ifResend               = 0;
    int                        toSend                 = 0;
    int                        toReply                = 0;
    boolean                    shareFromOtherApp      = false;
    ShareDraftDao   draftManager           = null;

    /**
     * Guards unbindService in onStop and is cleared there, so the connection is not unbound a
     * second time.
     */
    boolean                    serviceBound           = false;
    private ServiceConnection  serviceConnection      = new ShareServiceConnection(this);

    /**
     * Null until it is assigned; the queued send path still stores the item when it is null and
     * only skips startUploadThread.
     */
    UploadShareService         uploadService;

    private String buildUserTag(String username, String fdid) {
        String tag_format = "[userkey id=\"[key]\"]@[name] [/userkey]";
        tag_format = tag_format.replace("[name]", username);
        tag_format = tag_format.replace("[key]", fdid);
        return tag_format;
    }

    // 只替换第一个未被标签包住的匹配
    private String replaceUserTag(String text, String[] tag) {
        // tag is {id, visible text, full tag} from parseUserTag. The loop finds tag[1] and
        // replaces the first hit with tag[2]. A hit preceded by `"]` already sits inside an
        // expanded tag, so pos moves on by one and the search continues. For example, in `[userkey
        // id="42"]@amy [/userkey] hi @amy ` the first "@amy " is skipped and the second is
        // expanded. With no hit left, indexOf returns -1 and the text comes back unchanged.
        int pos = 0;
        try {
            int end = 0;
            while (pos != -1) {
                pos = text.indexOf(tag[1], pos);
                if (pos >= 0) {
                    // For hits at index 0 or 1 there are not two preceding characters, so the
                    // comparison starts at index 0.
                    if (text.substring(pos > 1 ? pos - 2 : 0, text.length()).startsWith("\"]" + tag[1])) {
                        pos++;
                        continue;
                    } else {
                        end = pos + tag[1].length();
                        text = text.substring(0, pos) + tag[2] + text.substring(end, text.length());
                        break;
                    }

                }
            }
        } catch (Exception e) {
            // A null tag, which parseUserTag returns for text containing no complete tag, throws
            // inside the try, so the input text is returned as it was.
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Opens ImageHome with the current selection and a mode; onCreate passes 2 for "sharephoto"
     * and 1 for "sharepic". The result comes back through DoRequestCode under IMAGE_REQUEST_CODE.
     * Shares from other apps return early.
     */
    void openImagePicker(int mode) {
        if (shareType == ShareType.OTHER_APP) {
            return;
        }
        Intent intent = new Intent(this, ImageHome.class);
        intent.putExtra("pic", ShareSelection.getInstance().selectedPictures);
        intent.putExtra("mode", mode);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * Shows one thumbnail plus a count badge. clearPreview runs first and recycles the bitmaps
     * currently displayed, so each call needs a freshly loaded bitmap, never the one already on
     * screen.
     */
    private void showPreview(Bitmap preView, int numberCount) {
        ImageView imView = (ImageView) picturePreviewLayout.findViewById(R.id.layout_preview_icon);
        ImageView iconView = (ImageView) picturePreviewLayout.findViewById(R.id.layout_preview_num);

        clearPreview();
        imView.setImageBitmap(preView);
        iconView.setImageBitmap(CommonClass.getMsgCountBitmap(this, 0, numberCount));
    }

    /**
     * Checks in order. With isBack true, an open emoji pane is only hidden. Empty trimmed text
     * with no pictures closes at once. Replies and other-app shares close without asking.
     * Everything else gets the keep/discard/send dialog.
     */
    private void handleExit(boolean isBack) {
        if (this.findViewById(R.id.layout_emoji_pane).getVisibility() == View.VISIBLE && isBack) {
            this.findViewById(R.id.layout_emoji_pane).setVisibility(View.GONE);
        }
        // 没词，没图
        else if (contentEditText.getText().toString().trim().length() <= 0 && ShareSelection.getInstance().selectedPictures.size() <= 0) {
            onNothingToSave();

            closeActivity();
        }
        else if (shareType == ShareType.REPLY || shareType == ShareType.OTHER_APP) {
            closeActivity();
        }
        // 其他 提示是否保存至草稿
        else {
            showDiscardDialog();
        }
    }

    /**
     * Empty hook called just before closing when there is neither text nor pictures to keep.
     */
    final void onNothingToSave()
    {
    }

    /**
     * @Description 往预览框添加图片
     * @param id           图片ID
     * @param origin       图片来源
     * @param path         本地图片路径
     * @param serverId     服务器图片ID
     */
    private boolean addPicture(String id, String origin, String path, String serverId) {
        // Adds to the shared selection only when a 50x50 thumbnail loads from path; otherwise
        // nothing is added and false is returned. The badge shows the selection size after the
        // add.
        boolean returnVal = false;
        Bitmap preViewIcon = ImageUtils.loadScaledBitmap(path, 50, 50);
        if (preViewIcon != null) {
            picturePreviewLayout.setVisibility(View.VISIBLE);
            addShareItem(id, origin, path, serverId);

            showPreview(preViewIcon, ShareSelection.getInstance().selectedPictures.size());
            returnVal = true;
        }
        return returnVal;
    }

    /**
     *  加载草稿箱
     */
    private void loadDraft(int _draftId) {

        String content = null;
        String localImageList = null;
        String serverImageList = null;
        String atFids = null;
        String atTexts = null;
        String imageID = null;
        String imageOrigin = null;

        // Reads the first matching row; its list columns hold the semicolon-joined strings written
        // by saveDraft. The "sendurl" column holds the share type, which defaults to NORMAL when
        // null.
        Cursor cur = draftManager.queryDraft(_draftId);
        if (cur.moveToFirst()) {
            int type_idx = cur.getColumnIndex("sendurl");
            int lImageList_idx = cur.getColumnIndex("localimagelist");
            int sImageList_idx = cur.getColumnIndex("serverimagelist");
            int atFids_idx = cur.getColumnIndex("atlist_fdid");
            int atTexts_idx = cur.getColumnIndex("atlist_info");

            int con_idx = cur.getColumnIndex("sharedrafts_content");
            int imageID_idx = cur.getColumnIndex("imageid");
            int imageOrigin_idx = cur.getColumnIndex("imageorigin");

            int sourceShareID_idx = cur.getColumnIndex("source_shareid");
            shareType = cur.isNull(type_idx) ? ShareType.NORMAL : cur.getInt(type_idx);
            content = cur.isNull(con_idx) ? null : cur.getString(con_idx);
            localImageList = cur.isNull(lImageList_idx) ? null : cur.getString(lImageList_idx);
            serverImageList = cur.isNull(sImageList_idx) ? null : cur.getString(sImageList_idx);
            atFids = cur.isNull(atFids_idx) ? null : cur.getString(atFids_idx);
            atTexts = cur.isNull(atTexts_idx) ? null : cur.getString(atTexts_idx);
            imageID = cur.isNull(imageID_idx) ? null : cur.getString(imageID_idx);
            imageOrigin = cur.isNull(imageOrigin_idx) ? null : cur.getString(imageOrigin_idx);
            shareId = cur.isNull(atTexts_idx) ? null : cur.getString(sourceShareID_idx);
        }
        cur.close();
        // 如果只是评论的话，不用显示工具栏上面的内容
        if (shareType == ShareType.REPLY) {
            galleryButton.setVisibility(View.GONE);
            emoticonButton.setVisibility(View.GONE);
            setActionBarTitle(getString(R.string.str_comment));
        }
        // 包括说说内容、at功能
        contentEditText.setFormattedText(content);
        // The two path lists are used only when both are present. The id and origin lists are then
        // split and indexed in step with them, so they need at least as many entries as the local
        // list; only the local and server counts are compared.
        if (localImageList != null && serverImageList != null) {
            String[] localPathArr = localImageList.split(";");
            String[] servePathArr = serverImageList.split(";");
            String[] pictureIdArr = imageID.split(";");
            String[] pictureOriginArr = imageOrigin.split(";");
            // 添加照片预览
            if (localPathArr != null && servePathArr != null && localPathArr.length == servePathArr.length) {
                for (int i = 0; i < localPathArr.length; i++) {
                    String tempUrl = servePathArr[i];
                    // saveDraft concatenates a null serverId as the text "null", so it is turned
                    // back into null here.
                    if (tempUrl.equals("null")) {
                        tempUrl = null;
                    }
                    addPicture(pictureIdArr[i], pictureOriginArr[i], localPathArr[i], tempUrl);
                }
            }
        }

        // @功能
        if (atFids != null && atFids.length() > 0) {
            // Ids and tags are parallel lists produced by joinUserTagLists. Each id is registered
            // again with its full tag, so expandUserTags can rebuild the markup on send.
            String[] fids = atFids.split(";");
            String[] infos = atTexts.split(";");
            if (fids != null) {
                for (int i = 0; i < fids.length; i++) {
                    ShareSelection.getInstance().putText(fids[i], infos[i]);
                }
            }
        }
    }

    /**
     * @Description 保存似有用户标签到map
     * @param text 说说内容
     */
    private void parseUserTags(String text) {
        // Finds every complete userkey tag in restored text and maps its id (group 1) to the whole
        // tag (group 0), the same key/value shape that insertMentions stores.
        Pattern p = Pattern.compile("\\[userkey id=\"([^\"]+)\"\\]([^\\[]+)\\[/userkey]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String fdid = null;
            String tag_text = m.group(0);
            if (tag_text.startsWith("[user")) {
            	fdid = m.group(1);
                ShareSelection.getInstance().putText(fdid, tag_text);
            }
        }
    }

    /**
     * Wraps draft or picker fields in an ImageItem. id and origin arrive as text and go through
     * VellaniaUtils.parseInt, and name is set to the path.
     */
    private void addShareItem(String id, String origin, String path, String serverId) {
        ImageItem item = new ImageItem(VellaniaUtils.parseInt(id), "", path, VellaniaUtils.parseInt(origin), serverId);
        item.name = path;
        item.serverId = serverId;
        ShareSelection.getInstance().addPicture(item);
    }

    /**
     * @Description 清楚预览框图片
     */
    private void clearPreview() {
        // Recycles the bitmaps behind both preview views before detaching them, skipping any
        // bitmap already recycled. Any bitmap passed to showPreview therefore becomes unusable at
        // the next clear.
        ImageView imView = (ImageView) picturePreviewLayout.findViewById(R.id.layout_preview_icon);
        ImageView iconView = (ImageView) picturePreviewLayout.findViewById(R.id.layout_preview_num);
        BitmapDrawable drawable = (BitmapDrawable) imView.getDrawable();
        BitmapDrawable drawable2 = (BitmapDrawable) iconView.getDrawable();
        if (drawable != null) {
            Bitmap b = drawable.getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            imView.setImageDrawable(null);
        }
        if (drawable2 != null) {
            Bitmap b = drawable2.getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            iconView.setImageDrawable(null);
        }
    }

    final void saveDraft(String content) {

        // For replies, the target person and shareId are taken from shareExtras so a reply draft
        // keeps its context.
        String somebodyfdid = null;
        String somebodyname = null;
        if (shareType == ShareType.REPLY) {
            somebodyname = (String) shareExtras.get("@somebody");
            somebodyfdid = (String) shareExtras.get("@somebodyfdid");
            shareId = (String) shareExtras.get("shareid");
        }
        ArrayList<ImageItem> shareArray = ShareSelection.getInstance().selectedPictures;
        String localPathArr = "";
        String servePathArr = "";
        String pictureIdArr = "";
        String pictureOriginArr = "";
        // Builds parallel semicolon lists. For example, pictures (a.jpg, server null, id 3, origin
        // 1) and (b.jpg, "s9", 4, 0) give "a.jpg;b.jpg", "null;s9", "3;4" and "1;0" once the
        // trailing ";" is cut below.
        for (int i = 0; i < shareArray.size(); i++) {
            localPathArr += shareArray.get(i).path + ";";
            servePathArr += shareArray.get(i).serverId + ";";
            pictureIdArr += shareArray.get(i).id + ";";
            pictureOriginArr += shareArray.get(i).origin + ";";
        }
        // 去除，最后一个“;”
        localPathArr = localPathArr.length() > 0 ? localPathArr.substring(0, localPathArr.length() - 1) : localPathArr;
        servePathArr = servePathArr.length() > 0 ? servePathArr.substring(0, servePathArr.length() - 1) : servePathArr;
        pictureIdArr = pictureIdArr.length() > 0 ? pictureIdArr.substring(0, pictureIdArr.length() - 1) : pictureIdArr;
        pictureOriginArr = pictureOriginArr.length() > 0 ? pictureOriginArr.substring(0, pictureOriginArr.length() - 1) : pictureOriginArr;

        String[] fdidList = joinUserTagLists();

        // Mention ids and tags are stored as the two joined strings from joinUserTagLists, which
        // loadDraft splits in step.
        draftManager.saveDraft(content, draftId, shareType, null, localPathArr, servePathArr, fdidList[0], fdidList[1],
                shareArray.size() > 0 ? shareArray.size() : 0, CommonClass.getCurrentTime(), pictureIdArr, pictureOriginArr, shareId, somebodyfdid, somebodyname);

        ShowTips(VellaniaUtils.zero, R.string.str_tips_drafts_saved);
    }

    private String expandUserTags(String pMainBuffer) {
        String sResult = "";

        if ((pMainBuffer != null) && (pMainBuffer.length() > 0)) {
            String[] sTag = null;
            for (Map.Entry<String, String> entry : ShareSelection.getInstance().getTextMap().entrySet()) {
            	sTag = parseUserTag(entry.getValue());
                pMainBuffer = replaceUserTag(pMainBuffer, sTag);
            }
            sResult = pMainBuffer;
        }
        return sResult;
    }

    /**
     * Must run after SetMainView, because every lookup reads the inflated layout; contentEditText
     * is looked up separately in onCreate.
     */
    private void bindViews() {
        emoticonButton = (ImageButton) findViewById(R.id.share_btn_emotion);
        galleryButton = (ImageButton) findViewById(R.id.share_btn_gallery);
        photoButton = (ImageButton) findViewById(R.id.share_btn_photo);
        mentionButton = (ImageButton) findViewById(R.id.share_btn_at);
        picturePreviewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
        syncCheckBox = (CheckBox) findViewById(R.id.cb_share_tosendperson);

        picturePreviewLayout.setOnClickListener(new ShareOptionClickListener(this));
        emoticonButton.setOnClickListener(new ToggleViewOnClickListener(this));
        galleryButton.setOnClickListener(new ShareOptionAltClickListener(this));
        photoButton.setOnClickListener(new SelectFriendClickListener(this));
        mentionButton.setOnClickListener(new AtMentionClickListener(this));
    }

    /**
     * Three-button prompt labelled keep, discard (middle) and send; the middle button gets its own
     * listener, separate from the shared action listener.
     */
    private void showDiscardDialog() {

        ThreeButtonDialog dialog = new ThreeButtonDialog(this);
        dialog.setTitle(R.string.vellania_info);
        dialog.setContent(R.string.confirm_share_exit);
        dialog.setFirstButtonText(R.string.string_keep);
        dialog.setLastButtonText(R.string.send_new_message);
        dialog.setMiddleButtonText(R.string.string_discard);
        dialog.setActionListener(new ShareDialogListener(this));
        dialog.setMiddleListener(new ShareConfirmDialogListener(this));
        dialog.show();
    }

    /**
     * The emoji pane starts hidden, and the emoticon button's tag holds the pane's view id.
     */
    private void setupInputListeners() {
        contentEditText.setOnClickListener(new HideTipsOnClickListener(this));
        contentEditText.setOnTouchListener(new HideTipsOnTouchListener(this));

        // 初始化emotion
        findViewById(R.id.layout_emoji_pane).setVisibility(View.GONE);
        ((EmoticonsView) findViewById(R.id.layout_emoji_pane)).setEmoticonsItemClickListener(new EmoticonInputListener(this));
        emoticonButton.setTag(R.id.layout_emoji_pane);
        contentEditText.requestFocus();
    }

    final void sendShare() {

        // A space is appended so that a mention at the very end of the text still ends with the
        // trailing space contained in the tag's "@name " part and can be matched.
        String text = contentEditText.getText().toString() + " ";
        text = expandUserTags(text);
        String url;
        String rurl = null;
        LogUtil.logVerbose("uploadContent", text + "");
        //选中“同时转播，同时回复”
        if (syncCheckBox.getVisibility() == View.VISIBLE && syncCheckBox.isChecked()) {
            // A shown and checked sync box wins over shareType: both reply and repost URLs are
            // built and two confirmations are expected. A NORMAL type reaches the final else and
            // returns without posting any message.
            url = ApiRequestBuilder.buildReplyShareUrl(this, text, shareId);
            rurl = ApiRequestBuilder.buildResendShareUrl(this, text, shareId);
            pendingCount = 2;
        }
        //直接回复
        else if (shareType == ShareType.REPLY) {
            url = ApiRequestBuilder.buildReplyShareUrl(this, text, shareId);
            pendingCount = 1;
        }
        // 仅仅转载
        else if (shareType == ShareType.RESEND) {
            rurl = ApiRequestBuilder.buildResendShareUrl(this, text, shareId);
            pendingCount = 1;
            url = null;
        }
        else {
            return;
        }
        // Blocking request. A "flag" of "success" or "share_exist" counts as success. A null body
        // or any other flag posts MSG_UPLOAD_REJECTED. An exception posts MSG_EXCEPTION and
        // returns, so the repost request below is not attempted.
        if(url != null && url.length() > 0){
                try {
                    String reponseStr = CommonClass.bytes2String(CommonClass.GetDataFromUrl(url));
                    if (reponseStr != null) {
                        JSONObject result = new JSONObject(reponseStr);
                        String errorCode = CommonClass.getJsonString(result, "flag");
                        if (errorCode.equals("success") || errorCode.equals("share_exist")) {
                            Message msg = new Message();
                                msg.what = MSG_DYNAMIC_SUCCESS;
                                msg.obj = shareId;
                                SendMessage(msg);
                        }else{
                            Message msg = new Message();
                                msg.what = MSG_UPLOAD_REJECTED;
                                SendMessage(msg);
                        }
                        } else {
                            Message msg = new Message();
                                msg.what = MSG_UPLOAD_REJECTED;
                                SendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = MSG_EXCEPTION;
                        SendMessage(msg);
                            e.printStackTrace();
                            return;
                    }
            }
            // Same handling for the repost request, reported as MSG_SERVER_SUCCESS or
            // MSG_SERVER_REJECTED. An exception here only posts MSG_EXCEPTION.
            if(rurl != null && rurl.length() > 0){
                try {
                    String reponseStr = CommonClass.bytes2String(CommonClass.GetDataFromUrl(rurl));
                    if (reponseStr != null) {
                        JSONObject result = new JSONObject(reponseStr);
                        String errorCode = CommonClass.getJsonString(result, "flag");
                        if (errorCode.equals("success") || errorCode.equals("share_exist")) {
                            Message msg = new Message();
                                msg.what = MSG_SERVER_SUCCESS;
                                msg.obj = shareId;
                                SendMessage(msg);
                        }else{
                            Message msg = new Message();
                                msg.what = MSG_SERVER_REJECTED;
                                SendMessage(msg);
                        }
                        } else {
                            Message msg = new Message();
                                msg.what = MSG_SERVER_REJECTED;
                                SendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = MSG_EXCEPTION;
                        SendMessage(msg);
                            e.printStackTrace();
                    }
            }
        }

    private void insertMentions() {
        int i = 0;
        HashMap<String, String> extras = ShareSelection.getInstance().extras;
        Iterator<Map.Entry<String, String>> entries = extras.entrySet().iterator();

        int selectionStart = contentEditText.getSelectionStart();

        int len = extras.size();
        String[] UUIDs = new String[len];
        String[] aliases = new String[len];
        while (entries.hasNext()) {
        	Map.Entry<String, String> entry = (Map.Entry<String, String>) entries.next();
            UUIDs[i] = entry.getKey();
            aliases[i] = entry.getValue();
            i++;
        }

        String str = "";
        String str1 = "";
        for (i = 0; i < len; i++) {
            // The check keeps within the 5000-character limit also set by MessageLengthFilter; the
            // length tested is the field's length before any of this batch is inserted. A friend
            // who does not fit is removed from extras and named in the tip below.
            String tag = buildUserTag(aliases[i], UUIDs[i]);
            // 判断是否超过微薄字符数
            if ((contentEditText.getText().length() + tag.length()) <= 5000) {
                str += "@" + aliases[i] + " ";
                ShareSelection.getInstance().putText(UUIDs[i], tag);
            } else {
                // 删除超出字数的用户
            	extras.remove(UUIDs[i]);
                str1 += aliases[i] + ",";
            }
        }
        if (str != null && str.length() > 0) {
        	// formatAtSBName turns the plain "@alias " string into styled text, which is inserted
        	// at the cursor position saved before the loop.
        	SpannableStringBuilder str2 = MoodWord2Image.getInstance(this).formatAtSBName(str);

            contentEditText.getText().insert(selectionStart, str2);
            int selectionEnd = selectionStart + str.length();
        }

        // 提示超过字数限制而被忽略的用户
        if (str1.length() > 0) {
        	ShowTips(-1, this.getString(R.string.tips_mentions_pre) + " [" + str1 + "] " + this.getString(R.string.tips_mentions_behind));
        }
    }

    /**
     * @Description 刷新图片预览区域
     */
    private boolean refreshPreview() {
        // A null or empty selection hides the preview area and returns false.
        if (ShareSelection.getInstance().selectedPictures == null || ShareSelection.getInstance().selectedPictures.size() == 0) {
            clearPreview();
            picturePreviewLayout.setVisibility(View.INVISIBLE);
            return false;
        }
        ArrayList<ImageItem> picturetemp = new ArrayList<ImageItem>();
        boolean ret = false;
        for (int i = 0; i < ShareSelection.getInstance().selectedPictures.size(); i++) {
            String text = ShareSelection.getInstance().selectedPictures.get(i).path;
            int newImageID = ShareSelection.getInstance().selectedPictures.get(i).id;
            int newImageOrigin = ShareSelection.getInstance().selectedPictures.get(i).origin;
            String newImagePath = ShareSelection.getInstance().selectedPictures.get(i).path;
            String newImageServerID = ShareSelection.getInstance().selectedPictures.get(i).serverId;

            // 预览图片
            Bitmap preViewIcon = ImageUtils.loadScaledBitmap(text, 50, 50);
            // Each successful load replaces the shown thumbnail, so the last loadable picture ends
            // up on screen with badge i+1, its position in the list before failed items are
            // removed.
            if (preViewIcon != null) {
                if (ShareSelection.getInstance().selectedPictures.get(i).id != newImageID) {
                    addShareItem(newImageID + "", newImageOrigin + "", newImagePath, newImageServerID);
                }
                picturePreviewLayout.setVisibility(View.VISIBLE);
                showPreview(preViewIcon, i + 1);
                ret = true;
            } else {
                picturetemp.add(ShareSelection.getInstance().selectedPictures.get(i));
            }
        }

        // Pictures that failed to load are collected and removed only after the loop, because
        // removing while indexing forward would skip the next entry. The method returns true if
        // any thumbnail loaded.
        if (picturetemp.size() > 0) {
            String addPictureFail = this.getString(R.string.adding_pictures_failed);
            ShowTips(VellaniaUtils.zero, addPictureFail);

            for (ImageItem ps : picturetemp) {
                ShareSelection.getInstance().selectedPictures.remove(ps);
            }
            return ret;
        }
        return ret;

    }

    /**
     * Wraps shareId into JSON array text, so 123 gives "[123]". shareId must therefore be valid
     * JSON value text, or the JSONException reaches the catch in HandleMessage.
     */
    private void sendDynamicShare() throws org.json.JSONException {
        shareSender.loadFromArray(new JSONArray("[" + shareId + "]"), new SharePostCallback(this));
    }

    /**
     * Returns {ids, tags}, each joined with ";" in the map's iteration order; for example {"42" →
     * tag} gives {"42", tag}. Both strings are "" for an empty map.
     */
    private String[] joinUserTagLists() {
        String[] uuidList = { "", "" };
        String key;
        String value;
        for (Map.Entry<String, String> entry : ShareSelection.getInstance().getTextMap().entrySet()) {
        	key = entry.getKey();
        	value = entry.getValue();
            uuidList[0] += key + ";";
            uuidList[1] += value + ";";
        }
        if (uuidList[0].length() > 0) {
            uuidList[0] = uuidList[0].substring(0, uuidList[0].length() - 1);
        }
        if (uuidList[1].length() > 0) {
            uuidList[1] = uuidList[1].substring(0, uuidList[1].length() - 1);
        }
        return uuidList;
    }

    /**
     * Besides the base cleanup, recycles the preview bitmaps.
     */
    @Override
    public void DestroyData() {
        super.DestroyData();
        if(shareFromOtherApp)
            VellaniaUtils.stopPushAndClear(this);
        clearPreview();
    }

    @Override
    public void DoOptionsItemSelected(MenuItem item) {
        super.DoOptionsItemSelected(item);
        // Offline, only a tip is shown. Empty trimmed text with no pictures also only shows a tip.
        // Replies and reposts start ActivityUpdateRunnable on a new thread under a non-cancelable
        // loading dialog. Everything else is queued and the screen closes at once. The keyboard is
        // hidden in every case.
        if (item.getItemId() == R.id.menu_do_action) {
            if (HttpUtils.isNetworkConnected(this)) {
                // 没词，没图 不执行下面语句
                if (contentEditText.getText().toString().trim().length() <= 0 && ShareSelection.getInstance().selectedPictures.size() <= 0) {
                    if (shareType == ShareType.REPLY) {
                        ShowTips(VellaniaUtils.zero, R.string.string_toast_no_content_to_reply);
                    } else {
                        ShowTips(VellaniaUtils.zero, R.string.share_nothing_toSend);
                    }
                }
                else
                    if (shareType == ShareType.REPLY || shareType == ShareType.RESEND) {
	                    ShowLoadingDialog(R.string.str_tips_share_ing, false);
	                    new Thread(new ActivityUpdateRunnable(this)).start();
                    }else {
                		// content stays the plain field text. Unlike sendShare, mentions are not
                		// expanded here; they travel separately in atInfoArray.
                		String content = contentEditText.getText().toString();

                        String picPathArray = null;
                        String atInfoArray = null;

                        // The cloned mention map becomes a JSON array of {"info": tag, "fdid":
                        // id}, for example [{"info":"[userkey id=\"42\"]@amy
                        // [/userkey]","fdid":"42"}]. atInfoArray stays null when there are no
                        // mentions.
                        HashMap<String, String> textMapTemp = (HashMap) ShareSelection.getInstance().getTextMap().clone();
                        if (textMapTemp.size() > 0) {
                            JSONArray extrasText = new JSONArray();
                            try {

                                String fdid;
                                String info;
                                JSONObject object;

                                Iterator<Map.Entry<String, String>> iterator = textMapTemp.entrySet().iterator();
                                while (iterator.hasNext()) {
                                	Map.Entry<String, String> entry = iterator.next();
                                    object = new JSONObject();
                                    info = entry.getValue();
                                    fdid = entry.getKey();
                                    object.put("info", info);
                                    object.put("fdid", fdid);
                                    extrasText.put(object);
                                }
                                textMapTemp.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            atInfoArray = extrasText.toString();
                        }
                        // json数据传输图片信息
                        if (ShareSelection.getInstance().selectedPictures.size() > 0) {
                            // Each picture becomes {id, origin, serverid, name, path}; with no
                            // pictures, picPathArray stays null.
                            JSONArray picBufferArray = new JSONArray();
                            try {
                                for (ImageItem pictemp : ShareSelection.getInstance().selectedPictures) {
                                    JSONObject picObject = new JSONObject();
                                    picObject.put("id", pictemp.id);
                                    picObject.put("origin", pictemp.origin);
                                    picObject.put("serverid", pictemp.serverId);
                                    picObject.put("name", pictemp.name);
                                    picObject.put("path", pictemp.path);
                                    picBufferArray.put(picObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            picPathArray = picBufferArray.toString();
                        }

                        // Remove the draft and put the share in to the queue
                        draftManager.deleteDraft(draftId);
                        // The draft row has just been deleted, and the queue item records the same
                        // draftId.
                        ShareQueueDao.getInstance(this).insertQueueItem(content, picPathArray, atInfoArray, draftId);
                        if (uploadService != null) {
                            uploadService.startUploadThread();
                        }
                        ShowTips(VellaniaUtils.one, R.string.msg_already_sent);
                        closeActivity();

              }
            } else {
                ShowTips(VellaniaUtils.zero, R.string.online_sharemood_msg);
            }
            VellaniaUtils.hideSoftInput(contentEditText);
        }
    }

    /**
     * Picker results carry "result_type", which defaults to 1 when missing. 0 replaces the
     * selection after a storage check, 1 only refreshes, 2 closes the screen and 3 adds a captured
     * photo by path.
     */
    @Override
    public void DoRequestCode(int requestCode, int resultCode, Intent data) {
        super.DoRequestCode(requestCode, resultCode, data);
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (data == null)
                return;
            int result_type = data.getIntExtra("result_type", 1);
            if (result_type == 0) {
                ArrayList<ImageItem> simpleShareItemsTemp = (ArrayList<ImageItem>) data.getSerializableExtra("pic");
                if (simpleShareItemsTemp == null) return;
                int size = 0;
                // Sums the file sizes of the returned pictures. If free storage is below that
                // total, the new list is dropped and the previous selection is kept.
                for (ImageItem shareItemTemp : simpleShareItemsTemp) size += VellaniaUtils.getFile(shareItemTemp.path).length();
                if (VellaniaUtils.getAvailableStorage() < size) {
                    ShowTips(VellaniaUtils.zero, R.string.tips_no_space);
                    return;
                }

                ShareSelection.getInstance().selectedPictures = simpleShareItemsTemp;
                refreshPreview();

            } else if (result_type == 1) {
                refreshPreview();
            } else if (result_type == 2) {
                closeActivity();
            } else if (result_type == 3) {
                // A captured photo is added with id -1, origin 0, no server id and its path as
                // both name and path, provided the selection list exists and the path is
                // non-empty.
                String path = null;
                if (data.getStringExtra("path") == null) path = null;
                else path = data.getStringExtra("path");
                if (ShareSelection.getInstance().selectedPictures != null && path != null && path.length() > 0)
                    ShareSelection.getInstance().selectedPictures.add(new ImageItem(-1, path, path, 0, null));
                refreshPreview();
                // Tells the media scanner about the file so it is indexed with other media.
                MediaScannerConnection.scanFile(this, new String[] { path }, null, new MediaScanListener(this));
            }

        } if (PREVIEW_REQUEST_CODE == requestCode) {
            // After the preview screen, shows the last picture's thumbnail with the total count,
            // or hides the area when no pictures remain.
            ArrayList<ImageItem> pictureList = ShareSelection.getInstance().selectedPictures;
            if(pictureList.size() > 0)
                showPreview(ImageUtils.loadScaledBitmap(pictureList.get(pictureList.size() - 1).path, 50, 50),
                            pictureList.size());
            else
                picturePreviewLayout.setVisibility(View.INVISIBLE);
        }
        else if (MENTION_REQUEST_CODE == requestCode) {
            // Inserts the friends chosen on the mention screen at the cursor.
            insertMentions();
        }
    }

    @Override
    public void Exit() {
        handleExit(false);
    }

    /**
     * Failure messages hide the loading dialog but leave pendingCount unchanged, so the screen
     * stays open. Success messages decrement it; a reply-plus-repost starts at 2 and needs both
     * successes before the check at the end closes the screen.
     */
    @Override
    public void HandleMessage(Message msg) {
        super.HandleMessage(msg);

        if (msg.what == this.MSG_EXCEPTION) {
            ShowTips(VellaniaUtils.zero, R.string.info_share_failed);
            this.HideLoadingDialog();
            if (uploading)
                uploading = false;
        }
        else if (msg.what == this.MSG_SHARE_SUCCESS) {
        	AppSettingStore.getInstance(this).setNeedUpdateShare(true);
            ShowTips(VellaniaUtils.one, R.string.string_share_has_been_successful);
            if (draftId != -1) {
                draftManager.deleteDraft(draftId);
            }
            pendingCount--;
            // Marks the current account's profile as expired and notifies, so its data is
            // reloaded.
            FriendProfileStore.getInstance(this).setExpiredAndNotify(AppConfig.account.fdid, true);
        }
        else if (msg.what == this.MSG_SHARE_ERROR) {
            ShowTips(VellaniaUtils.zero, R.string.string_share_verifying);
            this.HideLoadingDialog();
        }
        else if (msg.what == this.MSG_DYNAMIC_SUCCESS) {

        	AppSettingStore.getInstance(this).setNeedRefreshShare(true);
        	pendingCount--;
            ShowTips(VellaniaUtils.one, R.string.share_success);
            // After a successful reply, the item is reloaded through sendDynamicShare and any
            // draft row is removed.
            try {
                sendDynamicShare();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (draftId != -1) {
                draftManager.deleteDraft(draftId);
            }
            FriendProfileStore.getInstance(this).setExpiredAndNotify(AppConfig.account.fdid, true);
        }
        else if (msg.what == this.MSG_UPLOAD_REJECTED) {
            ShowTips(VellaniaUtils.zero, R.string.share_upload_rejected);
            this.HideLoadingDialog();
        }
        else if (msg.what == this.MSG_SERVER_SUCCESS) {

        	pendingCount--;
        	AppSettingStore.getInstance(this).setNeedUpdateShare(true);
        	ShowTips(VellaniaUtils.one, R.string.share_server_success);
        	FriendProfileStore.getInstance(this).setExpiredAndNotify(AppConfig.account.fdid, true);
        }
        else if (msg.what == this.MSG_SERVER_REJECTED) {
            ShowTips(VellaniaUtils.zero,  R.string.share_server_upload_rejected);
            this.HideLoadingDialog();
        }
        else if (msg.what == this.MSG_NO_CONTENT) {
            ShowTips(VellaniaUtils.zero, 2131493257);
        }

        //如果执行完成，则停止loading和关闭当前Activity
        if(pendingCount <= 0){

        	// Reached when every expected confirmation has arrived.
        	this.HideLoadingDialog();
    	    closeActivity();
        }
    }

    /**
     * Hides the keyboard while the field is still attached, then finishes.
     */
    public void closeActivity() {
        VellaniaUtils.hideSoftInput(contentEditText);
        finish();
        System.gc();
    }

    public String[] parseUserTag(String text) {
        String[] result = null;
        Pattern p = Pattern.compile("\\[userkey id=\"([^\"]+)\"\\]([^\\[]+)\\[/userkey]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            result = new String[3];
            result[0] = m.group(1);
            result[1] = m.group(2);
            result[2] = text;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishNoAnim(true);
        shareSender = new DynamicListLoader(this);
        draftManager = ShareDraftDao.getInstance(this);
        // Clears the singleton selection so pictures and mentions from an earlier compose session
        // do not carry over.
        ShareSelection.getInstance().clearAll();
        setActionBarTitle(R.string.str_repost);
        inflater = LayoutInflater.from(this);
        SetMainView(inflater.inflate(R.layout.vellania_share_main, null));

        bindViews();

        contentEditText = (EmojiEditText) findViewById(R.id.EditText_Postcontent);
        // Caps input at 5000 characters, the same limit insertMentions checks.
        contentEditText.setFilters(new InputFilter[]{new MessageLengthFilter(this, 5000)});
        setActionBarTitle(this.getString(R.string.main_tab_share));
        setupInputListeners();

        Bundle extras = this.getIntent().getExtras();
        boolean sharePic = (extras != null && extras.containsKey("sharepic")) ? extras.getBoolean("sharepic") : false;
        boolean sharePhoto = (extras != null && extras.containsKey("sharephoto")) ? extras.getBoolean("sharephoto") : false;
        if (sharePhoto) {
            openImagePicker(2);
        } else if (sharePic) {
            openImagePicker(1);
        }

        // Two setup modes. A "getHashmap" map configures a reply or repost of an existing item;
        // otherwise plain extras give the share type, draft id, text and pictures.
        shareExtras = (extras != null && extras.containsKey("getHashmap")) ? (HashMap) extras.get("getHashmap") : null;
        shareFromOtherApp = (extras != null && extras.containsKey("sharefromotherapp")) ? extras.getBoolean("sharefromotherapp") : false;

        if (shareExtras != null) {
            String title = (String) shareExtras.get("title");
            Integer viewType = (Integer) shareExtras.get("viewtype");
            String somebodyName = (String) shareExtras.get("@somebody");
            String somebodyFdid = (String) shareExtras.get("@somebodyfdid");

            // A missing "viewtype" means NORMAL.
            shareType = viewType == null ? ShareType.NORMAL : viewType;
            // 获取shareID
            shareId = (String) shareExtras.get("shareid");
            // "noimage" equal to 1 hides the gallery button; a missing key counts as 0.
            Integer isNoImage = shareExtras.containsKey("noimage") ? (Integer) shareExtras.get("noimage") : 0;
            if (isNoImage == 1) {
                galleryButton.setVisibility(View.GONE);
            }

            // A named target person is pre-filled as "@name " and its tag is registered, so it
            // expands on send.
            if (somebodyName != null && somebodyFdid != null) {
                String resend = "@" + somebodyName + " ";
                String tag = buildUserTag(somebodyName, somebodyFdid);
                ShareSelection.getInstance().putText(somebodyFdid, tag);
                contentEditText.getText().insert(contentEditText.getSelectionStart(), resend);
                contentEditText.setSelection(contentEditText.length());
            }
            // Expects an Integer "isdynamic" entry. When it is 1, ifresend, tosend, toreply,
            // hasimage, hasgps and hasfaceicon must also be present as Integers.
            if (shareExtras != null && (Integer) shareExtras.get("isdynamic") == 1) {

                ifResend = (Integer) shareExtras.get("ifresend");
                toSend = (Integer) shareExtras.get("tosend");
                toReply = (Integer) shareExtras.get("toreply");
                int hasImage = (Integer) shareExtras.get("hasimage");
                int hasGps = (Integer) shareExtras.get("hasgps");
                int hasFaceicon = (Integer) shareExtras.get("hasfaceicon");
                String text = (String) shareExtras.get("text");// 按照原样传输过来

                if (hasImage != 1) {
                    galleryButton.setVisibility(View.GONE);
                }
                if (hasFaceicon != 1) {
                    emoticonButton.setVisibility(View.GONE);
                }
                if (text != null) {
                    contentEditText.setFormattedText(text);
                    contentEditText.setSelection(text.length());
                }

                mentionButton.setVisibility(View.GONE);
                photoButton.setVisibility(View.GONE);
            }
            if (title != null) {
                setActionBarTitle(title);
            }

            // Coming from the draft list, loadDraft runs and replaces shareType and the text with
            // the stored values.
            String from = (extras != null) ? extras.getString("from") : null;
            if (from != null && from.equals("sharedrafts")) {
                draftId = extras != null ? extras.getInt("draftsid") : -1;
                loadDraft(draftId);
            }

            String sendContent = extras != null ? extras.getString("sendcontent") : null;
            if (sendContent != null)
                contentEditText.setFormattedText(sendContent);

            contentEditText.requestFocus();
            photoButton.setVisibility(View.VISIBLE);
            // 仅勾选不同时回复和同时回复
            if (toReply == 1) {
                // toReply takes precedence over toSend when choosing the checkbox label.
                syncCheckBox.setVisibility(View.VISIBLE);
                syncCheckBox.setText(R.string.string_check_reply);
            } else if (toSend == 1) {
                syncCheckBox.setVisibility(View.VISIBLE);
                syncCheckBox.setText(R.string.string_check_send);
            } else {
                syncCheckBox.setVisibility(View.GONE);
            }
        } else {
            // Bundle.getInt returns 0 for a missing key, so a missing "sharetype" or
            // "sharedrafits" gives 0, not -1.
            this.shareType = (extras != null) ? extras.getInt("sharetype") : -1;
            this.draftId = (extras != null) ? extras.getInt("sharedrafits") : -1;
            String sendContent = null;
            ArrayList<String> picpath = null;
            ArrayList<ImageItem> shareArray = null;

            if (extras != null && extras.containsKey("sharecontent")) {
                sendContent = extras.getString("sharecontent");
            }
            if (extras != null && extras.containsKey("sharepicpath")) {
                picpath = extras.getStringArrayList("sharepicpath");
            }
            if (extras != null && extras.containsKey("shareimagedata")) {
                shareArray = (ArrayList<ImageItem>) extras.getSerializable("shareimagedata");
            }

            if (shareType == ShareType.OTHER_APP) {
                int otherAppShareType = extras != null ? extras.getInt("sharecontenttype") : -1;
                if (otherAppShareType == ShareType.TEXT) {
                    if (sendContent != null) {
                        contentEditText.setFormattedText(sendContent);
                    }
                    contentEditText.requestFocus();
                } else if (otherAppShareType == ShareType.IMAGE) {
                    // For image shares from another app, the "sharecontent" text is used as the
                    // image file path.
                    addPicture(null, null, sendContent, null);
                } else {
                	ShowTips(-1, 2131493777);
                    closeActivity();
                }
            } else if (shareType == ShareType.DRAFT) {
                loadDraft(draftId);
            } else {
                // Any other type is treated as NORMAL. Restored text has its userkey tags
                // registered, and pictures come either from a prepared ImageItem list or from
                // plain paths.
                shareType = ShareType.NORMAL;
                if (sendContent != null) {
                    contentEditText.setFormattedText(sendContent);
                    // 抽取用户标签，放入到map
                    parseUserTags(sendContent);
                }
                if (shareArray != null) {
                    ShareSelection.getInstance().selectedPictures = shareArray;
                    refreshPreview();
                }

                if (picpath != null && picpath.size() > 0) {
                    for (int count = 0; count < picpath.size(); count++) {
                        addPicture(null, null, picpath.get(count), null);
                    }
                }
            }
        }
        this.BindOptionsMenu(R.menu.share_menu);
        contentEditText.requestFocus();
        // The time is passed in whole seconds.
        Statistics.getInstance(this).cacheBehavior((int)(VellaniaUtils.currentTimeMillis() / 1000L), tag, 6, 0, null);
    }

    /**
     * @Description 返回事件
     */
    @Override
    public void onKeyBack() {
        super.onKeyBack();
        Exit();
    }

    /**
     * Restores draftId so a recreated screen keeps updating the same draft row.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore values of the UI elements here.
        draftId = savedInstanceState.getInt("mDraftsId", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentEditText.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putInt("mDraftsId", draftId);
    }

    /**
     * Binds UploadShareService with BIND_AUTO_CREATE each time the screen starts; onStop unbinds
     * it when serviceBound is set.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = new Intent(this, UploadShareService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(serviceBound)
        {
            this.unbindService(serviceConnection);
            serviceBound = false;
        }
    }
}
