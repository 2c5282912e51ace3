/*
 * Wraps the list of Comment entries; the list is stored and returned without copying.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

import java.util.List;

public class Comments {

    public List<Comment> Comment;

    public void setComment(List<Comment> Comment) {
        this.Comment = Comment;
    }

    public List<Comment> getComment() {
        return this.Comment;
    }

}
