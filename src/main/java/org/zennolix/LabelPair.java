/*
 * Holds public title and summary strings; both have setters, but only title has a getter.
 */
package org.zennolix;

public class LabelPair {
    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title;
    public String summary;
}
