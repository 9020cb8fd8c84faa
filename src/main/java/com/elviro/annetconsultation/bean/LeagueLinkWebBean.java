/*
 * Describes one link entry with a title, the URL it opens, and a drawable resource id used as its
 * logo.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.yblxt.R;

public class LeagueLinkWebBean {
    private String title = "";
    private String url = "";
    /**
     * The only constructor always assigns logo, so this initial drawable is replaced as soon as an
     * instance is built.
     */
    private int logo = R.drawable.anent_found_ame;

    /**
     * @p title  标题
     * @p url   由这个 url 打开
     * @p logo id  图标
     */
    public LeagueLinkWebBean(String title, String url, int logo) {
        // Values are stored as given, with no check that the URL is well formed or that the id
        // names an existing drawable.
        this.title = title;
        this.url = url;
        this.logo = logo;
    }

    public int getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints the logo as its raw integer resource id, not as a resource name.
        return "LeagueLinkWebBean{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", logo=" + logo +
                '}';
    }
}
