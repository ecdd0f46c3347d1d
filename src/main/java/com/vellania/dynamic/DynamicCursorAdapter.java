/*
 * Binds rows of a feed cursor to DynamicItemView rows. Each row view is built once in newView,
 * which also caches its child views in a DynamicViewHolder tag and sizes the image grids. bindView
 * then turns the current cursor row into a DynamicItem through readItem and passes it, with that
 * tag, to the row. Column indices are looked up on the first read and reused for every later read.
 */
package com.vellania.dynamic;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.funchat.BaseFragment;
import com.vellania.util.EmojiTextView;

import org.json.JSONArray;

/**
 * Except for viewType, each int field holds the column index of one cursor column, set by
 * initColumnIndices; -1 means not yet resolved or, as getColumnIndex reports, absent.
 */
public class DynamicCursorAdapter extends CursorAdapter {
    /**
     * Sub-type passed to every DynamicItemView this adapter creates; the constructor argument
     * replaces the default 1.
     */
    int viewType = 1;
    int idColumn = -1;
    int sortTimeColumn = -1;
    int shareIdColumn = -1;
    int fdIdColumn = -1;
    int nameColumn = -1;
    int avatarColumn = -1;
    int orgContentColumn = -1;
    int showContentColumn = -1;
    int imagesColumn = -1;
    int timeColumn = -1;
    int commentingColumn = -1;
    int forwardingColumn = -1;
    int appNameColumn = -1;
    int appKeyColumn = -1;
    int haveSourceColumn = -1;
    int sourceShareIdColumn = -1;
    int sourceFdIdColumn = -1;
    int sourceNameColumn = -1;
    int sourceAvatarColumn = -1;
    int sourceOrgContentColumn = -1;
    int sourceShowContentColumn = -1;
    int sourceImagesColumn = -1;
    int sourceTimeColumn = -1;
    int sourceCommentingColumn = -1;
    int sourceForwardingColumn = -1;
    int sourceAppNameColumn = -1;
    int sourceAppKeyColumn = -1;
    int typeColumn = -1;
    int reservedColumn = -1;
    /**
     * Non-null only when the fragment constructor was used; newView then builds rows around the
     * fragment.
     */
    BaseFragment funchatHost = null;
    /**
     * Set once after the first lookup, so later cursors must share the first cursor's column
     * layout.
     */
    boolean columnsInitialized = false;
    /**
     * Optional click callback; bindView wires row clicks only while this is non-null.
     */
    OnItemClickListener itemClickListener = null;
    /**
     * Side length in pixels of each thumbnail in the eight-cell grids.
     */
    private int imageSize;

    public DynamicCursorAdapter(Context c, Cursor cursor, int viewSubType) {
        super(c, cursor);
        viewType = viewSubType;
        CommonClass.initScreenSize(c);
        // The grid takes 70% of screen width less 40 px, split across four columns. For example, a
        // 1080 px width gives 756, then 716, then 179 px per image.
        imageSize = ((int)(CommonClass.mScreenWidth * 0.7) - 40 ) / 4;
    }

    /**
     * Same setup as the Context constructor. It also keeps the fragment so rows can be built
     * around it, and takes the Context from the fragment.
     */
    public DynamicCursorAdapter(BaseFragment fragment, Cursor cursor, int viewSubType) {
        super(fragment.getContext(), cursor);
        viewType = viewSubType;
        funchatHost = fragment;
        CommonClass.initScreenSize(fragment.getContext());
        imageSize = ((int)(CommonClass.mScreenWidth * 0.7) - 40 ) / 4;
    }

