/*
 * Row view that renders one feed item into a DynamicViewHolder: avatar, name, time, text and a
 * grid of up to eight images. Shared items also get a source block with its own eight-slot grid.
 * bindView picks the shared or plain layout, bindImages and bindAvatars lay out the grids by entry
 * count, and loadImage and loadAvatar choose a loader. The click listeners built here read
 * userName, userId, userInfoUrl and mode back from this view when tapped.
 */
package com.vellania.dynamic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.funchat.BaseFragment;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.EmojiLinkMovementMethod;

import org.json.JSONArray;
import org.json.JSONException;

public class DynamicItemView extends LinearLayout {
	/**
	 * Set by bindView from item.fdId. ContentClickListener2 opens this user's homepage, and
	 * ImageClickListener passes the value to the viewer.
	 */
	String userName = null;
	/**
	 * Set from sourceFdId only for shared items and left unchanged for plain ones.
	 * AvatarClickListener passes it to the viewer.
	 */
	String userId = null;
	/**
	 * When non-empty, ContentClickListener2 opens DynamicUserInfo with it instead of the homepage;
	 * bindView does not set it.
	 */
	String userInfoUrl = null;
	// 1: open the user's homepage on avatar click, 0: close the hosting activity
	int mode = 1;
	
	/**
	 * Holds the fragment from the fragment constructor and is null otherwise. When null, loadImage
	 * and loadAvatar fall back to the activity or the static loader.
	 */
	BaseFragment adapter = null;
	
	/**
	 * Inflates the item template into this layout, sets up screen size and records the click mode.
	 */
	public DynamicItemView(Context context, int viewMode) {
		super(context);
		inflate(context, R.layout.dynamic_item_template, this);
		CommonClass.initScreenSize(context);
		mode = viewMode;
	}
	
	/**
	 * Same as the context constructor, but keeps the fragment so images load through it.
	 */
	public DynamicItemView(BaseFragment fragment, int viewMode) {
		super(fragment.getContext());
		adapter = fragment;
		inflate(fragment.getContext(), R.layout.dynamic_item_template, this);
		CommonClass.initScreenSize(fragment.getContext());
		mode = viewMode;
	}
	
	/**
	 * Loader order: the fragment first, then a VellaniaActivity context, otherwise the static
	 * AsyncImageLoader.
	 */
	private void loadImage(ImageView imageView, String imageUrl) {
		if (adapter != null){
			adapter.setImage(imageView, imageUrl);
		} else if (getContext() instanceof VellaniaActivity) {
			((VellaniaActivity)getContext()).setAsynImages(imageView, imageUrl);
		} else {
			AsyncImageLoader.setAsynImages(imageView, imageUrl);
		}
	}
	
