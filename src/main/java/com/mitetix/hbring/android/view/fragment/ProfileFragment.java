package com.mitetix.hbring.android.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.presenter.view.ProfileViewPresenter;
import com.mitetix.hbring.android.view.activity.BaseActivity;
import com.mitetix.hbring.android.view.view.ClearFocusEditText;

import java.util.List;

/**
 * Shows either the user's own profile, with an editable name and photo, or the partner's read-only
 * profile. The PROFILE_TYPE argument decides which.
 */
public class ProfileFragment extends BaseFragment implements ProfileViewPresenter.ProfileViewPresenterListener {

	private ProfileViewPresenter presenter;

	private String name;
	private String photo;
	/**
	 * Read from the arguments in onCreatePresenters. Any value other than TYPE_ME, including 0 for
	 * a missing key, takes the partner path in onCreateView.
	 */
	private int type;

	public static final int TYPE_ME = 1;
	public static final int TYPE_PARTNER = 2;
	public static final String PROFILE_TYPE = "profile_type";
	public static final String TAG_ME = "profileFragmentMeTAG";
	public static final String TAG_PARTNER = "profileFragmentPartnerTAG";

	@BindView(R.id.rl_photo)
	protected RelativeLayout rlPhoto;

	@BindView(R.id.et_name)
	protected ClearFocusEditText etName;

	@BindView(R.id.iv_photo)
	protected ImageView ivPhoto;

	@BindView(R.id.civ_photo)
	protected CropImageView civPhoto;

	private ActionMode mMode = null;
	/**
	 * Holds the picked image while the read-storage permission request with code 201 is pending.
	 * Without it the crop could not resume after the grant.
	 */
	private Uri mCropImageUri;

	public static ProfileFragment newInstanceForPartner() {
		ProfileFragment fragment = new ProfileFragment();
		Bundle args = new Bundle();
		args.putInt(PROFILE_TYPE, TYPE_PARTNER);
		fragment.setArguments(args);
		return fragment;
	}

