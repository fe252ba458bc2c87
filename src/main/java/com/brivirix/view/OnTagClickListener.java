/*
 * Callback receiving a clicked tag together with its position.
 */
package com.brivirix.view;

public interface OnTagClickListener {
    void onTagClick(Tag tag,int position);
}
