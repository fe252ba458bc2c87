package com.talrirex.hbls.activity;

import com.brivirix.view.OnItemClickListener;

/**
 * The clickable tips on the main screen; each opens its help section.
 */
class NoticeItemClickListener implements OnItemClickListener {
    // Tip position 0..4 → HelpActivity flag: permissions, WeChat, QQ, auto-close, PC tutorial.
    private static final int[] HELP_FLAGS = {6, 2, 3, 4, 5};

    final NoticeController controller;

    NoticeItemClickListener(NoticeController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(int position) {
        // position must be 0 to 4; any other index throws ArrayIndexOutOfBoundsException.
        // HELP_FLAGS must follow the tip order.
        controller.activity.startActivity(HelpActivity.createHelpIntent(controller.activity, HELP_FLAGS[position]));
    }
}
