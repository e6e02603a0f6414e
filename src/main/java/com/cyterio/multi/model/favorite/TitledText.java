package com.cyterio.multi.model.favorite;

/**
 * A keyword search: title is the city or region to search in (empty means nationwide), text is
 * the keyword.
 */
public class TitledText {
    public String title;
    public String text;
}
