package com.dorlaro.teacher;

/**
 * An object that DictHttpSearcher.sort can order.
 */
public interface Sortable
{
    int compareTo(Object other);
}
