/*
 * Renders one promotional card whose title, body text, button label, icon, background and title
 * colour all come from a CommonCardData, and routes every tap to a single handler. refreshContent
 * looks up the views inside rootView, which inflateView must have created first, and fills them.
 * The title view is kept in a field so setTitleColor can reuse it. handleClick first reports the
 * tap to ResultEvents through toAnalyseResult. It then switches on the card type to open a market
 * page, the app-lock screen, a browser URL from the app config, or an install promotion.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.view.card.model.CommonCardData;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;

import dr.security.drlibrary.LibConstants;

public class CommonCardView extends BaseCard<CommonCardData> {

	/**
	 * Same context that is passed to the superclass; handleClick and setTitleColor use it to start
	 * activities, read the app config and resolve colours.
	 */
	private Context cardContext;
	/**
	 * setTitleColor dereferences this field, so it has to run after refreshContent assigns it.
	 */
	private TextView tvTitle;

	public CommonCardView(Context context, CommonCardData data) {
		super(context, data);
		this.cardContext = context;
	}

	@Override
	protected void bindViews() {
	}

	@Override
	protected void setupListeners() {
	}

	@Override
	protected void inflateView(ViewGroup viewGroup) {
		// With attachToRoot false the view comes back unattached; the parent only supplies layout
		// params, and the caller adds rootView to the hierarchy.
		rootView = inflater.inflate(R.layout.item_card_common, viewGroup, false);
	}

	@Override
	public void refreshContent() {
		// Requires rootView from inflateView; each call reads every value from data again and
		// replaces all three click listeners.
		tvTitle = (TextView) rootView.findViewById(R.id.title);
		tvTitle.setText(data.getTitle());

		setTitleColor();

		TextView tvContent = (TextView) rootView.findViewById(R.id.content);
		tvContent.setText(data.getContent());

		Button btOk = (Button) rootView.findViewById(R.id.btn_ok);
		btOk.setText(data.getButtonText());

		ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
		ivIcon.setImageResource(data.getIconId());
		ImageView ivBg = (ImageView) rootView.findViewById(R.id.iv_bg);
		ivBg.setImageResource(data.getBgId());
		// The background image, the whole card and the OK button share one handler, so a tap
		// anywhere on the card triggers the same action and the same analytics event.
		ivBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick();
			}
		});
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick();
			}
		});
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick();
			}
		});
	}

	private void handleClick() {
		// The analytics event goes out before the switch, so it fires for every type; PHONEBOOSTER
		// and any type handled by the default branch are reported as NONE.
		ResultEvents.onItemsClick(toAnalyseResult(data.getCommonCardType()));
		switch (data.getCommonCardType()) {
			case PHONEBOOSTER :
				// guidClean from the AppConfigManager config is what MarketUtils is asked to open.
				MarketUtils.openMarket(cardContext, AppConfigManager.getConfig(cardContext).guidClean);
				break;
			case PROTECTION :
				// Records that the app-lock card was clicked before the lock screen is launched.
				AppSettings.getInstance().setAppLockClickState(true);
				AppSettings.getInstance().getApplockCardUnclickCount();
				AppSettings.getInstance().getApplockCardLastTime();
				Intent intent = new Intent(cardContext, AppLockerActivity.class);
				// The extra marks the launch as coming from the result-screen common card.
				intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromResultCommonCard);
				cardContext.startActivity(intent);
				break;
			case FACEBOOK :
				Intent browserIntent = new Intent();

				browserIntent.setAction(Intent.ACTION_VIEW);

				// The URL comes from the config's protocol URL set; startActivity throws
				// ActivityNotFoundException if no installed app handles ACTION_VIEW for it.
				browserIntent.setData(Uri.parse(AppConfigManager.getConfig(cardContext).getProtocolUrl().getGuidFacebook()));

				cardContext.startActivity(browserIntent);
				break;
			case POWWERSAVE :
				// The power-save and cool-down cards open no screen of their own; they pass a key
				// ("BATTERY" or "BOOST") to AdvertisementManager to promote an install.
				AdvertisementManager.getInstance().promoteInstall(cardContext, "BATTERY");
				break;
			case COOLDOWN :
				AdvertisementManager.getInstance().promoteInstall(cardContext, "BOOST");
				break;
			default :
				break;
		}
		setupListeners();
	}

	private void setTitleColor() {

		// One title colour per card type; the default branch leaves the colour from the layout
		// unchanged.
		switch (data.getCommonCardType()) {
			case PHONEBOOSTER :
				tvTitle.setTextColor(ColorUtils.getColor(this.cardContext, R.color.safe_icon_phonebooster_color));
				break;
			case PROTECTION :
				tvTitle.setTextColor(ColorUtils.getColor(this.cardContext, R.color.safe_icon_applock_color));
				break;
			case FACEBOOK :
				tvTitle.setTextColor(ColorUtils.getColor(this.cardContext, R.color.safe_icon_facebook_color));
				break;
			case POWWERSAVE :
				tvTitle.setTextColor(ColorUtils.getColor(this.cardContext, R.color.safe_icon_smart_color));
				break;
			case COOLDOWN :
				tvTitle.setTextColor(ColorUtils.getColor(this.cardContext, R.color.safe_icon_cooling_color));
				break;
			default :
				break;
		}
	}

	/**
	 * Maps the card type to the analytics value, for example COOLDOWN to SUPO_CLEAN and POWWERSAVE
	 * to SUPO_BATTERY; PHONEBOOSTER and any other type stay NONE.
	 */
	private LibConstants.AnalyseDealResultEnum toAnalyseResult(
			CommonCardData.CommonCardType cardType) {
		LibConstants.AnalyseDealResultEnum adre = LibConstants.AnalyseDealResultEnum.NONE;

		if(cardType == CommonCardData.CommonCardType.FACEBOOK){
			adre=LibConstants.AnalyseDealResultEnum.FACEBOOK;
		}else if(cardType==CommonCardData.CommonCardType.POWWERSAVE){
                adre=LibConstants.AnalyseDealResultEnum.SUPO_BATTERY;
		}else if(cardType==CommonCardData.CommonCardType.COOLDOWN){
            adre=LibConstants.AnalyseDealResultEnum.SUPO_CLEAN;
        }else if(cardType==CommonCardData.CommonCardType.PROTECTION){
			adre=LibConstants.AnalyseDealResultEnum.APPLOCK_GUIDE;
		}

		return adre;
	}
}
