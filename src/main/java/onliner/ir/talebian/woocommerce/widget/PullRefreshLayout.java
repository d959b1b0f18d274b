/*
 * A SwipeRefreshLayout that can be inflated from XML, with its own name for the refresh listener
 * type.
 */
package onliner.ir.talebian.woocommerce.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Pull to refresh, handed on to androidx's SwipeRefreshLayout
public class PullRefreshLayout extends SwipeRefreshLayout {
    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds no methods, so an implementation is a plain SwipeRefreshLayout.OnRefreshListener and
     * can be passed to setOnRefreshListener.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
