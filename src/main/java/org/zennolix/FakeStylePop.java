package org.zennolix;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.smart.defender.R;

/**
 * Shows a delegate's config in the pop_fake layout. An optional number-and-unit block is taken
 * from action and extra.
 */
public class FakeStylePop extends BasePopup {

    BasePopup delegate;

    public FakeStylePop(Context context,BasePopup delegate) {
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
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_fake,null);
    }

    @Override
    void bindViews() {
        // Requires delegate.buildContent to have run, because every value below comes from
        // delegate.config.
        super.bindViews();
        cancelButton = (Button) rootView.findViewById(R.id.btn);
        // Both roles share one button, so either handler fires from the same view.
        okButton = cancelButton;


        cancelButton.setText(delegate.config.tag);

        ((ImageView)rootView.findViewById(R.id.icon)).setImageResource(delegate.config.showType);
        ((TextView)rootView.findViewById(R.id.title)).setText(delegate.config.title);

        // A null or empty action hides the number block. CpuCoolPop sets action, while
        // SecurityCheckPop, JunkCleanPop and BatteryPop leave it unset.
        if(TextUtils.isEmpty(delegate.config.action))
        {
            rootView.findViewById(R.id.icon_text_vp).setVisibility(View.GONE);
        }
        else
        {
            rootView.findViewById(R.id.icon_text_vp).setVisibility(View.VISIBLE);

            ((TextView)rootView.findViewById(R.id.icon_text)).setText(delegate.config.action);
            ((TextView)rootView.findViewById(R.id.icon_text_unit)).setText(delegate.config.extra);
            // getDimension already returns pixels, so they are not scaled twice. Icons other than
            // these two keep the layout's text size.
            if(delegate.config.showType == R.drawable.pop_battery_icon)
            {
                ((TextView)rootView.findViewById(R.id.icon_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.pop_icon_txt_size_small));
                ((TextView)rootView.findViewById(R.id.icon_text_unit)).setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.pop_icon_utnit_txt_size_small));
            }
            else  if(delegate.config.showType == R.drawable.pop_temperature_icon)
            {
                ((TextView)rootView.findViewById(R.id.icon_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.pop_icon_txt_size_max));
                ((TextView)rootView.findViewById(R.id.icon_text_unit)).setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.pop_icon_utnit_txt_size_max));
            }
        }
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent() {

    }

    @Override
    public String getPopType() {
        return delegate.getPopType();
    }
}
