/*
 * Shows recommended profiles one at a time from a queue that a random-user search fills, and lets
 * the user like or reject each one and page through its photos. The profiles list holds the queue,
 * and index 0 is the profile on screen. loadProfiles starts a search whose callback appends users
 * and calls showCurrentProfile. onClick removes the head, sends the choice and posts a message
 * that clears its cached images and calls showNextProfile. The searching flag keeps
 * showNextProfile to one refill at a time. canLike blocks repeat taps until the next profile
 * shows, and sortMode holds the sex filter saved to settings.
 */
package com.vellania.likeme;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.setting.AppSettingStore;
import com.vellania.stats.Statistics;
import com.vellania.tools.FindLikeRadarView;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered with the photo pager in initViews, so onPageSelected can keep the page indicators in
 * step with the visible photo.
 */
public class FindLikeYou extends VellaniaActivity implements ViewPager.OnPageChangeListener {
	ViewPager photoPager;
	ProfilePagerAdapter pagerAdapter;
	ImageView acceptButton, rejectButton;
	TextView nameView, countView, descriptionView, ageView;
	ImageView genderIcon, likeIcon;
	LinearLayout avatarFrame;
	TextView tagView1, tagView2, tagView3, tagView4, tagView5, tagView6;
	private final String logTag = FindLikeYou.class.getSimpleName();
	HorizontalScrollView tagScroll = null;
	LinearLayout dotContainer = null;
	/**
	 * One indicator per photo of the current profile. showCurrentProfile rebuilds it only when the
	 * profile has two or more photos, and a reject sets it to null.
	 */
	private ImageView[] dotViews = null;

	private ImageView dotView = null;
	/**
	 * Row of up to eight thumbnails. Index i doubles as the pager page that the thumbnail opens
	 * through its tag.
	 */
	ImageView[] avatarViews = new ImageView[8];
	FindLikeRadarView radarView = null;
	RelativeLayout loadingLayout, contentLayout, buttonsLayout;
	MenuItem sortMenuItem;
	/**
	 * Page index for the auto-scroll cycle. scheduleRefresh advances it, and ProfileMessageHandler
	 * sends it to pageHandler as the message code.
	 */
	AtomicInteger refreshCount = new AtomicInteger(0);
	
	/**
	 * scheduleRefresh queues the next ten-second tick only while this is true.
	 */
	boolean autoScroll = true;
	AnimationSet likeAnimation; // 喜欢特效动画
	/**
	 * Cleared after a like or reject and set again when a profile or a search result is shown, so
	 * taps in between are ignored.
	 */
	boolean canLike = true;
	/**
	 * True while a random-user request is in flight. showNextProfile checks it before asking for
	 * more.
	 */
	boolean searching = false;

