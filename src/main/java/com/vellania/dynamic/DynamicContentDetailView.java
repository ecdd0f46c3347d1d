/*
 * Shows one dynamic post, looked up by its database id from the intent, with the poster's avatar,
 * text, up to eight thumbnails and repost counts. For reposts it also shows the original post's
 * text and images, and a comment list sits below. onCreate computes the thumbnail size, inflates
 * the list footer, builds the whole layout through bindDetail and only then sets requestUrl.
 * onResume and the refresh menu item use requestUrl to call startDataLoad and loadComments.
 * HandleMessage reacts to the MSG_ codes by redrawing counts or choosing an empty view, and the
 * click, long-click and menu handlers all read the shared detail field.
 */
package com.vellania.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.MessageCenter;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareType;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 显示动态内容和评论的activity
 */
public class DynamicContentDetailView extends VellaniaActivity implements View.OnLongClickListener,
    AdapterView.OnItemClickListener {
  // 有关handle的常量，注意取值不能相同
  static int MSG_REFRESH_STATS = 1;
  /**
   * These codes are compared with msg.what in HandleMessage: MSG_REFRESH_STATS redraws the repost
   * counts, and the two empty codes choose which placeholder the comment list shows.
   */
  static int MSG_SHOW_EMPTY_TOP = 2; // 显示空页面在上面
  static int MSG_SHOW_EMPTY_BOTTOM = 3; // 显示空页面在下面

  // 发送或者转发的标识符
  static int MODE_SEND = 0;
  /**
   * startShare only tests for MODE_SEND, so this value, or any other value besides 0, takes the
   * repost branch there.
   */
  private static int MODE_REPOST = 1;

  String TAG = "DynamicContentDetailView"; // tag

  /**
   * Stays -1 when the "dynamicdbid" extra is absent, and onCreate then only shows the error tip.
   * detail, footerView, commentListView and requestUrl stay null in that case.
   */
  long dynamicId = -1; // 动态在db中的id
  /**
   * Read from the "frommain" extra, defaulting to 1. onClick checks it only when userInfoUrl is
   * empty: 1 opens the poster's homepage, and any other value calls Exit.
   */
  int fromMain = 1; // 是否是从mainview跳过来的
  /**
   * Obtained through getInstance only when dynamicId is valid, and used once in onCreate to fetch
   * detail.
   */
  DynamicContentDao dataStore = null; // 动态内容的数据源

  /**
   * Created next to dataStore in onCreate. loadComments gives it a one-element JSON array holding
   * the share id.
   */
  DynamicListLoader commentLoader = null; // 评论的loader
  DynamicCommendListView commentListView = null; // 显示评论的listview
  DynamicListAdapter commentAdapter = null; // 适用于评论的adapter
  /**
   * Assigned only at the end of onCreate's successful path. onResume and the refresh item do
   * nothing while it is null or empty, so a failed bind never starts a load.
   */
  String requestUrl = null; // 评论的请求url

  /**
   * Holds the original author's fdId for reposts, and the poster's fdId otherwise.
   */
  String ownerKey = null; // 动态所属人的key
  /**
   * When non-empty, tapping the title opens DynamicUserInfo with this as the "userinfourl" extra,
   * ahead of the fromMain check.
   */
  String userInfoUrl = null; // 用来在跳转到用户界面时，指明数据源在哪里
  /**
   * Set from dataStore in onCreate. Every click, long-click, menu and stats refresh reads it, so
   * those paths rely on onCreate having found the item.
   */
  DynamicItem detail = null; // 内容区域的incoming内容

  /**
   * Inflated in onCreate before bindDetail, because bindDetail adds it to the comment list as a
   * footer. setLoadingVisible swaps its spinner and text.
   */
  RelativeLayout footerView = null; // 底部view
  /**
   * Starts at 0, and onCreate adds 20 before building the comment URL.
   */
  int loadCount = 0; // 每次加载20条评论

  boolean isLoading = false;

  /**
   * Side length in pixels shared by every thumbnail, computed once in onCreate.
   */
  private int imageSize;// 配图缩略图的大小

  // 底部view的点击事件
  private View.OnClickListener clickListener = new LoadMoreClickListener(this);

  /**
   * 显示评论操作菜单
   */
  private void showCommentMenu(CommentItem item) {
    // The index the user picks, 0 for reply or 1 for reply-and-repost, goes to
    // ReplyOptionsDialogListener together with the tapped comment.
    String[] items =
        new String[] {getString(R.string.reply_comment), getString(R.string.reply_and_repost)};
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.operations);
    DialogInterface.OnClickListener listener = new ReplyOptionsDialogListener(this, item);
    builder.setItems(items, listener);
    Dialog dialog = builder.create();
    // A touch outside dismisses the dialog without calling the listener.
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * 在上面显示动态的具体内容
   */
  private void bindDetail(DynamicItem incoming) throws JSONException {
    // 根据动态本身，放置内容
    LayoutInflater inflater = LayoutInflater.from(this);
    // The activity's content is replaced here, so every later findViewById in this class depends
    // on this call having run first.
    SetMainView(inflater.inflate(R.layout.activity_dynamic_detail, null));

    ScrollView scrollView = (ScrollView) findViewById(R.id.main_scroller);

    // 根据获取到的信息来设置头像,主昵称和备注
    ImageView avatar = (ImageView) findViewById(R.id.avatar);
    EmojiTextView mainName = (EmojiTextView) findViewById(R.id.maincontent_title_userinfo_name);
    findViewById(R.id.maincontent_title_userinfo_layout).setOnClickListener(this);

    // 动态内容主体（原创或者转发）
    EmojiTextView mainContent = (EmojiTextView) findViewById(R.id.maincontent_mainText);
    TextView sendinfo = (TextView) findViewById(R.id.maincontent_bottomTitle_sendinfo);
    TextView mainSource = (TextView) findViewById(R.id.maincontent_bottomTitle_mainsource);
    View imageContainer = findViewById(R.id.image_container);
    // 转发数
    View repostContainer = findViewById(R.id.maincontent_bottomInfo_forward_layout);
    View repostCountContainer = findViewById(R.id.maincontent_bottomInfo_forward_count_layout);
    ImageView repostIcon = (ImageView) findViewById(R.id.maincontent_bottomInfo_forward_icon);
    TextView repostCount = (TextView) findViewById(R.id.maincontent_bottomInfo_forward_number);
    TextView repostLabel = (TextView) findViewById(R.id.maincontent_bottomInfo_forward_text);
    // 长按实现自行复制功能
    mainContent.setOnLongClickListener(this);

    // 配图的缩略图
    ImageView Img1 = (ImageView) findViewById(R.id.image_item_1);
    ImageView Img2 = (ImageView) findViewById(R.id.image_item_2);
    ImageView Img3 = (ImageView) findViewById(R.id.image_item_3);
    ImageView Img4 = (ImageView) findViewById(R.id.image_item_4);
    ImageView Img5 = (ImageView) findViewById(R.id.image_item_5);
    ImageView Img6 = (ImageView) findViewById(R.id.image_item_6);
    ImageView Img7 = (ImageView) findViewById(R.id.image_item_7);
    ImageView Img8 = (ImageView) findViewById(R.id.image_item_8);
    // The first thumbnail's params are resized to an imageSize square, and that same object is
    // then applied to each thumbnail in the top grid and, for reposts, the lower grid.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) Img1.getLayoutParams();
    layoutParams.height = imageSize;
    layoutParams.width = imageSize;
    Img1.setLayoutParams(layoutParams);
    Img2.setLayoutParams(layoutParams);
    Img3.setLayoutParams(layoutParams);
    Img4.setLayoutParams(layoutParams);
    Img5.setLayoutParams(layoutParams);
    Img6.setLayoutParams(layoutParams);
    Img7.setLayoutParams(layoutParams);
    Img8.setLayoutParams(layoutParams);

    // Image i of the images array goes to imageArray[i], which is why no more than eight can be
    // shown.
    ImageView[] imageArray =
        new ImageView[] {Img1, Img2, Img3, Img4, Img5, Img6, Img7, Img8};

    // 转发的内容（如果不是原创则有）
    View forwordlayout = findViewById(R.id.maincontent_forwardlayout);
    ImageView gpsIcon = (ImageView) findViewById(R.id.maincontent_bottomTitle_gpsicon);
    // The location icon is hidden in every case.
    gpsIcon.setVisibility(View.GONE);

    /**
     * 联网下载图像数据
     */
    // 头像数据
    String chatutilavatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(incoming.avatar);
    // The avatar is loaded asynchronously only when the built URL is non-empty; otherwise the view
    // is left as inflated.
    if (chatutilavatarUrl != null && chatutilavatarUrl.length() > 0) {// 头像
      setAsynAvatarImages(avatar, chatutilavatarUrl);
    }

    // 主昵称和备注
    mainName.setFormattedText(incoming.name);

    /** 内容 **/
    if (incoming.haveSource) {// 如果是转发
      // 动态
      if (incoming.showContent != null && incoming.showContent.length() > 0) {
        // In the repost branch the top text is the reposter's showContent and the lower forwarded
        // block holds the original. An empty showContent leaves the text view unchanged.
        mainContent.setFormattedText(incoming.showContent);
      }
      mainContent.setMovementMethod(LinkMovementMethod.getInstance());
      // 添加时间和来源信息
      sendinfo.setText(CommonClass.GetTimeInfo(this, incoming.time));
      // For reposts the second time line shows the original post's sourceTime.
      mainSource.setText(CommonClass.GetTimeInfo(this, incoming.sourceTime));
      // 配图的缩略图
      String picUrl = "";
      if (incoming.images != null && incoming.images.length() > 0) {
        imageContainer.setVisibility(View.VISIBLE);

        // With more than four images, maincontent_forwardline is shown as well; with four or fewer
        // it is hidden. middle_line is visible in both cases.
        if (incoming.images != null && incoming.images.length() > 4) {
          findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
          findViewById(R.id.maincontent_forwardline).setVisibility(View.VISIBLE);
        } else if (incoming.images != null && incoming.images.length() <= 4) {
          findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
          findViewById(R.id.maincontent_forwardline).setVisibility(View.GONE);
        }

        // Clamps the count to the eight views. For example, 11 images show the first eight, and 3
        // images fill three views and leave the other five as inflated.
        int min =
            incoming.images.length() > 8 ? 8 : incoming.images.length();
        for (int i = 0; i < min; i++) {
          picUrl = incoming.images.getString(i);
          picUrl = ApiRequestBuilder.buildHeadImageUrl(picUrl);
          setAsynImages(imageArray[i], picUrl);
          imageArray[i].setVisibility(View.VISIBLE);
          // Each thumbnail gets its own listener, which holds the item and its index i.
          imageArray[i].setOnClickListener(new ItemClickListener2(this, incoming, i));// 跳转到大图
        }
      } else {
        imageContainer.setVisibility(View.GONE);
      }

      // 上面部分只显示转发数
      repostCountContainer.setVisibility(View.VISIBLE);
      repostIcon.setVisibility(View.VISIBLE);
      // The count is written even when it is negative.
      repostCount.setText(String.valueOf(incoming.forwarding));
      // 如果不允许转发，则隐藏文字“转发”
      if (incoming.forwarding < 0) {
        // A negative forwarding value marks reposting as not allowed, so the repost layout and its
        // label are hidden.
        repostContainer.setVisibility(View.GONE);
        repostLabel.setVisibility(View.GONE);
      }

      forwordlayout.setVisibility(View.VISIBLE);
      // 转发动态具体内容
      EmojiTextView mainSource2 =
          (EmojiTextView) findViewById(R.id.maincontent_bottomTitle_mainsourcetext2);
      View imageContainer2 = findViewById(R.id.image_container2);

      // 转发数
      View repostContainer2 = findViewById(R.id.maincontent_bottomInfo_forward_layout2);
      TextView repostLabel2 = (TextView) findViewById(R.id.maincontent_bottomInfo_forward_text2);
      View repostCountContainer2 = findViewById(R.id.maincontent_bottomInfo_forward_count_layout2);
      ImageView repostIcon2 = (ImageView) findViewById(R.id.maincontent_bottomInfo_forward_icon2);
      TextView repostCount2 = (TextView) findViewById(R.id.maincontent_bottomInfo_forward_number2);

      // 原始分享者的配图
      ImageView Img1_2 = (ImageView) findViewById(R.id.image_item_12);
      ImageView Img2_2 = (ImageView) findViewById(R.id.image_item_22);
      ImageView Img3_2 = (ImageView) findViewById(R.id.image_item_32);
      ImageView Img4_2 = (ImageView) findViewById(R.id.image_item_42);
      ImageView Img5_2 = (ImageView) findViewById(R.id.image_item_52);
      ImageView Img6_2 = (ImageView) findViewById(R.id.image_item_62);
      ImageView Img7_2 = (ImageView) findViewById(R.id.image_item_72);
      ImageView Img8_2 = (ImageView) findViewById(R.id.image_item_82);

      View middleLine = findViewById(R.id.middle_line2);

      // 设置图片尺寸
      Img1_2.setLayoutParams(layoutParams);
      Img2_2.setLayoutParams(layoutParams);
      Img3_2.setLayoutParams(layoutParams);
      Img4_2.setLayoutParams(layoutParams);
      Img5_2.setLayoutParams(layoutParams);
      Img6_2.setLayoutParams(layoutParams);
      Img7_2.setLayoutParams(layoutParams);
      Img8_2.setLayoutParams(layoutParams);

      ImageView[] all = new ImageView[] {Img1_2, Img2_2, Img3_2, Img4_2, Img5_2, Img6_2, Img7_2,
          Img8_2};

      // 如果不允许转发，则隐藏文字“转发”
      if (incoming.sourceForwarding < 0) {
        repostContainer2.setVisibility(View.GONE);
        repostLabel2.setVisibility(View.GONE);
      }

      // A null source text becomes empty so the concatenation below never adds the word "null".
      String mainSourceText = (incoming.sourceShowContent != null) ? incoming.sourceShowContent : "";

      // Prefixes the original text with an @name wrapped in a userkey tag carrying sourceFdId. For
      // example, id 42 and name abc give [userkey id="42"]@abc[/userkey]:text.
      mainSource2.setFormattedText("[userkey id=\"" + incoming.sourceFdId + "\"]" + "@"
          + incoming.sourceName + "[/userkey]" + ":" + mainSourceText);
      // Lets clickable spans in the formatted text react to taps.
      mainSource2.setMovementMethod(LinkMovementMethod.getInstance());
      // Long-pressing the original text reaches onLongClick, which opens showItemMenu for this
      // view id.
      mainSource2.setOnLongClickListener(this);

      if (incoming.sourceImages != null && incoming.sourceImages.length() > 0) {// 配图
        imageContainer2.setVisibility(View.VISIBLE);

        // In the original post's grid, image_row_first2 is shown in both cases, and middle_line2
        // only when there are more than four images.
        if (incoming.sourceImages != null && incoming.sourceImages.length() > 4) {
          findViewById(R.id.image_row_first2).setVisibility(View.VISIBLE);
          middleLine.setVisibility(View.VISIBLE);
        } else if (incoming.sourceImages != null && incoming.sourceImages.length() <= 4) {
          findViewById(R.id.image_row_first2).setVisibility(View.VISIBLE);
          middleLine.setVisibility(View.GONE);
        }

        int min =
            incoming.sourceImages.length() > 8 ? 8 : incoming.sourceImages.length();

        for (int i = 0; i < min; i++) {
          picUrl = incoming.sourceImages.getString(i);
          picUrl = ApiRequestBuilder.buildHeadImageUrl(picUrl);
          setAsynImages(all[i], picUrl);
          all[i].setVisibility(View.VISIBLE);
          // Same index-carrying pattern as the top grid, but it uses SecondaryActionListener.
          all[i].setOnClickListener(new SecondaryActionListener(this, incoming, i));// 跳转到大图
        }
      } else {
        imageContainer2.setVisibility(View.GONE);
      }

      repostCountContainer2.setVisibility(View.VISIBLE);
      repostIcon2.setVisibility(View.VISIBLE);
      // The original post's own repost count, written even when it is negative.
      repostCount2.setText(String.valueOf(incoming.sourceForwarding));
    } else {// 原创
      // 原创内容
      if (incoming.showContent != null && incoming.showContent.length() > 0) {
        // Original-post branch: the lower forwarded block is not filled in.
        mainContent.setFormattedText(incoming.showContent);
      }
      // 创建时间
      sendinfo.setText(CommonClass.GetTimeInfo(this, incoming.time));
      mainContent.setMovementMethod(LinkMovementMethod.getInstance());
      if (incoming.images != null && incoming.images.length() > 0) {// 配图
        imageContainer.setVisibility(View.VISIBLE);

        if (incoming.images != null && incoming.images.length() > 4) {
          findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
          findViewById(R.id.maincontent_forwardline).setVisibility(View.VISIBLE);
        } else if (incoming.images != null && incoming.images.length() <= 4) {
          findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
          findViewById(R.id.maincontent_forwardline).setVisibility(View.GONE);
        }

        String picUrl = "";
        int min =
            incoming.images.length() > 8 ? 8 : incoming.images.length();
        for (int i = 0; i < min; i++) {
          picUrl = incoming.images.getString(i);
          picUrl = ApiRequestBuilder.buildHeadImageUrl(picUrl);
          setAsynImages(imageArray[i], picUrl);
          imageArray[i].setVisibility(View.VISIBLE);
          imageArray[i].setOnClickListener(new ItemActionListener(this, incoming, i));// 跳转到大图
        }
      } else {
        imageContainer.setVisibility(View.GONE);
      }

      // Unlike the repost branch, repostIcon is not touched here. forwordlayout is hidden below,
      // so no original-post block appears.
      repostCountContainer.setVisibility(View.VISIBLE);
      repostCount.setText(String.valueOf(incoming.forwarding));

      // 如果不允许转发，则隐藏文字“转发”
      if (incoming.forwarding < 0) {
        repostContainer.setVisibility(View.GONE);
        repostLabel.setVisibility(View.GONE);
      }

      // 转发界面不显示
      forwordlayout.setVisibility(View.GONE);
    }

    // 配置底部评论view
    commentListView = (DynamicCommendListView) findViewById(R.id.main_listview);
    // The footer must already exist from onCreate. It is attached here and hidden right away.
    commentListView.addFooterView(footerView);
    footerView.setVisibility(View.GONE);
    commentAdapter = new DynamicListAdapter(this);
    commentListView.setAdapter(commentAdapter);
    commentListView.setOnItemClickListener(this);
    // Reply buttons inside comment rows go to ReplyClickListener rather than to onItemClick.
    commentAdapter.setButtonClickListener(new ReplyClickListener(this));
    // 回到顶部
    scrollView.post(new ScrollToTopTask2(this, scrollView));
    // 绑定回复事件
    findViewById(R.id.detail_reply).setOnClickListener(this);
    // The scroll-to-top task above is posted rather than run directly, so it runs after the new
    // layout has been handled. Both button listeners lead into onClick, which chooses send or
    // repost by view id.
    findViewById(R.id.bottombar_btn_right).setOnClickListener(this);
  }

  /**
   * 重新加载数据
   */
  void startDataLoad(String url) {
    // Shows the pull-to-refresh spinner. Both empty-view branches of HandleMessage hide it again.
    findViewById(R.id.pull_to_refresh_progress).setVisibility(View.VISIBLE);
    // Each call creates and starts a new DataLoadThread with this activity and the URL.
    DataLoadThread loadThread = new DataLoadThread(this, url);
    loadThread.start();
  }

  /**
   * 针对具体的某一项内容的复制菜单
   */
  private void showCopyDialog(String copyText, final String content) {
    // copyText is only the menu label; CopyToClipboardListener receives the actual content.
    String[] items = new String[] {copyText};
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.operations);
    DialogInterface.OnClickListener listener = new CopyToClipboardListener(this, content);
    builder.setItems(items, listener);
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * 设置加载中状态
   */
  void setLoadingVisible(boolean show) {
    // true shows the spinner with the loading text; false hides the spinner and restores the
    // load-more text.
    if (show) {
      ((ProgressBar) footerView.findViewById(R.id.footer_progress)).setVisibility(View.VISIBLE);
      ((TextView) footerView.findViewById(R.id.footer_textview)).setText(R.string.loading);
    } else {
      ((ProgressBar) footerView.findViewById(R.id.footer_progress)).setVisibility(View.GONE);
      ((TextView) footerView.findViewById(R.id.footer_textview)).setText(R.string.load_more);
    }
  }

  /**
   * 加载评论
   */
  final void loadComments() throws JSONException {
    StringBuilder tmp = new StringBuilder();
    // Builds the JSON text by hand with shareId inserted unquoted. For example, shareId 123 gives
    // [123], which is parsed into a one-element array.
    tmp.append("[").append(detail.shareId).append("]");
    JSONArray array = new JSONArray(tmp.toString());
    // The loader's result is passed on to ReloadCheckListener.
    commentLoader.loadFromArray(array, new ReloadCheckListener(this));
  }

  /**
   * 显示加载错误
   */
  private void showLoadError() {
    // Shown for a missing extra, an unknown id, or a JSONException during bindDetail.
    ShowTips(-1, R.string.load_detail_error);// 提示错误
  }

  /**
   * 更新底部转发的个数
   */
  private void refreshStats() {
    // Repeats bindDetail's count logic on the current detail, looking the views up again, so
    // counts can be redrawn without rebuilding the layout.
    View repostContainer = findViewById(R.id.maincontent_bottomInfo_forward_layout);
    View repostCountContainer = findViewById(R.id.maincontent_bottomInfo_forward_count_layout);
    TextView repostCount = (TextView) findViewById(R.id.maincontent_bottomInfo_forward_number);
    TextView repostLabel = (TextView) findViewById(R.id.maincontent_bottomInfo_forward_text);
    if (detail.haveSource) {// 转发
      repostCountContainer.setVisibility(View.VISIBLE);
      repostCount.setText(String.valueOf(detail.forwarding));

      // 如果不允许转发，则隐藏文字“转发”
      if (detail.forwarding < 0) {
        repostContainer.setVisibility(View.GONE);
        repostLabel.setVisibility(View.GONE);
      }

      View repostContainer2 =
          findViewById(R.id.maincontent_bottomInfo_forward_layout2);
      TextView repostLabel2 = (TextView) findViewById(R.id.maincontent_bottomInfo_forward_text2);
      View repostCountContainer2 =
          findViewById(R.id.maincontent_bottomInfo_forward_count_layout2);
      TextView repostCount2 =
          (TextView) findViewById(R.id.maincontent_bottomInfo_forward_number2);

      // 如果不允许转发，则隐藏文字“转发”
      if (detail.sourceForwarding < 0) {
        repostContainer2.setVisibility(View.GONE);
        repostLabel2.setVisibility(View.GONE);
      }

      repostCountContainer2.setVisibility(View.VISIBLE);
      repostCount2.setText(String.valueOf(detail.sourceForwarding));
    } else {// 原创
      repostCountContainer.setVisibility(View.VISIBLE);
      repostCount.setText(String.valueOf(detail.forwarding));
      // 如果不允许转发，则隐藏文字“转发”
      if (detail.forwarding < 0) {
        repostContainer.setVisibility(View.GONE);
        repostLabel.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 显示转发内容的操作菜单
   */
  private void showItemMenu() {
    // Three entries: add-to plus the original author's name, one-key forward, and send-to. The
    // chosen index goes to ContentOptionsDialogListener.
    String[] items =
        new String[] {getString(R.string.add_to) + detail.sourceName,
            getString(R.string.one_key_forward), getString(R.string.send_to)};
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.operations);
    DialogInterface.OnClickListener listener = new ContentOptionsDialogListener(this);
    builder.setItems(items, listener);
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  @Override
  public void DestroyData() {
    super.DestroyData();
    // Listeners registered with MessageCenter are notified after the superclass teardown.
    MessageCenter.getInstance(this).notifyListeners();
  }

  @Override
  public void DoOptionsItemSelected(MenuItem item) {
    super.DoOptionsItemSelected(item);
    // Refresh does the same as onResume: it reloads both the data and the comments, but only when
    // requestUrl was built.
    if (item.getItemId() == R.id.refresh_base_id) {// 刷新动作
      if (requestUrl != null && requestUrl.length() > 0) {
        startDataLoad(requestUrl);
        try {
          loadComments();
        } catch (JSONException e) {
          // A JSON error here is only printed; the data load started above still runs.
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void HandleMessage(Message msg) {
    super.HandleMessage(msg);
    // The two empty branches show one placeholder or the other. Each hides the other view, clears
    // the list's previous empty view with null, then sets the new one and hides the spinner.
    // MSG_REFRESH_STATS leaves the spinner alone.
    if (msg.what == MSG_REFRESH_STATS) {// 更新底部状态
      refreshStats();
    } else if (msg.what == MSG_SHOW_EMPTY_TOP) {// 显示empty
      View emptyView = findViewById(R.id.detail_emptyview_top);
      findViewById(R.id.detail_emptyview_bottom).setVisibility(View.GONE);
      commentListView.setEmptyView(null);
      commentListView.setEmptyView(emptyView);
      findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
    } else if (msg.what == MSG_SHOW_EMPTY_BOTTOM) {
      findViewById(R.id.detail_emptyview_top).setVisibility(View.GONE);
      View emptyView = findViewById(R.id.detail_emptyview_bottom);
      commentListView.setEmptyView(null);
      commentListView.setEmptyView(emptyView);
      findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
    }
  }

  /**
   * 发评论
   *
   * @param SENDORREPLY 0 for send, 1 for reply
   */
  public void startShare(int SENDORREPLY, String somebody, String somebodyfdid,
      String sourceid) {
    // This raw HashMap goes into the intent as a Serializable extra under "getHashmap".
    HashMap params = new HashMap();
    params.put("isdynamic", 1);

    // 发送参数部分
    if (SENDORREPLY == MODE_SEND) {
      // Only MODE_SEND reaches this branch. Every other value gets tosend 0, toreply 1 and the
      // RESEND view type.
      params.put("title", getString(R.string.dynamic_detail_nozhuanfa));
      params.put("tosend", 1);
      params.put("toreply", 0);
      params.put("viewtype", ShareType.REPLY);
    } else {
      params.put("title", "转发");
      params.put("tosend", 0);
      params.put("toreply", 1);
      params.put("viewtype", ShareType.RESEND);
    }
    // These keys carry the target person's name and fdId and the share id being replied to or
    // reposted.
    params.put("@somebody", somebody);
    params.put("@somebodyfdid", somebodyfdid);
    params.put("shareid", sourceid);

    // These flags and the empty text are the same in both modes.
    params.put("noimage", 1);
    params.put("ifresend", 0);
    params.put("hasimage", 0);
    params.put("hasgps", 0);
    params.put("hasfaceicon", 1);
    params.put("text", "");

    /**
     * 开始回复或者转发
     */
    Intent intent = new Intent(this, VellaniaShareActivity.class);
    // VellaniaShareActivity reads the whole parameter map from this one extra.
    intent.putExtra("getHashmap", params);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.maincontent_title_userinfo_layout) {
      // Title tap order: a non-empty userInfoUrl wins, then fromMain 1 opens the homepage, and
      // anything else exits.
      if (userInfoUrl != null && userInfoUrl.length() > 0) {
        // 如果user数据源有，则跳过去获取
        Intent intent = new Intent(this, DynamicUserInfo.class);
        intent.putExtra("userinfourl", userInfoUrl);
        startActivity(intent);
      } else if (fromMain == 1) {
        // Uses detail.fdId, the poster, not ownerKey, so for a repost this is the reposter's page.
        VellaniaUtils.openUserHomepage(this, detail.fdId, null);
      } else {
        Exit();
      }
    } else if (v.getId() == R.id.bottombar_btn_left) {
      // 在本界面默认针对这个动态进行评论
      startShare(MODE_SEND, detail.name, detail.fdId, detail.shareId);
    } else if (v.getId() == R.id.bottombar_btn_right) {
      // 在本界面转发就是针对这个动态进行转发
      startShare(MODE_REPOST, detail.name, detail.fdId, detail.shareId);
    } else if (v.getId() == R.id.detail_reply) {
      // 在本界面默认针对这个动态进行评论
      startShare(MODE_SEND, detail.name, detail.fdId, detail.shareId);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setActionBarTitle(R.string.dynamic_title_detail);

    // Truncated on the cast and again by the integer division. For example, a 720-pixel width
    // gives 648, then 608, then 152 per thumbnail.
    imageSize = (int) (CommonClass.mScreenWidth * 0.9);// 屏幕占比90%
    imageSize -= 40;
    imageSize /= 4;// 每行4个显示

    Bundle incoming = getIntent().getExtras();
    // A missing bundle and a missing key both give -1.
    dynamicId =
        (incoming != null && incoming.containsKey("dynamicdbid")) ? incoming
            .getLong("dynamicdbid") : -1;
    // Defaults to 1 when the extra is absent.
    fromMain =
        (incoming != null && incoming.containsKey("frommain")) ? incoming.getInt("frommain")
            : 1;

    // 下次加载20条评论
    loadCount += 20;

    // 根据动态本身，放置内容
    if (dynamicId != -1) {// 存在详情
      dataStore = DynamicContentDao.getInstance(this);
      commentLoader = new DynamicListLoader(this);
      detail = dataStore.findById(dynamicId);
      if (detail != null) {
        try {
          // 如果来自转发，则转发的user使用userKey
          ownerKey = detail.haveSource ? detail.sourceFdId : detail.fdId;
          // The footer and its load-more listener must exist before bindDetail attaches them to
          // the list.
          footerView =
              (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
          footerView.setOnClickListener(clickListener);

          // 动态和评论集合拼装
          bindDetail(detail);
          // With loadCount now 20, the URL is built only after bindDetail succeeds. If bindDetail
          // throws JSONException, requestUrl stays null and no load is ever started.
          requestUrl = ApiRequestBuilder.buildShareCommentListUrl(this, "0", loadCount, detail.shareId, 0);
        } catch (JSONException e) {
          showLoadError();
        }
      } else {// 动态未存在
        showLoadError();// 提示错误
      }
    } else {
      showLoadError();// 提示错误
    }
    CommonClass.initScreenSize(this);

    // The refresh_base_id item from this menu is handled in DoOptionsItemSelected.
    BindOptionsMenu(R.menu.dynamic_detail_menu);
  }

  @Override
  public void onItemClick(AdapterView<?> av, View arg1, int index, long arg3) {
    // The footer row has no data, so tapping it gives null, which the check below skips.
    CommentItem item = (CommentItem) av.getItemAtPosition(index);
    if (item != null) {// 操作评论
      this.showCommentMenu(item);
    }
  }

  @Override
  public void onKeyBack() {
    super.onKeyBack();
    Exit();
  }

  @Override
  public boolean onLongClick(View v) {
    // The original text opens the repost menu. The main text offers copying showContent in both
    // branches.
    if (v.getId() == R.id.maincontent_bottomTitle_mainsourcetext2) {// 操作转发
      showItemMenu();
    } else if (v.getId() == R.id.maincontent_mainText) {
      if (detail.haveSource) {
        showCopyDialog(getString(R.string.copy_source), detail.showContent);
      } else {
        showCopyDialog(getString(R.string.copy_source), detail.showContent);
      }
    }
    // Returning true consumes the long press, so no click follows it.
    return true;// 屏蔽操作
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onCreate starts no load, so the first onResume performs the initial fetch. The fetch runs
    // again each time the screen comes back to the front.
    if (requestUrl != null && requestUrl.length() > 0) {
      startDataLoad(requestUrl);
      try {
        loadComments();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
