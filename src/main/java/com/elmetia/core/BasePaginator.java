package com.elmetia.core;

/**
 * A page of results that knows the cursors of the pages before and after it.
 */
public abstract class BasePaginator {

    public abstract String getNextCursor();

    public abstract void setNextCursor(String cursor);

    public abstract String getPreviousCursor();

    public abstract void setPreviousCursor(String cursor);
}
