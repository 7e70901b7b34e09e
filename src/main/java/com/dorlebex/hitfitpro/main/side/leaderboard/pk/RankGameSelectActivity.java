/*
 * Lets the user pick one entry from a list of PkTypeItem passed as JSON in the "data" extra, with
 * the current choice in the "index" extra. A missing extra or bad JSON leaves an empty list. Item
 * clicks from TypeSelectAdapter only record the position. The back button is the only view wired
 * to onClick, and it returns that position as "position" with result code 1.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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

public class RankGameSelectActivity extends BaseActivity implements TypeSelectAdapter.TypeClickListener, View.OnClickListener {

    public RecyclerView recyclerView;

    public TypeSelectAdapter adapter;
    public List<PkTypeItem> items = new ArrayList<>();
    /**
     * Starts from the "index" extra and follows the last item click.
     */
    public int selectedIndex = 0;

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_rank_game_select);

        backButton = findViewByIds(R.id.iv_back);
        recyclerView = findViewByIds(R.id.recycler_view);

        backButton.setOnClickListener(this);

        String itemListStr = getIntent().getStringExtra("data");
        selectedIndex = getIntent().getIntExtra("index", 0);
        Type type = new TypeToken<List<PkTypeItem>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            this.items = gson.fromJson(itemListStr, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Gson gives null for a null string, so a missing extra also ends up as an empty list.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        initData();
    }

    private void initData() {
        // The adapter receives selectedIndex so it can mark the starting choice.
        adapter = new TypeSelectAdapter(this, this.items, selectedIndex, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        Log.d("ruken1108", "onItemClick: " + position);
        this.selectedIndex = position;
    }

    @Override
    public void onClick(View v) {
        // There is no cancel path: leaving through the back button returns the last clicked index,
        // or the initial one if nothing was clicked.
        Intent intent = new Intent();
        intent.putExtra("position", selectedIndex);
        setResult(1, intent);
        finish();
    }
}
