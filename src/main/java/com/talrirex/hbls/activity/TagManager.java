package com.talrirex.hbls.activity;

import android.app.Activity;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.ClipboardUtils;
import com.talrirex.hbls.helper.Logger;
import com.brivirix.view.Tag;
import com.brivirix.view.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the TagView and the stored thank-text list for one tagKind in step. View index 0 is always
 * the non-closable "+" tag, so each view position is one ahead of the matching list index.
 */
public class TagManager {
    Activity activity;
    TagView tagView;
    int maxTags = 18;
    private int tagKind;

    public TagManager(int tagKind, Activity activity, TagView tagView) {
        this.tagKind = tagKind;
        this.activity = activity;
        this.tagView = tagView;
        Tag addTag = new Tag("+");
        addTag.closable = false;
        addTag.textSize = 17;
        this.tagView.addTag(addTag, false);
        this.tagView.addTags(QhbPrefs.getInstance().getThankTextList(this.tagKind), true, true);
        this.tagView.setOnTagClickListener(new TagClickListener(this));
    }

    void addTag(String addTag) {
        Tag newTag = new Tag(addTag);
        newTag.closable = true;
        this.tagView.addTag(newTag, true);
        QhbPrefs localQhbPrefs = QhbPrefs.getInstance();
        // The list returned for this tagKind is changed and then saved, so both calls must use the
        // same tagKind.
        localQhbPrefs.getThankTextList(this.tagKind).add(addTag);
        localQhbPrefs.saveThankTextList(this.tagKind);
        Logger.log("SettingActivity", "hqyhbls.答谢语..addTag=" + addTag);
    }

    /**
     * The stored list is updated by text, not by index, so with duplicate texts the first equal
     * entry is the one removed.
     */
    void removeTag(int position) {
        List localList = this.tagView.getTags();
        String removeTag = ((Tag) localList.get(position)).text;
        this.tagView.removeTag(position, true);
        QhbPrefs localQhbPrefs = QhbPrefs.getInstance();
        localQhbPrefs.getThankTextList(this.tagKind).remove(removeTag);
        localQhbPrefs.saveThankTextList(this.tagKind);
        Logger.log("SettingActivity", "hqyhbls.答谢语..removeTag=" + removeTag);
    }

    /**
     * Restores the defaults, with "+" first and then one tag per line of the default text. Split
     * drops trailing empty lines, but an empty default text still yields one empty tag.
     */
    public void resetTags() {
        this.tagView.removeAllTags(false);
        Tag localTag = new Tag("+");
        localTag.closable = false;
        localTag.textSize = 17;
        this.tagView.addTag(localTag, false);
        String text = ClipboardUtils.getDefaultThankTextList(this.tagKind);
        ArrayList arrayList = new ArrayList();
        String[] arrayOfString = text.split("\n");
        int i = arrayOfString.length;
        for (int j = 0; j < i; j++)
            arrayList.add(arrayOfString[j]);
        this.tagView.addTags(arrayList, true, true);
        QhbPrefs localQhbPrefs = QhbPrefs.getInstance();
        List localList = localQhbPrefs.getThankTextList(this.tagKind);
        localList.clear();
        localList.addAll(arrayList);
        localQhbPrefs.saveThankTextList(this.tagKind);
        Logger.log("TagViewControl", "hqyhbls.答谢语..resetTag=" + localList);
    }
}
