/*
 * Draws a scrollable grid of calendar days, one row per week, and highlights chosen date ranges
 * with rounded bars behind the day numbers. setDateRange must run first: it builds dayList, one
 * DateEntity per cell from a Sunday to a Saturday, and sets the counts that onMeasure turns into a
 * height. setDate then stores the range pairs and computes rowSpacing, the vertical shift applied
 * to every row. onDraw walks dayList once per range pair to draw bars and fill markedCells, then
 * walks it again to draw the month title, month labels and day numbers, using markedCells to pick
 * each number's colour.
 */
package com.dorlebex.hitfitpro.female.view;

import cycle.CycleCalculator;
import app.model.date.DateEntity;
import app.util.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 姨妈周期日历
 */
public class FemaleCalendarActivityView extends View {
    public Context context ;
    public Paint textPaint;//文字画笔
    public Paint labelPaint;//文字画笔
    public float topPadding;//上边距
    public float bottomPadding;//下边距
    public float leftPadding;//左边距
    public float rightPadding;//右边距
    public float contentWidth;//内容宽
    public int displayYear;//日历年份
    public int displayMonth;//日历月份
    /**
     * Stays -1 until setDateRange runs; after that it equals dayList.size() and bounds both cell
     * loops in onDraw.
     */
    public int dayCount = -1;//天数
    /**
     * Set from the second date pair in setDateRange and used only through getRow to size the view
     * height.
     */
    public int cellCount = -1;//格子数量

    /**
     * With SUNDAY (1) the column formula in onDraw reduces to i % 7, so cell 0 is always in the
     * first column.
     */
    public int firstWeekday = Calendar.SUNDAY;//起始星期
    public float columnGap;//列间距
    /**
     * Same value as dayCount; onDraw only logs it.
     */
    public int rangeDayCount = 0;//范围天数（跨几个月的天数）
    public float viewWidth;//控件宽度
    public float viewHeight;//控件高度
    /**
     * In dp; every use converts it to px, and the line stroke uses the same size so a dot fills
     * one cell.
     */
    public int cellSize = 30; // 单元格的大小
    /**
     * Pixels subtracted from every row's y in onDraw, set by setDate so the grid appears scrolled
     * by whole rows.
     */
    public float rowSpacing ; // 纵向偏移量
    /**
     * In dp; with cellSize it gives a row pitch of 30 + 16 = 46dp, the step setDate uses for
     * rowSpacing.
     */
    public int rowGap = 16; // 行间距
    public Paint linePaint;//线条画笔
    public String monthText = "";  // 本月文字
    public String selectDate;  // 选中日期
    public DateEntity gridStartDate; // 日历起始日期
    public DateEntity gridEndDate; // 日历结束日期
    public List listDate = new ArrayList();
    public int position = 0;
    /**
     * Read in pairs (start, end); an odd trailing element is ignored by onDraw.
     */
    public List<DateEntity> selectedRanges = new ArrayList<>();
    /**
     * One 0/1 flag per dayList index, 1 meaning the day lies under a drawn bar.
     */
    public List<Integer> markedCells = new ArrayList<>();
    /**
     * Every cell of the grid in order, filled by setDateRange; onDraw indexes it by cell number.
     */
    public List<DateEntity> dayList = new ArrayList<>();
    public  FemaleCalendarActivityView(Context context) {
        super(context);
        init(context);
    }

