/*
 * Builds the watch-face store page from a list of DialCategory sections, and each section's
 * classifyType doubles as its view type. onCreateViewHolder turns type 2 into a single banner, 0
 * into the DIY creation entry, 3 into a prize section, 99 into an empty row and any other type
 * into a category grid. The prize and category sections each build a nested three-column
 * DialListAdapter2. Its ResultCallback forwards the chosen StyleBrief to
 * DialShowListener.onStyleSelected and saves the section title under PrefKeys.dialItemTitle. The
 * creation entry calls onCreateClicked, and the category grid's More button opens
 * WatchFaceMoreActivity with the whole category as JSON.
 */
package app.dial.adapter;

import app.ble.callback.ResultCallback;
import app.prefs.PrefKeys;
import app.rank2.RankSyncHelper;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;
import app.util.FormatUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.WatchFaceMoreActivity;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.RankShowActivity;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.StyleBrief;

import java.util.ArrayList;
import java.util.List;

public class DialShowAdapter extends RecyclerView.Adapter {


    /**
     * Raw list; every element is cast to DialCategory when read, so only DialCategory entries may
     * be stored.
     */
    public List items;

    public Context context;
    public DialShowListener listener;


    /**
     * The header is added to the caller's own list object. Example: [A, B] becomes [A, header, B]
     * and [A] becomes [A, header], while an empty or null list gets no header.
     */
    public DialShowAdapter(List items, DialShowListener listener,Context context) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // the DIY creation entry goes in as the second item
        DialCategory header = new DialCategory();
        header.setClassifyType(0);
        if(this.items==null){
            this.items = new ArrayList();
        }
        if(this.items.size()>0){
            this.items.add(1,header);
        }
    }


    /**
     * The list is used as given, with no header inserted, so a creation entry shows only if the
     * new list already contains a classifyType 0 item.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The classifyType values here must match the cases handled in onCreateViewHolder.
        return ((DialCategory) items.get(position)).getClassifyType();
    }

    /**
     * Dispatches on the holder class created in onCreateViewHolder; anything not matched by an
     * earlier branch is treated as a category grid.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialCategory data = (DialCategory) items.get(position);
        Log.v("ABC_TEST","position = "+items.size());
        if (holder instanceof DialItemHolder) {
            DialItemHolder dialItemHolder = (DialItemHolder) holder;
            dialItemHolder.itemView.setTag(position);
            // The banner image is the first style brief's relative path on the base URL, so a type
            // 2 section needs at least one style brief. It is loaded with the application context
            // and 15dp corners.
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15,  HitFitApplication.getInstance())));
            Glide.with( HitFitApplication.getInstance())
                    .load(WatchFaceCtrl.getInstance().getBaseUrl2() + ((DialCategory) items.get(position)).getStyleBriefs().get(0).getPic())
                    .apply(myOptions)
                    .into(dialItemHolder.pic);
            dialItemHolder.title.setText(data.getTitle());
            dialItemHolder.content.setText(data.getDescription());
            dialItemHolder.itemView.setOnClickListener(v -> {
            });
        } else if (holder instanceof CreationHolder) {
            CreationHolder creationHolder = (CreationHolder) holder;
            creationHolder.title.setText(R.string.dial_diyCreation);
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance())
                    .load(R.drawable.creation_bg)
                    .apply(myOptions)
                    .into(creationHolder.background);
            creationHolder.itemView.setOnClickListener(v -> {
                listener.onCreateClicked();
            });
        } else if (holder instanceof PrizeHolder) {
            // The underline is set on the paint directly, and anti-aliasing is applied again right
            // after it.
            PrizeHolder prizeHolder = (PrizeHolder) holder;
            prizeHolder.getKeyButton.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);    // 设置字体下划线
            prizeHolder.getKeyButton.getPaint().setAntiAlias(true);
            prizeHolder.getKeyButton.setOnClickListener(v -> {
                Intent intent = new Intent(context, RankShowActivity.class);
                context.startActivity(intent);
            });
            // The shown key count is the cached rank value; if reading it throws, the count shows
            // 0.
            int rank = 0;
            try {
                rank = new RankSyncHelper().readCachedRank(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            prizeHolder.keyCount.setText(String.valueOf(rank));
            prizeHolder.title.setText(((DialCategory) items.get(position)).getTitle());

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            prizeHolder.dialList.setLayoutManager(gridLayoutManager);
            prizeHolder.dialList.setItemAnimator(new DefaultItemAnimator());

            List<StyleBrief> list = new ArrayList<>();

            // Every style in the prize section is shown, and each is stamped with the section's
            // classifyId so the selection carries its category.
            for(int i = 0;i < data.getStyleBriefs().size(); i++){
                StyleBrief temp = data.getStyleBriefs().get(i);
                temp.setClassifyId( data.getClassifyId());
                list.add(temp);
            }
            // A fresh nested adapter is built on each bind. The title saved on selection is read
            // from items at click time, at the index this section was bound to.
            DialListAdapter2 adapter = new DialListAdapter2(list, context, new ResultCallback() {
                @Override
                public void onResult(StyleBrief object) {
                    if (listener != null) {
                        listener.onStyleSelected(object);
                        PrefsUtil.putString2(HitFitApplication.getInstance(),PrefKeys.dialItemTitle, ((DialCategory) items.get(position)).getTitle());
                    }
                }
            });
            prizeHolder.dialList.setAdapter(adapter);

        } else if (holder instanceof EmptyItemHolder) {

        } else {
            ClassifyHolder classifyHolder = (ClassifyHolder) holder;
            classifyHolder.title.setText(((DialCategory) items.get(position)).getTitle());
            // The subtitle view is hidden when the content is blank, but its text is still set
            // either way.
            if (FormatUtils.isBlank(((DialCategory) items.get(position)).getContent())) {
                classifyHolder.titleContent.setVisibility(View.GONE);
            } else {
                classifyHolder.titleContent.setVisibility(View.VISIBLE);
            }
            classifyHolder.titleContent.setText(((DialCategory) items.get(position)).getContent());

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            classifyHolder.list.setLayoutManager(gridLayoutManager);
            classifyHolder.list.setItemAnimator(new DefaultItemAnimator());

            List<StyleBrief> list = new ArrayList<>();
            // At most six styles go into the preview grid, each stamped with its classifyId.
            // Example: 8 briefs show 6 and reveal More, while exactly 6 show all six and hide
            // More.
            if (data.getStyleBriefs() != null) {

                for(int i = 0;i < data.getStyleBriefs().size(); i++){
                    if (list.size() < 6) {
                        StyleBrief temp = data.getStyleBriefs().get(i);
                        temp.setClassifyId( data.getClassifyId());
                        list.add(temp);
                    }
                }
                if(data.getStyleBriefs().size()>6){
                    classifyHolder.moreButton.setVisibility(View.VISIBLE);
                }else{
                    classifyHolder.moreButton.setVisibility(View.GONE);
                }
            }

            DialListAdapter2 adapter = new DialListAdapter2(list, context, new ResultCallback() {
                @Override
                public void onResult(StyleBrief object) {
                    if (listener != null) {
                        listener.onStyleSelected(object);
                        PrefsUtil.putString2(HitFitApplication.getInstance(),PrefKeys.dialItemTitle, ((DialCategory) items.get(position)).getTitle());
                    }
                }
            });

            classifyHolder.list.setAdapter(adapter);

            // The More button carries the whole category in its tag. The click serializes it with
            // Gson into the "data" extra for WatchFaceMoreActivity.
            classifyHolder.moreButton.setTag(data);
            classifyHolder.moreButton.setOnClickListener(v -> {
                DialCategory category = (DialCategory) v.getTag();
                Intent intent = new Intent(context, WatchFaceMoreActivity.class);
                intent.putExtra("data", new Gson().toJson(category));
                context.startActivity(intent);
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;
        DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) new DeviceInfo2().setScreenId(1);
        if (viewType == 2) {
            if(WatchFaceCtrl.getInstance().isRoundScreen()) {
                layoutView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_show_round_module, parent, false);
            }else  if (WatchFaceCtrl.getInstance().isNormalScreen()) {
                layoutView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_show_square_module, parent, false);

            } else {
                layoutView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_show_rectangle_module, parent, false);
            }
            return new DialItemHolder(layoutView);
        } else if (viewType == 99) {
            layoutView = LayoutInflater.from(context).inflate(R.layout.adapter_layout_item_null, parent, false);
            return new EmptyItemHolder(layoutView);
        } else if (viewType == 0) {
            layoutView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_creation, parent, false);
            return new CreationHolder(layoutView);
        }  else if (viewType == 3) {
            layoutView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_prize, parent, false);
            return new PrizeHolder(layoutView);
        } else {
            layoutView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_list, parent, false);
            return new ClassifyHolder(layoutView);
        }
    }

    public static final class DialItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public ImageView pic;

        public DialItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_dialTitle);
            content = view.findViewById(R.id.tv_dialContent);
            pic = view.findViewById(R.id.iv_dialPic);
        }
    }

    /**
     * Implemented by the hosting screen; onCreateClicked comes from the creation entry and
     * onStyleSelected from either nested grid.
     */
    public interface DialShowListener {
        void onCreateClicked();
        void onStyleSelected(StyleBrief style);
    }

    public static final class EmptyItemHolder extends RecyclerView.ViewHolder {
        public EmptyItemHolder(View view) {
            super(view);
        }
    }

    public static final class CreationHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView background;

        public CreationHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_dialTitle);
            background = view.findViewById(R.id.iv_bg);
        }
    }

    public static final class PrizeHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView keyCount;
        public TextView getKeyButton;
        public RecyclerView dialList;

        public PrizeHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_dialTitle);
            keyCount = view.findViewById(R.id.tv_key_count);
            getKeyButton = view.findViewById(R.id.tv_get_key);
            dialList = view.findViewById(R.id.rlv_dial);
        }
    }

    public static final class ClassifyHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView titleContent;
        public RecyclerView list;
        public TextView moreButton;


        public ClassifyHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_dialTitle);
            list = view.findViewById(R.id.rlv_dial);
            titleContent = view.findViewById(R.id.tv_dialTitleContent);
            moreButton = view.findViewById(R.id.tv_more);

        }
    }
}
