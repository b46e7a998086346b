/*
 * Shows one saved photo, either as a single image named by the "filename" extra (choice 1, the
 * default) or as a swipeable pager over DisplayYourWorkActivity's shared photo list, and lets the
 * user send the current image to other apps or delete it. Each share resolves the current image
 * through getShareUri, and delete runs the same index checks: a MediaStore content URI on Android
 * Q and later, or a file path turned into a FileProvider URI before that. Deletes on Q and later
 * may need the user's consent, so they can finish in onActivityResult instead of in the dialog.
 * Ads try a native ad first, count failures against a retry limit, and fall back to banners.
 */
package com.norvavik.gardendpphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;

import app.state.AppConstants;
import app.state.ImagePagerAdapter;
import app.state.ImageUriPagerAdapter;
import common.AdManager;
import common.AppUtils;
import common.MediaItem;

public class SharePhotoActivity extends Activity {

	/**
	 * Display width in pixels, set in onCreate and used for both sides of the square image area.
	 */
	int screenWidth;
	/**
	 * 1 shows the single image from the intent, and any other value shows the pager; read once in
	 * onCreate.
	 */
	int shareMode;
	Bundle intentExtras;

	ViewPager pager;
	LinearLayout wallpaperButton, fbButton, instagramButton,
			whatsappButton, shareButton, deleteButton;
	Context appContext;
	/**
	 * Path of the single image, set only in mode 1 below Android Q.
	 */
	String filePath;
	/**
	 * Request code for the delete consent prompt; onActivityResult compares against this same
	 * field, so the value only has to differ from the activity's other request codes.
	 */
	private static int deleteRequestCode = 4147;
	/**
	 * Name waiting on the user's consent; non-null only after the prompt starts, and its presence
	 * stops the dialog handler from finishing early.
	 */
	String pendingDeleteName;

	/**
	 * Content URI of the image to share or delete on Q and later: set in onCreate for mode 1, and
	 * overwritten with the current page's URI by getShareUri and the delete handler.
	 */
	Uri fileUri;

	private AdManager adManager = null;
	// loaded native ad
	private NativeAd nativeAd;
	FrameLayout adContainer;
	String nativeAdUnitId, bannerAdUnitId;

	/**
	 * Page the pager opens at, taken from the position extra; the swipe handling also rewrites it.
	 */
	private int currentPosition = 0;
	/**
	 * Index of the current pager item, refreshed from pager.getCurrentItem before each share or
	 * delete that uses it.
	 */
	private int pagerIndex = 0;

	/**
	 * Appended to each ad-unit string resource before AppUtils.decode.
	 */
	String adKeySuffix = "SharePhotoActivity";
	private AdView bannerAdView = null;
	/**
	 * Consecutive load failures per ad type, compared with Global.adSettings.getRetryLimit and
	 * reset to zero once the limit is reached.
	 */
	int bannerFailCount = 0,nativeFailCount = 0;

