/*
 * Runs the photo submission screen: the user adds up to three images from a multi-picker or custom
 * camera into a shared static pendingList, picks a category, title and story, then confirms a
 * location in a dialog. UploadImagesTask posts the images as a multipart request, decrypts the
 * reply and splits it into a file id and two values. For an id other than -2, -1 or 0, it starts
 * SubmitPhotoTask, which posts the form and saves history when ErrorId is 114. Fields like
 * location, city and serverFileId carry data between these steps, so their order matters.
 */
package com.mellabex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mellabex.imagepic.PhotoZoomActivity;
import com.mellabex.utils.AesCipher;
import com.mellabex.utils.AppUtils;
import com.mellabex.utils.CutCopyPasteEditText;
import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.FilePicker;
import com.mellabex.utils.HistoryStore;
import com.mellabex.utils.LocationUtils;
import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;
import com.mellabex.utils.TextSizeHelper;
import com.mellabex.utils.ViewFadeHelper;
import com.mellabex.webservices.ApiConstants;
import com.mellabex.webservices.ProgressRequestBody;
import com.mellabex.webservices.SubmissionApi;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the bound views, this class keeps the form's state in plain fields, which are filled by
 * the pickers, the location dialog and the upload reply, then read by the two background tasks.
 */
public class PhotoScreen extends BaseActivity {
	String category;
	ProgressBar uploadProgressBar;
	TextView uploadPercentage;
	String location;
	private String city;
	private AppCompatSpinner categorySpinner;
	private EditText titleEditText;
	private CutCopyPasteEditText storyEditText;
	/**
	 * First comma-separated value of the decrypted upload reply; its value picks the outcome in
	 * handleUploadResult and it is passed to SubmissionApi as the file reference.
	 */
	String serverFileId;
	TextView messageTextView;
	/**
	 * Set to true by onBrowseClicked and false by onCaptureClicked, and read by saveToHistory.
	 */
	Boolean pickFromGallery;

	@BindView(R.id.file_placeholder)
	TextView mFilePlaceHolder;
	@BindView(R.id.llImageLayout)
	LinearLayout llImageLayout;
	@BindView(R.id.photoList)
	RecyclerView mPhotoList;
	private PhotoImageListAdapter photoAdapter;

	@BindView(R.id.walkthrough_generic)
	FrameLayout mWalkThroughLayout;

	private static final MediaType IMAGE_PNG_TYPE = MediaType
			.parse("image/png");

	@BindView(R.id.txtThanks)
	TextView txtThanks;
	@BindView(R.id.txtMySubmission)
	TextView txtMySubmission;

	private Dialog locationDialog;
	Context context;
	FrameLayout previewLayout;
	NetworkChecker networkChecker;

	private Uri fileUri;

	/**
	 * Three image-path slots; collectAndUpload copies the first three pendingList entries into
	 * them, and saveToHistory records them as path, path1 and path2.
	 */
	private String imagePath = "";
	private String imagePath1 = "";
	private String imagePath2 = "";

	String fileName = null;

	ArrayList<String> categoryNames = new ArrayList<String>();
	ArrayList<String> categoryIds = new ArrayList<String>();

	private String lastImagePath;

	/**
	 * Set when the server answers -1; nothing in this class reads it afterwards.
	 */
	boolean uploadFailed = false;
	/**
	 * Once an overlay result is showing, onBackPressed does nothing, so the user must leave
	 * through the overlay's buttons.
	 */
	boolean resultShown = false;
	/**
	 * True when the launching intent chose the category, which lets back exit directly without the
	 * discard prompt.
	 */
	boolean categoryPreselected = false;
	/**
	 * Second and third values of the upload reply, forwarded to SubmitPhotoTask as values[1] and
	 * values[2].
	 */
	private String serverParam1 = "";
	private String serverParam2 = "";
	/**
	 * Toggled by the two radio buttons and passed to SubmissionApi; it stays false until the
	 * anonymous option is checked.
	 */
	private boolean isAnonymousUser = false;

