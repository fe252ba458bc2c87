/*
 * Frame layout that rolls through a list of texts, sliding two stacked single-line labels
 * vertically. Styled attributes set the text size, color, animation duration and interval.
 * setTexts supplies the list and resets the index. Rolling starts when the view becomes visible
 * with a non-empty list and stops when it is hidden or detached. Each step is a RollingRunnable
 * posted on the view's handler that updates this view's package-private fields.
 */
package com.brivirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrirex.hbls.R;

import java.util.List;

public class VerticalRollingTextView extends FrameLayout {
    /**
     * Twice the labels' measured height, taken at construction; the offset a label enters from or
     * leaves to.
     */
    int slideDistance;
    int textIndex=0;
    /**
     * Toggled by each roll step; true means the first label is the one showing.
     */
    boolean flipped=false;
    /**
     * Prevents double posting: start and stop do nothing when already in that state.
     */
    private boolean running=false;
    List texts;

    /**
     * Shows the current text when rolling starts, then alternates with the first label.
     */
    final TextView secondView;

    // runnable for controlling automatic roll
    Runnable rollTask;

    Handler handler;

    TextView firstView;

    int interval;
    int animDuration;

    public VerticalRollingTextView(Context context){
        this(context,null);
    }

    public VerticalRollingTextView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public VerticalRollingTextView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                                                      R.styleable.VerticalRollingTextView);
        // The animation duration and the roll interval, both in milliseconds;
        // defaults 600 and 5000.
        this.animDuration=a.getInt(R.styleable.VerticalRollingTextView_vrtAnimDuration,600);
        this.interval=a.getInt(R.styleable.VerticalRollingTextView_vrtInterval,5000);

        firstView=createTextView(context,a);
        secondView=createTextView(context,a);

        a.recycle();

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER_VERTICAL;
        addView(firstView,params);
        addView(secondView,params);

        // Measure the height of the text labels with unspecified specs,
        // then use it as the distance a label slides in or out.
        int measureSpec=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        measure(measureSpec,measureSpec);
        slideDistance=getMeasuredHeight()*2;

        handler=new Handler();
        rollTask=new RollingRunnable(this);
    }

    public List getTexts(){
        return texts;
    }

    @Override
    protected void onVisibilityChanged(View changedView,int visibility){
        super.onVisibilityChanged(changedView,visibility);
        // With a null or empty list there is nothing to roll, and startRolling's get at the index
        // would throw.
        if(texts==null || texts.size()==0){
            return;
        }
        if(visibility==View.VISIBLE){
            startRolling();
        } else{
            stopRolling();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Attaching again calls onVisibilityChanged, which starts rolling again.
        stopRolling();
    }

    private TextView createTextView(Context context,TypedArray a){
        // The text size, default 15sp, read in pixels, hence the pixel unit below.
        float textSize=a.getDimension(R.styleable.VerticalRollingTextView_vrtTextSize,TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,15,getResources().getDisplayMetrics()));
        // The text color, default opaque white.
        int textColor=a.getColor(R.styleable.VerticalRollingTextView_vrtTextColor,Color.WHITE);
        TextView textView=new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        textView.setTextColor(textColor);
        textView.setSingleLine();
        return textView;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        // Replaces any plain click listener; the wrapper reads textIndex at click time.
        super.setOnClickListener(new ItemClickWrapper(this,listener));
    }

    private void startRolling(){
        if(running)return;
        running=true;
        secondView.setText((CharSequence)texts.get(textIndex));
        // The first step waits two thirds of the interval, 3333 ms with the default 5000 through
        // integer division; later steps wait the full interval.
        handler.postDelayed(rollTask,interval*2/3);
    }

    private void stopRolling(){
        if(!running)return;
        running=false;
        // Drops pending steps, so no roll runs until rolling starts again.
        handler.removeCallbacks(rollTask);
    }

    public void setTexts(List texts){
        this.texts = texts;
        // A roll already running keeps its schedule and reads the new list on its next step.
        textIndex = 0;
    }
}
