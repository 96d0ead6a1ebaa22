/*
 * A plain holder for one product comment, filled by StoreDetail.comment from a reply's JSON. By
 * the time these setters run, the date has passed through PersianNumber.replacePersianNumbers and
 * the avatar has been turned into a full shop URL.
 */
package com.cyletro.charpa.Tabs.Store.Detail;

public class StoreCommentModel {

    /**
     * userID is the server's "user_id". StoreDetail also passes the signed-in user's id to
     * StoreCommentAdapter, which can compare the two.
     */
    private String id, userID, username, date, text, avatar;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
