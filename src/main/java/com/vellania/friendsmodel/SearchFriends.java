/*
 * Activity that searches for users by phone, email or QQ, chosen by the "type" extra, and lets the
 * user send a friend request to a result. onClick checks the input of the active type, and
 * doPhoneSearch sends it through FriendRepository. Outcomes come back as message codes that
 * HandleMessage turns into the result list or tips, and each of those codes hides the loading
 * dialog. The activity is the adapter's remove listener: its onResult records the user in
 * selectedUser and sends the request, and MSG_ADD_FRIEND_DIALOG then opens a FeedbackDialog for
 * that user. A country picker fills the codes shown on the country_code button.
 */
package com.vellania.friendsmodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.vellania.R;
import com.vellania.account.SelectCountryCode;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineConfig;
import com.vellania.funchat.FunchatSdk;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.stats.Statistics;
import com.vellania.ui.NoScrollListView;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;

import java.util.ArrayList;

public class SearchFriends extends VellaniaActivity implements AdapterView.OnItemClickListener, ResultCallback{
    final String TAG = "SearchFriends";
    View contentView = null;
    /**
     * Defaults to phone search; onCreate replaces it from the intent's extras.
     */
    int searchType = CommonClass.Search_From_Phone;
    EditText phoneInput = null;
    EditText emailInput = null;
    EditText qqInput = null;
    View resultContainer = null;
    Button searchButton = null;
    SearchResultAdapter resultAdapter = null;
    NoScrollListView resultList = null;
    
    private String countryCode = null;
    private String countryDialCode = null;

    private int REQ_SELECT_COUNTRY = 1;

    int MSG_RESULTS = 1;
    int MSG_NO_RESULTS = 2;
    int MSG_FAILED = 3;
    int MSG_NET_ERROR = 4;
    int MSG_ADD_FRIEND_DIALOG = 5;
    int MSG_ADD_FAILED = 6;
    
    /**
     * Set by onResult before a request is sent. The add-dialog and add-failed messages read its
     * uid and name.
     */
    private SearchResult selectedUser = null;
    
    ArrayList results = new ArrayList(); 

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        countryCode = getString(R.string.country_code);
        countryDialCode = getString(R.string.country_dial_code);
        contentView = LayoutInflater.from(this).inflate(R.layout.search_friend_body, null);
	SetMainView(contentView);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        
        // A missing or empty extras bundle falls back to phone search.
        searchType = (bundle == null || bundle.isEmpty()) ? CommonClass.Search_From_Phone : bundle.getInt("type");
        
        View blockPhoneSearch = findViewById(R.id.phone_region);
        View blockEmailSearch = findViewById(R.id.email_region);
        View blockQQSearch = findViewById(R.id.qq_region);
        View blockSearchButton = (View) findViewById(R.id.search_button);
        
        resultContainer = (View) findViewById(R.id.result_region);
        resultList = (NoScrollListView) findViewById(R.id.friend_list);
        
        // Holds the R.id.country_code button. Its text is the country code and dial code, and its
        // click opens the country picker.
        searchButton = (Button) findViewById(R.id.country_code);
        
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        resultList.setSelector(R.color.list_item_bg);
        resultList.setDividerHeight(0);
        // The activity is registered as the adapter's remove listener, so its onResult is the
        // target for a chosen SearchResult.
        resultAdapter.setOnRemoveListener(this);
        
