/*
 * Forwards a click on a tag's view to the tag view's listener, if one is set. The position is the
 * clicked view's id minus one.
 */
package com.brivirix.view;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final TagView tagView;
    final Tag tag;
    TagClickListener(TagView tagView,Tag tag){
        this.tagView=tagView;
        this.tag=tag;
    }

    public void onClick(final View v){
        if(tagView.onTagClickListener==null){
            return;
        }
        int id=v.getId();
        tagView.onTagClickListener.onTagClick(tag,id-1);
    }
}
