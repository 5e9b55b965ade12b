package com.nd.hilauncherdev.kitset.xmlparser;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * A element is a piece of data in the tree structure.
 * The major methods for:
 * 1. get the name of the element
 * 2. the attributes of the element
 * 3. get the text value of the element
 */
public interface Element {

    public String getName();

    public String getAttribute(String key) throws NullPointerException;

    /**
     * Returns defaultValue in place of the NullPointerException declared by the one-argument form.
     */
    public String getAttribute(String key, String defaultValue);

    public Map<String, String> getAttributes();

    public Element getParent();

    public List<Element> getChildren();

    public boolean haveChildren();

    public Element getFirstChild(String name);

    public String getValue();
}