        if(searchType == CommonClass.Search_From_Phone) {
        	setActionBarTitle(R.string.title_search_by_phone);
        	// Only phone search listens on the country button and looks up phoneInput. The other
        	// types look up their own input instead.
        	searchButton.setOnClickListener(this);
        	
        	blockPhoneSearch.setVisibility(View.VISIBLE);
        	blockEmailSearch.setVisibility(View.GONE);
        	blockQQSearch.setVisibility(View.GONE);
        	
            phoneInput = (EditText) findViewById(R.id.input_phone);
            
            searchButton.setText(countryCode + " " + countryDialCode);
        } else if(searchType == CommonClass.Search_From_Email) {
        	setActionBarTitle(R.string.title_search_by_email);

        	blockPhoneSearch.setVisibility(View.GONE);
        	blockEmailSearch.setVisibility(View.VISIBLE);
        	blockQQSearch.setVisibility(View.GONE);
        	
            emailInput = (EditText) findViewById(R.id.input_email);
        } else if(searchType == CommonClass.Search_From_QQ) {
        	setActionBarTitle(R.string.title_search_by_qq);

        	blockPhoneSearch.setVisibility(View.GONE);
        	blockEmailSearch.setVisibility(View.GONE);
        	blockQQSearch.setVisibility(View.VISIBLE);
        	
            qqInput = (EditText) findViewById(R.id.input_qq);
        }
        // The search block's listener is set for every type, so onClick handles the search for all
        // three.
        blockSearchButton.setOnClickListener(this);
        
        // Outside debug mode the country button is hidden, so the default country and dial codes
        // from resources stay in use.
        if(!EngineConfig.debugMode) {
        	searchButton.setVisibility(View.GONE);
        }
        