	/**
	 * Offers the current image to apps that accept ACTION_ATTACH_DATA, granting them read access
	 * to the URI; a null URI starts nothing.
	 */
	private void setAsProfilePic(View view) {
		try {
			Uri shareUri = getShareUri();

			if (shareUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(shareUri, "image/*");

				intent.putExtra(Intent.EXTRA_STREAM, shareUri);
				intent.putExtra("mimeType", "image/*");

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				try {
					startActivity(Intent.createChooser(intent,
							"Set as Profile Pic"));

				} catch (ActivityNotFoundException e) {
					Toast.makeText(SharePhotoActivity.this,
							"Failed to take action.", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * shareOnFacebook and shareOnInstagram send only the hashtag caption, while shareOnWhatsApp
	 * and shareViaChooser use getShareText, which adds the download link.
	 */
	private void shareOnFacebook(View view) {

		Uri shareUri = getShareUri();

		if (shareUri != null) {

			shareToFacebook("image/*", shareUri, "Made with #"
					+ getResources().getString(R.string.app_name));

		}
	}

	private void shareOnInstagram(View view) {

		Uri shareUri = getShareUri();

		if (shareUri != null) {

			shareToInstagram("image/*", shareUri, "Made with #"
					+ getResources().getString(R.string.app_name));
		}

	}

	private void shareOnWhatsApp(View view) {

		Uri shareUri = getShareUri();
		if (shareUri != null) {
			shareToWhatsApp("image/*", shareUri, getShareText());

		}
	}

	/**
	 * Generic share with subject, caption and image; when getShareUri returns null, no chooser is
	 * started.
	 */
	private void shareViaChooser(View view) {

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpg");

		String appName = getResources().getString(R.string.app_name);


		Uri shareUri = getShareUri();
		if (shareUri != null) {
			share.putExtra(Intent.EXTRA_SUBJECT, appName);
			share.putExtra(Intent.EXTRA_TEXT, getShareText());
			share.putExtra(Intent.EXTRA_STREAM, shareUri);
			startActivity(Intent.createChooser(share, "Share Via"));
		}
	}

	/**
	 * Back button: closes with RESULT_OK and a "code" extra of "12", which sets it apart from the
	 * delete result, which carries no extras.
	 */
	private void closeWithResult(View view) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("code", "12");
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Asks before deleting. fileName is the intent's "filename" extra and is used only in mode 1
	 * on Q and later, as the display name matched in MediaStore; pager mode takes the item from
	 * the current page instead.
	 */
	private void confirmDeletePhoto(final String fileName, View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(SharePhotoActivity.this);
		alert.setTitle(getResources().getString(R.string.title_confirm));
		alert.setMessage(getResources().getString(R.string.msg_sure_delete));

		// The positive button carries the cancel label and only dismisses; the negative button
		// carries the OK label and does the delete.
		alert.setPositiveButton(getResources().getString(R.string.action_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.dismiss();

					}
				});

		alert.setNegativeButton(getResources().getString(R.string.action_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						// Mode 1 deletes the image opened from the intent: by MediaStore row on Q
						// and later, by path before.
						if (shareMode == 1) {

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								deleteFromMediaStore(fileName);

							} else {
								File image = new File(filePath);
								image.delete();
							}
						} else {

							// Pager mode deletes the page on screen when OK is pressed; an index
							// past the end of the shared list shows the error and returns without
							// deleting or closing.
							pagerIndex = pager.getCurrentItem();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								if (pagerIndex >= DisplayYourWorkActivity.photos
										.size()) {
									Toast.makeText(appContext,
											getResources().getString(R.string.error_msg),
											Toast.LENGTH_SHORT).show();
									return;
								}
								MediaItem mediaItem = DisplayYourWorkActivity.photos
										.get(pagerIndex);
								// fileUri must point at the current item before
								// deleteFromMediaStore runs, because that method deletes through
								// the field.
								fileUri = DisplayYourWorkActivity.photos
										.get(pagerIndex).getUri();
								deleteFromMediaStore(mediaItem.getName());

							} else {

								if (pagerIndex >= DisplayYourWorkActivity.fileNames
										.size()) {
									Toast.makeText(appContext,
											getResources().getString(R.string.error_msg),
											Toast.LENGTH_SHORT).show();
									return;
								}
								String fileName = DisplayYourWorkActivity.fileNames
										.get(pagerIndex);
								// Below Q the shared list holds file paths, so the entry is
								// deleted directly.
								File image = new File(fileName);
								image.delete();
							}

						}
						// The consent prompt answers in onActivityResult, which finishes the delete.
						if (pendingDeleteName != null) {
							return;
						}

						// With no prompt pending, the screen reports the delete and closes at
						// once.
						dialog.dismiss();
						finishAfterDelete();

					}
				});

		alert.setCancelable(true);
		alert.show();

	}
	
	/**
	 * Fills the inflated ad_unified layout from the loaded ad and registers each shown view with
	 * the NativeAdView, so the SDK can track clicks and impressions on them.
	 */
	private void populateNativeAdView(NativeAd adFromGoogle,
			NativeAdView adView) {

		TextView headlineView = adView.findViewById(R.id.ad_headline);
		TextView bodyView = adView.findViewById(R.id.ad_body);
		Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
		ImageView iconView = adView.findViewById(R.id.ad_app_icon);

		headlineView.setText(adFromGoogle.getHeadline());
		adView.setHeadlineView(headlineView);
		
		// If there is no body, show a blank space where the body would usually be.
		if (adFromGoogle.getBody() == null) {
			bodyView.setVisibility(View.INVISIBLE);
		}
		else {
			bodyView.setVisibility(View.VISIBLE);
			bodyView.setText(adFromGoogle.getBody());
			adView.setBodyView(bodyView);
		}
		
		// If there is no call to action, hide the button.
		if (adFromGoogle.getCallToAction() == null) {
			callToActionView.setVisibility(View.GONE);
		}
		else {
			callToActionView.setVisibility(View.VISIBLE);
			callToActionView.setText(adFromGoogle.getCallToAction());
			adView.setCallToActionView(callToActionView);
		}
		
		// Add the app icon image or hide it if not exists.
		if (adFromGoogle.getIcon() == null) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setImageDrawable(adFromGoogle.getIcon().getDrawable());
			iconView.setVisibility(View.VISIBLE);
			adView.setIconView(iconView);
		}


		// The media view is registered in every case, and the SDK fills it with the ad's image or
		// video.
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);