	public static ProfileFragment newInstanceForMe() {
		ProfileFragment fragment = new ProfileFragment();
		Bundle args = new Bundle();
		args.putInt(PROFILE_TYPE, TYPE_ME);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		bindViews(rootView);
		// Registered before the content loads. The layout is squared on the first pass that gives
		// it a nonzero width.
		resizePhoto();
		if (type == TYPE_ME) {
			setToolbarTitle(getString(R.string.profile_title));
			refreshMyInfo();
		} else {
			setToolbarTitle(getString(R.string.pair_title));
			// The partner's name is never editable.
			etName.setFocusable(false);
			// An unpaired partner view stays blank here. Pairing is started in onActivityCreated.
			if (presenter.isPaired()) {
				refreshPartnersInfo();
			}
		}

		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Both the Enter key and the IME Done action commit the name. Returning false
				// leaves the default editor handling in place.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {

					InputMethodManager mgr = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(etName.getWindowToken(), 0);
					etName.clearFocus();

					name = etName.getText().toString();
					// An empty name is not sent, and the field stays focusable so it can be
					// retried.
					if (!TextUtils.isEmpty(name)) {
						presenter.sendMyNameToServer(name);
						// After sending, the field stays locked until onEtClick re-enables touch
						// focus.
						etName.setFocusable(false);
					}
				}
				return false;
			}
		});
		return rootView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		/*
		  This method is invoked when the user selects a photo from library.
		  After that the cropping activity is invoked, asking for storage permission first if needed.
		 */
		if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
			// A cancelled pick does nothing.
			if (resultCode == Activity.RESULT_OK) {
				Uri imageUri = CropImage.getPickImageResultUri(getActivity(), data);
				// If the picked URI needs read permission, the crop waits for the permission
				// result under code 201.
				if (CropImage.isReadExternalStoragePermissionsRequired(getActivity(), imageUri)) {
					mCropImageUri = imageUri;
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
				} else {
					startCropImageActivity(imageUri);
				}
			}
		}
	}

	@OnClick(R.id.et_name)
	public void onEtClick(View v) {
		// Taps are ignored on the partner profile, whose name is read-only.
		if (type == TYPE_ME) {
			etName.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@OnClick(R.id.iv_photo)
	public void onPhotoClick(View v) {
		if (type == TYPE_ME) {
			/*
			 * This method will start the image picker activity.
			 */
			CropImage.startPickImageActivity(getActivity());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
										   @NonNull int[] grantResults) {

		/*
		 * If the permission has been granted, the image picker is opened again.
		 */
		if (requestCode == 2011) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CropImage.startPickImageActivity(getActivity());
			} else {
				Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.canceling_permission, Snackbar.LENGTH_LONG).show();
			}
		}

		/*
		 * This method will check if storage for reading image is allowed by user.
		 * If yes, the cropping activity will be opened.
		 */
		if (requestCode == 201) {
			// The crop needs both a granted permission and a remembered URI. Otherwise the cancel
			// message is shown.
			if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCropImageActivity(mCropImageUri);
			} else {
				Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.canceling_permission, Snackbar.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Start crop image activity while image has changed.
	 * This method is also where the actionmodecallback is initiated, the overridden methods of
	 * which are called after this. These methods are responsible for
	 * cropping the image and setting it to imageview and then to the server.
	 */
	private void startCropImageActivity(Uri imageUri) {
		// The crop view replaces the photo while the action mode is open. onDestroyActionMode
		// swaps them back.
		civPhoto.setVisibility(View.VISIBLE);
		ivPhoto.setVisibility(View.GONE);
		civPhoto.setImageUriAsync(imageUri);
		((BaseActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.photo_mode_menu, menu);
				// Kept so onActionItemClicked can close the mode.
				mMode = mode;
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				mode.setTitle(R.string.crop_your_image);
				return true;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

				//When user has clicked on the done button, the image is cropped, set on the
				//imageview and sent to the server, then the action mode is finished.
				Bitmap bitmapPhoto = civPhoto.getCroppedImage(512, 512, CropImageView.RequestSizeOptions.RESIZE_EXACT);
				// The bitmap is exactly 512 by 512 pixels whatever the crop's shape. The same
				// bitmap is shown and uploaded.
				ivPhoto.setImageBitmap(bitmapPhoto);
				presenter.sendMyImageToServer(bitmapPhoto);

				if (mMode != null) {
					mMode.finish();
				}
				// Every menu item is handled alike, since item is never inspected.
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

				// Runs whether the mode ends through the menu or is dismissed, so an unconfirmed
				// crop is discarded.
				civPhoto.clearImage();
				civPhoto.setVisibility(View.GONE);
				ivPhoto.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 *This method is responsible for resizing the main relative layout, according to its width,
	 * fixing it as a perfect square.
	 */
	private void resizePhoto() {
		rlPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Layout can run before the view has a width. The listener stays registered until
				// the width is positive, then removes itself so its own resize does not retrigger
				// it.
				if (rlPhoto != null && rlPhoto.getWidth() > 0) {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						//noinspection deprecation
						rlPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						rlPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					// Height is set equal to width, e.g. a 360px wide layout becomes 360 by 360.
					int size = rlPhoto.getWidth();
					ViewGroup.LayoutParams lp = rlPhoto.getLayoutParams();
					lp.height = size;
					lp.width = size;
					rlPhoto.setLayoutParams(lp);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opening the partner profile while unpaired starts pairing before the presenter loads the
		// view.
		if (type == TYPE_PARTNER && !presenter.isPaired()) {
			presenter.startPairingWithPartner();
		}
		presenter.onViewLoaded();
	}

	@Override
	public void onCreatePresenters(List<AbstractPresenter> gList) {
		// Requires the arguments set by a factory method. Without them getArguments() returns null
		// and this line throws.
		type = getArguments().getInt(PROFILE_TYPE);
		presenter = new ProfileViewPresenter(this, type);
		gList.add(presenter);
	}

	/*
	 * This method is responsible for showing the user his profile image and his name, set before.
	 * If no photo is set, a placeholder image is shown.
	 */
	@Override
	public void refreshMyInfo() {
		//get profile image
		photo = presenter.getMyPhoto();
		if(!TextUtils.isEmpty(photo)) {
			Glide.with(this)
					.load(photo)
					.into(ivPhoto);
		}else{
			ivPhoto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.empty_profile_pic));
		}

		//get profile name
		name = presenter.getMyName();
		// With no stored name the field becomes focusable so the user can enter one.
		if(TextUtils.isEmpty(name)){
			etName.setText("");
			etName.setFocusable(true);
		}else{
			etName.setText(name);
			etName.setFocusable(false);
		}
	}

		/*
		 * This method is similar to refreshMyInfo, except that here the partner's
		 * profile info is shown. In case of empty image, a placeholder image is shown.
		 */
		@Override
		public void refreshPartnersInfo() {
			photo = presenter.getPartnersPhoto();
			if (!TextUtils.isEmpty(photo)) {
				Glide.with(this)
						.load(photo)
						.into(ivPhoto);
			} else {
				ivPhoto.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.empty_profile_pic));
			}

			name = presenter.getPartnersName();
			// The partner's name is read-only in both branches.
			if (TextUtils.isEmpty(name)) {
				etName.setText("");
				etName.setFocusable(false);
			} else {
				etName.setText(name);
				etName.setFocusable(false);
			}
		}

		@Override
		public void nextClicked() {
		// Moving on requires a non-empty name.
		if (TextUtils.isEmpty(etName.getText())) {
			presenter.showEmptyNameError();
		} else {
			presenter.sendMyNameToServer(etName.getText().toString());
			presenter.showNextFragment();
		}
	}
}