    public FemaleCalendarActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FemaleCalendarActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Paddings and text sizes are converted from dp to px once here, so later layout math works in
     * px.
     */
    public final void init(Context context) {
        this.context = context;
        leftPadding = DensityUtil.dp2px(context,15f);
        rightPadding = DensityUtil.dp2px(context,15f);
        topPadding = DensityUtil.dp2px(context,25f);
        bottomPadding = DensityUtil.dp2px(context,25f);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dp2px(context,15f));
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtil.dp2px(context,15f));
        linePaint = new Paint();
        // Round caps with a stroke one cell wide make a zero-length line a filled circle and a
        // horizontal line a bar with rounded ends.
        linePaint.setAntiAlias(true);
        // 线条形状为圆形
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // 设置线条粗细
        linePaint.setStrokeWidth(dpToPx(cellSize));
    }
    // dp 转 px
    public int dpToPx(float _dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 30dp at density 2.75 gives 82.5 +
        // 0.5 = 83px.
        float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (_dp * scale + 0.5f);
    }

    /**
     * Only invalidates; no new layout is requested, so the measured height does not change here.
     */
    public void setYearMonth(int year, int month){
        displayYear = year;
        displayMonth = month;
        invalidate();
    }

    /**
     * Builds dayList from the first pair widened to whole weeks, and cellCount from the second
     * pair; clears markedCells so stale flags are not read by the next draw.
     */
    public void setDateRange(DateEntity startDate, DateEntity endDate,DateEntity startDateT,DateEntity endDateT){
      gridStartDate = new DateEntity();
      gridEndDate = new DateEntity();
      if(dayList != null){
          dayList.clear();
      }
        // 将起始日期调整到所在周的星期日
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1; both calendars keep the current time of
        // day, so their difference is whole days except across a daylight-saving change, which the
        // Math.round below absorbs.
        calendar.set(startDate.getYear(), startDate.getMonth()-1, startDate.getDay());
        // 获取这一天是星期几
        int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (startDayOfWeek != Calendar.SUNDAY) {
            // Moves back to the week's Sunday, e.g. a Wednesday (DAY_OF_WEEK 4) moves back 3 days.
            calendar.add(Calendar.DAY_OF_MONTH, - startDayOfWeek + Calendar.SUNDAY);
        }

        // 将结束日期调整到所在周的星期六
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(endDate.getYear(), endDate.getMonth()-1, endDate.getDay());
        // 获取这一天是星期几
        int endDayOfWeek = calendarEnd.get(Calendar.DAY_OF_WEEK);
        if (endDayOfWeek != Calendar.SATURDAY) {
            // Moves forward to the week's Saturday, e.g. a Thursday (5) moves forward 2 days.
            calendarEnd.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - endDayOfWeek);
        }

        // 计算起始日期和结束日期之间的天数
        long days = Math.round((calendarEnd.getTime().getTime() - calendar.getTime().getTime()) / (1000.0 * 3600 * 24))+1;
        gridStartDate.setYear(calendar.get(Calendar.YEAR));
        gridStartDate.setMonth(calendar.get(Calendar.MONTH)+1);
        gridStartDate.setDay(calendar.get(Calendar.DATE));

        gridEndDate.setYear(calendarEnd.get(Calendar.YEAR));
        gridEndDate.setMonth(calendarEnd.get(Calendar.MONTH)+1);
        gridEndDate.setDay(calendarEnd.get(Calendar.DATE));
        // The first pass keeps the Sunday itself; later passes step one day, so dayList runs from
        // gridStartDate to gridEndDate inclusive.
        for (int i = 0; i < days; i++) {
            if(i!=0){
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            DateEntity dateEntity = new DateEntity();
            dateEntity.setYear(calendar.get(Calendar.YEAR));
            dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
            dateEntity.setDay(calendar.get(Calendar.DATE));
            dayList.add(dateEntity);
        }
        rangeDayCount = (int) days;
        // calendar now sits on the last grid day, so these come from gridEndDate, and displayMonth
        // is Calendar's zero-based month.
        displayYear = calendar.get(Calendar.YEAR);
        displayMonth = calendar.get(Calendar.MONTH);
        dayCount = (int) days;

        // 清空已标记的日期
        markedCells.clear();
        Calendar calendarS = Calendar.getInstance();
        calendarS.set(startDateT.getYear(), startDateT.getMonth()-1, startDateT.getDay());
        if(calendarS.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY){
            calendarS.add(Calendar.DAY_OF_MONTH, -startDayOfWeek);
        }
        Calendar calendarN = Calendar.getInstance();
        calendarN.set(endDateT.getYear(), endDateT.getMonth()-1, endDateT.getDay());
        if(calendarN.get(Calendar.DAY_OF_WEEK)!=Calendar.SATURDAY){
            calendarN.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - endDayOfWeek);
        }
        // 计算起始日期和结束日期之间的天数
        long daysT = ((calendarN.getTime().getTime() - calendarS.getTime().getTime()) / (1000 * 3600 * 24))+7;
        // Truncating day difference plus 7 counts the weeks spanned, e.g. a Sunday to the Saturday
        // three weeks later gives 20 + 7 = 27, and getRow yields 3.
        cellCount = (int) daysT;

        // 请求重新进行布局
        requestLayout();
        // 请求重绘视图
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a month or a grid has been set.
        if ((displayYear == 0 && displayMonth == 0) || gridStartDate == null || gridEndDate == null)return;
        Log.d("CalendarView", "onDraw: " + displayYear + " " + displayMonth + " " + dayCount + " " + firstWeekday + " " + rangeDayCount);

        List<DateEntity> dateRanges = selectedRanges;
        DateEntity startDate = null;  // 区间开始日期
        DateEntity endDate = null;    // 区间结束日期
        // startX and startY both at 0 mean no segment has started yet. These values, and stopY,
        // are reset at the start of each pair, so they do not carry over from one pair to the next.
        float startX = 0;             // 线段起点的x坐标
        float startY = 0;             // 线段的y坐标
        float stopY = 0;              // 上一次画线的y坐标

        // Each pair gets its own segment state; bars for several ranges are drawn onto the same
        // cells.
        for(int o = 0;o<dateRanges.size()/2;o++){
            startDate = dateRanges.get(o*2);
            endDate = dateRanges.get(o*2+1);
            startX = 0; startY = 0; stopY = 0;
            // Appends dayCount zeros per pair; set(i, 1) below only touches the first dayCount
            // entries, which are the ones the number loop reads.
            for (int i = 0; i < dayCount; i++) {
                markedCells.add(0);
            }
            // A pair with a null end still appends its zeros, so the colouring branch below is
            // used.
            if(startDate == null || endDate == null){
                continue;
            }

            for (int i = 0; i < dayCount; i++) {
            // 计算当前日期是星期几，星期天为第一天

            int currentDayOfWeek = (firstWeekday + i - 1) % 7;
            // E.g. cell i = 9 lands in column 2 of row 1.
            int row = (firstWeekday + i - 1) / 7; // 计算当前日期在第几行
            // 计算当前日期格子中心点的坐标
            float leftX = leftPadding + (currentDayOfWeek * DensityUtil.dp2px(context,cellSize)) + (currentDayOfWeek * columnGap)+(DensityUtil.dp2px(context,cellSize)/2);
            // Cell centre: column pitch is one cell plus columnGap, row pitch one cell plus
            // rowGap; draws subtract rowSpacing from this y.
            float topY = topPadding + (row * DensityUtil.dp2px(context,cellSize)) + (row * DensityUtil.dp2px(context,rowGap))+(DensityUtil.dp2px(context,cellSize)/2);

            // 当前日期是几号
            int currentDay = dayList.get(i).getDay();

             // Same-day range: match on day and month of the cell, then draw a single dot.
             if(startDate.getDay() == endDate.getDay() && startDate.getMonth() == endDate.getMonth() && startDate.getYear() == endDate.getYear()){
                //如果起始日期和结束日期是同一天
                if(currentDay == startDate.getDay() && dayList.get(i).getMonth() == startDate.getMonth()){
                    canvas.drawLine(leftX,topY-rowSpacing,leftX,topY-rowSpacing,linePaint);
                    markedCells.set(i,1);
                }
            }else if((startDate.getMonth() != endDate.getMonth()) || (startDate.getMonth() != dayList.get(i).getMonth())){
                 // Cell in the start month of a range ending in a later month: every day from the
                 // start day to the end of that month is covered.
                 if(startDate.getMonth() == dayList.get(i).getMonth() && endDate.getMonth() != dayList.get(i).getMonth()){
                    //起始日期所在的月份
                    if(currentDay < startDate.getDay()) continue;
                    // First covered cell: remember its x and y and draw a dot.
                    if(startX == 0 && startY == 0){
                        startX = leftX;
                        stopY = topY-rowSpacing;
                        markedCells.set(i,1);
                        canvas.drawLine(leftX,topY-rowSpacing,leftX,stopY,linePaint);
                    }
                    // Row changed since the last covered cell: begin a new bar at this cell so
                    // bars wrap per week; a row whose y is at or above 0 fails the stopY > 0 test
                    // and does not begin a new bar.
                    if(stopY > 0 && stopY != topY-rowSpacing){
                        startX = leftX;
                        startY = topY-rowSpacing;
                        stopY = topY-rowSpacing;
                        markedCells.set(i,1);
                        canvas.drawLine(startX,startY,leftX,stopY,linePaint);
                    }else {
                        // Same row: extend the bar from the row's first covered cell to this one,
                        // e.g. Tue, Wed, Thu give a dot, then Tue-Wed, then Tue-Thu.
                        markedCells.set(i,1);
                        startY = topY-rowSpacing;
                        stopY = topY-rowSpacing;
                        canvas.drawLine(startX,stopY,leftX,stopY,linePaint);
                    }
                    // 天数与当月天数相同时再画一次
                    if(dayCount == CycleCalculator.getMonthDays(displayYear,displayMonth)){
                        // When dayCount equals CycleCalculator.getMonthDays for displayYear and
                        // displayMonth, the same bar to this cell is drawn a second time.
                        markedCells.set(i,1);
                        startY = topY-rowSpacing;
                        canvas.drawLine(startX,startY,leftX,startY,linePaint);
                    }
                } else {
                    //结束日期所在的月份
                    if(endDate.getMonth() != dayList.get(i).getMonth() || currentDay > endDate.getDay()) continue;

                    // Only cells in the end month on or before the end day get here; the bar steps
                    // below match the start-month branch.
                    if(startX == 0 && startY == 0){
                        startX = leftX;
                        stopY = topY-rowSpacing;
                        markedCells.set(i,1);
                        canvas.drawLine(leftX,topY-rowSpacing,leftX,stopY,linePaint);
                    }
                    if(stopY > 0 && stopY != topY-rowSpacing){
                        startX = leftX;
                        startY = topY-rowSpacing;
                        stopY = topY-rowSpacing;
                        markedCells.set(i,1);
                        canvas.drawLine(startX,startY,leftX,stopY,linePaint);
                    }else {
                        markedCells.set(i,1);
                        startY = topY-rowSpacing;
                        stopY = topY-rowSpacing;
                        canvas.drawLine(startX,stopY,leftX,stopY,linePaint);
                    }
                    // 天数与当月天数相同时再画一次
                    if(dayCount == CycleCalculator.getMonthDays(displayYear,displayMonth)){
                        markedCells.set(i,1);
                        startY = topY-rowSpacing;
                        canvas.drawLine(startX,startY,leftX,startY,linePaint);
                    }
                }
            }else {
                 //起始日期、结束日期和当前日期在同一个月
                 if(currentDay < startDate.getDay() || currentDay > endDate.getDay()) continue;
                 // Range and cell share one month; only days between start and end day inclusive
                 // are covered, and the bar steps repeat those above.
                 if(startX == 0 && startY == 0){
                     startX = leftX;
                     stopY = topY-rowSpacing;
                     markedCells.set(i,1);
                     canvas.drawLine(leftX,topY-rowSpacing,leftX,stopY,linePaint);
                 }
                 if(stopY > 0 && stopY != topY-rowSpacing){
                     startX = leftX;
                     startY = topY-rowSpacing;
                     stopY = topY-rowSpacing;
                     markedCells.set(i,1);
                     canvas.drawLine(startX,startY,leftX,stopY,linePaint);
                 }else {
                     markedCells.set(i,1);
                     startY = topY-rowSpacing;
                     stopY = topY-rowSpacing;
                     canvas.drawLine(startX,stopY,leftX,stopY,linePaint);
                 }
             }
        }
        }
        // Second pass draws text on top of the bars, so numbers stay visible over them.
        for (int i = 0; i < dayCount; i++) {
            // 计算当前日期是星期几，星期天为第一天
            int currentDayOfWeek = (firstWeekday + i - 1) % 7;
            int row = (firstWeekday + i - 1) / 7; // 计算当前日期在第几行
            // 计算当前日期格子左上角的坐标
            float leftX = leftPadding + (currentDayOfWeek * DensityUtil.dp2px(context,cellSize)) + (currentDayOfWeek * columnGap);
            // Top-left of the cell, shifted by rowSpacing like the bars.
            float topY = topPadding + (row * DensityUtil.dp2px(context,cellSize)) + (row * DensityUtil.dp2px(context,rowGap))-rowSpacing;
            // The month title is drawn once, centred over the first cell and 5dp above its row, at
            // 17dp, then the size goes back to 15dp.
            if(i == 0){
                // 计算文字宽度，使其居中
                textPaint.setTextSize(DensityUtil.dp2px(context,17f));
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String text = monthText;
                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText(text,leftX + DensityUtil.dp2px(context,cellSize/2f)- bounds.width() / 2, topY-DensityUtil.dp2px(context,5f), textPaint);
                textPaint.setTextSize(DensityUtil.dp2px(context,15f));
            }
            // 获取日期字符串
            textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            String date = String.valueOf(dayList.get(i).getDay());
            Rect bounds = new Rect();
            textPaint.getTextBounds(date, 0, date.length(), bounds);
            // Centres the number horizontally in the cell.
            float day1 = leftX+(DensityUtil.dp2px(context,cellSize)-bounds.width())/2;
            // Baseline placed so the text box is vertically centred in the cell.
            float day2 = topY+(DensityUtil.dp2px(context,cellSize)-bounds.height())/2+bounds.height();
            // A baseline above the cell top, used for the month name label.
            float day3 = topY-(DensityUtil.dp2px(context,cellSize)-bounds.height())/2 + (bounds.height()*0.75f);
            // On the first day of a month, its name from the yuefen array (indexed by month - 1)
            // is drawn left of the number at 13dp.
            if(dayList.get(i).getDay() == 1){
                String[] keys = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
                labelPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                labelPaint.setTextSize(DensityUtil.dp2px(context,13f));
                float x1 = (float) (day1-bounds.width());
                // The label is skipped unless more than 40px remain between its baseline and the
                // view bottom.
                if(viewHeight-day3>40){
                    canvas.drawText(keys[dayList.get(i).getMonth()-1],x1, day3, labelPaint);
                }
                labelPaint.setTextSize(DensityUtil.dp2px(context,15f));
            }

            // Once any pair has been processed, numbers use labelPaint: button colour on marked
            // cells, theme colour elsewhere; with no pairs they use textPaint.
            if(markedCells != null && markedCells.size()!=0){
                if(markedCells.get(i) == 1){
                    labelPaint.setColor(SkinCompatResources.getColor(context, R.color.btn_text_color));
                    canvas.drawText(date,day1, day2, labelPaint);
                }else {
                    labelPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawText(date,day1, day2, labelPaint);
                }
            }else {
                canvas.drawText(date,day1, day2, textPaint);
            }
        }

    }

    /**
     * Week rows implied by cellCount; 0 while cellCount is -1.
     */
    private int getRow(){
        return cellCount/7;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取测量宽度
        viewWidth = getMeasuredWidth();
        // Height uses at least 5 rows, e.g. 6 rows give 6×30dp + 5×16dp + 25dp + 25dp = 310dp.
        viewHeight = (getRow()>=5?getRow():5)*(DensityUtil.dp2px(context,cellSize)) + ((getRow()>=5?getRow():5)-1)*(DensityUtil.dp2px(context,rowGap)) + topPadding + bottomPadding;
        contentWidth = viewWidth - leftPadding - rightPadding;
        // Spreads the 7 columns across the content width with 6 equal gaps; a view narrower than 7
        // cells makes the gap negative.
        columnGap = (contentWidth-(DensityUtil.dp2px(context,cellSize)*7))/(7-1);
        // 设置自定义控件的宽高
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }
    /**
     * Picks the bar colour for codes 1 to 5; any other value leaves the current colour.
     */
    public void setColor(int c3) {
        switch (c3) {
            case 1:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_red));
                break;
            case 2:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_pick));
                break;
            case 3:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_purple));
                break;
            case 4:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_pinkishPurple));
                break;
            case 5:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_green));
                break;
        }
    }

    public void setOnCallBack(OnCallBack onCallBack) {
    }

    // 更新数据
    public void setDate(List<DateEntity> dataList){
        // Keeps the caller's list as selectedRanges and needs setDateRange first: dataList and
        // dayList must be non-empty, or get(0) throws.
        selectedRanges = dataList;
        markedCells.clear();
        DateEntity startDate = dataList.get(0);
        DateEntity endDate1 = dayList.get(0);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(endDate1.getYear(), endDate1.getMonth()-1, endDate1.getDay());
        Calendar calendar = Calendar.getInstance();
        calendar.set(startDate.getYear(), startDate.getMonth()-1, startDate.getDay());
        // 获取这一天是星期几
        int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (startDayOfWeek != Calendar.SUNDAY) {
            // Moves back by the DAY_OF_WEEK value itself, e.g. a Wednesday (4) moves back 4 days.
            calendar.add(Calendar.DAY_OF_MONTH, -startDayOfWeek);
        }
        // Day offset from the first grid day to that moved date, plus one.
        long days = Math.round((calendar.getTime().getTime() - calendar1.getTime().getTime()) / (1000.0 * 3600 * 24))+1;
        int row1 = getRow()>=5?getRow():5;
        // If fewer than row1 weeks remain after the offset, scroll to show the last row1 rows,
        // e.g. 84 cells, 5 rows, offset 50: 84 - 50 = 34 < 35, so rowSpacing is (12 - 5) × 46dp;
        // otherwise scroll by whole weeks, e.g. offset 15 gives 2 × 46dp.
        if(dayList.size()-days<row1*7){
            rowSpacing = ((dayList.size()/7)-row1) * DensityUtil.dp2px(context,46f)  ;
        }else {
            rowSpacing = (int)(days/7) * DensityUtil.dp2px(context,46f);
        }
        // 请求重新进行布局
        requestLayout();
        // 请求重绘视图
        invalidate();
    }
    public void setSelectDate(String date) {
        selectDate = date;
    }
    public void setListDate(List<String> listDate) {
        this.listDate = listDate;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does not invalidate; the new title shows on the next draw.
     */
    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public interface OnCallBack {
    }
}
