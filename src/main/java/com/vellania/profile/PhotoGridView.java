/*
 * Shows one user's album pairs in a grid that loads further pages when scrolled to the end. On the
 * signed-in user's own profile it offers a menu on long press. Items live in a
 * FriendAvatarAdapter, and addItemFirst and setItems also notify the activity's
 * pageChangeListener. The loading flag blocks duplicate requests while one runs, and paging goes
 * on only while hasMore is true.
 */
package com.vellania.profile;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.vellania.ui.ListDialog;
import com.vellania.ui.OptionItem;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.AppConfig;

import java.util.ArrayList;

public class PhotoGridView extends FrameLayout implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
    FriendAvatarAdapter adapter = null;
    VellaniaUserInfo activity = null;
    GridView gridView = null;
    boolean hasMore = true;
    View emptyView = null;
    boolean loading = false;
    String logTag = "SoftwareViewPager";
    /**
     * Id of the user whose albums are shown. It is compared with the account's fdid to decide
     * whether long press is allowed, and passed as the user id for page loads.
     */
    String source = null;

    public PhotoGridView(VellaniaUserInfo activity, String source, boolean editable) {
        super(activity);
        this.source = source;
        this.activity = activity;
        inflate(activity, 2130903190, this);
        this.adapter = new FriendAvatarAdapter(activity, editable);
        this.gridView = (GridView) this.findViewById(2131165956);
        this.gridView.setOnScrollListener(this);
        this.gridView.setOnItemLongClickListener(this);
        this.emptyView = this.findViewById(2131165957);
        this.gridView.setAdapter(this.adapter);
        // Hidden at first; setItems with no data registers it as the grid's empty view, and the
        // grid then shows it while the adapter is empty.
        this.emptyView.setVisibility(View.GONE);
    }

    final void showDeleteDialog(ProfilePair pair) {
        ThreeButtonDialog dialog = new ThreeButtonDialog(activity);
        dialog.setContent(2131493177);
        dialog.setTitle(2131493916);
        dialog.setActionListener(new DeleteConfirmListener(this, pair));
        dialog.show();
    }

    public ArrayList getAdapterItems() {
        return this.adapter != null ? this.adapter.getItems() : null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listener != null) {
            this.gridView.setOnItemClickListener(listener);
        }
    }

    public void addItemFirst(ProfilePair pair) {
        if (this.adapter != null) {
            ArrayList items = this.adapter.getItems();
            if (items != null) {
                // The new item goes to the front, and both the grid and the activity's pager are
                // told to refresh; nothing happens if the adapter or its list is null.
                items.add(0, pair);
                this.adapter.notifyDataSetChanged();
                this.activity.pageChangeListener.notifyDataSetChanged();
            }
        }
    }

    public void setItems(ArrayList items) {
        // A null or empty list does not clear existing items; it only sets the empty view.
        if (items != null && items.size() > 0) {
            this.adapter.setItems(items);
            this.activity.pageChangeListener.notifyDataSetChanged();
        } else {
            this.gridView.setEmptyView(this.emptyView);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent,View view,int position,long id) {
        // Long press is handled only on the signed-in user's own profile; elsewhere it returns
        // false so normal click handling goes on.
        if(this.source != null && this.source.equals(AppConfig.account.fdid)) {
            Object tag = view.getTag();
            if(tag instanceof ProfilePair) {
                ProfilePair pair = (ProfilePair)tag;
                if(pair != null) {
                    OptionItem[] options = new OptionItem[]{new OptionItem(), new OptionItem()};
                    options[0].text = this.getResources().getString(2131493183);
                    options[0].type = ListDialog.TYPE_CANCEL;
                    options[1].text = this.getResources().getString(2131493184);
                    options[1].type = ListDialog.TYPE_HIGHLIGHT;
                    ListDialog dialog = new ListDialog(this.activity);
                    dialog.setItems(options, true);
                    dialog.setListener(new ProfileDialogClickListener(this, pair));
                    dialog.show();
                    // Consumed once the dialog shows, so no item click follows.
                    return true;
                }

                return false;
            }

            if(tag instanceof String) {
                String text = (String)tag;
                if(text != null && text.equals("addavatar")) {
                    ;
                }

                return false;
            }
        }

        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE: a load is considered only once scrolling stops.
        if(scrollState == 0) {
            System.out.println(view.getLastVisiblePosition() + "===" + view.getCount());
            // Triggers when the last position is visible; e.g. with 25 cells, a last visible
            // position of 24 qualifies. On an empty grid both sides can be -1, but the non-empty
            // items check below stops the request.
            if(view.getLastVisiblePosition() == view.getCount() - 1 && !this.loading && this.hasMore) {
                ArrayList items = this.adapter.getItems();
                if(items != null && items.size() > 0) {
                    ProfilePair last = (ProfilePair)items.get(items.size() - 1);
                    if(last != null) {
                        // Set before the request so further idle events cannot start a second
                        // load; it stays true until something clears it.
                        this.loading = true;
                        this.activity.findViewById(2131165980).setVisibility(0);
                        ListLoadListener listener = new ListLoadListener(this);
                        // The last item's id is passed as the groupId cursor and 20 as pageIndex.
                        FriendRepository.getInstance().fetchAlbumList(this.activity, this.source, last.first, 20, listener);
                    }
                }
            }
        }

    }
}