        // The timestamp is the current time in whole seconds, cast to int.
        Statistics.getInstance(this).cacheBehavior((int)(VellaniaUtils.currentTimeMillis()/1000), TAG, 13, 0, null);
    }	
	
    private void openCountryPicker() {
    	Intent intent = new Intent(this, SelectCountryCode.class);
        startActivityForResult(intent,REQ_SELECT_COUNTRY);
    }
    
    private void doPhoneSearch(int type, String content, int status, int sort) {
        // Without a network, only a tip is shown and no loading dialog opens.
        if(HttpUtils.isNetworkConnected(this)) {
            ShowLoadingDialog(getString(R.string.search_waiting), true);
            // The content is the query; the outcome arrives through SearchResultCallback.
            FriendRepository.getInstance().fetchMessages(this, content, new SearchResultCallback(this));
        } else {
        ShowTips(VellaniaUtils.zero, R.string.network_unavailable);
        }
    }
    
    private void sendSearchRequest(String id, String phone, String fdid) {
    	this.ShowLoadingDialog(this.getString(R.string.sending_request), true);
    	// This is the same repository call as FeedbackDialog.sendFeedback, with fdid (null from
    	// onResult) in the message slot and both extras null. Outcomes arrive through
    	// FriendsActionCallback.
    	FriendRepository.getInstance().fetchShareDetail(this, id, phone, fdid, FunchatSdk.appKey, null, null, new FriendsActionCallback(this));
    }
    
    private void updateResultList() {
    	// An empty list hides the result area and the list and shows a no-contacts tip; the
    	// adapter is left as it was.
    	if(results.size() > 0) {
    		resultContainer.setVisibility(View.VISIBLE);
    		resultList.setVisibility(View.VISIBLE);
    		resultAdapter.setItems(results);
    	} else {
    		resultContainer.setVisibility(View.GONE);
    		resultList.setVisibility(View.GONE);
    		ShowTips(-1, R.string.no_search_contacts);
    	}
    }

    @Override
    public void DoRequestCode(int requestCode, int resultCode, Intent intent) {
        super.DoRequestCode(requestCode, resultCode, intent);
        
        // A null intent leaves the codes unchanged. Otherwise the extra must hold two
        // space-separated tokens: "US +1" sets countryCode to "US", countryDialCode to "+1" and
        // the button text to "US +1". With fewer tokens, ss[1] throws.
        if(REQ_SELECT_COUNTRY == requestCode) {
            String code = "";
            if(intent!=null) {
                code = intent.getStringExtra("selectedcode");
                String[] ss = code.split(" ");
                this.countryCode = ss[0];
                countryDialCode = ss[1];
                searchButton.setText(countryCode+" "+countryDialCode);
            }
        }
    }

    @Override
    public void DestroyData() {
    	super.DestroyData();
    	// Runs after base cleanup. The list is nulled; a search answer that comes later is dropped.
    	if(results != null) {
    		results.clear();
    		results = null;
    	}
    }

    @Override
    public void HandleMessage(Message message) {
    	// The base handler sees every message first, and each code below also hides the loading
    	// dialog.
    	super.HandleMessage(message);
        if(message.what == MSG_RESULTS) {
        	// updateResultList shows the list or a tip, depending on the size of results.
        	updateResultList();
            HideLoadingDialog();
        } else if(message.what == MSG_NO_RESULTS) {
        	ShowTips(-1, R.string.no_search_result);
            HideLoadingDialog();
        } else if(message.what == MSG_ADD_FRIEND_DIALOG) {
        	// Opens the feedback dialog only when a user was picked; the loading dialog is hidden
        	// either way.
        	if(selectedUser != null) {
        		FeedbackDialog dialog = new FeedbackDialog(this);
        		dialog.setTarget(selectedUser.uid, selectedUser.name);
        		dialog.show();
        	}
            HideLoadingDialog();
        } else if(message.what == MSG_ADD_FAILED) {
        	// selectedUser is set by onResult before the request whose failure this reports. Every
        	// "%" in the text becomes the user's name.
        	String failedString = getString(R.string.failed_to_add).replace("%", selectedUser.name);
        	ShowTips(VellaniaUtils.zero, failedString);
            HideLoadingDialog();
        } else if(message.what == MSG_FAILED) {
        	ShowTips(-1, R.string.search_failed);
            HideLoadingDialog();
        } else if(message.what == MSG_NET_ERROR) {
        	ShowTips(-1, R.string.search_friends_fail);
            HideLoadingDialog();
        }
    }

    @Override
	public void onResult(SearchResult user) {
    	// A null result is ignored. Otherwise the user is remembered for the later dialog or
    	// failure tip, and the request is sent.
    	if(user != null) {
    		selectedUser = user;
   			sendSearchRequest(selectedUser.uid, selectedUser.name, null);
    	}
	}
    
	@Override
	public void onClick(View view) {
		super.onClick(view);
        if(view.getId() == R.id.search_button) {
            String content = null;
            // Only the active type's input was looked up in onCreate, so each branch reads just
            // that field.
            if(searchType == CommonClass.Search_From_Phone) {
                content = phoneInput.getText().toString().trim();
            } else if(searchType == CommonClass.Search_From_Email) {
                content = emailInput.getText().toString().trim();
            } else if(searchType == CommonClass.Search_From_QQ) {
                content = qqInput.getText().toString().trim();
            }

            if(content.length()>0) {
                if(searchType == CommonClass.Search_From_Phone) {
                    doPhoneSearch(searchType, content, 0, 0);
                } else if(searchType == CommonClass.Search_From_Email) {
                    // Email must pass CommonClass.isEmail; phone and QQ text goes out as typed,
                    // after trimming.
                    if(CommonClass.isEmail(content)) {
                        doPhoneSearch(searchType, content, 0, 0);
                    } else {
                		ShowTips(-1, R.string.invalid_email_addr);
                    }
                } else {
                    doPhoneSearch(searchType, content, 0, 0);
                }
            } else {
        		// Empty or whitespace-only input gets a tip and no request.
        		ShowTips(-1, R.string.phone_need_content);
            }
        } else if(view.getId() == R.id.country_code) {
            openCountryPicker();
        }
		
	}

	@Override
	public void onKeyBack() {
		// After the base handling, back always exits.
		super.onKeyBack();
		this.Exit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		try{
			SearchResult item = (SearchResult) view.getTag();
			// Opens VellaniaUserMainInfo with "myhomepage" when the uid equals getAppChannel; any
			// other uid opens that user's homepage. Any exception, such as a row without a tag, is
			// swallowed.
			if(item.uid.equals(VellaniaUtils.getAppChannel(this))) {
				Intent intent = new Intent(this, VellaniaUserMainInfo.class);
				intent.putExtra("myhomepage", true);
				intent.putExtra("fdid", item.uid);
				this.startActivity(intent);
			} else {
				VellaniaUtils.openUserHomepage(this, item.uid,null);
			}
		}catch(Exception e){}
		
	}

}
