/*
 * Plain data holder for one face-panel entry; FaceRcAdapter reads id as a drawable resource,
 * faceName as a group title and the title flag to choose the row type.
 */
package com.quadevo.base.views.face;

/**
 * 表情：图片资源id、文字代码(如 [微笑])和图片名；title 为 true 时是分组标题
 */
public class ChatEmoji {

    /**
     * 0 means no image, and FaceRcAdapter then clears the cell and ignores taps on it.
     */
    private int id;
    private String character;
    private String faceName;
    private boolean title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
