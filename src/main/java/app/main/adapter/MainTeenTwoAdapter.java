/*
 * Adapter for the teen home screen variant that builds card rows from ListPage entries. Each
 * page's getTotal value is its view type, onCreateViewHolder maps it to one of six holder kinds
 * with teen layouts, and onBindViewHolder passes the page's items and the shared ResultListener to
 * the holder. The label lives in the inherited label field. setPosition only records the index and
 * does not forward it to the header.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.CardViewType;
import com.dorlebex.hitfitpro.main.entity.ListPage;

import java.util.List;

import app.callback.ResultListener;
import app.home2.ConnectHolder;
import app.home2.DateHeaderViewHolder;
import app.home2.DualValueHolder;
import app.home2.EmptyViewHolder;
import app.home2.SingleValueHolder;
import app.home2.TeenBannerHolder;

public class MainTeenTwoAdapter extends BaseMainAdapter {
    public Context context;
    public List<ListPage> items;

    public ResultListener listener;

    public androidx.lifecycle.Lifecycle lifecycleOwner;
    /**
     * The last created header holder. It is stored here, but setPosition does not read it.
     */
    public DateHeaderViewHolder titleHolder ;

    public MainActivity activity;

    public int position;

    public MainTeenTwoAdapter(androidx.lifecycle.Lifecycle lifecycleOwner,MainActivity activity, List<ListPage> items,String title, ResultListener listener) {
        super();
        this.activity = activity;
        this.context=activity;
        this.items = items;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
        // The title goes into the inherited label field, and the base setLabel writes the same
        // field, so getLabel reflects either source.
        this.label = title;
    }
    @Override
    public String getLabel(){
        return this.label;
    }

    /**
     * Only records the index. Unlike the other main adapters, nothing is pushed to the header
     * holder.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getTotal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is bound with null, so its content does not come from the page's items.
        if(holder instanceof DateHeaderViewHolder){
            ((DateHeaderViewHolder) holder).bindData(null);
            ((DateHeaderViewHolder) holder).setCallback(listener);
        }else if(holder instanceof ConnectHolder){
            ((ConnectHolder) holder).bindData(items.get(position).getItems());
        }else if(holder instanceof TeenBannerHolder){
            ((TeenBannerHolder) holder).bindBanners(items.get(position).getItems());
        }else if(holder instanceof DualValueHolder) {
            ((DualValueHolder) holder).setData(items.get(position).getItems());
            ((DualValueHolder) holder).setListener(listener);
        } else if(holder instanceof SingleValueHolder) {
            ((SingleValueHolder) holder).setData(items.get(position).getItems());
            ((SingleValueHolder) holder).setListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if(viewType == CardViewType.TITLE_VIEW.value()) {
           // The header holder gets the activity and this adapter, and it is kept in titleHolder.
           titleHolder = new DateHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_teentwo, parent, false ), activity, this);
           return titleHolder;
       } else if (viewType == CardViewType.CONNECT_VIEW.value()) {
           return new ConnectHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_connect, parent, false));
       }else if(viewType == CardViewType.HEAD_VIEW.value()){
           // The teen banner receives the adapter and the activity but no lifecycle, unlike the
           // banner holders in the other adapters.
           return new TeenBannerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_teen_two, parent, false ), this, activity);
       } else if(viewType == CardViewType.HALF_VIEW.value()) {
           return new DualValueHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_teentwo, parent, false));
       } else if(viewType == CardViewType.WHOLE_VIEW.value()) {
           return new SingleValueHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component2_teentwo, parent, false));
       } else if(viewType == CardViewType.FOOT_VIEW.value()) {
           return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
       }
       // Any total outside the six types above falls through to this return, so ListPage totals
       // must stay within them.
       return null;
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
