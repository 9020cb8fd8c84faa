/*
 * Holds a like count and a flag for whether the current user has liked, both kept as strings that
 * default to "0".
 */
package com.elviro.annetconsultation.bean;

/**
 * 影像文章点赞数量
 */

public class LikesBean {
    /**
     * The count is text, so it must be parsed before any arithmetic; "0" is the default.
     */
    private String likes="0";
    private String isLike="0";

    public String getIsLike() {
        return isLike;
    }

    public String getLikes() {
        return likes;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    @Override
    public String toString() {
        return "LikesBean{" +
                "likes='" + likes + '\'' +
                ", isLike='" + isLike + '\'' +
                '}';
    }
}
