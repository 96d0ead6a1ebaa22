// Stand-in for jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout: androidx's SwipeRefreshLayout
// under that name.
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * This stub shows androidx's round spinner instead of the library's wave.
 */
public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {
    public WaveSwipeRefreshLayout(Context context) { super(context); }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
