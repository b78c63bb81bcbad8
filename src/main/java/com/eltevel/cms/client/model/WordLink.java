/*
 * Holds a titled link and maps its numeric target code to an HTML target value.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WordLink implements Serializable {

    private static final long serialVersionUID = -7734542351396708431L;

    private String title;
    @Deprecated
    private String itemUrl;
    private String linkUrl;
    private int linkTarget;

    private String linkTargetValue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemUrl() {
        return this.itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkTarget() {
        return linkTarget;
    }

    public void setLinkTarget(int linkTarget) {
        this.linkTarget = linkTarget;
    }

    public String getLinkTargetValue() {
        // Recomputes the value from linkTarget on every call and overwrites the stored field, so a
        // value passed to setLinkTargetValue is lost on the next read. Code 2 gives "_blank", 3
        // gives "new", and 1 or any other code gives an empty string.
        if (this.linkTarget == 1) {
            linkTargetValue = "";
        } else if (this.linkTarget == 2) {
            linkTargetValue = "_blank";
        } else if (this.linkTarget == 3) {
            linkTargetValue = "new";
        } else {
            linkTargetValue = "";
        }
        return linkTargetValue;
    }

    public void setLinkTargetValue(String linkTargetValue) {
        this.linkTargetValue = linkTargetValue;
    }



    @Override
    public String toString() {
        // Shows linkTargetValue as of the last getter call, because only the getter refreshes it.
        return ToStringBuilder.reflectionToString(this);
    }

}