	/**
	 * Lays out the image grid for imgList: row 1 holds slots 1 to 4 and row 2 holds slots 5 to 8.
	 * Example with 6 entries: both rows show, the count switch reveals slots 5 and 6, and slots 1
	 * to 4 appear through the loop. A null list or 0 entries hides the container.
	 */
	private void bindImages(JSONArray imgList, DynamicViewHolder holder) throws JSONException {
		int count = imgList != null ? imgList.length() : 0;
		
		if (count > 0) {
			holder.imagesContainer.setVisibility(View.VISIBLE);
			// ImageClickListener reads this tag through the tapped view's grandparent, so each
			// image must stay two levels below the container.
			holder.imagesContainer.setTag(imgList);
			
			holder.image1.setOnClickListener(imageClickListener);
			holder.image2.setOnClickListener(imageClickListener);
			holder.image3.setOnClickListener(imageClickListener);
			holder.image4.setOnClickListener(imageClickListener);
			holder.image5.setOnClickListener(imageClickListener);
			holder.image6.setOnClickListener(imageClickListener);
			holder.image7.setOnClickListener(imageClickListener);
			holder.image8.setOnClickListener(imageClickListener);
			
			// Hide all images first
			holder.image1.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
			holder.image3.setVisibility(View.INVISIBLE);
			holder.image4.setVisibility(View.INVISIBLE);
			holder.image5.setVisibility(View.INVISIBLE);
			holder.image6.setVisibility(View.INVISIBLE);
			holder.image7.setVisibility(View.INVISIBLE);
			holder.image8.setVisibility(View.INVISIBLE);
			
			// INVISIBLE keeps hidden slots taking their space in the row. More than four entries
			// show row 2 and the slots from 5 up that the count covers; four or fewer collapse row
			// 2 with GONE.
			if (count > 4) {
				holder.imageRow1.setVisibility(View.VISIBLE);
				holder.imageRow2.setVisibility(View.VISIBLE);
				if (count == 5) {
					holder.image5.setVisibility(View.VISIBLE);
				} else if (count == 6) {
					holder.image5.setVisibility(View.VISIBLE);
					holder.image6.setVisibility(View.VISIBLE);
				} else if (count == 7) {
					holder.image5.setVisibility(View.VISIBLE);
					holder.image6.setVisibility(View.VISIBLE);
					holder.image7.setVisibility(View.VISIBLE);
				} else if (count == 8) {
					holder.image5.setVisibility(View.VISIBLE);
					holder.image6.setVisibility(View.VISIBLE);
					holder.image7.setVisibility(View.VISIBLE);
					holder.image8.setVisibility(View.VISIBLE);
				}
			} else {
				holder.imageRow1.setVisibility(View.VISIBLE);
				holder.imageRow2.setVisibility(View.GONE);
			}
			
			// For counts 1 to 4 the matching first-row slots show even before their URLs are
			// checked. For counts above 4 the first row depends on the loop below.
			if (count == 1) {
				holder.image1.setVisibility(View.VISIBLE);
			} else if (count == 2) {
				holder.image1.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.VISIBLE);
			} else if (count == 3) {
				holder.image1.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.VISIBLE);
				holder.image3.setVisibility(View.VISIBLE);
			} else if (count == 4) {
				holder.image1.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.VISIBLE);
				holder.image3.setVisibility(View.VISIBLE);
				holder.image4.setVisibility(View.VISIBLE);
			}
			
			// A null entry, or one whose built URL is empty, is skipped and its slot keeps the
			// visibility the count switch gave it. Each kept slot gets a placeholder, is made
			// visible, is tagged with its index for the viewer, and then loads asynchronously.
			for (int i = 0; i < count; i++) {
				if (imgList.isNull(i)) {
					continue;
				}
				
				// A JSONException here propagates to bindView, which hides the whole image
				// container.
				String imgUrl = ApiRequestBuilder.buildHeadImageUrl(imgList.getString(i));
				if (imgUrl == null || imgUrl.length() == 0) {
					continue;
				}
				// Only indices 0 to 7 have a slot, so entries past the eighth are never shown.
				if (i == 0) {
					holder.image1.setImageResource(R.drawable.icon_picture_default);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image1.setTag(i);
					loadImage(holder.image1, imgUrl);
				} else if (1 == i) {
					holder.image2.setImageResource(R.drawable.icon_picture_default);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image2.setTag(i);
					loadImage(holder.image2, imgUrl);
				} else if (2 == i) {
					holder.image3.setImageResource(R.drawable.icon_picture_default);
					holder.image3.setVisibility(View.VISIBLE);
					holder.image3.setTag(i);
					loadImage(holder.image3, imgUrl);
				} else if (3 == i) {
					holder.image4.setImageResource(R.drawable.icon_picture_default);
					holder.image4.setVisibility(View.VISIBLE);
					holder.image4.setTag(i);
					loadImage(holder.image4, imgUrl);
				} else if (4 == i) {
					holder.image5.setImageResource(R.drawable.icon_picture_default);
					holder.image5.setVisibility(View.VISIBLE);
					holder.image5.setTag(i);
					loadImage(holder.image5, imgUrl);
				} else if (5 == i) {
					holder.image6.setImageResource(R.drawable.icon_picture_default);
					holder.image6.setVisibility(View.VISIBLE);
					holder.image6.setTag(i);
					loadImage(holder.image6, imgUrl);
				} else if (6 == i) {
					holder.image7.setImageResource(R.drawable.icon_picture_default);
					holder.image7.setVisibility(View.VISIBLE);
					holder.image7.setTag(i);
					loadImage(holder.image7, imgUrl);
				} else if (7 == i) {
					holder.image8.setImageResource(R.drawable.icon_picture_default);
					holder.image8.setVisibility(View.VISIBLE);
					holder.image8.setTag(i);
					loadImage(holder.image8, imgUrl);
				}
			}
		} else {
			holder.imagesContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared by all eight image slots; each slot's Integer tag tells the listener which position
	 * was tapped.
	 */
	View.OnClickListener imageClickListener = new ImageClickListener(this);
	
	/**
	 * Same loader order as loadImage, but through the avatar-specific loaders.
	 */
	private void loadAvatar(ImageView imageView, String imageUrl) {
		if (adapter != null) {
			adapter.setAvatarImage(imageView, imageUrl);
		} else if (getContext() instanceof VellaniaActivity) {
			((VellaniaActivity)getContext()).setAsynAvatarImages(imageView, imageUrl);
		} else {
			AsyncImageLoader.setAsynAvatarImages(imageView, imageUrl);
		}
	}
	
	/**
	 * Same grid logic as bindImages, applied to the shared source's images in the avatar slots and
	 * tagged for AvatarClickListener. The count switch reveals first-row slots for 1 to 3 entries.
	 * With exactly 4 entries, all four first-row slots become visible only through the loop, so an
	 * entry with an empty URL leaves its slot invisible.
	 */
	private void bindAvatars(JSONArray imgList, DynamicViewHolder holder) throws JSONException {
		int count = imgList != null ? imgList.length() : 0;
		
		if (count > 0) {
			holder.avatarContainer.setVisibility(View.VISIBLE);
			holder.avatarContainer.setTag(imgList);
			
			holder.avatar1.setOnClickListener(avatarClickListener);
			holder.avatar2.setOnClickListener(avatarClickListener);
			holder.avatar3.setOnClickListener(avatarClickListener);
			holder.avatar4.setOnClickListener(avatarClickListener);
			holder.avatar5.setOnClickListener(avatarClickListener);
			holder.avatar6.setOnClickListener(avatarClickListener);
			holder.avatar7.setOnClickListener(avatarClickListener);
			holder.avatar8.setOnClickListener(avatarClickListener);
			
			// Hide all images first
			holder.avatar1.setVisibility(View.INVISIBLE);
			holder.avatar2.setVisibility(View.INVISIBLE);
			holder.avatar3.setVisibility(View.INVISIBLE);
			holder.avatar4.setVisibility(View.INVISIBLE);
			holder.avatar5.setVisibility(View.INVISIBLE);
			holder.avatar6.setVisibility(View.INVISIBLE);
			holder.avatar7.setVisibility(View.INVISIBLE);
			holder.avatar8.setVisibility(View.INVISIBLE);
			
			if (count > 4) {
				holder.avatarRow1.setVisibility(View.VISIBLE);
				holder.avatarRow2.setVisibility(View.VISIBLE);
				if (count == 5) {
					holder.avatar5.setVisibility(View.VISIBLE);
				} else if (count == 6) {
					holder.avatar5.setVisibility(View.VISIBLE);
					holder.avatar6.setVisibility(View.VISIBLE);
				} else if (count == 7) {
					holder.avatar5.setVisibility(View.VISIBLE);
					holder.avatar6.setVisibility(View.VISIBLE);
					holder.avatar7.setVisibility(View.VISIBLE);
				} else if (count == 8) {
					holder.avatar5.setVisibility(View.VISIBLE);
					holder.avatar6.setVisibility(View.VISIBLE);
					holder.avatar7.setVisibility(View.VISIBLE);
					holder.avatar8.setVisibility(View.VISIBLE);
				}
			} else {
				holder.avatarRow1.setVisibility(View.VISIBLE);
				holder.avatarRow2.setVisibility(View.GONE);
			}
			
			if (count == 1) {
				holder.avatar1.setVisibility(View.VISIBLE);
			} else if (count == 2) {
				holder.avatar1.setVisibility(View.VISIBLE);
				holder.avatar2.setVisibility(View.VISIBLE);
			} else if (count == 3) {
				holder.avatar1.setVisibility(View.VISIBLE);
				holder.avatar2.setVisibility(View.VISIBLE);
				holder.avatar3.setVisibility(View.VISIBLE);
			}
			
			// Entries past index 7 match no branch and are ignored.
			for (int i = 0; i < count; i++) {
				if (imgList.isNull(i)) {
					continue;
				}
				
				String imgUrl = ApiRequestBuilder.buildHeadImageUrl(imgList.getString(i));
				if (imgUrl == null || imgUrl.length() == 0) {
					continue;
				}
				if (i == 0) {
					holder.avatar1.setImageResource(R.drawable.icon_picture_default);
					holder.avatar1.setVisibility(View.VISIBLE);
					holder.avatar1.setTag(i);
					loadImage(holder.avatar1, imgUrl);
				} else if (1 == i) {
					holder.avatar2.setImageResource(R.drawable.icon_picture_default);
					holder.avatar2.setVisibility(View.VISIBLE);
					holder.avatar2.setTag(i);
					loadImage(holder.avatar2, imgUrl);
				} else if (2 == i) {
					holder.avatar3.setImageResource(R.drawable.icon_picture_default);
					holder.avatar3.setVisibility(View.VISIBLE);
					holder.avatar3.setTag(i);
					loadImage(holder.avatar3, imgUrl);
				} else if (3 == i) {
					holder.avatar4.setImageResource(R.drawable.icon_picture_default);
					holder.avatar4.setVisibility(View.VISIBLE);
					holder.avatar4.setTag(i);
					loadImage(holder.avatar4, imgUrl);
				} else if (4 == i) {
					holder.avatar5.setImageResource(R.drawable.icon_picture_default);
					holder.avatar5.setVisibility(View.VISIBLE);
					holder.avatar5.setTag(i);
					loadImage(holder.avatar5, imgUrl);
				} else if (5 == i) {
					holder.avatar6.setImageResource(R.drawable.icon_picture_default);
					holder.avatar6.setVisibility(View.VISIBLE);
					holder.avatar6.setTag(i);
					loadImage(holder.avatar6, imgUrl);
				} else if (6 == i) {
					holder.avatar7.setImageResource(R.drawable.icon_picture_default);
					holder.avatar7.setVisibility(View.VISIBLE);
					holder.avatar7.setTag(i);
					loadImage(holder.avatar7, imgUrl);
				} else if (7 == i) {
					holder.avatar8.setImageResource(R.drawable.icon_picture_default);
					holder.avatar8.setVisibility(View.VISIBLE);
					holder.avatar8.setTag(i);
					loadImage(holder.avatar8, imgUrl);
				}
			}
		} else {
			holder.avatarContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One listener serves all avatar slots. It reads userId, so viewers opened from here receive
	 * the source author's id.
	 */
	View.OnClickListener avatarClickListener = new AvatarClickListener(this);
	
	/**
	 * holder must be a DynamicViewHolder built from this template. Both grids are hidden first, so
	 * a recycled holder shows no stale images when item is null or has no images.
	 */
	public void bindView(DynamicItem item, Object holder) {
        DynamicViewHolder viewHolder = (DynamicViewHolder)holder;
        
        viewHolder.imagesContainer.setVisibility(View.GONE);
        viewHolder.avatarContainer.setVisibility(View.GONE);
        
        if (item == null) return;
        
        // userName is set before the branch, so avatar and image clicks use the item's own fdId in
        // both layouts.
        userName = item.fdId;
        JSONArray images = item.images;
        viewHolder.statsIcon.setVisibility(View.VISIBLE);
        viewHolder.statsCount.setVisibility(View.VISIBLE);
        
        // For shared items, the stats row is hidden when type is "aboutme" and otherwise shows the
        // comment count; the source block is filled below.
        if (item.haveSource) {
        	userId = item.sourceFdId;
        	
        	if (item.type != null && item.type.equals("aboutme")) {
        		viewHolder.statsIcon.setVisibility(View.INVISIBLE);
        		viewHolder.statsCount.setVisibility(View.INVISIBLE);
        	} else {
        		viewHolder.statsIcon.setVisibility(View.VISIBLE);
        		viewHolder.statsCount.setVisibility(View.VISIBLE);
        		viewHolder.statsCount.setText(String.valueOf(item.commenting));
        	}
        	
        	// The placeholder goes in first, so a recycled view does not keep the previous avatar
        	// while loading or when the built URL is empty.
        	viewHolder.avatarView.setImageResource(R.drawable.avatar_empty);
        	String avatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(item.avatar);
            if (avatarUrl != null && avatarUrl.length() > 0) {
                loadAvatar(viewHolder.avatarView, avatarUrl);
            }
            viewHolder.nameView.setFormattedText(item.name);
            viewHolder.timeView.setText(CommonClass.GetTimeInfo(getContext(), item.time));
            if (item.showContent != null && item.showContent.length() > 0) {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setFormattedText(item.showContent);
                viewHolder.contentView.setSpanTouchOnly(true);
                viewHolder.contentView.setMovementMethod(EmojiLinkMovementMethod.getSharedInstance());
            } else {
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.contentView.setText(null);
            }
            
            // Bind image list
            if (images != null) {
                try {
                    // Any exception while binding hides the whole grid, even if some slots were
                    // already filled.
                    bindImages(images, viewHolder);
                } catch (Exception ex) {
                    // Discard images if exception caught
                    viewHolder.imagesContainer.setVisibility(View.GONE);
                }
            } else {
            	viewHolder.imagesContainer.setVisibility(View.GONE);
            }
            
            viewHolder.sourceContainer.setVisibility(View.VISIBLE);
            
            // Example: sourceFdId "42", sourceName "Ann" and content "hi" give [userkey
            // id="42"]@Ann[/userkey]:hi. Null content leaves the link followed by a bare colon.
            String leadingText = (item.sourceShowContent != null ? item.sourceShowContent : "");
            
            String userLink = "[userkey id=\"" + item.sourceFdId + "\"]@" + item.sourceName + "[/userkey]";
            viewHolder.sourceContentView.setFormattedText(userLink + ":" + leadingText);
            viewHolder.sourceContentView.setSpanTouchOnly(true);
            viewHolder.sourceContentView.setMovementMethod(EmojiLinkMovementMethod.getSharedInstance());
            
            JSONArray avatarList = item.sourceImages;
            if (avatarList != null) {
                try {
                    bindAvatars(avatarList, viewHolder);
                } catch (Exception ex) {
                    // Discard images if exception caught
                	viewHolder.avatarContainer.setVisibility(View.GONE);
                }
            } else {
            	viewHolder.avatarContainer.setVisibility(View.GONE);
            }
        } else {

            // Plain items always show the stats row with the comment count and hide the source
            // block, and userId keeps its previous value.
            viewHolder.statsCount.setText(String.valueOf(item.commenting));
        	
        	viewHolder.avatarView.setImageResource(R.drawable.avatar_empty);
        	String avatarUrl = ApiRequestBuilder.buildLargeAvatarUrl(item.avatar);
            if (avatarUrl != null && avatarUrl.length() > 0) {
                loadAvatar(viewHolder.avatarView, avatarUrl);
            }
            viewHolder.nameView.setFormattedText(item.name);
            viewHolder.timeView.setText(CommonClass.GetTimeInfo(getContext(), item.time));
            if (item.showContent != null && item.showContent.length() > 0) {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setFormattedText(item.showContent);
                viewHolder.contentView.setSpanTouchOnly(true);
                viewHolder.contentView.setMovementMethod(EmojiLinkMovementMethod.getSharedInstance());
            } else {
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.contentView.setText(null);
            }
            
            // Bind image list
            if (images != null) {
                try {
                    bindImages(images, viewHolder);
                } catch (Exception ex) {
                    // Discard images if exception caught
                    viewHolder.imagesContainer.setVisibility(View.GONE);
                }
            } else {
            	viewHolder.imagesContainer.setVisibility(View.GONE);
            }
            
            viewHolder.sourceContainer.setVisibility(View.GONE);
        }
        
        // Each bind tags the avatar with the item id and attaches a fresh ContentClickListener2.
        viewHolder.avatarView.setTag(item.id);
        viewHolder.avatarView.setOnClickListener(new ContentClickListener2(this));
	}
}
