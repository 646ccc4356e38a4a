/*
 * A horizontal banner that rotates through a list of advertised apps and stays hidden until it has
 * one to show. A Handler-posted runnable calls showAds, which plays the ads animation on the
 * inflated layout. When that animation ends the next app is bound, the index advances and the
 * runnable is posted again one minute later, which closes the loop. activityResumed and
 * activityPaused start and stop the loop with the host's lifecycle, and a tap opens the store page
 * of the app on screen.
 */
package org.zalnerix.gameaelhadith.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import org.zalnerix.gameaelhadith.R;

public class CompanyAds extends LinearLayout implements
		Animation.AnimationListener, View.OnClickListener {

	private View layout;

	private ImageView appImage;

	private TextView appTitle, appDescription;

	/**
	 * Index of the next app to show in companyApps; after the last app it equals the list size and
	 * is wrapped to 0 on the next animation end.
	 */
	private int index;

	private String appAdsPackage;

	private Handler handler;

	private List<CompanyApp> companyApps;

	private Runnable runnable;

	private Animation animation;

	private boolean isAdLoad;

	private RequestQueue requestQueue;

	public CompanyAds(Context context) {
		super(context);
		// Skipped in the layout editor, so assets, the request queue and the Handler are not
		// created there.
		if (!isInEditMode())
			initialize();
	}

	public CompanyAds(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			initialize();
	}

	private void initialize() {
		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.ads_animation);
		animation.setAnimationListener(this);
		requestQueue = Volley.newRequestQueue(getContext());
		// A Handler made with no arguments binds to the constructing thread's Looper, so the
		// rotation runs on the thread that built the view.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				showAds();
			}
		};
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		layout = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.apps_ads,
				CompanyAds.this, true);
		layout.setOnClickListener(this);
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/simple.otf");
		appImage = findViewById(R.id.iv_app_image);
		appTitle = findViewById(R.id.tv_app_name);
		appDescription = findViewById(R.id.tv_app_desc);
		appTitle.setTypeface(font);
		appDescription.setTypeface(font);
		// The banner stays hidden until onAnimationEnd binds the first ad.
		setVisibility(GONE);
	}

	public void activityResumed() {
		// The first rotation after resuming comes 6000 ms later, and only when ads are marked
		// loaded and the layout is visible; activityPaused uses the same test before cancelling.
		if (runnable != null && isAdLoad && layout.getVisibility() == VISIBLE)
			handler.postDelayed(runnable, 6000);
	}

	public void activityPaused() {
		if (runnable != null && isAdLoad && layout.getVisibility() == VISIBLE)
			handler.removeCallbacks(runnable);
	}

	private void showAds() {
		// A null or empty list hides the banner and cancels any pending rotation, which ends the
		// loop.
		if (companyApps != null && companyApps.size() > 0)
			layout.startAnimation(animation);
		else {
			setVisibility(GONE);
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With 3 apps, showing index 2 left the index at 3, so it wraps to 0 here.
		if (index == companyApps.size())
			index = 0;
		setVisibility(VISIBLE);
		CompanyApp app = companyApps.get(index);
		String currentPackage = getContext().getPackageName();
		appAdsPackage = app.packageName;
		// Skip advertising the app that is currently running
		if (appAdsPackage.equalsIgnoreCase(currentPackage)) {
			// Takes one step with wraparound, so index 2 of 3 becomes 0; only a single step is
			// taken.
			index = index == companyApps.size() - 1 ? 0 : (index + 1);
			app = companyApps.get(index);
		}
		// With a background link only the background image changes, and the title, description and
		// icon keep their earlier values.
		if (app.backgroundLink != null) {
			Picasso.with(getContext()).load(app.backgroundLink)
					.into(new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom loadedFrom) {
							layout.setBackgroundDrawable(new BitmapDrawable(
									getResources(), bitmap));
						}

						@Override
						public void onBitmapFailed(Drawable errorDrawable) {
							Log.d("TAG", "FAILED");
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
							Log.d("TAG", "Prepare Load");
						}
					});
		} else {
			appTitle.setText(app.name);
			appDescription.setText(app.description);
			Picasso.with(getContext()).load(app.imageLink).into(appImage);
		}
		// Set again after the skip, so a tap opens the app that is actually displayed.
		appAdsPackage = app.packageName;
		index++;
		// Schedules the next cycle 60,000 ms later, and showAds checks the list again before
		// animating.
		handler.postDelayed(runnable, 1 * 60 * 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onClick(View view) {
		if (appAdsPackage != null)
			try {
				// The market URI needs a store app to handle it; without one, the
				// ActivityNotFoundException branch opens the store's web page instead.
				getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appAdsPackage)));
			} catch (ActivityNotFoundException e) {
				getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/"
										+ "details?id=" + appAdsPackage)));
			}
	}
}