	/**
	 * Queue of LikeUserInfo objects. Index 0 is the profile on screen, and onClick removes it once
	 * the user decides.
	 */
	ArrayList profiles = new ArrayList();
	/**
	 * Code 0 carries a finished profile to clean up and move past. Code 1 is an auto-scroll tick.
	 */
	Handler messageHandler = new ProfileMessageHandler(this);
	UserListCallback searchCallback = new SearchResultListener(this);
	final Handler pageHandler = new PageChangeHandler(this);
	/**
	 * Filter passed to the search. "0" means both sexes, "1" male and "2" female, as set by
	 * DoOptionsItemSelected and shown by updateSortIcon.
	 */
	String sortMode = "0";
	/**
	 * Number of users asked for per search, passed to getRandomUsers as a string.
	 */
	String pageSize = "10";
	/**
	 * Hides the profile area and the buttons, then shows the error layout with the given string
	 * resource. onCreate gives that layout a click listener.
	 */
	void showError(int msg_res) {
		(findViewById(R.id.relativeLayoutFindLike_mainLayout))
				.setVisibility(View.GONE);
		(findViewById(R.id.relativeLayoutFindLike_buttons))
				.setVisibility(View.GONE);
		(findViewById(R.id.relativeLayoutFindLike_errorLayout))
				.setVisibility(View.VISIBLE);
		TextView errorMsg = (TextView) findViewById(R.id.textViewFindLike_errorMessage);
		errorMsg.setText(msg_res);
		errorMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses showError by restoring the profile area and buttons and hiding both error views.
	 */
	final void showContent() {
		(findViewById(R.id.relativeLayoutFindLike_mainLayout))
				.setVisibility(View.VISIBLE);
		(findViewById(R.id.relativeLayoutFindLike_buttons))
				.setVisibility(View.VISIBLE);
		(findViewById(R.id.relativeLayoutFindLike_errorLayout))
				.setVisibility(View.GONE);
		(findViewById(R.id.textViewFindLike_errorMessage))
				.setVisibility(View.GONE);
	}

	/**
	 * Resets every thumbnail to the default image and hides it. It then evicts the small-avatar
	 * URL of each of the profile's photos from the memory and disk caches. A null profile is left
	 * untouched. ProfilePagerAdapter.setImages evicts the large pager images separately.
	 */
	void clearProfileImages(LikeUserInfo startingProfile) {
		if (startingProfile != null) {
			for (ImageView view : avatarViews) {
				view.setImageResource(R.drawable.default_avater_male);
				view.setVisibility(View.GONE);
			}
			// A profile without a photo list only has its thumbnails reset.
			if (startingProfile.headList != null)
				for (String imageUrl : startingProfile.headList) {
					String  imgUrl=ApiRequestBuilder.buildSmallAvatarUrl(imageUrl);
					AsyncImageLoader.deleteMemoryCache_Recycle(imgUrl);
					AsyncImageLoader.deleteDiscCache(imgUrl);
					
				}
		}
	}

	/**
	 * Advances refreshCount and, when autoScroll is on, posts code 1 to messageHandler.
	 * ProfileMessageHandler then moves the pager to refreshCount and calls this method again, so
	 * the two form a loop. It reads dotViews.length, so the indicators from showCurrentProfile
	 * must exist.
	 */
	final void scheduleRefresh() {
		// advance the auto-scroll page and post the next tick
		refreshCount.incrementAndGet();
		// Past the last indicator the count steps back by four. With six dots it goes from 5 to 6;
		// 6 exceeds 5, so it becomes 2.
		if (refreshCount.get() > dotViews.length - 1) {
			refreshCount.getAndAdd(-4);
		}
		try {
			Message refreshMessage = new Message();
			refreshMessage.what = 1;
			if (autoScroll) {
				// 10 * 1000 ms gives ten seconds between auto-scroll steps.
				messageHandler.sendMessageDelayed(refreshMessage, 10 * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void DestroyData() {
		super.DestroyData();
		// Only the profile on screen has its images evicted before the rest of the queue is
		// dropped.
		if (profiles != null && profiles.size() > 0) {
			LikeUserInfo startingProfile = (LikeUserInfo) profiles.remove(0);
			clearProfileImages(startingProfile);
			profiles.clear();
		}
	}

	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		// Each filter item clears the queue and sets sortMode before showNextProfile. That way any
		// search showNextProfile starts on the now-empty queue already uses the new filter. Then
		// the icon is updated, a search is requested and the choice is saved.
		if (item.getItemId() == R.id.menuFindLikeActivity_female) {
			sortMode = "2";
			this.profiles.clear();
			this.showNextProfile();
			updateSortIcon();
			loadProfiles(sortMode);
			AppSettingStore.getInstance(this).setLikeMeFilter(sortMode);
		} else if (item.getItemId() == R.id.menuFindLikeActivity_Male) {
			sortMode = "1";
			this.profiles.clear();
			this.showNextProfile();
			updateSortIcon();
			loadProfiles(sortMode);
			AppSettingStore.getInstance(this).setLikeMeFilter(sortMode);
		} else if (item.getItemId() == R.id.menuFindLikeActivity_both) {
			sortMode = "0";
			this.profiles.clear();
			this.showNextProfile();
			updateSortIcon();
			loadProfiles(sortMode);
			AppSettingStore.getInstance(this).setLikeMeFilter(sortMode);
		}
	}

	/**
	 * Looks up the views and disables and greys both action buttons until the first search
	 * succeeds. It also shows the radar loading view and sizes the pager as a square four fifths
	 * of the screen width.
	 */
	public void initViews() {
		photoPager = (ViewPager) findViewById(R.id.viewPagerFindLikeActivity_mainPagerView);
		tagScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView3);
		dotContainer = (LinearLayout) findViewById(R.id.dotContainer);
		avatarViews[0] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar1);
		avatarViews[1] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar2);
		avatarViews[2] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar3);
		avatarViews[3] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar4);
		avatarViews[4] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar5);
		avatarViews[5] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar6);
		avatarViews[6] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar7);
		avatarViews[7] = (ImageView) findViewById(R.id.imageViewFindLikeActivity_avatar8);
		tagView1 = (TextView) findViewById(R.id.textViewFindLikeActivity_tag1);
		tagView2 = (TextView) findViewById(R.id.textViewFindLikeActivity_tag2);
		tagView3 = (TextView) findViewById(R.id.textViewFindLikeActivity_tag3);
		tagView4 = (TextView) findViewById(R.id.textViewFindLikeActivity_tag4);
		tagView5 = (TextView) findViewById(R.id.textViewFindLikeActivity_tag5);
		tagView6 = (TextView) findViewById(R.id.textViewFindLikeActivity_tag6);
		nameView = (TextView) findViewById(R.id.textViewFindLikeActivity_name);
		countView = (TextView) findViewById(R.id.textViewFindLikeActivity_likeCount);
		descriptionView = (TextView) findViewById(R.id.textViewFindLikeActivity_description);
		ageView = (TextView) findViewById(R.id.textViewFindLikeActivity_age);
		genderIcon = (ImageView) findViewById(R.id.imageViewFindLikeActivity_sexIcon);
		avatarFrame = (LinearLayout) findViewById(R.id.layoutFindLikeActivity_avatarRow);
		acceptButton = (ImageView) findViewById(R.id.imageViewFindLikeActivity_acceptButton);
		rejectButton = (ImageView) findViewById(R.id.imageViewFindLikeActivity_rejectButton);
		acceptButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		acceptButton.setEnabled(false);
		rejectButton.setEnabled(false);
		acceptButton.setImageDrawable(getResources().getDrawable(
				R.drawable.findlike_like_disable));
		rejectButton.setImageDrawable(getResources().getDrawable(
				R.drawable.findlike_close_disable));
		likeIcon = (ImageView) findViewById(R.id.imageViewFindLikeActivity_likeicon);
		contentLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFindLike_contentlayout);
		buttonsLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFindLike_buttons);
		loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFindLike_loadingLayout);
		radarView = (FindLikeRadarView) findViewById(R.id.radarScanFindLike);

		showLoading();
		pagerAdapter = new ProfilePagerAdapter(this);

		photoPager.setOnPageChangeListener(this);
		// Integer division runs before the multiply: a 1080 px wide screen gives 1080 / 5 * 4 =
		// 864. The loading height adds one eighth of the screen height to that.
		int avartWidth = CommonClass.mScreenWidth / 5 * 4;
		int loadingHeight = (int) (avartWidth + CommonClass.mScreenHeight / 8);
		// The pager and the content line layout share these square params. The content and loading
		// layouts get the taller size.
		android.widget.RelativeLayout.LayoutParams avatarLayout = new android.widget.RelativeLayout.LayoutParams(
				avartWidth, avartWidth);
		android.widget.FrameLayout.LayoutParams loadingLayoutParams=new FrameLayout.LayoutParams(avartWidth, loadingHeight);
		photoPager.setLayoutParams(avatarLayout);
		contentLayout.setLayoutParams(loadingLayoutParams);
		
		(findViewById(R.id.relativeLayoutFindLike_contentLineLayout))
				.setLayoutParams(avatarLayout);
		(findViewById(R.id.relativeLayoutFindLike_loadingLayout)).setLayoutParams(loadingLayoutParams);

		
	}

	/**
	 * Sets searching and starts the radar, then asks for pageSize random users in the given mode.
	 * The result arrives in searchCallback. Offline it shows the no-network error instead and
	 * leaves searching unchanged.
	 */
	public void loadProfiles(String mode) {
		if (HttpUtils.isNetworkConnected(this)) {
			searching = true; // start searching
			radarView.startScan();
			LikeMeRequester.getInstance().getRandomUsers(this, mode, pageSize,
					searchCallback);
		} else {
			showError(R.string.common_msg_not_net);
		}
	}

	/**
	 * onClick passes likeType "1" for a like and "0" for a reject. No callback is given, so the
	 * outcome is not seen here. Offline only a tip is shown.
	 */
	public void sendLikeAction(String fdid, String likeType) {
		if (HttpUtils.isNetworkConnected(this)) {
			LikeMeRequester.getInstance().setFavorite(this, fdid, likeType,
					null);
		} else {
			ShowTips(VellaniaUtils.zero, R.string.common_msg_net_error);
		}
	}

	public void showLoading() {
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		radarView.startScan(); // start scan animation
	}

	/**
	 * Fills the screen from profiles.get(0): tags, age, name, sex icon and background, signature,
	 * photo pager, indicators and thumbnails. With an empty queue it shows the loading view and
	 * disables and greys both buttons instead. The pager's touch listener is replaced on every
	 * call.
	 */
	public void showCurrentProfile() {
		LogUtil.logVerbose("lutest",
				"initdata===========================initdata");
		if (profiles.size() > 0) {
			LikeUserInfo currentProfile = (LikeUserInfo) profiles.get(0);

			// All six tags are hidden first, so a profile with fewer interests does not keep the
			// previous profile's extra tags.
			tagView1.setVisibility(View.GONE);
			tagView2.setVisibility(View.GONE);
			tagView3.setVisibility(View.GONE);
			tagView4.setVisibility(View.GONE);
			tagView5.setVisibility(View.GONE);
			tagView6.setVisibility(View.GONE);

			if (currentProfile.interests != null && currentProfile.interests.length > 0) {
				// Case n shows the first n tags, each with a fixed background colour for its
				// position. More than six interests match no case and leave every tag hidden.
				switch (currentProfile.interests.length) {
				case 1:
					tagView1.setText(currentProfile.interests[0]);
					tagView1.setVisibility(View.VISIBLE);
					tagView1.setBackgroundColor(Color.parseColor("#F79F8B"));
					break;
				case 2:
					tagView1.setText(currentProfile.interests[0]);
					tagView2.setText(currentProfile.interests[1]);
					tagView1.setVisibility(View.VISIBLE);
					tagView2.setVisibility(View.VISIBLE);
					tagView1.setBackgroundColor(Color.parseColor("#F79F8B"));// 设置每个textview的bg颜色
					tagView2.setBackgroundColor(Color.parseColor("#F8B551"));
					break;
				case 3:
					tagView1.setText(currentProfile.interests[0]);
					tagView2.setText(currentProfile.interests[1]);
					tagView3.setText(currentProfile.interests[2]);
					tagView1.setVisibility(View.VISIBLE);
					tagView2.setVisibility(View.VISIBLE);
					tagView3.setVisibility(View.VISIBLE);
					tagView1.setBackgroundColor(Color.parseColor("#F79F8B"));// 设置每个textview的bg颜色
					tagView2.setBackgroundColor(Color.parseColor("#F8B551"));
					tagView3.setBackgroundColor(Color.parseColor("#12E6DA"));
					break;
				case 4:
					tagView1.setText(currentProfile.interests[0]);
					tagView2.setText(currentProfile.interests[1]);
					tagView3.setText(currentProfile.interests[2]);
					tagView4.setText(currentProfile.interests[3]);
					tagView1.setVisibility(View.VISIBLE);
					tagView2.setVisibility(View.VISIBLE);
					tagView3.setVisibility(View.VISIBLE);
					tagView4.setVisibility(View.VISIBLE);
					tagView1.setBackgroundColor(Color.parseColor("#F79F8B"));// 设置每个textview的bg颜色
					tagView2.setBackgroundColor(Color.parseColor("#F8B551"));
					tagView3.setBackgroundColor(Color.parseColor("#12E6DA"));
					tagView4.setBackgroundColor(Color.parseColor("#A767FF"));
					break;
				case 5:
					tagView1.setText(currentProfile.interests[0]);
					tagView2.setText(currentProfile.interests[1]);
					tagView3.setText(currentProfile.interests[2]);
					tagView4.setText(currentProfile.interests[3]);
					tagView5.setText(currentProfile.interests[4]);
					tagView1.setVisibility(View.VISIBLE);
					tagView2.setVisibility(View.VISIBLE);
					tagView3.setVisibility(View.VISIBLE);
					tagView4.setVisibility(View.VISIBLE);
					tagView5.setVisibility(View.VISIBLE);
					tagView1.setBackgroundColor(Color.parseColor("#F79F8B"));// 设置每个textview的bg颜色
					tagView2.setBackgroundColor(Color.parseColor("#F8B551"));
					tagView3.setBackgroundColor(Color.parseColor("#12E6DA"));
					tagView4.setBackgroundColor(Color.parseColor("#A767FF"));
					tagView5.setBackgroundColor(Color.parseColor("#4FD578"));
					break;
				case 6:
					tagView1.setText(currentProfile.interests[0]);
					tagView2.setText(currentProfile.interests[1]);
					tagView3.setText(currentProfile.interests[2]);
					tagView4.setText(currentProfile.interests[3]);
					tagView5.setText(currentProfile.interests[4]);
					tagView6.setText(currentProfile.interests[5]);
					tagView1.setVisibility(View.VISIBLE);
					tagView2.setVisibility(View.VISIBLE);
					tagView3.setVisibility(View.VISIBLE);
					tagView4.setVisibility(View.VISIBLE);
					tagView5.setVisibility(View.VISIBLE);
					tagView6.setVisibility(View.VISIBLE);
					tagView1.setBackgroundColor(Color.parseColor("#F79F8B"));// 设置每个textview的bg颜色
					tagView2.setBackgroundColor(Color.parseColor("#F8B551"));
					tagView3.setBackgroundColor(Color.parseColor("#12E6DA"));
					tagView4.setBackgroundColor(Color.parseColor("#A767FF"));
					tagView5.setBackgroundColor(Color.parseColor("#4FD578"));
					tagView6.setBackgroundColor(Color.parseColor("#7F94FF"));
					break;
				}
			}
			String dateStr = currentProfile.birthday;

			// Precondition: birthday must parse as a long, or Long.valueOf throws
			// NumberFormatException.
			String age = CommonClass.GetAgeFromDate(this, Long.valueOf(dateStr));
			nameView.setText(currentProfile.name);
			ageView.setText(age);
			// sex "1" selects the male icon and background. Any other value gets the female ones.
			genderIcon.setImageResource(currentProfile.sex.equals("1") ? R.drawable.male
					: R.drawable.female);
			findViewById(R.id.layoutFindLikeActivity_avatarRow)
					.setBackgroundResource(
							currentProfile.sex.equals("1") ? R.drawable.findlike_male_bg
									: R.drawable.findlike_female_bg);
			descriptionView.setText(currentProfile.signature);
			// Large-avatar URLs feed the pager. The thumbnails below use small-avatar URLs of the
			// same entries.
			ArrayList<String> photoGroup = new ArrayList<String>();
			for (int i = 0; currentProfile.headList != null
					&& i < currentProfile.headList.length; i++)
				photoGroup.add(ApiRequestBuilder
						.buildLargeAvatarUrl(currentProfile.headList[i]));

			ViewGroup dot_layout = (ViewGroup) findViewById(R.id.page_indicator);
			// setImages evicts the previous profile's large images. Setting the adapter again
			// makes the pager rebuild its pages, starting at item 0.
			pagerAdapter.setImages(photoGroup);
			countView.setText("" + currentProfile.loveCount);
			canLike = true;
			photoPager.setAdapter(pagerAdapter);

			photoPager.setCurrentItem(0);
			// Indicators and thumbnails appear only when there are two or more photos. Otherwise
			// the scroll row is hidden.
			if (currentProfile.headList != null && currentProfile.headList.length > 1) {
				tagScroll.setVisibility(View.VISIBLE);
				dotViews = new ImageView[currentProfile.headList.length];
				dot_layout.removeAllViews();
				for (int i = 0; i < dotViews.length; i++) {
					dotView = new ImageView(this);
					dotView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					dotView.setPadding(20, 0, 20, 0);
					dotViews[i] = dotView;

					// The first dot starts focused, to match setCurrentItem(0) above.
					if (i == 0) {
						dotViews[i]
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						dotViews[i]
								.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
					dot_layout.addView(dotViews[i]);
				}
				for (ImageView view : avatarViews) {
					view.setImageResource(R.drawable.default_avater_male);
					view.setVisibility(View.GONE);
				}

				// Capped at eight, the size of avatarViews. A ninth photo still gets a page and a
				// dot, but no thumbnail.
				for (int i = 0; i < currentProfile.headList.length && i < 8; i++) {
					avatarViews[i].setVisibility(View.VISIBLE);
					String avatarUrl = ApiRequestBuilder
							.buildSmallAvatarUrl(currentProfile.headList[i]);
					AsyncImageLoader.setAsynAvatarImages(avatarViews[i],
							avatarUrl);

					if (i == 0) {
						avatarViews[i].setBackgroundColor(getResources()
								.getColor(R.color.male));
					} else {
						avatarViews[i].setBackgroundColor(getResources()
								.getColor(R.color.circlebar));
					}

					// PageClickListener reads this tag as the page index to jump to.
					avatarViews[i].setTag(i);
					avatarViews[i].setOnClickListener(this.pageClickListener);
				}
			} else {
				tagScroll.setVisibility(View.GONE);

			}
		} else {
			// Empty queue: the view goes back to the radar. Taps stay blocked until
			// SearchResultListener.onSuccess re-enables the buttons.
			showLoading();
			acceptButton.setImageDrawable(getResources().getDrawable(
					R.drawable.findlike_like_disable));
			rejectButton.setImageDrawable(getResources().getDrawable(
					R.drawable.findlike_close_disable));
			acceptButton.setEnabled(false);
			rejectButton.setEnabled(false);
			canLike = false;
		}
		photoPager.setOnTouchListener(new FindLikeYouTouchListener(this));
	}

	/**
	 * Needs sortMenuItem, which initMenuFinish sets. A sortMode other than "0", "1" or "2" leaves
	 * the icon and title unchanged.
	 */
	public void updateSortIcon() {
		if (sortMode.equals("0")) {
			sortMenuItem.setIcon(R.drawable.title_findlike_sort_bg);
			sortMenuItem.setTitle(R.string.likeme_filter_all_title);
		} else if (sortMode.equals("1")) {
			sortMenuItem.setIcon(R.drawable.title_findlike_sort_male);
			sortMenuItem.setTitle(R.string.likeme_filter_male_title);
		} else if (sortMode.equals("2")) {
			sortMenuItem.setIcon(R.drawable.title_findlike_sort_female);
			sortMenuItem.setTitle(R.string.likeme_filter_female_title);
		}
	}

	
	/**
	 * When fewer than five profiles remain and no search is running, it starts loading more before
	 * showing the head. The new batch is appended later, so the current head appears at once.
	 */
	public void showNextProfile() {
		if (likeIcon.getVisibility() == View.VISIBLE)
			likeIcon.setVisibility(View.GONE);
		if (profiles.size()<5&&!searching)
			loadProfiles(sortMode);

		showCurrentProfile();
	}

	@Override
	public void initMenuFinish() {
		super.initMenuFinish();
		// The menu item is only available after the menu is built, so the icon is first synced
		// here rather than in onCreate.
		this.sortMenuItem = this.getMenu().findItem(
				R.id.menuFindLikeActivity_SortMenuLayout);
		updateSortIcon();
	}

	/**
	 * Accept shows the count plus one and plays the like animation, then sends a like and removes
	 * the head. The switch is delayed by 1200 ms, longer than the 300 ms animation. Reject sends a
	 * reject and switches at once. Both paths clear canLike, so further taps wait for the next
	 * profile.
	 */
	@Override
	public void onClick(View arg) {
		super.onClick(arg);
		if (arg.getId() == R.id.imageViewFindLikeActivity_acceptButton) {
			if (canLike && profiles.size() > 0) {
				LikeUserInfo likingProfile = (LikeUserInfo) profiles.get(0);
				// Only the label shows the extra like; loveCount in the object is unchanged.
				countView.setText("" + (likingProfile.loveCount + 1));
				likeIcon.setVisibility(View.VISIBLE);
				likeIcon.setImageResource(R.drawable.findlike_like_focused);
				likeIcon.startAnimation(likeAnimation);
				sendLikeAction(((LikeUserInfo) profiles.get(0)).fdid, "1");
				LikeUserInfo finishedProfile = (LikeUserInfo) profiles.remove(0);

				Message messageToDelete = messageHandler.obtainMessage();
				messageToDelete.what = 0;
				messageToDelete.obj = finishedProfile;
				messageHandler.sendMessageDelayed(messageToDelete, 1200);
				canLike = false;
			}
		} else if (arg.getId() == R.id.imageViewFindLikeActivity_rejectButton) {
			if (canLike && profiles.size() > 0) {

				likeIcon.setVisibility(View.GONE);
				sendLikeAction(((LikeUserInfo) profiles.get(0)).fdid, "0");

				LikeUserInfo finishedProfile = (LikeUserInfo) profiles.remove(0);
				// onPageSelected has no indicators from here until showCurrentProfile builds new
				// ones.
				dotViews = null;

				Message messageToDelete = messageHandler.obtainMessage();
				messageToDelete.what = 0;
				messageToDelete.obj = finishedProfile;
				messageHandler.sendMessage(messageToDelete);

				canLike = false;
			}
		}
	}

	/**
	 * initViews must run before loadProfiles, because loadProfiles uses radarView. The saved
	 * filter falls back to "0" when settings hold none.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetMainView(R.layout.activity_findlike);
		setActionBarTitle(R.string.FindLikeYou);
		initViews();
		sortMode=AppSettingStore.getInstance(this).getLikeMeFilter()==null?"0":
			AppSettingStore.getInstance(this).getLikeMeFilter();

		BindOptionsMenu(R.menu.activity_findlike, R.menu.findlikeyou);

		// The like effect fades from half to full opacity while shrinking from five times the size
		// to normal around the view centre. Both parts last 300 ms and share one interpolator.
		AlphaAnimation animation_alpha = new AlphaAnimation(0.5f, 1f);
		animation_alpha.setRepeatCount(0);
		animation_alpha.setDuration(300);

		ScaleAnimation animation_scale = new ScaleAnimation(5f, 1f, 
				5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation_scale.setRepeatCount(0);
		animation_scale.setDuration(300);

		// setRepeatCount设置次数
		// setDuration设置间隔时间
		likeAnimation = new AnimationSet(true);
		likeAnimation.addAnimation(animation_alpha);
		likeAnimation.addAnimation(animation_scale);

		// Records a visit event stamped with the current time in whole seconds.
		Statistics.getInstance(this).cacheBehavior(
				(int) (VellaniaUtils.currentTimeMillis() / 1000),
				"FindLikeYou", 11, 0, null);
		// The error layout gets a click listener and, like its message, starts hidden until
		// showError reveals it.
		findViewById(R.id.relativeLayoutFindLike_errorLayout).setOnClickListener(
				new FindLikeYouClickListener(this));
		(findViewById(R.id.textViewFindLike_errorMessage))
		.setVisibility(View.GONE);
		(findViewById(R.id.relativeLayoutFindLike_errorLayout))
		.setVisibility(View.GONE);

		loadProfiles(sortMode);
	}

	@Override
	public void onKeyBack() {
		// Exits directly without running the base class's back handling.
		Exit();
	}

	/**
	 * Every thumbnail shares this listener. As a field initializer it already exists when
	 * showCurrentProfile attaches it.
	 */
	View.OnClickListener pageClickListener = new PageClickListener(this);

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		try {
			if (dotContainer != null) {
				for (int i = 0; i < dotContainer.getChildCount(); i++) {
					View view = dotContainer.getChildAt(i);
					if (i == index) {
						view.setBackgroundColor(getResources().getColor(
								R.color.male));
					} else {
						view.setBackgroundColor(getResources().getColor(
								R.color.circlebar));
					}
				}
			}

			for (int i = 0; i < dotViews.length; i++) {
				dotViews[index].setBackgroundResource(R.drawable.page_indicator_focused);
				if (index != i) {
					dotViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		} catch (Exception e) {
		}
	}
}
