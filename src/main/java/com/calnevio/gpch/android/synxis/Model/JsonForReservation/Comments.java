/*
 * Holds a list of Comment entries, stored and returned by reference, so every caller shares the
 * same list.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import java.util.List;

public class Comments{
    public List<Comment> Comment;
    public void setComment(List<Comment> Comment){
        this.Comment = Comment;
    }
    public List<Comment> getComment(){
        return Comment;
    }
}
