/*
 * Immutable pair of a display name and a page address, with getters only; neither value is
 * checked.
 */
package ru.beldalia.vpleer.data;

/**
 * A category of the search screen and the address of its page.
 */
public class Type {
    private String name;
    private String url;

    public Type(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
