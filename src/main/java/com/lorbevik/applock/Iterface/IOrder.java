package com.lorbevik.applock.Iterface;

/** Sort key of a list item; smaller comes first. */
public interface IOrder {
    Integer getOrder();
}