		// Called last, after every asset view is registered, so the ad binds to the complete view.
		adView.setNativeAd(adFromGoogle);
	}

	/**
	 * Resolves the URI of the image on screen. Mode 1 uses fileUri on Q and later, or a
	 * FileProvider URI for filePath before Q. Pager mode reads the current page, shows the error
	 * toast and returns null when the page is past the end of the shared list, and on Q and later
	 * also stores the result in fileUri. Callers treat null as nothing to share.
	 */
	private Uri getShareUri() {
		Uri shareUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (shareMode == 1) {
				shareUri = fileUri;
			} else {
				pagerIndex = pager.getCurrentItem();
				if (pagerIndex >= DisplayYourWorkActivity.photos.size()) {
					Toast.makeText(this,
							getResources().getString(R.string.error_msg),
							Toast.LENGTH_SHORT).show();
					return shareUri;
				}
				shareUri = DisplayYourWorkActivity.photos.get(pagerIndex).getUri();
				fileUri = shareUri;
			}

		} else {
			File imageFile = null;
			if (shareMode == 1) {
				imageFile = new File(filePath);
			} else {
				pagerIndex = pager.getCurrentItem();
				if (pagerIndex >= DisplayYourWorkActivity.fileNames.size()) {
					imageFile = null;
					Toast.makeText(this,
							getResources().getString(R.string.error_msg),
							Toast.LENGTH_SHORT).show();
					return shareUri;
				}
				imageFile = new File(DisplayYourWorkActivity.fileNames
						.get(pagerIndex));
			}

			if (imageFile != null) {
				// The authority is the package name plus AppConstants.fileProviderSuffix, so it
				// has to match the provider declared for this app; a file outside the provider's
				// paths makes this call throw.
				shareUri = FileProvider.getUriForFile(SharePhotoActivity.this,
						getApplicationContext().getPackageName()
								+ AppConstants.fileProviderSuffix, imageFile);

			}

		}

		return shareUri;
	}

	/**
	 * Caption with the app name and a download link built from this package name; shareOnWhatsApp
	 * and shareViaChooser use it.
	 */
	private String getShareText() {
		return "Made with #" + getResources().getString(R.string.app_name)
				+ "  \n Download now https://play.google.com/store/apps/details?id="
				+ getPackageName();
	}

	
	/**
	 * Requests one native ad for nativeAdUnitId, which loadNativeAdWithRetry sets first. On
	 * success the new ad replaces the earlier one and its view replaces the container's contents.
	 * On failure the counter rises and loadNativeAdWithRetry picks between another native request
	 * and the banner fallback. With a limit of 3 and a count of 0, the failures raise the count to
	 * 1 and 2 and retry, and the third failure reaches 3, which resets the count and falls back to
	 * the adaptive banner.
	 */
	private void loadNativeAd(final FrameLayout adsLayout) {

		// Video in native ads starts with sound on.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(false)
				.build();
		
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)

				.build();

		AdLoader adLoader = new AdLoader.Builder(appContext, nativeAdUnitId)
				.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd ad) {
				
				// The previous ad is destroyed before its reference is dropped, because onDestroy
				// frees only the ad held in nativeAd.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = ad;
				
				NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
				populateNativeAdView(nativeAd, adView);
				adsLayout.removeAllViews();
				adsLayout.addView(adView);
			

			}
		})
				.withAdListener(new AdListener() {
					@Override
					public void onAdClicked() {
						super.onAdClicked();
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						super.onAdFailedToLoad(adError);
						nativeFailCount++;
						loadNativeAdWithRetry(adsLayout);
					}

					@Override
					public void onAdImpression() {
						super.onAdImpression();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}
				})
				.withNativeAdOptions(adOptions)
				.build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Deletes the row at fileUri whose _display_name equals name. A RecoverableSecurityException
	 * starts the system consent prompt instead, and its outcome comes back under
	 * deleteRequestCode, with the name kept in pendingDeleteName. Any other SecurityException is
	 * dropped.
	 */
	private void deleteFromMediaStore(String name) {

		try {
			// Cleared first so a name left from an earlier declined prompt cannot hold back the
			// dialog's finish.
			pendingDeleteName = null;
			ContentResolver resolver = appContext.getContentResolver();
			String selection = "_display_name=?";
			String[] selectionArgs = { name };
			resolver.delete(fileUri, selection, selectionArgs);

		} catch (SecurityException e) {
			if (e instanceof RecoverableSecurityException) {
				try {
					startIntentSenderForResult(((RecoverableSecurityException) e)
							.getUserAction().getActionIntent().getIntentSender(),
							deleteRequestCode, null, 0, 0, 0, null);
					// Set only after the prompt starts; if starting it throws, the name stays null
					// and the dialog handler finishes as if the delete had run.
					pendingDeleteName = name;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With the user's consent the delete runs again, and the screen closes as after a delete.
		if (requestCode == deleteRequestCode && resultCode == Activity.RESULT_OK && pendingDeleteName != null) {
			// fileUri still points at the row from the first attempt. A declined prompt skips this
			// block, which leaves the screen open and the name set until the next delete clears
			// it.
			deleteFromMediaStore(pendingDeleteName);
			finishAfterDelete();
		}
	}

	/** Says the picture is deleted and closes with RESULT_OK, so My Work reloads. */
	private void finishAfterDelete() {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.msg_delete),
				Toast.LENGTH_SHORT).show();
		Intent resultIntent = new Intent();
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Targets one app by package name through a chooser, and shows a toast if no activity takes
	 * the intent. The two senders below differ only in package and chooser title.
	 */
	private void shareToFacebook(String type, Uri shareUri, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, shareUri);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setPackage("com.facebook.katana");
		try {
			startActivity(Intent.createChooser(intent, "Share to Facebook"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SharePhotoActivity.this, "Failded to Share",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void shareToInstagram(String type, Uri shareUri, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, shareUri);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setPackage("com.instagram.android");
		try {
			startActivity(Intent.createChooser(intent, "Share to Instagram"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SharePhotoActivity.this, "Failded to Share",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void shareToWhatsApp(String type, Uri shareUri, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, shareUri);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setPackage("com.whatsapp");
		try {
			startActivity(Intent.createChooser(intent, "Share to WhatsApp"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SharePhotoActivity.this, "Failded to Share",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Switches the screen to pager mode: hides the single image, backs the pager with the list
	 * that matches the SDK level (the same list getShareUri and delete index), and opens at the
	 * position extra, which is 0 when missing.
	 */
	private void setupPager() {

		pager = findViewById(R.id.pager);
		pager.setVisibility(View.VISIBLE);
		findViewById(R.id.imgImage).setVisibility(View.GONE);
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			currentPosition = intentExtras.getInt("position");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ImageUriPagerAdapter adapter = new ImageUriPagerAdapter(this, DisplayYourWorkActivity.photos);
			pager.setAdapter(adapter);

		} else {
			ImagePagerAdapter adapter = new ImagePagerAdapter(this, DisplayYourWorkActivity.fileNames);
			pager.setAdapter(adapter);

		}
		pager.setCurrentItem(currentPosition, true);
		// Returns false so every touch still reaches the pager's own swiping.
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				ev.getAction();
				return false;
			}
		});

		// Tracks swipe direction across callbacks. onPageSelected toggles idle, and selecting page
		// 2 while not idle sets swipePending. onPageScrolled records every pixel offset and, once
		// a swipe is pending, compares the third recorded offset with the latest to pick a
		// direction, then clears the flag and the list.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			private boolean idle = true;
			private boolean swipePending = false;
			ArrayList<Integer> positions = new ArrayList<Integer>();

			@Override
			public void onPageSelected(int position) {

				if (!idle && position == 2) {

					idle = true;

					swipePending = true;
				} else {
					idle = false;

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				positions.add(positionOffsetPixels);
				pagerIndex = position;
				try {
					if (swipePending) {

						// With fewer than three offsets recorded, get throws, the empty catch
						// ignores it, and swipePending stays set for the next callback.
						if (positions.get(2) < positions.get(positions.size() - 1)) {
							currentPosition = pager.getCurrentItem();

							pager.setCurrentItem(currentPosition++);
						}

						// left to right
						else if (positions.get(2) > positions.get(positions.size() - 1)) {
							currentPosition = pager.getCurrentItem();

							pager.setCurrentItem(currentPosition--);
						}

						swipePending = false;
						positions = new ArrayList<Integer>();
					}
				} catch (Exception ex) {

				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	/**
	 * Decodes the whole file at full size into the image view; a missing file leaves the view as
	 * it was.
	 */
	private void showImageFromFile() {
		try {
			File imageFile = new File(filePath);
			if (imageFile.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imageFile
						.getAbsolutePath());
				ImageView myImage = findViewById(R.id.imgImage);
				myImage.setImageBitmap(myBitmap);
				myImage.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the ImageView load the content URI itself, and failures are only printed.
	 */
	private void showImageFromUri(Uri path) {

		try {

			ImageView myImage = findViewById(R.id.imgImage);
			myImage.setImageURI(path);
			myImage.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixes the mode and image source from the intent, then starts ad loading, sizes the image
	 * area and wires the buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_dp_pager);

		appContext = this;

		// The mode defaults to 1 when the "choice" extra is missing.
		shareMode = getIntent().getIntExtra("choice", 1);
		String name = getIntent().getStringExtra("filename");

		if (shareMode == 1) {
			findViewById(R.id.pager).setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// On Q and later the name is resolved to a MediaStore URI, which later shares and
				// deletes reuse through fileUri; below Q the name is the file path.
				fileUri = AppUtils.getImageUri(name,appContext);
				Uri shareUri = fileUri;
				showImageFromUri(shareUri);
			} else {
				this.filePath = name;
				showImageFromFile();
			}

		} else {
			setupPager();
		}

		adManager = new AdManager(getApplicationContext());

		adContainer = this.findViewById(R.id.native_adplaceholder);
		// Ads start only when a network is available and Global.adSettings is loaded; with no
		// network the container is hidden.
		if (adManager.isNetworkAvailable()) {

			if (Global.adSettings != null) {
				loadNativeAdWithRetry(adContainer);

			}
		} else {
			adContainer.setVisibility(View.GONE);
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		RelativeLayout layout = findViewById(R.id.img_share);
		// Makes the image area square at full screen width, for example 1080 by 1080 pixels on a
		// display 1080 pixels wide.
		layout.getLayoutParams().height = screenWidth;
		layout.getLayoutParams().width = screenWidth;
		layout.requestLayout();

		wallpaperButton = findViewById(R.id.imgSetWall);
		fbButton = findViewById(R.id.imgFb);
		instagramButton = findViewById(R.id.imgIg);
		whatsappButton = findViewById(R.id.imgWp);
		shareButton = findViewById(R.id.imgShare);
		deleteButton = findViewById(R.id.imgDel);

		wallpaperButton.setOnClickListener(view -> setAsProfilePic(view));
		fbButton.setOnClickListener(view -> shareOnFacebook(view));
		instagramButton.setOnClickListener(view -> shareOnInstagram(view));
		whatsappButton.setOnClickListener(view -> shareOnWhatsApp(view));
		shareButton.setOnClickListener(view -> shareViaChooser(view));
		findViewById(R.id.llBack).setOnClickListener(view -> closeWithResult(view));

		// The lambda captures the extra's name, so the mode 1 delete uses the name the screen
		// opened with.
		deleteButton.setOnClickListener(view -> confirmDeletePhoto(name,view));
	}

	/**
	 * Frees the banner and the held native ad before the activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (bannerAdView != null) {
			bannerAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (bannerAdView != null) {
			bannerAdView.resume();
		}
		super.onResume();
	}

	/**
	 * Fixed-size banner path that runs after banner failures. Once bannerFailCount reaches the
	 * retry limit, the count resets to zero and nothing loads, which ends the chain. Otherwise the
	 * BANNER size loads when banners and ads are enabled and the decoded unit ID is not empty.
	 * Exceptions, including those from a null Global.adSettings, are printed and ignored.
	 */
	public void loadBannerWithRetry(FrameLayout adsLayout) {
		try {
			if (adManager.isNetworkAvailable()) {
				if (bannerFailCount >= Global.adSettings.getRetryLimit()) {
					bannerFailCount = 0;
				} else if (Global.adSettings.isBannerEnabled()) {
					if (Global.adSettings.isAdsEnabled()) {
						bannerAdUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner)+adKeySuffix);
						if (!AppUtils.isEmpty(bannerAdUnitId)) {
							adsLayout.setVisibility(View.VISIBLE);
							loadBanner(adsLayout);
						} else {
							adsLayout.setVisibility(View.GONE);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Entry point for ads. Below the retry limit it requests a native ad when native ads and ads
	 * overall are enabled; if either is disabled, the banner fallback runs instead, and an empty
	 * unit ID hides the container. At the limit the counter resets and the banner fallback runs.
	 */
	public void loadNativeAdWithRetry(FrameLayout adsLayout) {
		try {
			if (adManager.isNetworkAvailable()) {
				if (nativeFailCount >= Global.adSettings.getRetryLimit()) {
					nativeFailCount = 0;
					loadBannerFallback(adsLayout);
				} else if (Global.adSettings.isNativeEnabled()) {
					if (Global.adSettings.isAdsEnabled()) {
						nativeAdUnitId = AppUtils.decode(getResources().getString(R.string.admob_native)+adKeySuffix);
						if (!AppUtils.isEmpty(nativeAdUnitId)) {
							adsLayout.setVisibility(View.VISIBLE);
							loadNativeAd(adsLayout);
						} else {
							adsLayout.setVisibility(View.GONE);
						}
					} else {
						loadBannerFallback(adsLayout);
					}

				} else {
					loadBannerFallback(adsLayout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Loads the adaptive banner without checking any failure count itself; the counting happens in
	 * the adaptive banner's failure listener.
	 */
	public void loadBannerFallback(FrameLayout adsLayout) {
		try {

			if (adManager.isNetworkAvailable()) {
				if (Global.adSettings.isBannerEnabled()) {
					if (Global.adSettings.isAdsEnabled()) {
						bannerAdUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner)+adKeySuffix);
						if (!AppUtils.isEmpty(bannerAdUnitId)) {
							adsLayout.setVisibility(View.VISIBLE);
							loadAdaptiveBanner(adsLayout);
						} else {
							adsLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the display width to density-independent pixels for the adaptive size; for example,
	 * 1080 px at density 2.75 gives 392 dp after truncation.
	 */
	private AdSize computeAdaptiveBannerSize() {

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth);
	}

	/**
	 * Puts a new fixed-size BANNER into the container. A failure raises bannerFailCount and goes
	 * back through loadBannerWithRetry, which stops at the limit; with a limit of 3 and a count of
	 * 0, that allows three failing requests.
	 */
	public void loadBanner(FrameLayout adLayout){

		adLayout.removeAllViews();
		// Each load destroys and replaces bannerAdView, and removeAllViews drops the old one from
		// the layout. The pause, resume and destroy calls in the lifecycle methods reach the
		// latest banner.
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		bannerAdView = new AdView(this);
		bannerAdView.setAdSize(AdSize.BANNER);
		bannerAdView.setAdUnitId(bannerAdUnitId);
		adLayout.addView(bannerAdView);

		AdRequest adRequest =
				new AdRequest.Builder().build();
		bannerAdView.loadAd(adRequest);

		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				// Code to be executed when an ad request fails.
			bannerFailCount++;
				loadBannerWithRetry(adLayout);
			}

			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded
				// for an ad.
				super.onAdImpression();
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
			}


		});

	}


	/**
	 * Same replacement steps as loadBanner, using the adaptive size, with the failure handling
	 * described inside its listener.
	 */
	public void loadAdaptiveBanner(final FrameLayout adLayout) {
		adLayout.removeAllViews();
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		// Create an ad view and load the ad.
		bannerAdView = new AdView(appContext);

		// Calculate adaptive size and set it to the view.
		AdSize size = computeAdaptiveBannerSize();
		bannerAdView.setAdSize(size);
		bannerAdView.setAdUnitId(bannerAdUnitId);
		adLayout.addView(bannerAdView);

		AdRequest adRequest =
				new AdRequest.Builder().build();
		bannerAdView.loadAd(adRequest);

		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				// Code to be executed when an ad request fails.
				int errorCode = adError.getCode();

				if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					// A no-fill result retries with the fixed BANNER size through the counted
					// retry path. Any other error counts too, and requests the adaptive banner
					// again while below the retry limit.
					loadBannerWithRetry(adLayout);
				} else if (++bannerFailCount < Global.adSettings.getRetryLimit()) {
					// With a limit of 3 and a count of 0, failures raise the count to 1 and 2 and
					// retry, and the third reaches 3 and stops, which leaves the count at the
					// limit.
					loadBannerFallback(adLayout);

				}

			}

			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded
				// for an ad.
				super.onAdImpression();
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
			}


		});

	}


}
