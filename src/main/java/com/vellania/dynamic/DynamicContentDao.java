/*
 * Reads and writes rows of the "dynamiccontentlist" table through the shared InfoStorage, with one
 * row per feed item keyed by type and shareid. updateItem upserts a DynamicItem by trying an
 * update first and inserting only when no row matched. findById rebuilds a DynamicItem from one
 * row and parses the image columns back into JSONArrays. The name, avatar and count updates patch
 * both an item's own columns and the source_* columns of rows that repost it. Callers can group
 * several writes with beginTransaction, markTransactionSuccessful and endTransaction.
 */
package com.vellania.dynamic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.vellania.core.MoodWord2Image;
import com.vellania.util.InfoStorage;
import com.vellania.util.LogUtil;

import org.json.JSONArray;

public class DynamicContentDao {
    /**
     * The constructor is public, so separate instances can be built; getInstance hands out the
     * shared one.
     */
    public DynamicContentDao(final Context context) {
        this.context = context;
        this.database = InfoStorage.getInstance(context);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so later
     * contexts are ignored and the stored context is the first caller's.
     */
    static public DynamicContentDao getInstance(final Context context) {
        if (instance == null) {
            instance = new DynamicContentDao(context);
        }
        return instance;
    }

    /**
     * Upserts one item and ignores null input. Source columns are written only when haveSource is
     * true, so for a plain item an existing row keeps its previous source values.
     */
    public void updateItem(final DynamicItem item) {
        if (item == null) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put("sorttime", Long.valueOf(item.sortTime));
        values.put("fdid", item.fdId);
        values.put("name", item.name);
        values.put("avatar", item.avatar);
        values.put("orgcontent", item.orgContent);

        // showcontent is orgContent converted by MoodWord2Image. When that conversion returns null
        // the column is left out, so an existing row keeps its old showcontent.
        String showContent = MoodWord2Image.getInstance(context).formatStringForDynamicDB(item.orgContent);
        if (showContent != null) {
            values.put("showcontent", showContent);
        }

        // The JSONArray is stored as its string form and parsed back in findById. A null array
        // writes SQL NULL.
        values.put("images", item.images != null ? item.images.toString() : null);
        values.put("time", Long.valueOf(item.time));
        values.put("commenting", Integer.valueOf(item.commenting));
        values.put("forwarding", Integer.valueOf(item.forwarding));
        values.put("appname", item.appName);
        values.put("appkey", item.appKey);
        // Stored as 1 or 0, and findById treats only 1 as true.
        values.put("havesource", Integer.valueOf(item.haveSource ? 1 : 0));

        if (item.haveSource) {
            values.put("source_shareid", item.sourceShareId);
            values.put("source_fdid", item.sourceFdId);
            values.put("source_name", item.sourceName);
            values.put("source_avatar", item.sourceAvatar);
            values.put("source_orgcontent", item.sourceOrgContent);

            String sourceShowContent = MoodWord2Image.getInstance(context).formatStringForDynamicDB(item.sourceOrgContent);
            if (sourceShowContent != null) {
                values.put("source_showcontent", sourceShowContent);
            }

            values.put("source_images", item.sourceImages != null ? item.sourceImages.toString() : null);
            values.put("source_time", Long.valueOf(item.sourceTime));
            values.put("source_commenting", Integer.valueOf(item.sourceCommenting));
            values.put("source_forwarding", Integer.valueOf(item.sourceForwarding));
            values.put("source_appname", item.sourceAppName);
            values.put("source_appkey", item.sourceAppKey);
        }

        values.put("reserved", item.reserved);

        if (values.size() <= 0) {
            return;
        }

        // A row is identified by the pair of type and shareid, so the same share can be stored
        // once per type. For example, type "share" and shareid 42 give type='share' and
        // shareid='42'.
        String where = "type=" + quote(item.type) + " and shareid=" + quote(item.shareId);

        // insert the row when no existing row was updated
        if (database.updateRecord("dynamiccontentlist", values, where, null) <= 0) {
            // The key columns are added only for the insert, because the update matched them
            // through the WHERE clause instead of setting them.
            values.put("type", item.type);
            values.put("shareid", item.shareId);

            long tid = database.insertRecord("dynamiccontentlist", null, values);
            // The row id from insertRecord is only logged and is not returned to the caller.
            LogUtil.logVerbose(item.id + " update fail, insert result:" + tid, where);
        } else {
            LogUtil.logVerbose(item.id + " update yes", where);
        }

        values.clear();
    }

    /**
     * Applies a new avatar for one user in two passes: first the rows that user authored, then the
     * rows whose reposted source that user authored. The passes are separate updates, so a caller
     * needing both to apply together wraps them in a transaction.
     */
    public void updateAvatar(final String fdid, final String avatar) {
        String where = "fdid=" + quote(fdid);
        ContentValues values = new ContentValues();
        values.put("avatar", avatar);
        database.updateRecord("dynamiccontentlist", values, where, null);

        String sourceWhere = "source_fdid=" + quote(fdid);
        ContentValues sourceValues = new ContentValues();
        sourceValues.put("source_avatar", avatar);
        database.updateRecord("dynamiccontentlist", sourceValues, sourceWhere, null);
    }

    /**
     * Uses the same two-pass pattern as updateAvatar, here for the display name.
     */
    public void updateName(final String fdid, final String name) {
        String where = "fdid=" + quote(fdid);
        ContentValues values = new ContentValues();
        values.put("name", name);
        database.updateRecord("dynamiccontentlist", values, where, null);

        String sourceWhere = "source_fdid=" + quote(fdid);
        ContentValues sourceValues = new ContentValues();
        sourceValues.put("source_name", name);
        database.updateRecord("dynamiccontentlist", sourceValues, sourceWhere, null);
    }

    /**
     * Matches by shareid alone, across every type, so each row for that share gets the new counts,
     * as does each row that reposts it through source_shareid.
     */
    public void updateCounts(final String shareid, final int commenting, final int forwarding) {
        String where = "shareid=" + quote(shareid);
        ContentValues values = new ContentValues();
        values.put("commenting", Integer.valueOf(commenting));
        values.put("forwarding", Integer.valueOf(forwarding));
        database.updateRecord("dynamiccontentlist", values, where, null);

        String sourceWhere = "source_shareid=" + quote(shareid);
        // The same ContentValues object is reused after clearing, so the second update writes only
        // the source count columns.
        values.clear();
        values.put("source_commenting", Integer.valueOf(commenting));
        values.put("source_forwarding", Integer.valueOf(forwarding));
        database.updateRecord("dynamiccontentlist", values, sourceWhere, null);
    }

    /**
     * Deletes every row of this fixed type. deleteShares does the same for "share", and
     * deleteByType does it for any quoted type.
     */
    public void deleteAboutMe() {
        String where = "type='" + "aboutme" + "'";
        database.deleteRecord("dynamiccontentlist", where, (String[]) null);
    }

    public void deleteShares() {
        String where = "type='" + "share" + "'";
        database.deleteRecord("dynamiccontentlist", where, (String[]) null);
    }

    public void deleteByType(final String type) {
        String where = "type=" + quote(type);

        database.deleteRecord("dynamiccontentlist", where, (String[]) null);
    }

    /**
     * These three forward to InfoStorage, and callers use them in the order begin, mark
     * successful, end around a group of writes.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void markTransactionSuccessful() {
        database.markTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Returns true when at least one row of any type has this shareid. The cursor is closed before
     * returning.
     */
    public boolean existsByShareId(final String shareid) {
        String where = "shareid=" + quote(shareid);
        Cursor cs = database.queryRecords("dynamiccontentlist", where, null, null);
        boolean exists = cs.moveToFirst();
        cs.close();
        return exists;
    }

    /**
     * Picks the filter from type: 0 selects share rows, 1 selects aboutme rows, 2 selects rows
     * whose type equals state, and any other value selects all rows. It returns 1 when no row
     * matches or the sorttime is null. For example, type 2 with state "friends_share" filters on
     * type='friends_share'.
     */
    public long getOldestSortTime(final int type, final String state) {
        String where;

        if (type == 0) {
            where = "type='" + "share" + "'";
        } else if (type == 1) {
            where = "type='" + "aboutme" + "'";
        } else if (type == 2) {
            where = "type=" + quote(state);
        } else {
            where = null;
        }

        long time = 1;
        // Rows are ordered by the time column but the value read is sorttime, so the result is the
        // sorttime of the row with the earliest time.
        Cursor cs = database.queryRecords("dynamiccontentlist", where, null, "time asc");
        if (cs.moveToFirst()) {
            int index_time = cs.getColumnIndex("sorttime");
            time = !cs.isNull(index_time) ? cs.getLong(index_time) : 1;
        }

        cs.close();
        return time;
    }

    /**
     * Uses the same filter as getOldestSortTime but takes the row with the largest time, giving
     * that row's sorttime or 1 when there is none. ShareTabClickListener passes type 1 to get the
     * newest aboutme value.
     */
    public long getLatestSortTime(final int type, final String state) {
        String where;

        if (type == 0) {
            where = "type='" + "share" + "'";
        } else if (type == 1) {
            where = "type='" + "aboutme" + "'";
        } else if (type == 2) {
            where = "type=" + quote(state);
        } else {
            where = null;
        }

        long time = 1;
        Cursor cs = database.queryRecords("dynamiccontentlist", where, null, "time desc");
        if (cs.moveToFirst()) {
            int index_time = cs.getColumnIndex("sorttime");
            time = !cs.isNull(index_time) ? cs.getLong(index_time) : 1;
        }

        cs.close();
        return time;
    }

    /**
     * Looks up one row by its _id and returns null when none exists. Null columns become -1 for
     * numbers, null for strings and false for havesource.
     */
    public DynamicItem findById(final long id) {
        String where = "_id=" + id;

        Cursor cs = database.queryRecords("dynamiccontentlist", where, null, null);

        DynamicItem item = null;
        if (cs.moveToFirst()) {
            int index_sorttime = cs.getColumnIndex("sorttime");
            int index_shareid = cs.getColumnIndex("shareid");
            int index_fdid = cs.getColumnIndex("fdid");
            int index_name = cs.getColumnIndex("name");
            int index_avatar = cs.getColumnIndex("avatar");
            int index_orgcontent = cs.getColumnIndex("orgcontent");
            int index_showcontent = cs.getColumnIndex("showcontent");
            int index_images = cs.getColumnIndex("images");
            int index_time = cs.getColumnIndex("time");
            int index_commenting = cs.getColumnIndex("commenting");
            int index_forwarding = cs.getColumnIndex("forwarding");
            int index_appname = cs.getColumnIndex("appname");
            int index_appkey = cs.getColumnIndex("appkey");
            int index_havesource = cs.getColumnIndex("havesource");

            int index_source_shareid = cs.getColumnIndex("source_shareid");
            int index_source_fdid = cs.getColumnIndex("source_fdid");
            int index_source_name = cs.getColumnIndex("source_name");
            int index_source_avatar = cs.getColumnIndex("source_avatar");
            int index_source_orgcontent = cs.getColumnIndex("source_orgcontent");
            int index_source_showcontent = cs.getColumnIndex("source_showcontent");
            int index_source_images = cs.getColumnIndex("source_images");
            int index_source_time = cs.getColumnIndex("source_time");
            int index_source_commenting = cs.getColumnIndex("source_commenting");
            int index_source_forwarding = cs.getColumnIndex("source_forwarding");
            int index_source_appname = cs.getColumnIndex("source_appname");
            int index_source_appkey = cs.getColumnIndex("source_appkey");

            int index_type = cs.getColumnIndex("type");
            int index_reserved = cs.getColumnIndex("reserved");

            item = new DynamicItem();
            item.id = id;
            item.sortTime = !cs.isNull(index_sorttime) ? cs.getLong(index_sorttime) : -1;
            item.shareId = !cs.isNull(index_shareid) ? cs.getString(index_shareid) : null;
            item.fdId = !cs.isNull(index_fdid) ? cs.getString(index_fdid) : null;
            item.name = !cs.isNull(index_name) ? cs.getString(index_name) : null;
            item.avatar = !cs.isNull(index_avatar) ? cs.getString(index_avatar) : null;
            item.orgContent = !cs.isNull(index_orgcontent) ? cs.getString(index_orgcontent) : null;
            item.showContent = !cs.isNull(index_showcontent) ? cs.getString(index_showcontent) : null;

            String images = !cs.isNull(index_images) ? cs.getString(index_images) : null;
            item.time = !cs.isNull(index_time) ? cs.getLong(index_time) : -1;
            item.commenting = !cs.isNull(index_commenting) ? cs.getInt(index_commenting) : -1;
            item.forwarding = !cs.isNull(index_forwarding) ? cs.getInt(index_forwarding) : -1;
            item.appName = !cs.isNull(index_appname) ? cs.getString(index_appname) : null;
            item.appKey = !cs.isNull(index_appkey) ? cs.getString(index_appkey) : null;
            // Only the stored value 1 counts as true; null or any other value gives false.
            item.haveSource = !cs.isNull(index_havesource) ? (cs.getInt(index_havesource) == 1 ? true : false) : false;

            item.sourceShareId = !cs.isNull(index_source_shareid) ? cs.getString(index_source_shareid) : null;
            item.sourceFdId = !cs.isNull(index_source_fdid) ? cs.getString(index_source_fdid) : null;
            item.sourceName = !cs.isNull(index_source_name) ? cs.getString(index_source_name) : null;
            item.sourceAvatar = !cs.isNull(index_source_avatar) ? cs.getString(index_source_avatar) : null;
            item.sourceOrgContent = !cs.isNull(index_source_orgcontent) ? cs.getString(index_source_orgcontent) : null;
            item.sourceShowContent = !cs.isNull(index_source_showcontent) ? cs.getString(index_source_showcontent) : null;
            item.sourceTime = !cs.isNull(index_source_time) ? cs.getLong(index_source_time) : -1;

            String source_images = !cs.isNull(index_source_images) ? cs.getString(index_source_images) : null;

            item.sourceCommenting = !cs.isNull(index_source_commenting) ? cs.getInt(index_source_commenting) : -1;
            item.sourceForwarding = !cs.isNull(index_source_forwarding) ? cs.getInt(index_source_forwarding) : -1;
            item.sourceAppName = !cs.isNull(index_source_appname) ? cs.getString(index_source_appname) : null;
            item.sourceAppKey = !cs.isNull(index_source_appkey) ? cs.getString(index_source_appkey) : null;
            item.type = !cs.isNull(index_type) ? cs.getString(index_type) : null;

            // Image JSON is parsed after the other fields, so a parse error leaves those fields
            // set. If source_images fails to parse, images is not parsed either, while reserved is
            // still read afterwards.
            try {
                if (source_images != null) {
                    item.sourceImages = new JSONArray(source_images);
                }

                if (images != null) {
                    item.images = new JSONArray(images);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            item.reserved = !cs.isNull(index_reserved) ? cs.getString(index_reserved) : null;
        }

        cs.close();
        return item;
    }

    /**
     * Returns an open cursor with the newest time first, and the caller must close it; queryShares
     * and queryByType follow the same rule.
     */
    public Cursor queryAboutMe() {
        String where = "type='" + "aboutme" + "'";
        return database.queryRecords("dynamiccontentlist", where, null, "time desc");
    }

    public Cursor queryShares() {
        String where = "type='" + "share" + "'";
        return database.queryRecords("dynamiccontentlist", where, null, "time desc");
    }

    public Cursor queryByType(final String type) {
        String where = "type=" + quote(type);
        return database.queryRecords("dynamiccontentlist", where, null, "time desc");
    }

    /**
     * Wraps the value in single quotes and doubles any embedded quotes. A null string becomes the
     * quoted text 'null', so a filter built from null never matches SQL NULL.
     */
    private static String quote(final String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The shared instance handed out by getInstance.
     */
    static DynamicContentDao instance = null;
    InfoStorage database = null;
    Context context = null;
}
