/*
 * Holds one page of list results: a total count and an untyped List of items, with setItems
 * keeping the reference it is given.
 */
package com.dorlebex.hitfitpro.main.entity;

import java.util.List;

/**
 * 列表分页
 */
public class ListPage {

    public int total;  //总数

    public List items;  //列表项

    public ListPage(){
    }

    public int getTotal(){
        return total;
    }

    public List getItems(){
        return items;
    }

    public void setTotal(int total){
        this.total = total;
    }

    public void setItems(List items){
        this.items = items;
    }

    public ListPage(int total) {
        this.total = total;
    }
}
