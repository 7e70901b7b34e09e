/*
 * Adapter for an alternate home screen layout that builds card rows from ListPage entries, using
 * five holder kinds plus an empty footer. As in the other main adapters, each page's getTotal
 * value is its view type. That value picks a holder in onCreateViewHolder, and onBindViewHolder
 * passes the page's items and the shared ResultListener to it. The label is kept in the local
 * title field, and the current position is both pushed into the header holder by setPosition and
 * reapplied on every header bind.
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
import app.home2.EmptyViewHolder;
import app.home2.ConnectHolder;
import app.home2.HomeHeaderHolder;
import app.home2.SingleCardHolder;
import app.home2.PairCardHolder;
import app.home2.CardStackHolder;

public class MainOneAdapter extends BaseMainAdapter {
    public Context context;
    public List<ListPage> items;

    public String title;

    public ResultListener listener;

    /**
     * The activity is also stored as the context, so both fields hold the same object.
     */
    public MainActivity activity;

    public androidx.lifecycle.Lifecycle lifecycleOwner;
    /**
     * The last created header holder, which setPosition uses as its target. It is null until a
     * TITLE_VIEW row exists.
     */
    public HomeHeaderHolder titleHolder;
    public int position;

    public MainOneAdapter(androidx.lifecycle.Lifecycle lifecycleOwner, MainActivity activity, List<ListPage> items, String title, ResultListener listener) {
        super();
        this.activity = activity;
        this.context = activity;
        this.items = items;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
        this.title = title;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public void setLabel(String title) {
        this.title = title;
    }

    /**
     * Updates a header that already exists right away. A header created later receives the value
     * when it is bound.
     */
    public void setPosition(int position) {
        this.position = position;
        if(this.titleHolder!=null){
            titleHolder.updateSyncState(position);
        }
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
        // The header is bound with null data and does not use the page's items. The stored
        // position is reapplied on each bind, so a position set before the header existed still
        // takes effect.
        if (holder instanceof HomeHeaderHolder) {
            ((HomeHeaderHolder) holder).bindData(null);
            ((HomeHeaderHolder) holder).setListener(listener);
            ((HomeHeaderHolder) holder).updateSyncState(this.position);
        } else if (holder instanceof ConnectHolder) {
            ((ConnectHolder) holder).bindData(items.get(position).getItems());
        } else if (holder instanceof CardStackHolder) {
            ((CardStackHolder) holder).bindCards(items.get(position).getItems());
        } else if(holder instanceof PairCardHolder) {
            ((PairCardHolder) holder).setData(items.get(position).getItems());
            ((PairCardHolder) holder).setListener(listener);
        }  else if(holder instanceof SingleCardHolder) {
            ((SingleCardHolder) holder).setData(items.get(position).getItems());
            ((SingleCardHolder) holder).setListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CardViewType.TITLE_VIEW.value()) {
            titleHolder = new HomeHeaderHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_one, parent, false), this.activity,this);
            return titleHolder;
        } else if (viewType == CardViewType.CONNECT_VIEW.value()) {
            return new ConnectHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_connect, parent, false));
        } else if (viewType == CardViewType.HEAD_VIEW.value()) {
            // The card stack is the only holder given the lifecycle, the adapter and the activity
            // together.
            return new CardStackHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_one_banner, parent, false), lifecycleOwner,this, this.activity);
        } else if (viewType == CardViewType.HALF_VIEW.value()) {
            return new PairCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_one, parent, false));
        } else if (viewType == CardViewType.WHOLE_VIEW.value()) {
            return new SingleCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component2_one, parent, false));
        } else if (viewType == CardViewType.FOOT_VIEW.value()) {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
        }
        // Reached by any total other than the six types tested above, so every ListPage total must
        // be one of them.
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
