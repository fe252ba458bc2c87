/*
 * Keeps a TagView of thank texts matched to the list that QhbPrefs stores for one tagKind. The
 * view starts with a non-closable "+" tag at position 0, followed by the stored or default texts.
 * TagClickListener uses position 0 to add and other positions to delete. addTag, removeTag and
 * resetTags each change the view and the stored list together and then save.
 */
package com.talrirex.hbls.activity;

import android.app.Activity;

import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.helper.ClipboardUtils;
import com.talrirex.hbls.helper.Logger;
import com.brivirix.view.Tag;
import com.brivirix.view.TagView;

import java.util.ArrayList;
import java.util.List;

public class TagManager {
    Activity activity;
    TagView tagView;
    /**
     * This is the limit on texts, not counting the "+" tag, which TagClickListener adds one for
     * when comparing.
     */
    int maxTags = 18;
    private int tagKind;

    public TagManager(int tagKind, Activity activity, TagView tagView) {
        this.tagKind = tagKind;
        this.activity = activity;
        this.tagView = tagView;
        // "+" is added first so that it sits at position 0, the slot TagClickListener treats as
        // the add button.
        Tag addTag = new Tag("+");
        addTag.closable = false;
        addTag.textSize = 17;
        this.tagView.addTag(addTag, false);
        this.tagView.addTags(QhbPrefs.getInstance().getThankTextList(this.tagKind), true, true);
        this.tagView.setOnTagClickListener(new TagClickListener(this));
    }

    /**
     * The list returned by getThankTextList is changed in place before saveThankTextList runs, so
     * the new text is stored only if that list is the one the prefs save.
     */
    void addTag(String text) {
        Tag newTag = new Tag(text);
        newTag.closable = true;
        this.tagView.addTag(newTag, true);
        QhbPrefs prefs = QhbPrefs.getInstance();
        prefs.getThankTextList(this.tagKind).add(text);
        prefs.saveThankTextList(this.tagKind);
        Logger.log("SettingActivity", "hqyhbls.答谢语..addTag=" + text);
    }

    /**
     * The text is read before the view tag is removed, because the position no longer points to it
     * afterwards. The stored list removes by value, so with duplicate texts the first equal entry
     * is the one removed.
     */
    void removeTag(int position) {
        String text = this.tagView.getTags().get(position).text;
        this.tagView.removeTag(position, true);
        QhbPrefs prefs = QhbPrefs.getInstance();
        prefs.getThankTextList(this.tagKind).remove(text);
        prefs.saveThankTextList(this.tagKind);
        Logger.log("SettingActivity", "hqyhbls.答谢语..removeTag=" + text);
    }

    /**
     * Rebuilds everything from the defaults. It clears the view, adds "+" back, fills in the
     * default texts, then replaces the stored list with the same texts and saves it.
     */
    public void resetTags() {
        this.tagView.removeAllTags(false);
        Tag addTag = new Tag("+");
        addTag.closable = false;
        addTag.textSize = 17;
        this.tagView.addTag(addTag, false);
        String text = ClipboardUtils.getDefaultThankTextList(this.tagKind);
        ArrayList defaultTexts = new ArrayList();
        // split drops trailing empty strings but keeps empty ones between consecutive newlines, so
        // "a\n\nb" gives three entries.
        String[] lines = text.split("\n");
        int i = lines.length;
        for (int j = 0; j < i; j++)
            defaultTexts.add(lines[j]);
        this.tagView.addTags(defaultTexts, true, true);
        QhbPrefs prefs = QhbPrefs.getInstance();
        List storedTexts = prefs.getThankTextList(this.tagKind);
        storedTexts.clear();
        storedTexts.addAll(defaultTexts);
        prefs.saveThankTextList(this.tagKind);
        Logger.log("TagViewControl", "hqyhbls.答谢语..resetTag=" + storedTexts);
    }
}
