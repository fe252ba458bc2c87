/*
 * Callback receiving the index of the clicked rolling text.
 */
package com.brivirix.view;

public interface OnItemClickListener {
    void onItemClick(int position);
}
