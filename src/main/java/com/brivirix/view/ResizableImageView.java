/*
 * Image view that, once it has a drawable, takes the full width it is offered and a height scaled
 * to the drawable's proportions. Without a drawable it measures like a normal image view.
 */
package com.brivirix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context){
        super(context);
    }

    public ResizableImageView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        Drawable d=getDrawable();
        if(d!=null){
            // fill the given width and keep the drawable's aspect ratio
            int width=View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounds up. For example, width 301 with a 400x200 drawable gives 150.5, which becomes
            // 151.
            int height=(int) Math.ceil((double)width*
                                       d.getIntrinsicHeight()/d.getIntrinsicWidth());
            setMeasuredDimension(width,height);
        } else {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }
}
