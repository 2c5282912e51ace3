/*
 * Pairs a whole-number commission percent with a Comment. The int holds no fractions and reads 0
 * when unset.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Commission{

    public int Percent;
    public Comment Comment;

    public void setComment(Comment Comment) {
        this.Comment = Comment;
    }
    public Comment getComment() {
        return Comment;
    }

    public void setPercent(int Percent) {
        this.Percent = Percent;
    }
    public int getPercent() {
        return Percent;
    }

}
