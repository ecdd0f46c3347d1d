/*
 * Shows a searchable list of contacts that can be added as friends. onCreate inflates the layout,
 * wires the search box, clear button and list, then starts a ContactLoaderThread and returns
 * without waiting. Results arrive later as handler messages: for MSG_LOADED, HandleMessage
 * requests a friend-list sync and either puts the contacts field into the adapter or shows the
 * empty view. Tapping a row opens a user-info screen with that contact's name and phone. MSG_DONE
 * and MSG_FAILED report the outcome of an add request, and MSG_DONE also closes the screen.
 */
package com.vellania.friendsmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.profile.VellaniaSimpleUserInfo;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.ProfileStatusListener;
import com.vellania.core.VellaniaActivity;
import com.vellania.stats.Statistics;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

public class FriendsContactView extends VellaniaActivity implements AdapterView.OnItemClickListener {
    final String TAG = "FriendsContactView";

    View contentView = null;

    ArrayList contacts = null;
    ListView listView = null;
    ContactsAdapter adapter = null;
    EditText searchEdit = null;
    ImageButton clearButton = null;
    View emptyView = null;

    ContactSynchronizer helper = null;

    @Override
    public void DoRequestCode(int requestCode, int resultCode, Intent data) {
        super.DoRequestCode(requestCode, resultCode, data);

        // Request code 0 closes this screen whenever any result comes back, whatever resultCode
        // is.
        if (requestCode == 0) {
            Exit();
        }
    }

    @Override
    public void HandleMessage(Message msg) {
        super.HandleMessage(msg);

        if (msg.what == MSG_DONE) {
            HideLoadingDialog();
            ShowTips(-1, R.string.friendsview_add_done);
            Exit();
        } else if (msg.what == MSG_FAILED) {
            HideLoadingDialog();
            ShowTips(-1, R.string.friendsview_add_failed);
        } else if (msg.what == MSG_SHOW_LOADING) {
            ShowLoadingDialog(getString(R.string.contact_processing_tips), true);
        } else if (msg.what == MSG_LOADED) {
            // The sync is started with no listener, so its completion is not tracked here.
            FriendRepository.getInstance().syncFriendList((Context) this, (ProfileStatusListener) null);

            // Null and empty lists are treated the same way and both show the empty view.
            if (contacts != null && contacts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                adapter.setContacts(contacts);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                // Once registered, the list hides or shows the empty view by itself whenever its
                // adapter turns empty.
                listView.setEmptyView(emptyView);
            }

            HideLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = ContactSynchronizer.getInstance(this);

        setActionBarTitle(R.string.add_via_mobile);

        contentView = LayoutInflater.from(this).inflate(R.layout.activity_friends_contact, null);
        SetMainView(contentView);

        helper = ContactSynchronizer.getInstance(this);

        // emptyView and listView are looked up in the activity's views, while the search widgets
        // are looked up directly in contentView.
        emptyView = findViewById(2131165706);
        emptyView.setVisibility(View.GONE);
        listView = (ListView) findViewById(2131165705);
        searchEdit = (EditText) contentView.findViewById(R.id.search_text);
        clearButton = (ImageButton) contentView.findViewById(R.id.search_clear_btn);
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        searchEdit.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(this);

        adapter = new ContactsAdapter(this);
        listView.setAdapter(adapter);

        // Contacts are read on a separate thread, so the list stays empty until MSG_LOADED is
        // handled.
        loadContacts();

        // 添加统计
        Statistics.getInstance(this).cacheBehavior((int) (VellaniaUtils.currentTimeMillis() / 1000L), "FriendsContactView",
                14, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a loading dialog that a pending message may have left open.
        HideLoadingDialog();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Adapter items are cast to FriendInfo, and a null item is ignored.
        FriendInfo info = (FriendInfo) adapter.getItem(position);

        if (info != null) {
            Intent intent = new Intent(FriendsContactView.this, VellaniaSimpleUserInfo.class);
            intent.putExtra("name", info.name);
            intent.putExtra("contact", info.phone);
            startActivity(intent);
        }
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        Exit();
    }

    private void loadContacts() {
        ContactLoaderThread thread = new ContactLoaderThread(this);
        thread.start();
    }

    /**
     * Codes matched in HandleMessage: 1 and 2 report an add request's result, 3 shows the
     * processing dialog and 4 shows the loaded contacts.
     */
    private int MSG_DONE = 1;
    private int MSG_FAILED = 2;
    int MSG_SHOW_LOADING = 3;
    int MSG_LOADED = 4;

    /**
     * The watcher is built when the field is initialised, before onCreate attaches it to
     * searchEdit.
     */
    TextWatcher textWatcher = new ContactSearchWatcher(this);
}
