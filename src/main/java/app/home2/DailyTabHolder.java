/*
 * Drives a daily summary tile that steps through records 0, 1 and 2 of dailyItems. It highlights
 * the matching icon and shows that record's title, subtitle and a progress value. mDataIndex is
 * the shared state: icon clicks set it directly, askTask advances it every ten seconds, and
 * openDailyData sends it to DailyDataActivity. loadData refills dailyItems from HomeCardBuilder
 * and resets the index to 0. updateView repaints from both fields.
 */
package app.home2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.SportRecord;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeCardBuilder;

import app.main.adapter.BaseMainAdapter;

import app.util.DateUtils;

public class DailyTabHolder extends RecyclerView.ViewHolder {

    public Context context;
    public BaseMainAdapter dateProvider;

    public ImageView iv_shower;
    public ImageView iv_step;
    public ImageView iv_cal;
    public ImageView iv_dis;
    public TextView tv_unit;
    public TextView tv_value;
    public ProgressBar progress_pb;

    /**
     * Bound to the main looper, so askTask and the updateView calls it makes run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public int mDataIndex = 0;
    public List<SportRecord> dailyItems = new ArrayList<>();

    /*** data rotation timer ***/
    public Runnable askTask = new Runnable() {
        // Advances the index 0, 1, 2, 0 and reposts itself, so once started it repeats every ten
        // seconds until its callbacks are removed from handler. removeCallbacks first keeps a
        // single pending copy, so this post never stacks with the constructor's. The index
        // advances even when the null guard skips the repaint.
        @Override
        public void run() {
            mDataIndex = (mDataIndex + 1) % 3;
            if (iv_step != null && iv_cal != null && iv_dis != null) {
                updateView();
            }
            handler.removeCallbacks(askTask);
            handler.postDelayed(askTask, 10 * 1000);
        }
    };

    public DailyTabHolder(View itemView, BaseMainAdapter mainAdapter, MainActivity activity) {
        super(itemView);
        context = activity;
        dateProvider = mainAdapter;
        iv_shower = itemView.findViewById(R.id.iv_shower);
        iv_step = itemView.findViewById(R.id.iv_step);
        iv_cal = itemView.findViewById(R.id.iv_cal);
        iv_dis = itemView.findViewById(R.id.iv_dis);
        tv_unit = itemView.findViewById(R.id.tv_text_unit);
        tv_value = itemView.findViewById(R.id.tv_text_value);
        progress_pb = itemView.findViewById(R.id.shower_progress);
        // CircleCrop rounds the animated GIF. skipMemoryCache(true) bypasses only Glide's memory
        // cache and leaves its disk cache as configured.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .skipMemoryCache(true); // dont cache
        Glide.with(activity).asGif()
                .load(R.drawable.xmas_home_shower)
                .apply(options)
                .into(iv_shower);
        // This runs before any data is loaded, so it paints only the icon highlight for index 0.
        // The texts and progress bar wait for loadData.
        updateView();
        iv_step.setOnClickListener(v -> onStepClick(v));
        iv_cal.setOnClickListener(v -> onCalClick(v));
        iv_dis.setOnClickListener(v -> onDisClick(v));
        iv_shower.setOnClickListener(v -> openDailyData(v));
        handler.removeCallbacks(askTask);
        handler.postDelayed(askTask, 10 * 1000);
    }

    private void onStepClick(View view) {
        mDataIndex = 0;
        updateView();
    }

    private void onCalClick(View view) {
        mDataIndex = 1;
        updateView();
    }

    private void onDisClick(View view) {
        mDataIndex = 2;
        updateView();
    }

    private void openDailyData(View view) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", mDataIndex);
        intent.putExtra("DAILY_DATE", dateProvider.getLabel());
        context.startActivity(intent);
    }


    /**
     * The selected icon is tinted color_red_xmas at full opacity, and the other two are white at
     * 0.3 alpha. Any index other than 0 or 1 selects the third icon.
     */
    public final void updateView() {
        if (mDataIndex == 0) {
            iv_step.setColorFilter(context.getResources().getColor(R.color.color_red_xmas));
            iv_cal.setColorFilter(context.getResources().getColor(R.color.color_white));
            iv_dis.setColorFilter(context.getResources().getColor(R.color.color_white));
            iv_step.setAlpha(1.0f);
            iv_cal.setAlpha(0.3f);
            iv_dis.setAlpha(0.3f);
        } else if (mDataIndex == 1) {
            iv_step.setColorFilter(context.getResources().getColor(R.color.color_white));
            iv_cal.setColorFilter(context.getResources().getColor(R.color.color_red_xmas));
            iv_dis.setColorFilter(context.getResources().getColor(R.color.color_white));
            iv_step.setAlpha(0.3f);
            iv_cal.setAlpha(1.0f);
            iv_dis.setAlpha(0.3f);
        } else {
            iv_step.setColorFilter(context.getResources().getColor(R.color.color_white));
            iv_cal.setColorFilter(context.getResources().getColor(R.color.color_white));
            iv_dis.setColorFilter(context.getResources().getColor(R.color.color_red_xmas));
            iv_step.setAlpha(0.3f);
            iv_cal.setAlpha(0.3f);
            iv_dis.setAlpha(1.0f);
        }
        // Text and progress change only when there are at least three records. With fewer, the
        // icons still move but the previous texts and progress stay. Each index reads the record
        // at the same position.
        if (dailyItems != null && dailyItems.size() > 2) {
            if (mDataIndex == 0) {
                SportRecord item = dailyItems.get(0);
                tv_value.setText(item.getTitle());
                tv_unit.setText(item.getSubtitle());
                // Scales getDistance() by 25, truncates to int, caps at 25, then adds 25, so a
                // distance from 0 upward gives 25 to 50. A distance of 0.6 gives (int)15.0 = 15
                // and progress 40. A distance of 1.4 gives 35, capped to 25, and progress 50.
                int progress = (int) (item.getDistance() * 25);
                if (progress > 25) {
                    progress = 25;
                }
                progress_pb.setProgress(progress + 25);
            } else if (mDataIndex == 2) {
                SportRecord item = dailyItems.get(2);
                tv_value.setText(item.getTitle());
                tv_unit.setText(item.getSubtitle());
                int progress = (int) (item.getDistance() * 25);
                if (progress > 25) {
                    progress = 25;
                }
                progress_pb.setProgress(progress + 25);
            } else {
                SportRecord item = dailyItems.get(1);
                tv_value.setText(item.getTitle());
                tv_unit.setText(item.getSubtitle());
                int progress = (int) (item.getDistance() * 25);
                if (progress > 25) {
                    progress = 25;
                }
                progress_pb.setProgress(progress + 25);
            }
        }
    }

    /**
     * The summaries argument is not read; the records come from HomeCardBuilder for today's date
     * and the adapter label. A null result keeps the previous records. The timer is not restarted,
     * so the next automatic step may come sooner than ten seconds after this reset to index 0.
     */
    public void loadData(List summaries) {
        HomeCardBuilder builder = new HomeCardBuilder(DateUtils.getTodayDate());
        List<SportRecord> items = builder.buildSummaryItems(HitFitApplication.getInstance(), dateProvider.getLabel());
        if (items != null) {
            dailyItems.clear();
            dailyItems.addAll(items);
        }
        mDataIndex = 0;
        updateView();
    }

}
