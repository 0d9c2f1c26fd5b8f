// Stand-in for the maker's explore library, which is not served: the "more details" link of a
// workout or workout list, opened in the in-app browser.
package com.zjlib.explore.module;

import java.io.Serializable;

public class DetailLink implements Serializable {
    /** The page's address; it already carries a query, so callers append "&lang=<code>". */
    public String url;
    /** A second address the browser falls back to. */
    public String url2;

    public DetailLink(String url, String url2) {
        this.url = url;
        this.url2 = url2;
    }
}
