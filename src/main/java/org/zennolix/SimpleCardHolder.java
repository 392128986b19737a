/*
 * Shows an icon and title from SimpleCardData, skipping either part when its view is absent from
 * the layout or its data field is null.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.view.card.model.SimpleCardData;
import com.dh.smart.defender.R;

public class SimpleCardHolder extends BaseCard<SimpleCardData> {

	public SimpleCardHolder(Context context, SimpleCardData data) {
		super(context, data);
	}

	@Override
	protected void bindViews() {
	}

	@Override
	protected void setupListeners() {
	}

	@Override
	protected void inflateView(ViewGroup parent) {
		rootView = inflater.inflate(R.layout.card_simple, parent, false);
	}

	@Override
	public void refreshContent() {
	    ImageView icon = (ImageView) rootView.findViewById(R.id.iv_icon);
	    // A null drawable or title leaves whatever the view already shows, so a reused view keeps
	    // its old content rather than being cleared.
	    if(icon != null && data.icon != null) {
	        icon.setImageDrawable(data.icon);
	    }
	    TextView title = (TextView) rootView.findViewById(R.id.tv_title);
	    if(title != null && data.title != null) {
            title.setText(data.title);
        }
	    
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (data.getCardType()) {
					default:
						break;
				}
			}
		});
	}

}
