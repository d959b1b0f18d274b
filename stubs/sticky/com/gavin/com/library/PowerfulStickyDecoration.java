/*
 * Stand-in for the sticky header decoration of com.gavin.com.library (not served by any
 * registry here): only the members that the app calls. It makes room above each group's
 * first row, draws there the header view that the listener gives, and keeps the header of
 * the group at the top stuck to the top until the next group's header pushes it away.
 */
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.PowerGroupListener;

public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener listener;
    private final int groupHeight;

    private PowerfulStickyDecoration(PowerGroupListener listener, int groupHeight) {
        this.listener = listener;
        this.groupHeight = groupHeight;
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || !TextUtils.equals(listener.getGroupName(position), listener.getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && listener.getGroupName(position) != null && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || listener.getGroupName(position) == null) {
                continue;
            }
            if (i == 0) {
                // The sticky header, pushed up by the next group's header
                int bottom = Math.max(groupHeight, child.getTop());
                if (!TextUtils.equals(listener.getGroupName(position), listener.getGroupName(position + 1))) {
                    bottom = Math.min(bottom, child.getBottom());
                }
                drawHeader(c, listener.getGroupView(position), left, right, bottom);
            } else if (isFirstInGroup(position)) {
                drawHeader(c, listener.getGroupView(position), left, right, child.getTop());
            }
        }
    }

    private void drawHeader(Canvas c, View header, int left, int right, int bottom) {
        header.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, right - left, groupHeight);
        c.save();
        c.translate(left, bottom - groupHeight);
        header.draw(c);
        c.restore();
    }

    public static class Builder {
        private final PowerGroupListener listener;
        private int groupHeight;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(listener, groupHeight);
        }
    }
}
