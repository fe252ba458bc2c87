/*
 * Plain mutable description of one tag's look: text, colors, sizes, an optional close mark, a
 * border and an icon. The public constructor fills every field except the icon with fixed defaults
 * through init.
 */
package com.brivirix.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class Tag {
    /**
     * Shared palette, used as the constructor's default colors.
     */
    public static final int WHITE=Color.parseColor("#ffffff");
    public static final int LIGHT_GRAY=Color.parseColor("#eeeeee");
    public static final int GRAY=Color.parseColor("#bbbbbb");
    public static final int DARK_GRAY=Color.parseColor("#808080");
    public static final int MID_GRAY=Color.parseColor("#aaaaaa");

    public String text;
    public int textColor;
    public float textSize;
    public int fillColor;
    public int highlightColor;
    public boolean closable;
    public int closeColor;
    public float closeSize;
    public float maxWidth;
    public String closeText;
    public float borderWidth;
    public int borderColor;
    /**
     * Left null by the constructor; callers assign it directly.
     */
    public Drawable icon;

    /**
     * Defaults are dark gray text at size 16, white fill, light gray highlight and not closable.
     * The close mark is mid gray at size 18, the max width is 100 and the border is gray, 1 wide.
     */
    public Tag(String text){
        init(0,text,DARK_GRAY,16,
            WHITE,LIGHT_GRAY,
            false,MID_GRAY,18,
            100.0f,"\u00d7",1.0f,GRAY);
    }

    private void init(int tagSdkIndex,String text,int textColor,float textSize,
                      int fillColor,int highlightColor,boolean closable,int closeColor,
                      float closeSize,float maxWidth,String closeText,
                      float borderWidth,int borderColor){
        this.text=text;
        this.textColor=textColor;
        this.textSize=textSize;
        this.fillColor=fillColor;
        this.highlightColor=highlightColor;
        this.closable=closable;
        this.closeColor=closeColor;
        this.closeSize=closeSize;
        this.maxWidth=maxWidth;
        this.closeText=closeText;
        this.borderWidth=borderWidth;
        this.borderColor=borderColor;
    }
}
