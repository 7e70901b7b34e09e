/*
 * Home screen list adapter that builds a list of card rows from ListPage entries. Each page's
 * getTotal value serves as its view type, onCreateViewHolder maps it to one holder class and
 * layout, and onBindViewHolder passes the page's items plus the shared ResultListener to that
 * holder. The title holder is kept in a field so that setPosition can push a new index into it
 * after creation. Banner and title holders get a reference to this adapter, and the banner also
 * gets the lifecycle.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultListener;
import app.home2.BannerHolder;
import app.home2.CardHolder;
import app.home2.ConnectHolder;
import app.home2.DateHeaderHolder;
import app.home2.DualCardHolder;
import app.home2.DualCardHolder2;
import app.home2.DualCardViewHolder;
import app.home2.EmptyViewHolder;
import app.home2.HomeCardHolder;
import app.home2.TripleCardViewHolder;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.CardViewType;
import com.dorlebex.hitfitpro.main.entity.ListPage;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ListPage> items;

    public String title;

    public ResultListener listener;

    /**
     * Despite the name, this holds a Lifecycle and not an owner. It is handed to the banner holder
     * on creation.
     */
    public androidx.lifecycle.Lifecycle lifecycleOwner;
    /**
     * The most recently created title holder, which setPosition uses as its target. It stays null
     * until a TITLE_VIEW row has been created.
     */
    public DateHeaderHolder titleHolder;
    public int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The list is stored by reference, so the caller's later changes show through once the adapter
     * is notified.
     */
    public MainAdapter(androidx.lifecycle.Lifecycle lifecycleOwner, Context context, List<ListPage> items, String title, ResultListener listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
        this.title = title;
    }

    /**
     * The index is stored and forwarded only when a title holder already exists. onBindViewHolder
     * does not apply the stored value to a header that is created later.
     */
    public void setPosition(int position) {
        this.position = position;
        if(this.titleHolder!=null){
            titleHolder.onIndexChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null here, unlike FeedbackImageAdapter, which tolerates null.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each page's total doubles as its view type and must equal one of the CardViewType values
        // tested in onCreateViewHolder.
        return items.get(position).getTotal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The first matching instanceof wins, so if one holder class extends another, the subclass
        // must be tested first. EmptyViewHolder matches no branch and is left unbound.
        if (holder instanceof DateHeaderHolder) {
            ((DateHeaderHolder) holder).bindDate(items.get(position).getItems());
            ((DateHeaderHolder) holder).setListener(listener);
        } else if (holder instanceof ConnectHolder) {
            ((ConnectHolder) holder).bindData(items.get(position).getItems());
        } else if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bindBanners(items.get(position).getItems());
        } else if (holder instanceof DualCardHolder) {
            ((DualCardHolder) holder).setItems(items.get(position).getItems());
            ((DualCardHolder) holder).setListener(listener);
        } else if(holder instanceof CardHolder) {
            ((CardHolder) holder).setItems(items.get(position).getItems());
            ((CardHolder) holder).setListener(listener);
        } else if(holder instanceof HomeCardHolder) {
            ((HomeCardHolder) holder).setData(items.get(position).getItems());
            ((HomeCardHolder) holder).setListener(listener);
        } else if(holder instanceof DualCardViewHolder) {
            ((DualCardViewHolder) holder).setItems(items.get(position).getItems());
            ((DualCardViewHolder) holder).setCallback(listener);
        } else if(holder instanceof TripleCardViewHolder) {
            ((TripleCardViewHolder) holder).setItems(items.get(position).getItems());
            ((TripleCardViewHolder) holder).setCallback(listener);
        } else if (holder instanceof DualCardHolder2) {
            ((DualCardHolder2) holder).setData(items.get(position).getItems());
            ((DualCardHolder2) holder).setListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ten CardViewType values each map to one layout and holder class.
        if (viewType == CardViewType.TITLE_VIEW.value()) {
            // Each TITLE_VIEW creation overwrites the stored title holder with the newest one.
            titleHolder = new DateHeaderHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title, parent, false), context,this);
            return titleHolder;
        } else if (viewType == CardViewType.CONNECT_VIEW.value()) {
            return new ConnectHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_connect, parent, false));
        } else if (viewType == CardViewType.HEAD_VIEW.value()) {
            // The banner receives the lifecycle and this adapter, which the other row holders do
            // not get.
            return new BannerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_banner, parent, false), lifecycleOwner,this);
        } else if (viewType == CardViewType.HALF_VIEW.value()) {
            return new DualCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1, parent, false));
        } else if (viewType == CardViewType.WHOLE_VIEW.value()) {
            return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component2, parent, false));
        } else if (viewType == CardViewType.THREE_VIEW_LEFT.value()) {
            return new HomeCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component3, parent, false));
        } else if (viewType == CardViewType.THREE_VIEW_RIGHT.value()) {
            return new TripleCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component6, parent, false));
        } else if (viewType == CardViewType.BIG_VIEW_LEFT.value()) {
            return new DualCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component4, parent, false));
        } else if (viewType == CardViewType.BIG_VIEW_RIGHT.value()) {
            return new DualCardHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_component7, parent, false));
        } else if (viewType == CardViewType.FOOT_VIEW.value()) {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
        }
        // A total that matches none of the types above reaches this return, so every ListPage
        // total must be one of the values tested.
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only delegates to the superclass and adds no behaviour.
        super.onViewAttachedToWindow(holder);
    }
}
