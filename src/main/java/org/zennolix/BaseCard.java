/*
 * Base for result cards that holds the context, the card data and a LayoutInflater built from that
 * context. getView asks the subclass to fill rootView through inflateView on the first call only,
 * then calls bindViews on every call. refreshContent does nothing unless a subclass overrides it.
 */
package org.zennolix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCard<T> {
    
    public Context context;
    
    public View rootView;
    
    protected LayoutInflater inflater;
    
    protected T data;
    
    public BaseCard(Context context, T data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }
    
    public View getView(ViewGroup parent) {
        // rootView is cached after the first inflation, so later calls reuse the same view and
        // only repeat bindViews.
        if (rootView == null) {
            inflateView(parent);
        }
        bindViews();
        return rootView;
    }
    
    protected abstract void bindViews();
    
    protected abstract void setupListeners();
    
    protected abstract void inflateView(ViewGroup parent);
    
    /**
     * 刷新卡片的显示内容
     */
    public void refreshContent() {
        
    }
    
    
}