	/**
	 * A stored UserId of "0" means no account yet, so the registration screen opens with request
	 * code 2. When it returns RESULT_OK, onActivityResult calls this method again, and the upload
	 * resumes with the new id.
	 */
	private void startUploadOrRegister() {
		String userId = PrefsHelper.getStringFlagDefaultFalse(this,
				"UserId");
		if (!userId.equalsIgnoreCase("0")) {
			new UploadImagesTask().execute(new String[]{""});
		} else {
			Intent intent = new Intent(this, RegistrationInfoActivity.class);
			startActivityForResult(intent, 2);
			Toast.makeText(this,
					getString(R.string.error_invalid_registration),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request code 300 is answered in onActivityResult, which reads the chosen paths from the
	 * "all_path" extra.
	 */
	private void startMultiplePick() {
		Intent pickerIntent = new Intent(
				"mellabex.ACTION_MULTIPLE_PICK");
		startActivityForResult(pickerIntent, 300);
	}

	/**
	 * Resolves a content Uri to a file path and takes the name after the last slash, e.g.
	 * "/sdcard/DCIM/a.jpg" gives "a.jpg". It fills imagePath and fileName but does not touch
	 * pendingList.
	 */
	private void setImageFromUri(Uri uri) {
		previewLayout.setVisibility(View.VISIBLE);
		mFilePlaceHolder.setVisibility(View.GONE);
		imagePath = FilePicker.getPathFromUri(this, uri);
		if (imagePath != null && imagePath.length() > 0) {
			lastImagePath = imagePath;
			int lastSlash = imagePath.lastIndexOf("/");
			fileName = imagePath.substring(lastSlash + 1);
			previewLayout.setVisibility(View.VISIBLE);
			mFilePlaceHolder.setVisibility(View.GONE);
		} else {
			Toast.makeText(getApplicationContext(),
					"Sorry! Failed to get image.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends the new paths to the shared list and builds a fresh adapter over that whole list, so
	 * earlier picks stay visible alongside the new ones. The cross icon asks before deleting;
	 * tapping an item opens the zoom screen with the full list and the tapped position.
	 */
	private void showSelectedImages(ArrayList<String> paths) {
		mPhotoList.setVisibility(View.VISIBLE);
		TOICitizenReporterApp.pendingList.addAll(paths);

		photoAdapter = new PhotoImageListAdapter(this,
				TOICitizenReporterApp.pendingList,
				new PhotoImageListAdapter.CrossClickListener() {
					@Override
					public void onCrossClick(View view, int position) {
						confirmDeleteImage(position);
					}
				}, new PhotoImageListAdapter.ItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Intent intent = new Intent(PhotoScreen.this,
								PhotoZoomActivity.class);
						intent.putExtra("all_path",
								TOICitizenReporterApp.pendingList);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
		mPhotoList.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		mPhotoList.setAdapter(photoAdapter);
	}

	/**
	 * True only when at least one but not all three fields are non-blank after trimming. For
	 * example, a street of "MG Road", an empty area and a location of "Pune" gives true, while all
	 * blank or all filled gives false.
	 */
	private boolean isPartialLocation(EditText streetEditText,
			EditText areaEditText, EditText locationEditText) {
		return ((!TextUtils.isEmpty(streetEditText.getText().toString().trim()))
				|| (!TextUtils.isEmpty(areaEditText.getText().toString().trim())) || (!TextUtils
				.isEmpty(locationEditText.getText().toString().trim())))
				&& ((TextUtils.isEmpty(streetEditText.getText().toString()
						.trim()))
						|| (TextUtils.isEmpty(areaEditText.getText()
								.toString().trim())) || (TextUtils
							.isEmpty(locationEditText.getText().toString()
									.trim())));
	}

	/**
	 * Deletion goes through the adapter, which edits the shared list; when that list becomes empty
	 * the placeholder is shown again.
	 */
	private void confirmDeleteImage(final int position) {
		DialogHelper.createAlertDialog(
				this,
				getString(R.string.app_name),
				getString(R.string.warn_delete),
				getString(R.string.ok),
				getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						((PhotoImageListAdapter) mPhotoList.getAdapter())
								.removeImage(position);
						if (TOICitizenReporterApp.pendingList.size() == 0) {
							mFilePlaceHolder.setVisibility(View.VISIBLE);
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).show();
	}

	private void initViews() {
		// These empty listeners make the result and loading overlays clickable, so taps on them
		// are consumed instead of reaching the form underneath.
		findViewById(R.id.success).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		findViewById(R.id.loadingProgress).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});

		// These three form views are not field-bound, so they are looked up by hand here after
		// ButterKnife.bind has already run in onCreate.
		categorySpinner = (AppCompatSpinner) findViewById(R.id.dropdownphoto_spinner);
		titleEditText = (EditText) findViewById(R.id.titlephoto_edittext);
		storyEditText = (CutCopyPasteEditText) findViewById(R.id.addstoryphoto_edittext);

		mFilePlaceHolder.setVisibility(View.VISIBLE);

		messageTextView = (TextView) findViewById(R.id.tvmsgnew);

		storyEditText
				.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
					@Override
					public void onCut() {

					}

					@Override
					public void onCopy() {

					}

					@Override
					public void onPaste() {
						// This only warns when the pasted text reaches 1000 characters or more; it
						// does not trim the text.
						if (storyEditText.getText().toString().length() >= 1000) {
							DialogHelper
									.createAlertDialog(
											PhotoScreen.this,
											getString(R.string.alert_heading),
											getString(R.string.error_words_limit),
											"OK",
											null,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int i) {
													dialogInterface.dismiss();
												}
											}, null).show();
						}
					}
				});

		// The cached category JSON holds data[0].Value, an array of objects with Name and
		// Id_Category. A stored value of "false" is treated as nothing cached.
		String categoryJson = PrefsHelper.getStringFlagDefaultFalse(this,
				"Category");

		if (!categoryJson.equalsIgnoreCase("false")) {
			try {
				JSONObject jsonObj = new JSONObject(categoryJson);
				JSONArray jsonArr = jsonObj.getJSONArray("data");

				JSONObject categoryObj = jsonArr.getJSONObject(0);
				JSONArray categoryArr = categoryObj.getJSONArray("Value");
				// Names and ids are appended in step after the "Choose category"/"0" entry added
				// in onCreate, so spinner position i maps to categoryIds.get(i). On a parse error,
				// the entries added so far are kept.
				for (int i = 0; i < categoryArr.length(); i++) {
					JSONObject catObj = categoryArr.getJSONObject(i);
					categoryNames.add(catObj.getString("Name"));
					categoryIds.add(catObj.getString("Id_Category"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_drop_down, categoryNames);
		categorySpinner.setAdapter(adapter);

		preselectCategory();
	}

	/**
	 * Compares the CategoryIdAQI extra case-insensitively against every id. Each match selects
	 * that position and sets categoryPreselected, and the loop does not stop, so the last match
	 * wins.
	 */
	private void preselectCategory() {
		String categoryId = "";
		Intent intent = getIntent();
		if (intent.hasExtra("CategoryIdAQI")) {
			categoryId = intent.getStringExtra("CategoryIdAQI");
		}

		for (int j = 0; j < categoryIds.size(); j++) {
			if (categoryId.equalsIgnoreCase(categoryIds.get(j))) {
				categorySpinner.setSelection(j);
				categoryPreselected = true;
			}
		}
	}

	// after a short delay, starts location updates if location is enabled
	private void startLocationUpdatesDelayed() {
		// The 2000 ms wait runs on a worker thread so the UI is not blocked. The location check
		// and service start are then posted back to the UI thread. This runs on every onResume.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (LocationUtils.isLocationEnabled(PhotoScreen.this)) {
							saveGpsState(true);
							startLocationService();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The dialog is not cancelable, so only the OK button closes it.
	 */
	public void showAlert(String msg) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setTitle("TOI Citizen Reporter");
		dialog.setMessage(msg);
		dialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog1, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Raw AsyncTask: execute is always given a String[] in this class, so the Object[] received in
	 * doInBackground is that same array and the cast to String[] holds. The values are the file id
	 * and the two extra reply values.
	 */
	public class SubmitPhotoTask extends AsyncTask {
		protected String submitPhotoData(String... values) {
			// Falls back to "0" when no unique id has been stored.
			String uniqueId = PrefsHelper.getString(PhotoScreen.this,
					"KEY_UNIQUE_ID");
			if (uniqueId == null)
				uniqueId = "0";
			String response = null;
			// The spinner position indexes both parallel lists. It is read from the worker thread
			// at submit time, so a later change on the form does not affect this request.
			int pos = categorySpinner.getSelectedItemPosition();
			Log.v("Count", pos + "");

			try {
				response = SubmissionApi.submitPhoto(uniqueId,
						PrefsHelper.getStringFlagDefaultFalse(
								PhotoScreen.this,
								"UserId"), categoryIds
								.get(pos).toString().trim(), titleEditText
								.getText().toString().trim(), storyEditText
								.getText().toString().trim(),
						PrefsHelper.getStringFlagDefaultFalse(
								PhotoScreen.this,
								"UserId"),
						serverFileId, location, city, isAnonymousUser,
						values[1], values[2], PhotoScreen.this);

				// Only reached when submitPhoto returns without a JSONException. saveToHistory
				// later reads this name for the history entry.
				category = categoryNames.get(pos).toString().trim();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Runs on the UI thread. It hides the loading overlay, then shows an alert for no reply,
		 * the success overlay for ErrorId "114", the failure overlay for any other ErrorId, and
		 * the retry overlay for a reply that is not the expected JSON.
		 */
		protected void handleSubmitResult(String resp) {
			try {

				findViewById(R.id.loadingProgress).setVisibility(View.GONE);
				if (resp == null) {
					showAlert("There was an error while processing the request.");
				} else {
					JSONObject mainObj;
					try {
						mainObj = new JSONObject(resp);
						JSONObject dataObj = mainObj.getJSONObject("data");
						String errorId = dataObj.getString("ErrorId").trim();
						if (errorId.equals("114")) {
							// History must be written before imagePath is cleared below, because
							// saveToHistory stores that path.
							saveToHistory();
							showResult("success");
							imagePath = null;
							fileName = null;
						} else {
							showUploadFailure();
						}
					} catch (JSONException e) {
						showResult("unsuccess");
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				showResult("unsuccess");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] values) {
			// The cast is valid because handleUploadResult passes a String[] to execute.
			return submitPhotoData((String[]) values);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSubmitResult((String) result);
		}

	}

	/**
	 * Any result other than "success", ignoring case, gets the retry images. Each of the three
	 * exits clears pendingList first, because the static list outlives this activity and would
	 * otherwise carry the images into the next submission.
	 */
	public void showResult(String result) {

		findViewById(R.id.success).setVisibility(View.VISIBLE);
		resultShown = true;

		ImageView ivOk = (ImageView) findViewById(R.id.ok_button);
		ImageView ivMsg = (ImageView) findViewById(R.id.message_imageview);

		if (result.equalsIgnoreCase("success")) {
			messageTextView.setVisibility(View.VISIBLE);
			ivOk.setImageResource(R.drawable.successbtn);
			ivMsg.setImageResource(R.drawable.success);

		} else {
			ivMsg.setImageResource(R.drawable.retry);
			ivOk.setImageResource(R.drawable.retrybtn);
		}

		ivOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TOICitizenReporterApp.pendingList.clear();
				Intent intent = new Intent(PhotoScreen.this, OptionScreen.class);
				startActivity(intent);
				PhotoScreen.this.finish();
			}
		});

		txtThanks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TOICitizenReporterApp.pendingList.clear();
				Intent intent = new Intent(PhotoScreen.this, OptionScreen.class);
				startActivity(intent);
				PhotoScreen.this.finish();
			}
		});

		txtMySubmission.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets AppUtils.submissionsOpenedFromResult before the history screen opens, and passes back="other".
				AppUtils.submissionsOpenedFromResult = true;
				TOICitizenReporterApp.pendingList.clear();
				Intent intent = new Intent(PhotoScreen.this, LocalHistory.class);
				intent.putExtra("back", "other");
				startActivity(intent);
				PhotoScreen.this.finish();
			}
		});
	}

	public void openCustomCamera() {
		Intent intent = new Intent(this, CustomCameraActivity.class);
		startActivityForResult(intent, 400);
	}

	/**
	 * Position 0 is the "Choose category" entry. Clearing pendingList and the image layout returns
	 * the form to its no-image state, and the placeholder text shows again.
	 */
	public void resetForm() {
		categorySpinner.setSelection(0);
		titleEditText.setText("");
		storyEditText.setText("");
		TOICitizenReporterApp.pendingList.clear();
		llImageLayout.removeAllViews();
		llImageLayout.setVisibility(View.GONE);
		mFilePlaceHolder.setVisibility(View.VISIBLE);
		imagePath = null;
		fileName = null;
	}

	/**
	 * The shared list is cleared here as well, so leaving by any route through this method starts
	 * the next screen with no pending images.
	 */
	public void goToOptionScreen() {
		Intent intent = new Intent(this, OptionScreen.class);
		startActivity(intent);
		TOICitizenReporterApp.pendingList.clear();
		finish();
	}

	/**
	 * Same overlay as a failed showResult but with the success button image. The OK button goes
	 * through goToOptionScreen, which also clears pendingList.
	 */
	public void showUploadFailure() {
		findViewById(R.id.loadingProgress).setVisibility(View.GONE);

		findViewById(R.id.success).setVisibility(View.VISIBLE);
		resultShown = true;

		ImageView ivOk = (ImageView) findViewById(R.id.ok_button);
		ImageView ivMsg = (ImageView) findViewById(R.id.message_imageview);
		ivMsg.setImageResource(R.drawable.retry);
		ivOk.setImageResource(R.drawable.successbtn);

		ivOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToOptionScreen();
			}
		});

