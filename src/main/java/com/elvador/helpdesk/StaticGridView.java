/*
 * A GridView that, when expanded, measures itself to the full height of all its rows instead of
 * the height its parent offers; when not expanded it measures like a plain GridView.
 */
package com.elvador.helpdesk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class StaticGridView extends GridView {

    /**
     * Off by default, so measuring stays ordinary until setExpanded(true) is called.
     */
    boolean expanded = false;

    public StaticGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    { if (isExpanded())
    {
        // Calculate entire height by providing a very large height hint.
        // View.MEASURED_SIZE_MASK represents the largest height possible.

        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Copying the measured height into the layout params pins the view at its full content
        // height; getLayoutParams is null until the view has a parent, so this branch needs one.
        params.height = getMeasuredHeight();
    }
        else
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    }   public void setExpanded(boolean expanded)
{
    this.expanded = expanded;
}
}
