package org.zennolix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;

/**
 * Shows another popup's config (tag, icon, message, title) in the notification layout. Its type
 * and show action come from the delegate.
 */
public class WrapperPop extends BasePopup {

    BasePopup delegate;

    public WrapperPop(Context context,BasePopup delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override
    public void onShow() {
        super.onShow();
        delegate.onShow();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        delegate.onDismiss();
    }

    @Override
    void onPrepare() {
        super.onPrepare();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_notification,null);
    }

    @Override
    void bindViews() {
        // Reads delegate.config, so delegate.buildContent must have run first or these lookups
        // fail on a null config.
        super.bindViews();
        cancelButton = (Button) rootView.findViewById(R.id.btn);
        // Both roles share one button, so either handler fires from the same view.
        okButton = cancelButton;
        contentView = rootView.findViewById(R.id.content_view);
        rootLayout = rootView.findViewById(R.id.root);

        cancelButton.setText(delegate.config.tag);

        ((ImageView)rootView.findViewById(R.id.icon)).setImageResource(delegate.config.showType);
        ((TextView)rootView.findViewById(R.id.title)).setText(delegate.config.message);

        // popAppInstalled is the type SecurityCheckPop reports, and it gets the danger corner
        // icon.
        if(getPopType() == BasePopChecker.PopType.popAppInstalled)
        {
            ((ImageView)rootView.findViewById(R.id.bottom_icon)).setImageResource(R.drawable.corner_danger);
        }
        ((TextView)rootView.findViewById(R.id.content)).setText(delegate.config.title);
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    /**
     * Left empty because all content comes from the delegate's config. This popup's own config is
     * never set.
     */
    @Override
    public void buildContent() {

    }

    @Override
    public String getPopType() {
        return delegate.getPopType();
    }
}
