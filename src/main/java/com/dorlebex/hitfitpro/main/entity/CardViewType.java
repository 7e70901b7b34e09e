/*
 * Enumerates the card layouts, each tied to a fixed integer code: 0 to 6 for head and content
 * cards, and 97 to 99 for connect, title and foot cards. value() gives the code and valueOf(int)
 * maps a code back to its constant, so a card type can be stored as a plain int and restored.
 * allTypes() returns a new array of all ten constants in declaration order.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * 卡片View类型
 */
public enum CardViewType {

    HEAD_VIEW(0),  //头部视图

    FOOT_VIEW(99),  //底部内容视图

    HALF_VIEW(1),  //半屏内容视图

    WHOLE_VIEW(2),  //全屏内容视图

    THREE_VIEW_LEFT(3),  //内容视图(靠左)

    THREE_VIEW_RIGHT(4),  //内容视图(靠右)

    BIG_VIEW_LEFT(5),  //内容视图(大图靠左)

    BIG_VIEW_RIGHT(6),  //内容视图(大图靠右)

    TITLE_VIEW(98),  //标题内容视图

    CONNECT_VIEW(97);  //连接内容视图

    /**
     * Codes are not contiguous and differ from ordinal(), so they must not be used as array
     * indices; for example FOOT_VIEW has ordinal 1 but code 99.
     */
    private int value;

    CardViewType(int value){
        this.value = value;
    }

    public static CardViewType[] allTypes(){
        return new CardViewType[]{
                HEAD_VIEW,  //头部视图

                FOOT_VIEW,  //底部内容视图

                HALF_VIEW,  //半屏内容视图

                WHOLE_VIEW,  //全屏内容视图

                THREE_VIEW_LEFT,  //内容视图(靠左)

                THREE_VIEW_RIGHT,  //内容视图(靠右)

                BIG_VIEW_LEFT,  //内容视图(大图靠左)

                BIG_VIEW_RIGHT,  //内容视图(大图靠右)

                TITLE_VIEW,  //标题内容视图

                CONNECT_VIEW  //连接内容视图
        };
    }

    public int value(){
        return value;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Any unknown code returns WHOLE_VIEW rather
     * than failing, so valueOf(7) gives WHOLE_VIEW and bad input cannot be told apart from a real
     * code 2.
     */
    public static CardViewType valueOf(int value){
        switch (value){
            case 0:
                return HEAD_VIEW;
            case 1:
                return HALF_VIEW;
            case 2:
                return WHOLE_VIEW;
            case 3:
                return THREE_VIEW_LEFT;
            case 4:
                return THREE_VIEW_RIGHT;
            case 5:
                return BIG_VIEW_LEFT;
            case 6:
                return BIG_VIEW_RIGHT;
            case 97:
                return CONNECT_VIEW;
            case 98:
                return TITLE_VIEW;
            case 99:
                return FOOT_VIEW;
            default:
                return WHOLE_VIEW;
        }
    }

}
