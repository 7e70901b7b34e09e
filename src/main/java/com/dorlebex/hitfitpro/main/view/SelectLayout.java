/*
 * A horizontal picker of three image items that the user drags and that snaps to a chosen item on
 * release. initViews adds the three ImageViews; once onMeasure has set the view size and the 80dp
 * item size, the first onLayout places them side by side through layoutItems. After that, later
 * layouts and every drag step go through offsetItems, which shifts the stored bounds, narrows each
 * item by its distance from the centre and recomputes selectedIndex. onTouchEvent keeps the drag
 * total in scrollOffset within plus or minus maxScroll, and on release it centres the selected
 * item.
 */
package com.dorlebex.hitfitpro.main.view;

import app.util.DensityUtil;
import app.util.ShapeUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class SelectLayout extends RelativeLayout{
    //最大偏移量
    public int  maxScroll=0;
    //当前偏移量
    public float scrollOffset=0;
    //item
    public int itemWidth,itemHeight,scaledItemHeight,itemInset;
    /**
     * Index into both the children and itemBounds; offsetItems reassigns it to whichever item's
     * centre lies within half an item width of the view centre.
     */
    public int selectedIndex;
    public float viewHeight,viewWidth;
    /**
     * Set after the first layoutItems so that later onLayout passes keep the dragged positions
     * instead of rebuilding the row.
     */
    public boolean laidOut;
    /**
     * Full-size box of each child, in child order; the child itself is laid out narrower than its
     * box by computeItemOffset.
     */
    public ArrayList<ItemBounds> itemBounds;
    /**
     * downX is moved to the current position on every move, so each move's dX is the step since
     * the previous event.
     */
    public float downX,downY;
    /**
     * item记录
     */
    public class ItemBounds{
        /**item位置*/
        public int  top,left,right,bottom;

        public ItemBounds(int left,int top,int right,int bottom){
            this.top=top;
            this.left=left;
            this.right=right;
            this.bottom=bottom;
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        @Override
        public String toString() {
            return "L: "+getLeft()+" T: "+getTop()+"R: "+getRight()+" B: "+getBottom();
        }
    }

    public SelectLayout(Context context) {
        super(context);
        initViews();
    }

    public SelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Example: with viewWidth 1080 and selected bounds 400..640, the centre is 520, so every item
     * moves by -(520-540) = +20.
     */
    public final void scrollToSelected(){
        ItemBounds itemBounds=this.itemBounds.get(selectedIndex);
        offsetItems(-((itemBounds.getLeft()+itemBounds.getRight())/2-(int)(viewWidth/2)));
    }

    /**
     * 计算item的偏移量
     */
    public final int computeItemOffset(ItemBounds bounds){
        // The inset per side grows with the distance of the item's centre from the view centre and
        // is capped at (itemWidth-itemInset)/2. Example: itemWidth 240, itemInset 144, maxScroll
        // 240, 120 px off centre gives 0.5*96/2 = 24 px per side, so the item is drawn 192 px
        // wide.
        float scrollAbs=Math.abs(bounds.getLeft()/2+bounds.getRight()/2-(int)viewWidth/2);
        float mult=scrollAbs/maxScroll;
        int offset=(int)(mult*(itemWidth-itemInset)/2);
        if(offset>(itemWidth-itemInset)/2){
            return (itemWidth-itemInset)/2;
        }else{
            return offset;
        }
    }
    public final void initViews(){
        ImageView calorieView = new ImageView(getContext());
        ImageView stepView = new ImageView(getContext());
        ImageView distanceView = new ImageView(getContext());
        calorieView.setScaleType(ImageView.ScaleType.CENTER);
        stepView.setScaleType(ImageView.ScaleType.CENTER);
        distanceView.setScaleType(ImageView.ScaleType.CENTER);

        calorieView.setBackground(ShapeUtil.createShape(0, DensityUtil.dpToPx(getContext(), 40), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_color)));

        stepView.setBackground(ShapeUtil.createShape(0, DensityUtil.dpToPx(getContext(), 40), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_color_click)));
        distanceView.setBackground(ShapeUtil.createShape(0, DensityUtil.dpToPx(getContext(), 40), 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_color_click)));


        calorieView.setImageResource(R.drawable.rank_cal);
        distanceView.setImageResource(R.drawable.rank_distance);
        stepView.setImageResource(R.drawable.rank_step);

        // The order of these calls fixes the indices used by itemBounds and by the snapping in
        // onTouchEvent: 0 calorie, 1 step, 2 distance.
        addView(calorieView);
        addView(stepView);
        addView(distanceView);
        // Matches selectedIndex = 1 so the middle item starts as the selection.
        stepView.setSelected(true);
        selectedIndex=1;

        itemBounds=new ArrayList<ItemBounds>();
    }
    /**
     * Requires one itemBounds entry per child, and every child must be an ImageView. A later child
     * that also qualifies overwrites the selection made by an earlier one.
     */
    public final void offsetItems(int dX){
        View view;
        ItemBounds bound;
        for(int i=0;i<getChildCount();i++){
            //get bounds
            view=(ImageView)getChildAt(i);
            bound=itemBounds.get(i);

            //change position
            bound.setLeft(bound.getLeft()+dX);
            bound.setRight(bound.getRight()+dX);

            view.layout(bound.getLeft()+computeItemOffset(bound), bound.getTop(), bound.getRight()-computeItemOffset(bound), bound.getBottom());
            itemBounds.set(i, bound);

            //get current selection
            updateSelectedIndex(i, bound);
        }
    }

    /**
     * Item i spans i*itemWidth to (i+1)*itemWidth and is centred vertically. With itemWidth 240,
     * item 1 covers 240..480. The same box is stored in itemBounds, then offsetItems(0) applies
     * the narrowing and picks the selection without moving anything.
     */
    public final void layoutItems(){
        int left, top, right, bottom;
        ImageView it;
        itemBounds.clear();
        for(int i=0;i<getChildCount();i++){
            it=(ImageView)getChildAt(i);

            left=i*itemWidth+itemWidth/2-itemWidth/2;
            top=((int)viewHeight-itemHeight)/2;
            right=i*itemWidth+itemWidth/2+itemWidth/2;
            // Uses itemWidth where the top uses itemHeight; onMeasure gives both the same value,
            // so the box is still vertically centred.
            bottom=((int)viewHeight-itemWidth)/2+itemHeight;
            it.layout(left,top,right,bottom);

            it.setAlpha(1.0f);

            left=i*itemWidth+itemWidth/2-itemWidth/2;
            top=((int)viewHeight-itemHeight)/2;
            right=i*itemWidth+itemWidth/2+itemWidth/2;
            bottom=((int)viewHeight-itemWidth)/2+itemHeight;
            itemBounds.add(new ItemBounds(left,top,right,bottom));
        }
        maxScroll=itemWidth;
        offsetItems(0);
    }
    /**
     * The test is a strict less-than. An item exactly half a width from the centre is not claimed,
     * and the previous selection stays.
     */
    public final void updateSelectedIndex(int position,ItemBounds bounds){
        int absDistFromCenter=(int)Math.abs((int)(Math.abs(bounds.getLeft()/2+bounds.getRight()/2)-viewWidth/2));
        if(absDistFromCenter<itemWidth/2){
            selectedIndex=position;
        }
    }
    public int getIndex() {
        return   selectedIndex ;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Waits until onMeasure has set a non-zero item size, because layoutItems and
        // computeItemOffset depend on it.
        if((itemWidth==0)||(itemHeight==0)) return;

        if(!laidOut){
            layoutItems();
            laidOut=true;
        }else{
            offsetItems(0);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth=getMeasuredWidth();
        viewHeight=getMeasuredHeight();

        // Items are fixed 80dp squares. The 0.6 inset means an item at maxScroll distance is drawn
        // at 60% of its width.
        itemWidth=DensityUtil.dpToPx(getContext(), 80);
        itemHeight=DensityUtil.dpToPx(getContext(), 80);

        itemInset=(int)(itemWidth*0.6);
        scaledItemHeight=(int)(itemHeight*0.6);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this layout gets the whole gesture.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float dX = currentX - downX;
                downX = event.getRawX();

                scrollOffset+=dX;
                // Once the running total passes plus or minus maxScroll it is clamped and this
                // step is not applied, so the row moves at most one item width each way.
                if((scrollOffset > maxScroll) || (scrollOffset < -maxScroll)) {
                    if(scrollOffset>0) scrollOffset=maxScroll;
                    if(scrollOffset<0) scrollOffset=-maxScroll;
                }else{
                    offsetItems((int)dX);
                }
                break;
            case MotionEvent.ACTION_UP:
                //set corrected offset
                float final_corrected_offset=0;
                if(selectedIndex==0) {
                    final_corrected_offset=-scrollOffset+maxScroll;
                    scrollOffset=maxScroll;
                }
                else if(selectedIndex==2) {
                    final_corrected_offset=-scrollOffset-maxScroll;
                    scrollOffset=-maxScroll;
                }
                else if(selectedIndex==1) {
                    final_corrected_offset=-scrollOffset;
                    scrollOffset=0;
                }
                offsetItems((int)final_corrected_offset);

                scrollToSelected();
                break;
        }

        return true;
    }





    public OnSelectListener getListener() {
        return null;
    }

    /**
     * Only stores the index; it does not move the items or call scrollToSelected.
     */
    public void setIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * 选择回调
     */
    public static interface OnSelectListener {

    }

    public void setListener(OnSelectListener listener) {
    }



}
