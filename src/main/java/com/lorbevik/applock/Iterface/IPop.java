package com.lorbevik.applock.Iterface;

/** Choice made in an option list (lock type, security question). */
public interface IPop {
    void onSelect(int pos);
}
