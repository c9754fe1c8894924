/*
 * String-keyed page source base that the search and trending sources extend.
 */
package com.obletix.tenor.pagination;

import androidx.paging.PageKeyedDataSource;

import com.obletix.tenor.dto.TenorItem;

public abstract class AbstractItemDataSource extends PageKeyedDataSource<String, TenorItem> {
}
