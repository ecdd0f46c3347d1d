/*
 * Lets the user pick an entry from a searchable list and returns it to the caller. initView
 * inflates the search layout and wires the search field's SearchTextWatcher, the clear button and
 * item clicks to a CountryCodeAdapter. A tapped row's value from getCountryName is returned under
 * the extra "selectedcode" with RESULT_OK. onDestroy drops the view, watcher and adapter
 * references and detaches the adapter from the list.
 */
package com.vellania.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.VellaniaUtils;

public class SelectCountryCode extends VellaniaActivity implements AdapterView.OnItemClickListener {
    private View rootView = null;
    private ListView listView = null;
    private EditText searchEdit = null;
    ImageButton clearButton = null;
    CountryCodeAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getIntent());
    }

    public void initView(Intent intent) {
        setActionBarTitle(getString(R.string.str_select_country));
        // Inflated without a parent, fully wired, and only then set as the main view at the end of
        // initView.
        rootView = LayoutInflater.from(this).inflate(R.layout.fc_sdk_countrycode_search, null);
        listView = (ListView) rootView.findViewById(R.id.code_list);
        listView.setSelector(R.drawable.fc_sdk_listitem_bg_material);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_keywords);
        // Opens the keyboard on the search field after a delay, so typing can start at once.
        VellaniaUtils.showKeyboardDelayed(searchEdit);
        clearButton = (ImageButton) rootView.findViewById(R.id.ib_clear_kw);
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        adapter = new CountryCodeAdapter(this);
        listView.setAdapter(adapter);
        SetMainView(rootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootView = null;
        searchEdit = null;
        searchWatcher = null;
        clearButton = null;
        adapter = null;
        // The list is detached from the adapter before its own reference is dropped.
        listView.setAdapter(null);
        listView = null;
    }

    TextWatcher searchWatcher = new SearchTextWatcher(this);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_clear_kw) {
            // setText(null) empties the field, which notifies searchWatcher like any other edit.
            searchEdit.setText(null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After onDestroy the adapter is null, so late clicks do nothing.
        if (adapter != null) {
            String selectCode = adapter.getCountryName(position);
            Intent intent = new Intent();
            intent.putExtra("selectedcode", selectCode);
            setResult(Activity.RESULT_OK, intent);
            finish();
            // The keyboard is hidden after finish() has already been requested.
            VellaniaUtils.hideKeyboard(this);
        }
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        finish();
    }
}