    /**
     * Resolves every column index by name once. After that, the columnsInitialized guard makes
     * later calls skip the lookups.
     */
    private void initColumnIndices(Cursor cursor){
        if(!columnsInitialized) {
            idColumn = cursor.getColumnIndex("_id");
            sortTimeColumn = cursor.getColumnIndex("sorttime");
            shareIdColumn = cursor.getColumnIndex("shareid");
            fdIdColumn = cursor.getColumnIndex("fdid");
            nameColumn = cursor.getColumnIndex("name");
            avatarColumn = cursor.getColumnIndex("avatar");
            orgContentColumn = cursor.getColumnIndex("orgcontent");
            showContentColumn = cursor.getColumnIndex("showcontent");
            imagesColumn = cursor.getColumnIndex("images");
            timeColumn = cursor.getColumnIndex("time");
            commentingColumn = cursor.getColumnIndex("commenting");
            forwardingColumn = cursor.getColumnIndex("forwarding");
            appNameColumn = cursor.getColumnIndex("appname");
            appKeyColumn = cursor.getColumnIndex("appkey");
            haveSourceColumn = cursor.getColumnIndex("havesource");
            sourceShareIdColumn = cursor.getColumnIndex("source_shareid");
            sourceFdIdColumn = cursor.getColumnIndex("source_fdid");
            sourceNameColumn = cursor.getColumnIndex("source_name");
            sourceAvatarColumn = cursor.getColumnIndex("source_avatar");
            sourceOrgContentColumn = cursor.getColumnIndex("source_orgcontent");
            sourceShowContentColumn = cursor.getColumnIndex("source_showcontent");
            sourceImagesColumn = cursor.getColumnIndex("source_images");
            sourceTimeColumn = cursor.getColumnIndex("source_time");
            sourceAppNameColumn = cursor.getColumnIndex("source_appname");
            sourceAppKeyColumn = cursor.getColumnIndex("source_appkey");
            sourceCommentingColumn = cursor.getColumnIndex("source_commenting");
            sourceForwardingColumn = cursor.getColumnIndex("source_forwarding");
            typeColumn = cursor.getColumnIndex("type");
            reservedColumn = cursor.getColumnIndex("reserved");
            columnsInitialized = true;
        }
    }

