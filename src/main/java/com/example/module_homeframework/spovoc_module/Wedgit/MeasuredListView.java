package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for lists inside a scroll view or a wrap_content layout.
 */
public class MeasuredListView extends ListView {

    public MeasuredListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
