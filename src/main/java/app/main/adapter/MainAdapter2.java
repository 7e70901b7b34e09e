/*
 * Feeds a RecyclerView from a list of ListPage entries, turning each entry's total into the row's
 * view type. onCreateViewHolder maps that type to one of six CardViewType layouts and holder
 * classes. onBindViewHolder then fills the holder according to its class, passing the entry's
 * items and, for the title, double-stat and single-stat holders, the shared ResultListener. The
 * activity also serves as the Context for every inflation, and the title and daily-tab holders
 * receive this adapter so they can reach back into it.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.CardViewType;
import com.dorlebex.hitfitpro.main.entity.ListPage;

import java.util.List;

import app.callback.ResultListener;
import app.home2.ConnectHolder;
import app.home2.DailyTabHolder;
import app.home2.DoubleStatHolder;
import app.home2.EmptyViewHolder;
import app.home2.SingleStatHolder;
import app.home2.XmasDateHolder;

/** ChristmasMainAdapter */
public class MainAdapter2 extends BaseMainAdapter {
  /**
   * Raw list; every element must be a ListPage, since view-type lookup and binding cast each one
   * to it.
   */
  public List items;
  public Context context;
  public ResultListener listener;
  public Lifecycle lifecycleOwner;
  public int position;
  /**
   * Keeps the most recently created title holder; it is replaced each time a title row is
   * inflated.
   */
  public app.home2.XmasDateHolder titleHolder;
  public MainActivity activity;

  public MainAdapter2(
      Lifecycle lifecycleOwner,
      MainActivity activity,
      List items,
      String label,
      ResultListener listener
  ) {
    this.activity = activity;
    // The activity doubles as the inflation context, so inflated layouts pick up its theme.
    this.context = activity;
    this.items = items;
    this.listener = listener;
    this.lifecycleOwner = lifecycleOwner;
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The page total is used directly as the view type, so it must equal one of the CardViewType
    // values checked in onCreateViewHolder.
    return ((ListPage) items.get(position)).getTotal();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The title row is bound with null rather than page data; foot rows, held by EmptyViewHolder,
    // match no branch and are left unbound.
    if (holder instanceof XmasDateHolder) {
      ((XmasDateHolder) holder).bindDate(null);
      ((XmasDateHolder) holder).setListener(listener);
    } else if (holder instanceof ConnectHolder) {
      ((ConnectHolder) holder).bindData(((ListPage) items.get(position)).getItems());
    } else if (holder instanceof DailyTabHolder) {
      ((DailyTabHolder) holder).loadData(((ListPage) items.get(position)).getItems());
    } else if (holder instanceof DoubleStatHolder) {
      ((DoubleStatHolder) holder).setItems(((ListPage) items.get(position)).getItems());
      ((DoubleStatHolder) holder).setListener(listener);
    } else if (holder instanceof SingleStatHolder) {
      ((SingleStatHolder) holder).setItems(((ListPage) items.get(position)).getItems());
      ((SingleStatHolder) holder).setListener(listener);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    // Each branch compares against a CardViewType value; a type matching none of the six falls
    // through to return null.
    if (viewType == CardViewType.TITLE_VIEW.value()) {

      View view = LayoutInflater.from(context).inflate(R.layout.layout_main_title_xmas, parent, false);
      titleHolder=new XmasDateHolder(view, activity,this);
      return titleHolder;
    }
    if (viewType == CardViewType.CONNECT_VIEW.value()) {
      View view =
          LayoutInflater.from(context).inflate(R.layout.item_main_component_connect, parent, false);
      holder = new ConnectHolder(view);
      return holder;
    }
    if (viewType == CardViewType.HEAD_VIEW.value()) {

      View listView =
          LayoutInflater.from(context).inflate(R.layout.item_main_top_xmas, parent, false);
      holder = new DailyTabHolder(listView, this, activity);
      return holder;
    }
    if (viewType == CardViewType.HALF_VIEW.value()) {
      View view =
          LayoutInflater.from(context)
              .inflate(R.layout.item_main_component1_xmas, parent, false);

      holder = new DoubleStatHolder(view);
      return holder;
    }
    if (viewType == CardViewType.WHOLE_VIEW.value()) {
      View view =
          LayoutInflater.from(context)
              .inflate(R.layout.item_main_component2_xmas, parent, false);

      holder = new SingleStatHolder(view);
      return holder;
    }

    if (viewType == CardViewType.FOOT_VIEW.value()) {
      View view =
          LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false);
      holder = new EmptyViewHolder(view);
      return holder;
    }

    return null;
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
  }
}
