/*
 * One roll step for VerticalRollingTextView. It advances to the next text and wraps to the first
 * after the last. It loads that text into the label about to enter and slides both labels upward
 * together. It then reposts itself on the owner's handler, so rolling continues until its
 * callbacks are removed.
 */
package com.brivirix.view;

import android.animation.ObjectAnimator;

class RollingRunnable implements Runnable {
    final VerticalRollingTextView owner;
    RollingRunnable(VerticalRollingTextView owner){
        this.owner=owner;
    }

    public void run(){
        owner.flipped = !owner.flipped;
        owner.textIndex++;
        if(owner.textIndex>=owner.texts.size()){
            owner.textIndex=0;
        }
        // The labels alternate. When flipped, the first label rises in from below while the second
        // slides out upward; otherwise the roles swap.
        if(owner.flipped){
            owner.firstView.setText((CharSequence)owner.texts.get(owner.textIndex));
            ObjectAnimator.ofFloat(owner.firstView,"translationY",owner.slideDistance,0).setDuration(
                owner.animDuration).start();
            ObjectAnimator.ofFloat(owner.secondView,"translationY",0,-owner.slideDistance).setDuration(
                owner.animDuration).start();
        } else{
            owner.secondView.setText((CharSequence)owner.texts.get(owner.textIndex));
            ObjectAnimator.ofFloat(owner.firstView,"translationY",0,-owner.slideDistance).setDuration(
                owner.animDuration).start();
            ObjectAnimator.ofFloat(owner.secondView,"translationY",owner.slideDistance,0).setDuration(
                owner.animDuration).start();
        }
        owner.handler.postDelayed(owner.rollTask,owner.interval);
    }
}
