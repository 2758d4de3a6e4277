/*
 * Single-method callback through which a view triggers a search action.
 */
package com.drabefen.fastmeeting.view;

public interface ISearch
{
    
    /**
     * 执行搜索操作 
     */
    public void doSearch();
}
