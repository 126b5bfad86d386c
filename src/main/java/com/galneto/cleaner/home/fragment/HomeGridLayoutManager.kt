/*
 * A six-column grid layout manager for the home list; items set their width in spans, and the list
 * never scrolls by itself.
 */
package com.galneto.cleaner.home.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 *  支持6宫格布局
 */
class HomeGridLayoutManager(context: Context) : GridLayoutManager(context, 6) {

    /**
     * 整个Recyclerview不允许滑动
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
