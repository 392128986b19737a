/*
 * Shows a two-faced card that flips once around the Y axis when tapped, swapping its front layout
 * for its back layout halfway through. refreshContent looks up both faces, fills the front text
 * with a two-part string whose second part is styled, and builds a one-second ValueAnimator that
 * runs up to 180 degrees. The click listener starts the animator only while flipped is false. When
 * the animation ends, it notifies the FlipEndListener given to the constructor.
 */
package org.zennolix;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;

import dr.security.drlibrary.LibConstants;

/**
 * Fast charger card.
 * 
 */
public class SmartChargerCardView extends BaseCard<FastChargerCardData> {

	/**
	 * The end card.
	 */
	private LinearLayout endLayout;
	/**
	 * The start card.
	 */
	private LinearLayout startLayout;
	/**
	 * The content.
	 */
	private TextView contentView;

	/**
	 * Set on the first tap and never cleared, so this object flips at most once, even if
	 * refreshContent runs again.
	 */
	private boolean flipped = false;
	/**
	 * Called without a null check when the animation ends, so it must not be null.
	 */
	FlipEndListener listener;
	private LinearLayout endContent;

	public SmartChargerCardView(Context context, FastChargerCardData data, FlipEndListener listener) {
		super(context, data);
		this.listener = listener;
	}

	/**
	 * Sets the two-part content text, styling the second part.
	 */
	private void showChargerText() {
		String partOne = context.getResources().getString(R.string.card_smart_charger_part_one);
		String partTwo = context.getResources().getString(R.string.card_smart_charger_part_two);
		int partOneLength = partOne.length();
		int totalLength = partOneLength + partTwo.length();
		String card_context = partOne + partTwo;
		SpannableStringBuilder span = new SpannableStringBuilder(card_context);
		// Only the second part is styled. Example: a first part of 10 characters and a second of 8
		// give a span from 10 to 18.
		span.setSpan(new TextAppearanceSpan(context, R.style.card_fast_charger_txt), partOneLength,
				totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentView.setText(span);
	}

	// ------------------------------------------------------------------------------
	// Card Behavior
	// ------------------------------------------------------------------------------

	private void applyCameraDistance() {
		// Camera distance used for the flip rotation
		float scale = context.getResources().getDisplayMetrics().density;
		// Scaling by screen density keeps the perspective similar across screens: 6000 px at
		// density 1.0 and 18000 px at 3.0. A larger camera distance reduces the distortion of the
		// rotation.
		float distance = 6000 * scale;
		rootView.setCameraDistance(distance);
	}

	@Override
	protected void bindViews() {

	}

	@Override
	protected void setupListeners() {
	}

	@Override
	protected void inflateView(ViewGroup parent) {
		rootView = inflater.inflate(R.layout.item_card_smart_charger, parent, false);
	}

	@Override
	public void refreshContent() {
		startLayout = (LinearLayout) rootView.findViewById(R.id.ll_card_start);
		endLayout = (LinearLayout) rootView.findViewById(R.id.ll_card_end);
		contentView = (TextView) rootView.findViewById(R.id.tv_content);
		endContent = (LinearLayout) rootView.findViewById(R.id.ll_card_end_content);
		showChargerText();

		final ValueAnimator animator = ValueAnimator.ofFloat(180f);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// First half rotates the front; past 90 degrees the back face is shown
				if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 90f) {
					rootView.setRotationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
				} else {
					// The faces are swapped only once, on the first update past 90 degrees.
					if (endLayout.getVisibility() != View.VISIBLE) {
						startLayout.setVisibility(View.GONE);
						endLayout.setVisibility(View.VISIBLE);
					}
					// Past 90 degrees the angle is offset by 180. For example, 135 becomes 315,
					// which is the same as -45, and the final value of 180 becomes 360, flat and
					// facing the viewer.
					rootView.setRotationY(180 + ((((Float) valueAnimator.getAnimatedValue()).floatValue())));
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Fires once the flip has finished.
				listener.onFlipEnd();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// Applied before any tap can start the animator, so the first rotation already uses this
		// distance.
		applyCameraDistance();
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!flipped) {
					animator.start();
					flipped = true;
					// The analytics event is sent only on the tap that starts the flip.
					ResultEvents.onItemsClick(LibConstants.AnalyseDealResultEnum.FAST_CHARGE);
				}
			}
		});
	}

	public interface FlipEndListener {
		void onFlipEnd();
	}

}
