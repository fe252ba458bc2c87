/*
 * Adapts a view click into an item click, passing the rolling view's current text index to the
 * listener.
 */
package com.brivirix.view;

import android.view.View;

class ItemClickWrapper implements View.OnClickListener {
    final VerticalRollingTextView owner;
    final OnItemClickListener listener;
    ItemClickWrapper(VerticalRollingTextView owner,OnItemClickListener listener){
        this.owner=owner;
        this.listener=listener;
    }

    public void onClick(View v){
        listener.onItemClick(owner.textIndex);
    }
}
