/*
 * Lists the Notice rows stored for the current user id in the local database and turns a tap on a
 * row into a navigation. onCreate wires the views and the adapter. onResume reloads the list
 * through loadNotices, so rows saved while the screen was away appear when it returns. The adapter
 * renders the shared notices list and sends taps to openNotice. The adapter must exist before the
 * first onResume, and the order of steps in onCreate ensures that.
 */
package com.dorlebex.hitfitpro.main.side.notice;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DataManager;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.db.NoticeDao;
import com.dorlebex.hitfitpro.common.entity.Notice;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;

/**
 * The push messages kept for the signed-in user (saved by MyFirebaseMessagingService), newest
 * first. A tap opens what the message points at: its web page, the store page, or an app page.
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opened with ACTION_VIEW for any notice whose shop field is non-empty; the shop value itself
     * is not put into the link.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro";

    public ImageView backIcon;
    public TextView titleText;
    public RecyclerView recyclerView;
    public TextView noDataText;
    /**
     * Shared between loadNotices, which refills it, and the adapter, which reads it by position;
     * any change must be followed by a notify call on the main thread.
     */
    public List<Notice> notices = new ArrayList<>();
    public NoticeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_notice);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        recyclerView = findViewByIds(R.id.recycler_view);
        noDataText = findViewByIds(R.id.tv_no_data);
        titleText.setText(getString(R.string.user_app_notice));
        noDataText.setText(getString(R.string.notice_noDataTip));
        backIcon.setOnClickListener(this);
        // Created before onResume can run loadNotices, which calls notifyDataSetChanged on it.
        adapter = new NoticeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadNotices();
    }

    public final void loadNotices() {
        // Clearing first means a missing user id or a failed query leaves an empty list, which
        // shows the no-data text instead of stale rows.
        notices.clear();
        try {
            String userId = DataManager.getInstance().getCurrentUserId();
            if (userId != null) {
                // Only rows whose UserId matches are read, ordered by CreateTime descending, so
                // index 0 is the newest notice.
                notices.addAll(DataManager.getInstance().daoSession.getNoticeDao().queryBuilder()
                        .where(NoticeDao.Properties.UserId.eq(userId))
                        .orderDesc(NoticeDao.Properties.CreateTime)
                        .build()
                        .list());
            }
        } catch (Exception e) {
            // Any database failure is logged, and the screen falls through to the empty state.
            Log.e(TAG, "loadNotices", e);
        }
        adapter.notifyDataSetChanged();
        // The two views are switched together, so exactly one of the list and the no-data text is
        // visible.
        noDataText.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(notices.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Same targets as a tapped notification (NotificationBroadcastReceiver): url, then shop, then
     * page ({"android":{"packname":..,"name":..}}).
     */
    public final void openNotice(Notice notice) {
        try {
            // Only the first non-empty field is acted on; a notice with both url and shop opens
            // only the web page.
            if (!TextUtils.isEmpty(notice.getUrl())) {
                Intent intent = new Intent(this, NoticeWebActivity.class);
                intent.putExtra("url", notice.getUrl());
                startActivity(intent);
            } else if (!TextUtils.isEmpty(notice.getShop())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
            } else if (!TextUtils.isEmpty(notice.getPage())) {
                // If the android object or either of its keys is missing, nothing is opened and
                // nothing is logged. Malformed JSON or a component that cannot be started throws,
                // and the catch below logs it.
                JSONObject page = new JSONObject(notice.getPage());
                if (page.has("android")) {
                    JSONObject android = page.getJSONObject("android");
                    if (android.has("name") && android.has("packname")) {
                        Intent intent = new Intent();
                        // ComponentName takes the package first and the class second, so packname
                        // picks the app and name the activity started within it.
                        intent.setComponent(new ComponentName(android.getString("packname"), android.getString("name")));
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "openNotice", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {
        /**
         * One formatter per adapter, used only from onBindViewHolder; it formats in the device
         * locale and time zone.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @NonNull
        @Override
        public NoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notice_item, parent, false);
            return new NoticeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NoticeHolder holder, int position) {
            Notice notice = notices.get(position);
            holder.titleView.setText(notice.getTitle());
            holder.contentView.setText(notice.getContent());
            // getCreateTime is passed to Date(long), so it is read as milliseconds since the
            // epoch.
            holder.timeView.setText(format.format(new Date(notice.getCreateTime())));
            // Both branches set visibility because holders are recycled; without the VISIBLE call,
            // a row reused from an imageless notice would keep its image hidden.
            if (TextUtils.isEmpty(notice.getImg())) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(NoticeActivity.this).load(notice.getImg()).into(holder.imageView);
            }
            // The listener is replaced on every bind, so a recycled holder opens the notice now at
            // its position, not the one it showed before.
            holder.itemView.setOnClickListener(v -> openNotice(notice));
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }

        public class NoticeHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView contentView;
            public TextView timeView;
            public ImageView imageView;

            public NoticeHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                contentView = itemView.findViewById(R.id.tv_content);
                timeView = itemView.findViewById(R.id.tv_time);
                imageView = itemView.findViewById(R.id.iv_image);
            }
        }
    }
}