    /**
     * Copies the cursor's current row into a new DynamicItem and never moves the cursor. SQL NULL
     * maps to -1 for ids and times, null for strings, and 0 for counters.
     */
    public DynamicItem readItem(Cursor cursor){
        initColumnIndices(cursor);
        DynamicItem item = new DynamicItem();
        // Reads _id as a long. A NULL row id becomes -1, which no stored row uses.
        item.id = cursor.isNull(idColumn) ? -1 : cursor.getLong(idColumn);
        item.sortTime = cursor.isNull(sortTimeColumn) ? -1 : cursor.getLong(sortTimeColumn);
        item.shareId = cursor.isNull(shareIdColumn) ? null : cursor.getString(shareIdColumn);
        item.fdId = cursor.isNull(fdIdColumn) ? null : cursor.getString(fdIdColumn);
        item.name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
        item.avatar = cursor.isNull(avatarColumn) ? null : cursor.getString(avatarColumn);
        item.orgContent = cursor.isNull(orgContentColumn) ? null : cursor.getString(orgContentColumn);
        item.showContent = cursor.isNull(showContentColumn) ? null : cursor.getString(showContentColumn);
        // The image lists are kept as raw strings here and parsed into JSON arrays after all
        // scalar columns are read.
        String imagesString = cursor.isNull(imagesColumn) ? null : cursor.getString(imagesColumn);
        item.time = cursor.isNull(timeColumn) ? -1 : cursor.getLong(timeColumn);
        item.commenting = cursor.isNull(commentingColumn) ? 0 : cursor.getInt(commentingColumn);
        item.forwarding = cursor.isNull(forwardingColumn) ? 0 : cursor.getInt(forwardingColumn);
        item.appName = cursor.isNull(appNameColumn) ? null : cursor.getString(appNameColumn);
        item.appKey = cursor.isNull(appKeyColumn) ? null : cursor.getString(appKeyColumn);
        // haveSource is true only for a stored 1. Both 0 and any other value, such as 2, give
        // false.
        item.haveSource = cursor.isNull(haveSourceColumn) ? false : cursor.getInt(haveSourceColumn) == 1 ? true : false;
        item.sourceShareId = cursor.isNull(sourceShareIdColumn) ? null : cursor.getString(sourceShareIdColumn);
        item.sourceFdId = cursor.isNull(sourceFdIdColumn) ? null : cursor.getString(sourceFdIdColumn);
        item.sourceName = cursor.isNull(sourceNameColumn) ? null : cursor.getString(sourceNameColumn);
        item.sourceAvatar = cursor.isNull(sourceAvatarColumn) ? null : cursor.getString(sourceAvatarColumn);
        item.sourceOrgContent = cursor.isNull(sourceOrgContentColumn) ? null : cursor.getString(sourceOrgContentColumn);
        item.sourceShowContent = cursor.isNull(sourceShowContentColumn) ? null : cursor.getString(sourceShowContentColumn);
        String sourceImagesString = cursor.isNull(sourceImagesColumn) ? null : cursor.getString(sourceImagesColumn);
        item.sourceTime = cursor.isNull(sourceTimeColumn) ? -1 : cursor.getLong(sourceTimeColumn);
        item.sourceCommenting = cursor.isNull(sourceCommentingColumn) ? 0 : cursor.getInt(sourceCommentingColumn);
        item.sourceForwarding = cursor.isNull(sourceForwardingColumn) ? 0 : cursor.getInt(sourceForwardingColumn);
        item.sourceAppName = cursor.isNull(sourceAppNameColumn) ? null : cursor.getString(sourceAppNameColumn);
        item.sourceAppKey = cursor.isNull(sourceAppKeyColumn) ? null : cursor.getString(sourceAppKeyColumn);
        item.type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
        // JSON parse errors are printed and not rethrown, so readItem still returns the item with
        // its scalar fields filled.
        try {
            if (sourceImagesString != null) {
                item.sourceImages = new JSONArray(sourceImagesString);
            }
            if (imagesString != null) {
                item.images = new JSONArray(imagesString);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // reserved stays a raw JSON string. Dialog listeners and DynamicUtils parse it on demand
        // to find profile and share actions.
        item.reserved = cursor.isNull(reservedColumn) ? null : cursor.getString(reservedColumn);
        return item;
    }

    /**
     * The adapter calls this for each visible row, on a view created by newView, with the cursor
     * already moved to that row.
     */
    @Override
    public void bindView(View view, Context context ,Cursor cursor) {

        // A fresh DynamicItem is read on every bind, so a recycled view never keeps the data of a
        // previous row.
        DynamicItem item = readItem(cursor);
        DynamicItemView dynamicRow = (DynamicItemView)view;
        if(itemClickListener != null){
            // A new listener is attached on every bind. It delegates to the adapter's
            // itemClickListener field at click time.
            view.setOnClickListener(new ItemClickListener(this));
        }
        // The tag is the DynamicViewHolder stored in newView, so the row reuses its cached child
        // views.
        dynamicRow.bindView(item, view.getTag());
    }

    /**
     * Inflates one row and prepares it for repeated binding. View lookups and grid sizing happen
     * here once per view, not on every bind.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View viewItem = null;
        DynamicItemView dynamicItem = null;
        // Rows created by the fragment constructor get the fragment; otherwise they get the plain
        // Context.
        if (funchatHost != null) {
            dynamicItem = new DynamicItemView(funchatHost, viewType);
        } else {
            dynamicItem = new DynamicItemView(context, viewType);
        }
        // Caches each child view once, so bindView does not repeat findViewById on every scroll.
        DynamicViewHolder holder = new DynamicViewHolder();
        holder.avatarView = (ImageView) dynamicItem.findViewById(R.id.avatar_img);
        holder.nameView = (EmojiTextView) dynamicItem.findViewById(R.id.name_txt);
        holder.statsCount = (TextView) dynamicItem.findViewById(R.id.info_txt);
        holder.statsIcon = (ImageView) dynamicItem.findViewById(R.id.app_img);
        holder.timeView = (TextView) dynamicItem.findViewById(R.id.time_txt);
        holder.contentView = (EmojiTextView) dynamicItem.findViewById(R.id.content_txt);
        holder.imagesContainer = (LinearLayout) dynamicItem.findViewById(R.id.images_layout);
        holder.avatarContainer = (LinearLayout) dynamicItem.findViewById(R.id.extension_layout);
        holder.sourceContentView = (EmojiTextView) dynamicItem.findViewById(R.id.webpageurl_title_txt);
        holder.sourceContainer = (LinearLayout) dynamicItem.findViewById(R.id.source_layout);
        holder.imageRow1 = (LinearLayout) dynamicItem.findViewById(R.id.top_images_layout);
        holder.imageRow2 = (LinearLayout) dynamicItem.findViewById(R.id.bottom_images_layout);
        holder.image1 = (ImageView) dynamicItem.findViewById(R.id.top_img1);
        holder.image2 = (ImageView) dynamicItem.findViewById(R.id.top_img2);
        holder.image3 = (ImageView) dynamicItem.findViewById(R.id.top_img3);
        holder.image4 = (ImageView) dynamicItem.findViewById(R.id.top_img4);
        holder.image5 = (ImageView) dynamicItem.findViewById(R.id.bottom_img1);
        holder.image6 = (ImageView) dynamicItem.findViewById(R.id.bottom_img2);
        holder.image7 = (ImageView) dynamicItem.findViewById(R.id.bottom_img3);
        holder.image8 = (ImageView) dynamicItem.findViewById(R.id.bottom_img4);
        // A single LayoutParams object, taken from image1 and set to imageSize square, is shared
        // by all eight content image views. Changing it later resizes all eight.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image1.getLayoutParams();
        lp.height = imageSize;
        lp.width = imageSize;
        holder.image1.setLayoutParams(lp);
        holder.image2.setLayoutParams(lp);
        holder.image3.setLayoutParams(lp);
        holder.image4.setLayoutParams(lp);
        holder.image5.setLayoutParams(lp);
        holder.image6.setLayoutParams(lp);
        holder.image7.setLayoutParams(lp);
        holder.image8.setLayoutParams(lp);
        holder.avatarRow1 = (LinearLayout) dynamicItem.findViewById(R.id.source_images_layout);
        holder.avatarRow2 = (LinearLayout) dynamicItem.findViewById(R.id.source_extension_layout);
        holder.avatar1 = (ImageView) dynamicItem.findViewById(R.id.source_top_img1);
        holder.avatar2 = (ImageView) dynamicItem.findViewById(R.id.source_top_img2);
        holder.avatar3 = (ImageView) dynamicItem.findViewById(R.id.source_top_img3);
        holder.avatar4 = (ImageView) dynamicItem.findViewById(R.id.source_top_img4);
        holder.avatar5 = (ImageView) dynamicItem.findViewById(R.id.source_bottom_img1);
        holder.avatar6 = (ImageView) dynamicItem.findViewById(R.id.source_bottom_img2);
        holder.avatar7 = (ImageView) dynamicItem.findViewById(R.id.source_bottom_img3);
        holder.avatar8 = (ImageView) dynamicItem.findViewById(R.id.source_bottom_img4);
        // The source grid shares a second params object, taken from avatar5, sized the same way.
        lp = (LinearLayout.LayoutParams) holder.avatar5.getLayoutParams();
        lp.height = imageSize;
        lp.width = imageSize;
        holder.avatar1.setLayoutParams(lp);
        holder.avatar2.setLayoutParams(lp);
        holder.avatar3.setLayoutParams(lp);
        holder.avatar4.setLayoutParams(lp);
        holder.avatar5.setLayoutParams(lp);
        holder.avatar6.setLayoutParams(lp);
        holder.avatar7.setLayoutParams(lp);
        holder.avatar8.setLayoutParams(lp);
        // Stores the holder so bindView gets it back through view.getTag().
        dynamicItem.setTag(holder);
        viewItem = dynamicItem;
        return viewItem;
    }

}
