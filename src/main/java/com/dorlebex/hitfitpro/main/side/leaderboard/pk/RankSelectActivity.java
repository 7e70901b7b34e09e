/*
 * Lets the user choose a data type from a JSON list of PkTypeItem in the "data" extra, starting at
 * the entry given by the "index" extra. Item clicks update the pending index and data type. The
 * save button returns those pending values, while the back button returns the values captured at
 * startup, so backing out restores the original choice. Both exits use result code 1 and put the
 * data type under "position" and the list index under "index".
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkTypeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RankSelectActivity extends BaseActivity implements TypeSelectAdapter.TypeClickListener, View.OnClickListener {

    public RecyclerView recyclerView;

    public TypeSelectAdapter adapter;
    public List<PkTypeItem> items = new ArrayList<>();
    public int selectedIndex = 0;
    /**
     * initialIndex and initialDataType are the startup snapshot that the back button returns.
     */
    public int initialIndex = 0;
    /**
     * Stays 0 unless initData can read the entry at initialIndex.
     */
    public int selectedDataType;
    public int initialDataType = 0;

    public ImageView backButton;
    public TextView saveButton;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_rank_select);

        backButton = findViewByIds(R.id.iv_back);
        saveButton = findViewByIds(R.id.tv_save);
        titleText = findViewByIds(R.id.tv_title);
        recyclerView = findViewByIds(R.id.recycler_view);

        saveButton.setText(getString(R.string.family_add_save));
        titleText.setText(R.string.pkLeader_dataType);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.VISIBLE);

        String itemListStr = getIntent().getStringExtra("data");
        selectedIndex = getIntent().getIntExtra("index", 0);
        initialIndex = selectedIndex;
        Type type = new TypeToken<List<PkTypeItem>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            items = gson.fromJson(itemListStr, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (items == null) {
            items = new ArrayList<>();
        }

        initData();
    }

    private void initData() {
        adapter = new TypeSelectAdapter(this, items, initialIndex, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The data type is read only when initialIndex is within the list. For example, 3 items
        // with index 5 leave both types at 0, while 5 is still returned as "index".
        if (items.size() > initialIndex) {
            initialDataType = items.get(initialIndex).getDataType();
            selectedDataType = initialDataType;
        }
    }

    @Override
    public void onItemClick(int position) {
        Log.d("ruken1108", "onItemClick: " + items.get(position).getDataType());
        selectedIndex = position;
        // The adapter position indexes items directly, because the adapter was built over the same
        // list.
        selectedDataType = items.get(position).getDataType();
    }

    @Override
    public void onClick(View v) {
        // Any click other than save comes from the back button and returns the startup values.
        if (v.getId() == R.id.tv_save) {
            Intent intent = new Intent();
            // "position" carries the data type, not a list position; the list position goes under
            // "index".
            intent.putExtra("position", selectedDataType);
            intent.putExtra("index", selectedIndex);
            setResult(1, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", initialDataType);
            intent.putExtra("index", initialIndex);
            setResult(1, intent);
            finish();
        }
    }
}
