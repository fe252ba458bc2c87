/*
 * Global layout callback that draws the tags once. The layoutDone flag makes every later layout
 * pass return without redrawing.
 */
package com.brivirix.view;

import android.view.ViewTreeObserver;

class TagLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final TagView tagView;
    TagLayoutListener(TagView tagView){
        this.tagView=tagView;
    }

    public void onGlobalLayout(){
        if(tagView.layoutDone){
            return;
        }
        tagView.layoutDone = true;
        tagView.drawTags();
    }
}
