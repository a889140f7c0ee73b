/*
 * Declares one callback, onLoadMore(), with no arguments and no return value.
 */
package com.quavodor.parent.Progress.model;

public interface OnLoadMoreListener {
    void onLoadMore();
}