		txtThanks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TOICitizenReporterApp.pendingList.clear();
				Intent intent = new Intent(PhotoScreen.this, OptionScreen.class);
				startActivity(intent);
				PhotoScreen.this.finish();
			}
		});

		txtMySubmission.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.submissionsOpenedFromResult = true;
				TOICitizenReporterApp.pendingList.clear();
				Intent intent = new Intent(PhotoScreen.this, OptionScreen.class);
				intent.putExtra("back", "other");
				startActivity(intent);
				PhotoScreen.this.finish();
			}
		});
	}

	/**
	 * When the GPSenable preference is "true", location and city are pre-filled from the saved
	 * Address and CITY values and the cancel button is hidden. Otherwise the hint text is hidden
	 * and the user must type all three fields.
	 */
	public void showLocationDialog() {
		locationDialog = new Dialog(this);
		locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		locationDialog.setContentView(R.layout.customconfirm_dialog);
		locationDialog.setCancelable(false);

		final EditText locationEditText = (EditText) locationDialog
				.findViewById(R.id.loaction_edittext);
		final EditText streetEditText = (EditText) locationDialog
				.findViewById(R.id.street_edittext);
		final EditText areaEditText = (EditText) locationDialog
				.findViewById(R.id.area_edittext);
		// Posted so it runs after the dialog lays out. The last requestFocus call wins, so the
		// area field ends up focused.
		areaEditText.post(new Runnable() {
			@Override
			public void run() {
				locationEditText.clearFocus();
				streetEditText.requestFocus();
				areaEditText.requestFocus();
			}
		});
		Button submitButton = (Button) locationDialog
				.findViewById(R.id.submit_button);
		Button cancelButton = (Button) locationDialog
				.findViewById(R.id.cancel_button);
		submitButton.setTextSize(TextSizeHelper.largeTextSize);
		cancelButton.setTextSize(TextSizeHelper.largeTextSize);
		final TextView messageTextView = (TextView) locationDialog
				.findViewById(R.id.message_textview);
		TextView exampleTextView = (TextView) locationDialog
				.findViewById(R.id.example_textview);
		final TextView text = (TextView) locationDialog
				.findViewById(R.id.text);
		messageTextView.setTextSize(TextSizeHelper.smallTextSize);
		exampleTextView.setTextSize(TextSizeHelper.smallTextSize);
		text.setTextSize(TextSizeHelper.smallTextSize);

		Log.e("gps", ""
				+ PrefsHelper.getStringFlagDefaultTrue(PhotoScreen.this,
						"GPSenable").equals("true"));
		if (PrefsHelper.getStringFlagDefaultTrue(PhotoScreen.this, "GPSenable")
				.equals("true")) {
			messageTextView.setText("Your current location");
			Log.d("address",
					"format address:inside TEXTScreen"
							+ PrefsHelper.getStringFlagDefaultFalse(
									PhotoScreen.this, "Address"));
			exampleTextView.setText(PrefsHelper.getStringFlagDefaultFalse(
					PhotoScreen.this, "Address"));
			location = PrefsHelper.getStringFlagDefaultFalse(PhotoScreen.this,
					"Address");
			city = PrefsHelper.getString(PhotoScreen.this, "CITY");

			cancelButton.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				locationDialog.dismiss();
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the soft keyboard before any toast or alert is shown.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				if (PrefsHelper.getStringFlagDefaultTrue(PhotoScreen.this,
						"GPSenable").equals("true")) {
					// With GPS on, all three fields filled means a typed address, some filled
					// shows a toast and keeps the dialog open, and none filled falls back to the
					// saved Address and CITY.
					if (networkChecker.isConnected()) {
						if (!TextUtils.isEmpty(streetEditText.getText()
								.toString().trim())
								&& !TextUtils
										.isEmpty(locationEditText.getText()
												.toString().trim())
								&& !TextUtils.isEmpty(areaEditText.getText()
										.toString().trim())) {
							// Example: area "Sector 5", street "MG Road", location "Pune" gives a
							// city of "MG Road,Pune" and then a location of "Sector 5,MG
							// Road,Pune".
							location = streetEditText.getText().toString()
									+ "," + locationEditText.getText()
											.toString().trim();
							city = location;
							try {
								location = areaEditText.getText().toString()
										+ ","
										+ streetEditText.getText().toString()
										+ ","
										+ locationEditText.getText().toString()
												.trim();
								// Drops one leading comma, which can only come from area text that
								// itself begins with a comma.
								if (location.startsWith(",")) {
									location = location.substring(1,
											location.length());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (isPartialLocation(streetEditText,
									areaEditText, locationEditText)) {
								Toast.makeText(
										PhotoScreen.this,
										PhotoScreen.this
												.getString(R.string.alert_manual_location),
										Toast.LENGTH_LONG).show();
								return;
							} else {
								location = PrefsHelper
										.getStringFlagDefaultFalse(
												PhotoScreen.this, "Address");
								city = PrefsHelper.getString(PhotoScreen.this,
										"CITY");
							}
						}

						// With no registered user, registration opens under request code 2, and
						// onActivityResult then calls startUploadOrRegister. Otherwise, the upload
						// path starts now.
						if (!PrefsHelper.getBoolean(PhotoScreen.this,
								"USER_EXISTS")) {
							Intent intent = new Intent(PhotoScreen.this,
									RegistrationInfoActivity.class);
							startActivityForResult(intent, 2);
						} else {
							startUploadOrRegister();
						}
					} else {
						showAlert(getString(R.string.alert_server_not_responding));
					}
				} else {
					// With GPS off there is no saved address to fall back on, so all three fields
					// are required before anything else runs.
					if (TextUtils.isEmpty(locationEditText.getText().toString()
							.trim())
							|| TextUtils.isEmpty(streetEditText.getText()
									.toString().trim())
							|| TextUtils.isEmpty(areaEditText.getText()
									.toString().trim())) {
						Toast.makeText(
								PhotoScreen.this,
								PhotoScreen.this
										.getString(R.string.alert_manual_location),
								Toast.LENGTH_LONG).show();
						return;
					}

					else {
						if (networkChecker.isConnected()) {
							// Closed before the partial-address check, so a rejected address here
							// does not keep the dialog open.
							locationDialog.dismiss();
							if (isPartialLocation(streetEditText,
									areaEditText, locationEditText)) {
								Toast.makeText(
										PhotoScreen.this,
										PhotoScreen.this
												.getString(R.string.alert_manual_location),
										Toast.LENGTH_LONG).show();
								return;
							} else {
								location = streetEditText.getText().toString()
										+ ","
										+ locationEditText.getText()
												.toString().trim();
								city = location;
								try {
									location = areaEditText.getText().toString()
											+ ","
											+ streetEditText.getText()
													.toString()
											+ ","
											+ locationEditText.getText()
													.toString().trim();
									if (location.startsWith(",")) {
										location = location.substring(1,
												location.length());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (!PrefsHelper.getBoolean(PhotoScreen.this,
									"USER_EXISTS")) {
								Intent intent = new Intent(PhotoScreen.this,
										RegistrationInfoActivity.class);
								startActivityForResult(intent, 2);
							} else {
								startUploadOrRegister();
							}
						} else {
							showAlert(getString(R.string.alert_server_not_responding));
						}
					}
				}
				// Every path that does not return early closes the dialog, including the offline
				// alert path; an address with an empty field keeps it open.
				locationDialog.dismiss();
			}
		});
		locationDialog.show();
	}

	/**
	 * Posts every pending image in one multipart request, reports percentage progress to the
	 * loading overlay, and hands the decrypted reply to handleUploadResult on the UI thread.
	 */
	public class UploadImagesTask extends AsyncTask {
		private OkHttpClient httpClient;

		/**
		 * Only path0 is checked for null; the request body is built from every pendingList entry,
		 * not from these three parameters. When path0 is null, no request is made and the empty
		 * string is returned.
		 */
		private String uploadImages(String path0, String path1, String path2)
				throws Exception {
			String responseBodyString = "";
			String url = ApiConstants.saveImageUrl;
			// If encrypting the query fails, the exception is logged and the request goes to
			// saveImageUrl with no data parameter.
			try {
				// Builds "id=<UserId>&Source=<SOURCE>", encrypts it, URL-encodes the result, and
				// appends it to the URL after DATA_PARAM_PREFIX.
				StringBuilder params = new StringBuilder();
				params.append("id=")
						.append(PrefsHelper.getStringFlagDefaultFalse(
								PhotoScreen.this.context,
								"UserId"))
						.append("&Source=")
						.append(ApiConstants.SOURCE);
				Log.d("SaveImageTask", "encrypt params : " + AesCipher.encrypt(params.toString()));
				String encrypted_url = URLEncoder.encode(
						AesCipher.encrypt(params.toString()), "UTF-8");
				url += ApiConstants.DATA_PARAM_PREFIX + encrypted_url;
				Log.d("SaveImageTask", "Encrypted Url : " + url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (path0 != null) {
				// Connect, read and write timeouts of 240 seconds each give large multi-image
				// bodies time to finish on slow connections.
				final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
				clientBuilder.connectTimeout(240, TimeUnit.SECONDS);
				clientBuilder.readTimeout(240, TimeUnit.SECONDS);
				clientBuilder.writeTimeout(240, TimeUnit.SECONDS);
				this.httpClient = clientBuilder.build();
				final MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("type", "image")
						.addFormDataPart("filed", "notfiled")
						.addFormDataPart("dateTime",
								PrefsHelper.getCurrentDateTime());
				// Parts are named image0, image1 and so on in list order, keep each file's own
				// name, and are all declared as image/png.
				for (int i = 0; i < TOICitizenReporterApp.pendingList.size(); i++) {
					File image = new File(
							TOICitizenReporterApp.pendingList.get(i));
					requestBodyBuilder.addFormDataPart("image" + i,
							image.getName(),
							RequestBody.create(IMAGE_PNG_TYPE, image));
				}
				final MultipartBody requestBody = requestBodyBuilder.build();
				final ProgressRequestBody progressRequestBody = new ProgressRequestBody(
						requestBody, new ProgressRequestBody.ProgressListener() {
							@Override
							public void onProgress(long bytesWritten,
												   long contentLength) {
								// The float multiply comes first, so partial progress is not
								// truncated to zero. For example, 512000 of 2048000 bytes gives
								// 25.0 and then "25".
								publishProgress(new String[]{(int) (100.0f * bytesWritten / contentLength) + ""});
							}
						});

				// The UserId is placed between KEY_PREFIX and KEY_SUFFIX, then encrypted and sent
				// in the "param" header.
				String enc_key = ApiConstants.KEY_PREFIX
						+ PrefsHelper.getStringFlagDefaultFalse(
								PhotoScreen.this.context,
								"UserId")
						+ ApiConstants.KEY_SUFFIX;
				enc_key = AesCipher.encrypt(enc_key);
				final Request request = new Request.Builder()
						.url(url)
						.addHeader("param", enc_key)
						.post(progressRequestBody).build();
				Log.d("toi_rht", "request body " + progressRequestBody);
				final Response response = httpClient.newCall(request).execute();
				String encryptedBody;
				// A non-2xx status closes the response and throws; collectAndUpload catches this
				// and returns null, which shows the failure overlay.
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				} else {
					encryptedBody = response.body().string();
				}
				responseBodyString = "";
				try {
					// The two replacements are applied to the raw body before decryption; the
					// decrypted text is expected to be comma-separated values.
					String enc_response = encryptedBody
							.replaceAll(",,", "/").replaceAll("~", "+");
					// If decryption fails, null is returned, which leads to the failure overlay.
					responseBodyString = AesCipher.decrypt(enc_response);
					Log.d("SaveImageTask", "response decrypted : " + responseBodyString);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

				Log.i(("SaveImageTask"), responseBodyString);
			}
			return responseBodyString;
		}

		/**
		 * Copies up to three pendingList entries into the imagePath slots so history can record
		 * them later; the browse and capture buttons keep the list at three. Any exception,
		 * including a failed HTTP status, becomes null.
		 */
		protected String collectAndUpload(String... values) {
			String responseBodyString = null;
			String userUrl = ApiConstants.saveImageUrl
					+ PrefsHelper.getStringFlagDefaultFalse(PhotoScreen.this.context,
					"UserId");
			try {

				for (int k = 0; k < TOICitizenReporterApp.pendingList.size(); k++) {
					switch (k) {
						case 0:
							PhotoScreen.this.imagePath = TOICitizenReporterApp.pendingList
									.get(0);
							break;
						case 1:
							PhotoScreen.this.imagePath1 = TOICitizenReporterApp.pendingList
									.get(1);
							break;
						case 2:
							PhotoScreen.this.imagePath2 = TOICitizenReporterApp.pendingList
									.get(2);
							break;
					}
				}

				responseBodyString = uploadImages(
						PhotoScreen.this.imagePath,
						PhotoScreen.this.imagePath1,
						PhotoScreen.this.imagePath2);
			} catch (Exception e) {
				e.printStackTrace();
				responseBodyString = null;
			}

			return responseBodyString;
		}

		/**
		 * Example: a reply of "123,abc,def" sets serverFileId "123", serverParam1 "abc" and
		 * serverParam2 "def", then starts SubmitPhotoTask. A reply with fewer parts leaves the
		 * missing fields at their earlier values.
		 */
		protected void handleUploadResult(String responseBodyString) {
			try {
				if (responseBodyString == null) {
					showUploadFailure();
				} else {

					String[] parts = responseBodyString.split(",");
					for (int i = 0; i < parts.length; i++) {
						switch (i) {
							case 0:
								serverFileId = parts[0];
								break;
							case 1:
								serverParam1 = parts[1];
								break;
							case 2:
								serverParam2 = parts[2];
						}
					}

					// -2 and -1 both show the retry overlay, and -1 also sets uploadFailed. For 0,
					// the loading overlay is hidden and an alert is shown, but no overlay result,
					// so the form stays usable.
					if (serverFileId.equals("-2")) {
						showResult("unsuccess");
					} else if (serverFileId.equals("-1")) {
						showResult("unsuccess");
						uploadFailed = true;
					} else if (serverFileId.equals("0")) {
						findViewById(R.id.loadingProgress).setVisibility(View.GONE);
						showAlert("File already exists.");
					} else {
						SubmitPhotoTask task = new SubmitPhotoTask();
						task.execute(new String[]{serverFileId, serverParam1,
								serverParam2});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showResult("unsuccess");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			uploadProgressBar = (ProgressBar) findViewById(R.id.pBar);
			uploadPercentage = (TextView) findViewById(R.id.tvUploadPercentage);
			uploadProgressBar.setProgress(0);
			uploadPercentage.setText("0%");
			findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			updateProgress((String[]) values);
		}

		/**
		 * The bar gets the raw percentage, while the label is capped, so a value such as 104
		 * displays as "100%".
		 */
		protected void updateProgress(String... values) {
			uploadProgressBar.setProgress(Integer.parseInt(values[0]));
			String result = "" + values[0];

			if (Integer.parseInt(result) > 100) {
				result = (100 + "");
			}
			uploadPercentage.setText(result + "%");
			super.onProgressUpdate(values);
		}

		@Override
		protected Object doInBackground(Object[] values) {
			return collectAndUpload((String[]) values);
		}

		@Override
		protected void onCancelled() {
			uploadProgressBar.setProgress(0);
			uploadPercentage.setText("0%");
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUploadResult((String) result);
		}
	}

	/**
	 * The "Yes" answer is attached to the negative button and leaves the screen through
	 * goToOptionScreen; "No" only closes the dialog.
	 */
	void confirmCancel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to cancel this news submission?");
		builder.setCancelable(false);
		builder.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						goToOptionScreen();
					}
				});
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * The new entry is put into the array first and the stored entries are appended after it, so
	 * history is newest-first. For example, stored [A, B] becomes [new, A, B]. The date uses
	 * dd-MM-yyyy and the time a 12-hour hh:mm with AM/PM.
	 */
	public void saveToHistory() {
		String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		String time = (String) DateFormat.format("hh:mm aaa",
				Calendar.getInstance().getTime());
		try {
			JSONObject main = new JSONObject();
			JSONArray historyArray = new JSONArray();
			JSONObject jdata = new JSONObject();
			main.put("type", "Photo");
			main.put("category", category);
			main.put("tittle", titleEditText.getText().toString().trim());
			main.put("story", storyEditText.getText().toString().trim());
			if (pickFromGallery) {
				main.put("path", imagePath);
				main.put("path1", imagePath1);
				main.put("path2", imagePath2);
			} else {
				main.put("path", imagePath);
				main.put("path1", imagePath1);
				main.put("path2", imagePath2);
			}
			main.put("date", date);
			main.put("time", time);

			historyArray.put(main);

			JSONObject whole = new JSONObject();
			Log.e("nofile", "" + HistoryStore.readHistory(this));
			// With no stored history, the saved file contains only the new entry.
			if (HistoryStore.readHistory(this) != null) {
				JSONObject root = new JSONObject(HistoryStore.readHistory(this));
				JSONArray storedHistory = root.getJSONArray("history");

				for (int i = 0; i < storedHistory.length(); i++) {
					JSONObject storedEntry = storedHistory.getJSONObject(i);
					historyArray.put(storedEntry);
				}
			}

			whole.put("history", historyArray);
			Log.e("history", whole.toString());
			HistoryStore.saveHistory(whole.toString(), this);
			String read = HistoryStore.readHistory(this);
			Log.e("output", read);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The camera opens only when both the camera and storage permissions are held. Otherwise an
	 * explanation dialog is shown, and its OK button asks for both under request code 2 on Android
	 * M and later. In the rationale branch, the dialog itself is only shown on M and later.
	 */
	protected void checkCameraPermission() {
		int storagePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		if (cameraPermission == PackageManager.PERMISSION_GRANTED
				&& storagePermission == PackageManager.PERMISSION_GRANTED) {
			openCustomCamera();
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA)
					&& ActivityCompat.shouldShowRequestPermissionRationale(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					DialogHelper
							.createAlertDialog(
									this,
									getString(R.string.app_name),
									getString(R.string.explain_permission_photo),
									"OK",
									null,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												requestPermissions(
														new String[]{
																Manifest.permission.WRITE_EXTERNAL_STORAGE,
																Manifest.permission.CAMERA},
														2);
											}
										}
									}, null).show();
				}
			} else {
				DialogHelper
						.createAlertDialog(
								this,
								getString(R.string.app_name),
								getString(R.string.explain_permission_photo),
								"OK",
								null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											requestPermissions(
													new String[]{
															Manifest.permission.WRITE_EXTERNAL_STORAGE,
															Manifest.permission.CAMERA},
													2);
										}
									}
								}, null).show();
			}
		}
	}

	/**
	 * Grants open the multi-picker directly. Otherwise the explanation dialog asks for storage
	 * permission under request code 5, which onRequestPermissionsResult answers.
	 */
	protected void checkStoragePermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			startMultiplePick();
		} else {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				DialogHelper
						.createAlertDialog(
								this,
								getString(R.string.app_name),
								getString(R.string.explain_permission_storage),
								"OK",
								null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											requestPermissions(
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													5);
										}
									}
								}, null).show();
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					DialogHelper
							.createAlertDialog(
									this,
									getString(R.string.app_name),
									getString(R.string.explain_permission_storage),
									"OK",
									null,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												requestPermissions(
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														5);
											}
										}
									}, null).show();
				}
			}
		}
	}

	/**
	 * Request codes: 100 is a single camera capture into fileUri, 99 a document pick, 300 the
	 * multi-picker, 400 the custom camera, and 2 registration. Every image result first re-checks
	 * location permission.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 100) {
			checkLocationPermissionForUpdates();
			if (resultCode == Activity.RESULT_OK) {
				// image taken with the camera (not through gallery)
				try {
					previewLayout.setVisibility(View.VISIBLE);
					mFilePlaceHolder.setVisibility(View.GONE);
					// fileUri comes back from onRestoreInstanceState if the activity was recreated
					// while the camera was open.
					imagePath = fileUri.getPath();
					int lastSlash = imagePath.lastIndexOf("/");
					this.fileName = imagePath.substring(lastSlash + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				imagePath = null;
				fileName = null;
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.failed_to_capture),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 99) {
			checkLocationPermissionForUpdates();
			if (FilePicker.isValidResult(requestCode, resultCode) && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					Log.d("SAF", "Uri: " + uri.toString());
					setImageFromUri(uri);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					imagePath = null;
					fileName = null;
				}
			}
		} else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			checkLocationPermissionForUpdates();
			ArrayList<String> paths = null;
			try {
				// paths of the selected images
				paths = data.getStringArrayListExtra("all_path");
				showSelectedImages(paths);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The image strip is shown only when the shared list actually holds paths after the
			// merge.
			if (TOICitizenReporterApp.pendingList != null && TOICitizenReporterApp.pendingList.size() > 0) {
				llImageLayout.setVisibility(View.VISIBLE);
				mFilePlaceHolder.setVisibility(View.GONE);
			}
		} else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			checkLocationPermissionForUpdates();
			ArrayList<String> paths = null;
			// paths of the images captured by the camera
			paths = data.getStringArrayListExtra("all_path");
			showSelectedImages(paths);
			if (TOICitizenReporterApp.pendingList != null && TOICitizenReporterApp.pendingList.size() > 0) {
				llImageLayout.setVisibility(View.VISIBLE);
				mFilePlaceHolder.setVisibility(View.GONE);
			}
		}

		// Checked separately from the image codes, so a successful registration always resumes the
		// upload flow.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			startUploadOrRegister();
		}
	}

	@OnClick
	protected void onSettingsClicked() {
		Intent in = new Intent(PhotoScreen.this, SettingsRedesignScreen.class);
		in.putExtra("back", "photo");
		startActivity(in);
	}

	/**
	 * Nothing happens while an overlay result or the loading overlay is showing. A preselected
	 * category exits normally. An untouched form goes straight to the option screen, any entered
	 * data asks for confirmation, and an exception such as no selected spinner item also leaves.
	 */
	@Override
	@OnClick
	public void onBackPressed() {
		if (!resultShown) {
			if (categoryPreselected) {
				super.onBackPressed();
			} else if (findViewById(R.id.loadingProgress).getVisibility() != View.VISIBLE) {
				try {
					if (categorySpinner.getSelectedItem().toString().trim()
							.equals("Choose category")
							&& titleEditText.getText().toString().trim()
									.equals("")
							&& storyEditText.getText().toString().trim()
									.equals("")
							&& TOICitizenReporterApp.pendingList.size() == 0) {
						goToOptionScreen();
					} else {
						confirmCancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
					goToOptionScreen();
				}
			}
		}
	}

	@OnClick
	protected void onBrowseClicked() {
		// Three images is the limit, matching the three upload path slots.
		if(TOICitizenReporterApp.pendingList.size() >= 3){
			showAlert(getString(R.string.image_limit_reached));
		}
		else {
			// The flag is set before the permission check because the picker may only open later,
			// after the user grants permission.
			pickFromGallery = true;
			checkStoragePermission();
		}
	}

	@OnClick
	protected void onCaptureClicked() {
		if(TOICitizenReporterApp.pendingList.size() >= 3){
			showAlert(getString(R.string.image_limit_reached));
		}
		else {
			pickFromGallery = false;
			checkCameraPermission();
		}
	}

	/**
	 * ButterKnife.bind must run before the walkthrough field is used. The "Choose category"/"0"
	 * pair is added before initViews appends cached categories, which keeps position 0 as the
	 * placeholder.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ButterKnife.bind(this);

		// The walkthrough overlay appears on the first run only, because the preference is
		// switched to false right after showing it.
		if (PrefsHelper.getBooleanDefaultTrue(this,
				"WALK_THROUGH_GENERIC_FIRST_RUN")) {
			mWalkThroughLayout.setVisibility(View.VISIBLE);
			PrefsHelper.saveBoolean(this,
					"WALK_THROUGH_GENERIC_FIRST_RUN", false);
		} else {
			mWalkThroughLayout.setVisibility(View.GONE);
		}

		context = this;

		categoryNames.add("Choose category");
		categoryIds.add("0");
		networkChecker = new NetworkChecker(context);

		// Location permission is only requested when a network connection is present.
		if (networkChecker.isConnected()) {
			checkLocationPermission();
		} else {
			if (TextSizeHelper.enabled) {
				TextSizeHelper.enabled = false;
			}
		}
		initViews();
	}

	/**
	 * Code 2 comes from checkCameraPermission and opens the camera when granted; code 5 comes from
	 * checkStoragePermission and opens the multi-picker. Any refusal shows the same snackbar.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			// grantResults[0] corresponds to WRITE_EXTERNAL_STORAGE permission
			// grantResults[1] corresponds to CAMERA permission
			if (grantResults != null && grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				openCustomCamera();
			} else {
				DialogHelper.showSnackbar(findViewById(android.R.id.content),
						getString(R.string.error_capture_photo),
						DialogHelper.Duration.LONG);
			}
			break;
		}
		case 5: {
			// If request is cancelled, the result arrays are empty.
			// grantResults[0] corresponds to WRITE_EXTERNAL_STORAGE permission
			if (grantResults != null && grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startMultiplePick();
			} else {
				DialogHelper.showSnackbar(findViewById(android.R.id.content),
						getString(R.string.error_capture_photo),
						DialogHelper.Duration.LONG);
			}
			break;
		}
		}
	}

	@OnClick
	protected void onResetClicked() {
		trackScreen("android_Photo Upload/Reset");
		resetForm();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	@Override
	protected void onResume() {
		super.onResume();
		startLocationUpdatesDelayed();
	}

	/**
	 * Saves the camera target Uri so onRestoreInstanceState can restore it if the activity is
	 * recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onStart() {
		super.onStart();
		trackScreen("android_Photo Upload Screen");
	}

	/**
	 * Checks run in order: category chosen, images present, title, story, then network. Only when
	 * all pass does the location dialog open, and the upload itself starts from that dialog's
	 * submit button.
	 */
	@OnClick
	protected void onUploadClicked() {
		trackScreen("android_Photo Upload/Submit");
		if (categorySpinner.getSelectedItem().toString().trim()
				.equals("Choose category")) {
			showAlert(getString(R.string.error_select_category));
		} else if (categorySpinner.getSelectedItem().toString().length() == 0) {
			showAlert(getString(R.string.error_select_category));
		} else if (TOICitizenReporterApp.pendingList.size() == 0) {
			showAlert(getString(R.string.select_file));
		} else if (titleEditText.getText().toString().trim().equals("")
				|| (titleEditText.getText().toString().trim().length() == 0)) {
			showAlert(getString(R.string.error_headline));
		} else if (storyEditText.getText().toString().trim().equals("")
				|| (titleEditText.getText().toString().trim().length() == 0)) {
			showAlert(getString(R.string.error_story));
		}

		else if (networkChecker.isConnected()) {
			showLocationDialog();
		} else {
			showAlert(getString(R.string.error_internet));
		}
	}

	/**
	 * Only check events set the flag; the uncheck event the other button fires is ignored, so each
	 * state is owned by exactly one button.
	 */
	@OnCheckedChanged
	void onUserChangedSetAnonyUser(boolean checked) {
		if(checked) {
			isAnonymousUser = true;
		}
	}

	@OnCheckedChanged
	void onUserChangedSetRegUser(boolean checked) {
		if(checked) {
			isAnonymousUser = false;
		}
	}

	@OnClick
	protected void onWalkthroughGenericClicked() {
		ViewFadeHelper.fadeOut(mWalkThroughLayout, 500);
	}
}
