/*
 * Screen for submitting an audio story: the user picks a category, types a headline and story,
 * attaches a recording from RecordAudio, and then confirms a location in a dialog. Submission runs
 * as two chained AsyncTasks. AudioUploadTask posts the file as multipart with an encrypted query
 * and header, and its decrypted reply becomes fileId. SubmitAudioTask then sends the form fields
 * with that id and the address, and on ErrorId 114 it writes a history entry and shows the result
 * overlay. Draft title, story, category position and file path and name live in static fields of
 * TextSizeHelper and RecordAudio, so they survive a trip to the recorder; resetForm and
 * discardAndExit clear them. While the loading or result overlay is visible, back does nothing.
 */
package com.mellabex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mellabex.utils.AesCipher;
import com.mellabex.utils.CutCopyPasteEditText;
import com.mellabex.utils.DialogHelper;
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

public class AudioScreen extends BaseActivity {

	/**
	 * Holds AudioUploadTask's reply. "-1" and "0" are handled there; any other value is passed to
	 * the server by SubmitAudioTask.
	 */
	String fileId;
	private Dialog locationDialog;
	private CutCopyPasteEditText storyEditText;
	private EditText headlineEditText;
	String selectedCategory;
	ProgressBar progressBar;
	TextView uploadPercentageText;
	FrameLayout filePlayerLayout;
	Context context;
	TextView messageText;
	private NetworkChecker connectivityChecker;
	/**
	 * categoryNames and categoryIds are parallel lists. onCreate puts the placeholder at index 0
	 * of both before setupViews appends cached categories, so a spinner position indexes
	 * categoryIds directly.
	 */
	ArrayList<String> categoryNames = new ArrayList<String>();
	ArrayList<String> categoryIds = new ArrayList<String>();
	private Spinner categorySpinner;
	private TextView fileNameText;
	String filePath = null;

	boolean serverRejected = false;
	/**
	 * Set when the result overlay appears; from then on, onBackPressed ignores back.
	 */
	private boolean resultShown = false;
	/**
	 * Toggled only by the two radio handlers and sent with the submission.
	 */
	private boolean anonymousUser = false;
	@BindView(R.id.walkthrough_generic)
	FrameLayout mWalkThroughLayout;

	@BindView(R.id.file_placeholder)
	TextView mFilePlaceHolder;
	/**
	 * Content type for the file part, used in both multipart branches of uploadAudio.
	 */
	private static final MediaType audioMediaType = MediaType.parse("audio/3gp");
	/**
	 * address and city are filled by the location dialog and read later by SubmitAudioTask.
	 */
	String address;
	private String city;

	/**
	 * True when at least one field, but not all three, is non-blank after trimming. Example:
	 * street "Main", location "", area "" gives true. All three filled gives false, and all three
	 * empty gives false.
	 */
	private boolean isPartiallyFilled(EditText streetEditText, EditText locationEditText, EditText areaEditText) {
		return (!TextUtils.isEmpty(streetEditText.getText().toString().trim()) || !TextUtils.isEmpty(locationEditText.getText().toString().trim())
				|| !TextUtils.isEmpty(areaEditText.getText().toString().trim()))
				&& (TextUtils.isEmpty(streetEditText.getText().toString().trim()) || TextUtils.isEmpty(locationEditText.getText().toString().trim())
						|| TextUtils.isEmpty(areaEditText.getText().toString().trim()));
	}

	/**
	 * Only the presence of the extra matters; its value is never read.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null && intent.hasExtra("INTENT_DATA_SHOW_LOCATION_DIALOG")) {
			checkLocationPermissionForUpdates();
		}
	}

	/**
	 * Must run after setContentView and ButterKnife.bind, since it uses mFilePlaceHolder. It must
	 * also run after onCreate adds the placeholder category.
	 */
	private void setupViews() {

		// swallow touches so the overlays block the form underneath
		findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.loadingProgress).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		categorySpinner = (Spinner) findViewById(R.id.audropdownphoto_spinner);
		headlineEditText = (EditText) findViewById(R.id.autitlephoto_edittext);
		storyEditText = (CutCopyPasteEditText) findViewById(R.id.auaddstoryphoto_edittext);
		fileNameText = (TextView) findViewById(R.id.aufilename_edittext);
		filePlayerLayout = (FrameLayout) findViewById(R.id.afile_layout);
		messageText = (TextView) findViewById(R.id.tvmsgnew);
		fileNameText.setEnabled(false);
		// This disabled text view doubles as the "file attached" test in onUploadClicked and
		// onBackPressed.
		fileNameText.setText(RecordAudio.fileName);

		// Restores the draft that onBrowseClicked stored before opening the recorder.
		headlineEditText.setText(TextSizeHelper.pendingTitle);
		storyEditText.setText(TextSizeHelper.pendingStory);

		// Whether a recording is attached is judged by RecordAudio.filePath, not by the file name.
		if (RecordAudio.filePath != null) {
			filePlayerLayout.setVisibility(View.VISIBLE);
			mFilePlaceHolder.setVisibility(View.GONE);
		} else {
			filePlayerLayout.setVisibility(View.GONE);
			mFilePlaceHolder.setVisibility(View.VISIBLE);
		}

		storyEditText.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {

			@Override
			public void onPaste() {

				// At 1000 characters or more this only shows an alert; nothing here shortens the
				// text.
				if (storyEditText.getText().toString().length() >= 1000) {
					DialogHelper.createAlertDialog(AudioScreen.this, getString(R.string.alert_heading), getString(R.string.error_words_limit), "OK", null,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							}, null).show();
				}

			}

			@Override
			public void onCopy() {

			}

			@Override
			public void onCut() {

			}
		});

		// The cached category JSON is expected to look like
		// {"data":[{"Value":[{"Name":...,"Id_Category":...}]}]}. The stored flag reads "false"
		// when nothing is cached. In that case the spinner lists only the placeholder.
		String category = PrefsHelper.getStringFlagDefaultFalse(this, "Category");
		if (!category.equalsIgnoreCase("false")) {


			JSONObject responseObj;
			try {
				responseObj = new JSONObject(category);

				JSONArray dataArray = responseObj.getJSONArray("data");

				// Only the first element of "data" is read.
				JSONArray categories = dataArray.getJSONObject(0).getJSONArray("Value");

				for (int i = 0; i < categories.length(); i++) {
					JSONObject categoryObj = categories.getJSONObject(i);
					categoryNames.add(categoryObj.getString("Name"));
					categoryIds.add(categoryObj.getString("Id_Category"));

				}

			} catch (JSONException e) {
				// Entries parsed before the error stay in the lists, and the adapter is still
				// built from them.
				e.printStackTrace();
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_drop_down, categoryNames);

			categorySpinner.setAdapter(adapter);
			// Position 0 is the placeholder the spinner already shows, so only a saved non-zero
			// position is restored.
			if (TextSizeHelper.pendingCategoryPosition != 0) {
				categorySpinner.setSelection(TextSizeHelper.pendingCategoryPosition);
			}

			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					TextSizeHelper.pendingCategoryPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					TextSizeHelper.pendingCategoryPosition = 0;
				}
			});
		} else {
			// Only the placeholder is listed, and no listener is attached, so no category position
			// is saved in this case.
			categorySpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.item_drop_down, categoryNames));
		}

	}

	/**
	 * A UserId of "0" starts registration with request code 2. onActivityResult calls back here on
	 * RESULT_OK, so the upload starts once registration succeeds.
	 */
	private void submitOrRegister() {
		String uId = PrefsHelper.getStringFlagDefaultFalse(AudioScreen.this, "UserId");
		if (!uId.equalsIgnoreCase("0")) {
			new AudioUploadTask().execute("");
		} else {
			Intent intent = new Intent(AudioScreen.this, RegistrationInfoActivity.class);
			startActivityForResult(intent, 2);
			Toast.makeText(AudioScreen.this, getString(R.string.error_invalid_registration), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sleeps two seconds on a worker thread, then checks on the UI thread. Only when location is
	 * enabled does it call saveGpsState(true) and startLocationService.
	 */
	private void startLocationUpdatesDelayed() {
		Thread thread = new Thread(new Runnable() {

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

						if (LocationUtils.isLocationEnabled(AudioScreen.this)) {
							saveGpsState(true);
							startLocationService();
							return;
						}
					}
				});

			}
		});
		thread.start();
	}

	@OnClick
	protected void onSettingsClicked() {
		Intent intent = new Intent(AudioScreen.this, SettingsRedesignScreen.class);
		// Tells the settings screen which screen it was opened from.
		intent.putExtra("back", "audio");
		startActivity(intent);

	}

	/**
	 * Cannot be cancelled; only the OK button dismisses it.
	 */
	public void showAlert(String message) {
		final AlertDialog dialog = new AlertDialog.Builder(AudioScreen.this).create();
		dialog.setCancelable(false);
		dialog.setTitle("Community Newsdesk");
		dialog.setMessage(message);

		dialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Any status other than "success" (case-insensitive), such as "unsucess" or "unsuccess", shows
	 * the retry images. The loading overlay is not touched here.
	 */
	public void showResult(String status) {
		findViewById(R.id.success).setVisibility(View.VISIBLE);
		resultShown = true;
		final ImageView button = (ImageView) findViewById(R.id.ok_button);
		ImageView image = (ImageView) findViewById(R.id.message_imageview);
		if (status.equalsIgnoreCase("success")) {
			messageText.setVisibility(View.VISIBLE);
			button.setImageResource(R.drawable.successbtn);
			image.setImageResource(R.drawable.success);
		} else {
			image.setImageResource(R.drawable.retry);
			button.setImageResource(R.drawable.retrybtn);
		};
		// For both outcomes the button clears the draft, opens OptionScreen and finishes this
		// screen.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				resetForm();
				Intent intent = new Intent(AudioScreen.this, OptionScreen.class);
				startActivity(intent);
				finish();

			}
		});

	}

	/**
	 * Clears only the static draft, not the views, because this activity finishes straight away.
	 */
	public void discardAndExit() {
		RecordAudio.filePath = null;
		RecordAudio.fileName = "";
		TextSizeHelper.pendingTitle = "";
		TextSizeHelper.pendingStory = "";
		TextSizeHelper.pendingCategoryPosition = 0;
		Intent intent = new Intent(AudioScreen.this, OptionScreen.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Clears both the views and the static draft; selection 0 returns the spinner to the
	 * placeholder.
	 */
	public void resetForm() {

		categorySpinner.setSelection(0);
		headlineEditText.setText("");
		storyEditText.setText("");
		fileNameText.setText("");
		RecordAudio.filePath = null;
		filePath = null;
		filePlayerLayout.setVisibility(View.GONE);
		mFilePlaceHolder.setVisibility(View.VISIBLE);
		RecordAudio.fileName = "";
		TextSizeHelper.pendingTitle = "";
		TextSizeHelper.pendingStory = "";
		TextSizeHelper.pendingCategoryPosition = 0;
	}

	public void showLocationDialog() {
		// A new dialog is built on each call and kept in locationDialog so the submit handler can
		// dismiss it.
		locationDialog = new Dialog(AudioScreen.this);
		locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		locationDialog.setContentView(R.layout.customconfirm_dialog);
		locationDialog.setCancelable(false);
		final EditText locationEdit = (EditText) locationDialog.findViewById(R.id.loaction_edittext);
		final EditText streetEdit = (EditText) locationDialog.findViewById(R.id.street_edittext);
		final EditText areaEdit = (EditText) locationDialog.findViewById(R.id.area_edittext);
		// Posted so it runs once the views are attached. The last request wins, so focus ends on
		// areaEdit.
		areaEdit.post(new Runnable() {
			@Override
			public void run() {
				locationEdit.clearFocus();
				streetEdit.requestFocus();
				areaEdit.requestFocus();
			}
		});

		Button submitButton = (Button) locationDialog.findViewById(R.id.submit_button);
		Button cancelButton = (Button) locationDialog.findViewById(R.id.cancel_button);
		submitButton.setTextSize(TextSizeHelper.largeTextSize);
		cancelButton.setTextSize(TextSizeHelper.largeTextSize);
		TextView msgText = (TextView) locationDialog.findViewById(R.id.message_textview);
		final TextView addressText = (TextView) locationDialog.findViewById(R.id.example_textview);
		TextView text = (TextView) locationDialog.findViewById(R.id.text);

		msgText.setTextSize(TextSizeHelper.smallTextSize);
		addressText.setTextSize(TextSizeHelper.smallTextSize);
		text.setTextSize(TextSizeHelper.smallTextSize);
		Log.e("gps", "" + PrefsHelper.getStringFlagDefaultTrue(this, "GPSenable").equals("true"));
		// In GPS mode the stored address is shown and cancel is hidden. Otherwise the extra text
		// is hidden and cancel stays visible.
		if (PrefsHelper.getStringFlagDefaultTrue(this, "GPSenable").equals("true")) {
			msgText.setText("Your current location");
			Log.d("address", "format address:inside TEXTScreen" + PrefsHelper.getStringFlagDefaultFalse(AudioScreen.this, "Address"));
			addressText.setText(PrefsHelper.getStringFlagDefaultFalse(AudioScreen.this, "Address"));
			address = PrefsHelper.getStringFlagDefaultFalse(AudioScreen.this, "Address");
			// city may be null when CITY is not stored.
			city = PrefsHelper.getStringOrNull(AudioScreen.this, "CITY");
			cancelButton.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.GONE);

		}

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locationDialog.dismiss();

			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioScreen.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// In GPS mode the manual fields are optional: all three filled override the stored
				// address, a partial entry is rejected, and none falls back to the stored Address
				// and CITY. Without GPS, all three are required.
				if (PrefsHelper.getStringFlagDefaultTrue(AudioScreen.this, "GPSenable").equals("true")) {
					if (connectivityChecker.isConnected()) {

						if (!TextUtils.isEmpty(locationEdit.getText().toString().trim()) && !TextUtils.isEmpty(streetEdit.getText().toString().trim())
								&& !TextUtils.isEmpty(areaEdit.getText().toString().trim())) {
							// city becomes "location,street" with only location trimmed, and
							// address is rebuilt as "area,location,street". Example: area "North",
							// location "Park Rd", street "12" gives city "Park Rd,12" and address
							// "North,Park Rd,12".
							address = locationEdit.getText().toString().trim() + "," + streetEdit.getText().toString();
							city = address;
							try {
								address = areaEdit.getText().toString() + "," + locationEdit.getText().toString().trim() + "," + streetEdit.getText().toString();
								if (address.startsWith(",")) {
									address = address.substring(1, address.length());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (isPartiallyFilled(streetEdit, locationEdit, areaEdit)) {
							Toast.makeText(AudioScreen.this, getString(R.string.alert_manual_location), Toast.LENGTH_LONG).show();
							return;

						} else {
							address = PrefsHelper.getStringFlagDefaultFalse(AudioScreen.this, "Address");
							city = PrefsHelper.getStringOrNull(AudioScreen.this, "CITY");
						}

						// Without USER_EXISTS the registration screen is opened with request code
						// 2, and its result reaches submitOrRegister through onActivityResult.
						boolean userExists = PrefsHelper.getBoolean(AudioScreen.this, "USER_EXISTS");
						if (!userExists) {
							Intent intent = new Intent(AudioScreen.this, RegistrationInfoActivity.class);
							startActivityForResult(intent, 2);
						} else {
							submitOrRegister();
						}

					} else {
						showAlert(getString(R.string.alert_server_not_responding));
					}
				}

				else if (!TextUtils.isEmpty(locationEdit.getText().toString().trim()) && !TextUtils.isEmpty(streetEdit.getText().toString().trim())
						&& !TextUtils.isEmpty(areaEdit.getText().toString().trim())) {

					if (connectivityChecker.isConnected()) {
						// The dialog is dismissed here, before the address is built.
						locationDialog.dismiss();
						if (isPartiallyFilled(streetEdit, locationEdit, areaEdit)) {
							Toast.makeText(AudioScreen.this, getString(R.string.alert_manual_location), Toast.LENGTH_LONG).show();
							return;
						}
						address = locationEdit.getText().toString().trim() + "," + streetEdit.getText().toString();
						city = address;
						try {
							address = areaEdit.getText().toString() + "," + locationEdit.getText().toString().trim() + "," + streetEdit.getText().toString();
							if (address.startsWith(",")) {
								address = address.substring(1, address.length());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						boolean userExists = PrefsHelper.getBoolean(AudioScreen.this, "USER_EXISTS");
						if (!userExists) {
							Intent intent = new Intent(AudioScreen.this, RegistrationInfoActivity.class);
							startActivityForResult(intent, 2);
						} else {
							submitOrRegister();
						}
					} else {
						showAlert(getString(R.string.alert_server_not_responding));
					}
				} else {
					// An empty or partial entry without GPS keeps the dialog open.
					Toast.makeText(AudioScreen.this, getString(R.string.alert_manual_location), Toast.LENGTH_LONG).show();
					return;
				}
				// Reached on every path that does not return early. The dialog closes even after
				// an error alert. The partial and empty-field address returns keep it open.
				locationDialog.dismiss();

			}
		});

		locationDialog.show();

	}

	/**
	 * Shows the retry image but the success button; the button clears the draft and leaves for
	 * OptionScreen.
	 */
	public void showUploadFailure() {
		findViewById(R.id.loadingProgress).setVisibility(View.GONE);
		findViewById(R.id.success).setVisibility(View.VISIBLE);
		resultShown = true;
		final ImageView button = (ImageView) findViewById(R.id.ok_button);
		ImageView image = (ImageView) findViewById(R.id.message_imageview);
		image.setImageResource(R.drawable.retry);
		button.setImageResource(R.drawable.successbtn);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				resetForm();
				Intent intent = new Intent(AudioScreen.this, OptionScreen.class);
				startActivity(intent);
				finish();

			}
		});

	}

	void confirmCancel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AudioScreen.this);
		builder.setMessage(getString(R.string.cancel_submission));
		builder.setCancelable(false);
		// "Yes" is the negative button and discards the draft; "No" is the positive button and
		// only closes the alert.
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				discardAndExit();

			}
		});
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 2 is used by both places that open the registration screen.
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				submitOrRegister();
			}
			break;
		}
	}

	@Override
	@OnClick
	public void onBackPressed() {

		// Back is ignored while the loading or result overlay covers the form.
		if (resultShown || findViewById(R.id.loadingProgress).getVisibility() == View.VISIBLE) {
			return;
		}
		try {
			// The form counts as untouched only when the spinner shows the placeholder and all
			// three texts are blank; then it exits without asking.
			if (categorySpinner.getSelectedItem().toString().trim().equals("Choose category") && headlineEditText.getText().toString().trim().equals("")
					&& storyEditText.getText().toString().trim().equals("") && fileNameText.getText().toString().trim().equals("")) {

				discardAndExit();
			} else {
				confirmCancel();
			}
		} catch (Exception e) {
			// Any exception while reading the form, for example from a null selected item, also
			// exits without asking.
			discardAndExit();
			e.printStackTrace();
		}
	}

	@OnClick
	protected void onBrowseClicked() {

		// A visible player means a recording is attached, so replacing it is confirmed first. The
		// category position is already saved by the spinner listener; title and story are stored
		// here.
		if (filePlayerLayout.getVisibility() == View.VISIBLE) {
			DialogHelper.createAlertDialog(AudioScreen.this, "Community Newsdesk", "Your previously recorded audio will be deleted. Are you sure want to proceed?",
					"OK", "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TextSizeHelper.pendingTitle = headlineEditText.getText().toString();
							TextSizeHelper.pendingStory = storyEditText.getText().toString();
							Intent intent = new Intent(AudioScreen.this, RecordAudio.class);
							startActivity(intent);
							finish();

						}
					}, null).show();
		} else {
			TextSizeHelper.pendingTitle = headlineEditText.getText().toString();
			TextSizeHelper.pendingStory = storyEditText.getText().toString();
			Intent intent = new Intent(AudioScreen.this, RecordAudio.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_audio);
		ButterKnife.bind(this);

		// The walkthrough shows once: the flag reads true until it is saved as false here.
		if (PrefsHelper.getBooleanDefaultTrue(AudioScreen.this, "WALK_THROUGH_GENERIC_FIRST_RUN")) {
			mWalkThroughLayout.setVisibility(View.VISIBLE);

			PrefsHelper.saveBoolean(AudioScreen.this, "WALK_THROUGH_GENERIC_FIRST_RUN", false);
		} else {
			mWalkThroughLayout.setVisibility(View.GONE);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		// The placeholder must be added before setupViews appends cached categories so it stays at
		// index 0.
		categoryNames.add("Choose category");
		categoryIds.add("0");

		connectivityChecker = new NetworkChecker(AudioScreen.this);
		// The location permission check runs only when online; offline, TextSizeHelper.enabled is
		// cleared instead.
		if (connectivityChecker.isConnected()) {
			checkLocationPermission();
		} else {
			if (TextSizeHelper.enabled) {
				TextSizeHelper.enabled = false;
			}
		}

		setupViews();
		handleIntent(getIntent());
	}

	@OnClick
	protected void onCrossClicked() {

		DialogHelper
				.createAlertDialog(AudioScreen.this, "Community Newsdesk", "Are you sure you want to delete recorded audio?", "OK", "Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes only the attached recording; title, story and category
								// stay.
								fileNameText.setText("");
								RecordAudio.filePath = null;
								RecordAudio.fileName = "";
								filePlayerLayout.setVisibility(View.GONE);
								mFilePlaceHolder.setVisibility(View.VISIBLE);
							}
						}, null).show();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	@OnClick
	protected void onResetClicked() {
		resetForm();

	}

	@Override
	protected void onResume() {

		// gps check
		super.onResume();
		// Each resume schedules another delayed location check on its own thread.
		startLocationUpdatesDelayed();
	}

	@OnClick
	protected void onUploadClicked() {
		// Checks category, then file, then headline, then story, then connectivity. Passing all of
		// them opens the location dialog, which starts the upload.
		if (!categorySpinner.getSelectedItem().toString().trim().equals("Choose category") && categorySpinner.getSelectedItem().toString().length() != 0) {
			if (fileNameText.getText().toString().trim().equals("") || fileNameText.getText().toString().trim().length() == 0) {
				showAlert(getString(R.string.select_file));
			} else if (headlineEditText.getText().toString().trim().equals("") || headlineEditText.getText().toString().trim().length() == 0) {
				showAlert(getString(R.string.error_headline));
			} else if (storyEditText.getText().toString().trim().equals("") || headlineEditText.getText().toString().trim().length() == 0) {
				showAlert(getString(R.string.error_story));

			} else {
				if (connectivityChecker.isConnected()) {
					showLocationDialog();

				} else {
					showAlert(getString(R.string.error_internet));
				}
			}
		} else {
			showAlert(getString(R.string.error_select_category));
		}
	}

	@OnCheckedChanged
	void onUserChangedSetAnonyUser(boolean checked) {

		// Only a true state is acted on, so the other radio button's uncheck event changes
		// nothing.
		if (checked) {
			anonymousUser = true;
		}
	}

	@OnCheckedChanged
	void onUserChangedSetRegUser(boolean checked) {

		if (checked) {
			anonymousUser = false;
		}
	}

	@OnClick
	protected void onWalkthroughGenericClicked() {
		ViewFadeHelper.fadeOut(mWalkThroughLayout, 500L);
	}

	/**
	 * First step of submission. onPreExecute shows the loading overlay and zeroes progress.
	 * onPostExecute maps the reply: null shows failure, "-1" shows the rejected result, "0" hides
	 * loading and alerts, and any other value, including "" from a null path, starts
	 * SubmitAudioTask.
	 */
	public class AudioUploadTask extends AsyncTask<String, String, String> {

		private OkHttpClient httpClient;

		@Override
		protected String doInBackground(String... params) {
			String responseString = null;

			try {

				// Reads the static path when the task runs, not when it was created.
				responseString = uploadAudio(RecordAudio.filePath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onCancelled() {
			progressBar.setProgress(0);
			uploadPercentageText.setText("0%");
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				if (result == null) {
					showUploadFailure();

				} else {

					fileId = result;
					if (fileId.equals("-1")) {
						serverRejected = true;
						showResult("unsucess");
					} else if (fileId.equals("0")) {
						findViewById(R.id.loadingProgress).setVisibility(View.GONE);
						showAlert("File already exists.");
					} else {
						new SubmitAudioTask().execute("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showResult("unsuccess");

			}
		}

		@Override
		protected void onPreExecute() {
			progressBar = (ProgressBar) AudioScreen.this.findViewById(R.id.pBar);
			uploadPercentageText = (TextView) findViewById(R.id.tvUploadPercentage);
			progressBar.setProgress(0);
			uploadPercentageText.setText("0%");
			findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// The bar gets the raw value while the text is capped. Example: 103 sets the bar to
			// 103 and shows "100%".
			progressBar.setProgress(Integer.parseInt(progress[0]));
			String percentage = progress[0] + "";
			if (Integer.parseInt(percentage) > 100) {
				percentage = "100";
			}
			uploadPercentageText.setText(percentage + "%");
			super.onProgressUpdate(progress);
		}

		/**
		 * Returns the decrypted server reply. It returns "" when the path is null, and null when
		 * decryption fails. If encryption fails, the unencrypted base URL is posted. A non-2xx
		 * status throws IOException.
		 */
		private String uploadAudio(String path) throws Exception {
			OkHttpClient.Builder builder = null;
			MultipartBody requestBody = null;
			String url = ApiConstants.saveAudioUrl;
			try {
				// "id=<UserId>&Source=<SOURCE>" is encrypted, URL-encoded and appended after
				// DATA_PARAM_PREFIX.
				String params = "id=" + PrefsHelper.getStringFlagDefaultFalse(context, "UserId") + "&Source=" + ApiConstants.SOURCE;
				Log.d("SaveAudioTask", "encrypt params : " + AesCipher.encrypt(params));
				params = URLEncoder.encode(AesCipher.encrypt(params), "UTF-8");
				url=url+ApiConstants.DATA_PARAM_PREFIX+params;

				Log.d("SaveAudioTask", "Encrypted Url : " + url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("url", url);
			if (path != null) {
				File file = new File(path);
				Response responses = null;
				builder = new OkHttpClient.Builder();
				builder.connectTimeout(30, TimeUnit.SECONDS);
				builder.readTimeout(30, TimeUnit.SECONDS);
				httpClient = builder.build();

				// A path with no name part, such as "", uploads under the fixed name "xyz.3gp".
				if (file.getName() != null && file.getName().length() > 0) {
					requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "audio")
							.addFormDataPart("dateTime", PrefsHelper.getCurrentDateTime())
							.addFormDataPart("audioFile", file.getName(), RequestBody.create(audioMediaType, new File(path))).build();
				} else {
					requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "audio")
							.addFormDataPart("dateTime", PrefsHelper.getCurrentDateTime())
							.addFormDataPart("audioFile", "xyz.3gp", RequestBody.create(audioMediaType, file)).build();
				}

				ProgressRequestBody countingBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
					@Override
					public void onProgress(long bytesWritten, long contentLength) {
						// Example: 512 of 2048 bytes gives 25.0, which is published as "25". With
						// a contentLength of 0 the float division yields NaN or infinity, which
						// the int cast turns into 0 or Integer.MAX_VALUE.
						float percentage = 100f * bytesWritten / contentLength;
						publishProgress("" + (int) (percentage));
					}
				});

				// Prefix, UserId and suffix are encrypted and sent in the "param" header. Unlike
				// the query, a failure here propagates, and doInBackground returns null.
				String key = ApiConstants.KEY_PREFIX + PrefsHelper.getStringFlagDefaultFalse(context, "UserId") + ApiConstants.KEY_SUFFIX;
				String encryptKey = "";

				encryptKey = AesCipher.encrypt(key);


				Request request = new Request.Builder()
						.url(url)
						.addHeader("param", encryptKey)
						.post(countingBody)
						.build();

				// A synchronous call, which is fine because this runs in doInBackground.
				responses = httpClient.newCall(request).execute();
				if (!responses.isSuccessful()) {
					responses.close();
					throw new IOException("Unexpected code " + responses);
				}

				String response = responses.body().string();
				Log.i("SaveAudioTask", response);
				String data = "";

				try {
					// Maps ",," to "/" and "~" to "+" before decrypting; both patterns are regexes
					// with no special characters.
					response = response.replaceAll(",,", "/");
					response = response.replaceAll("~", "+");
					data = AesCipher.decrypt(response);// response decryption
					Log.d("SaveAudioTask", "response decrypted : " + data);

				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}


				Log.i("SaveAudioTask", data);

				return data;
			}

			return "";

		}

	}

	/**
	 * Second step: sends the form values, fileId, address, city and the anonymous flag, then shows
	 * the outcome.
	 */
	public class SubmitAudioTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			String unique_id = PrefsHelper.getStringOrNull(AudioScreen.this, "KEY_UNIQUE_ID");
			// A missing unique id is sent as "0".
			if (unique_id == null)
				unique_id = "0";
			String responseString = null;
			try {

				int categoryIndex = categorySpinner.getSelectedItemPosition();
				Log.v("Count", categoryIndex + "");
				// The spinner position indexes categoryIds because the two lists are parallel.
				String categoryId = categoryIds.get(categoryIndex).toString().trim();
				String title = headlineEditText.getText().toString().trim();
				String story = storyEditText.getText().toString().trim();
				// UserId is passed twice, once as the user id and once as this value.
				String constituencyprofileid = PrefsHelper.getStringFlagDefaultFalse(AudioScreen.this, "UserId");

				responseString = SubmissionApi.submitAudio(unique_id,
						PrefsHelper.getStringFlagDefaultFalse(AudioScreen.this, "UserId"), categoryId, title, story, constituencyprofileid, fileId,
						address, city, anonymousUser);

				// Set only when submitAudio returns without a JSONException; saveToHistory reads
				// it.
				selectedCategory = categoryNames.get(categoryIndex).toString().trim();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				findViewById(R.id.loadingProgress).setVisibility(View.GONE);
				Log.d("File Uploading", "" + result);
				if (result == null) {
					showAlert(getString(R.string.error_processing));
				} else {
					try {
						// The recording is cleared as soon as any reply arrives, before the reply
						// is parsed.
						RecordAudio.filePath = null;
						filePath = null;

						JSONObject jsonObject = new JSONObject(result);
						String successFlag = jsonObject.getJSONObject("data").getString("ErrorId").trim();
						// "114" is the only ErrorId treated as success; any other value shows the
						// failure overlay.
						if (successFlag.equals("114")) {
							saveToHistory();
							showResult("success");
						} else {
							showUploadFailure();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showResult("unsuccess");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				showResult("unsuccess");
			}
		}
	}

	/**
	 * Builds a new array with the new entry first, then copies the stored entries after it, so the
	 * newest comes first. Example: stored [A,B] becomes [new,A,B].
	 */
	public void saveToHistory() {

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String date = dateFormat.format(new Date());
		// 12-hour time with an AM/PM marker, while the date uses day-month-year.
		String formattedTime = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());

		try {
			JSONObject entry = new JSONObject();
			JSONArray array = new JSONArray();

			entry.put("type", "Audio");
			entry.put("category", selectedCategory);
			entry.put("tittle", headlineEditText.getText().toString().trim());
			entry.put("story", storyEditText.getText().toString().trim());
			// Uses TextSizeHelper.lastRecordingPath because SubmitAudioTask has already nulled
			// RecordAudio.filePath by this point.
			entry.put("path", TextSizeHelper.lastRecordingPath);
			entry.put("date", date);
			entry.put("time", formattedTime);

			array.put(entry);

			JSONObject data = new JSONObject();
			Log.e("nofile", HistoryStore.readHistory(AudioScreen.this) + "");
			// Null means no history yet. Stored history that fails to parse jumps to the catch,
			// and nothing is saved.
			if (HistoryStore.readHistory(AudioScreen.this) != null) {
				JSONArray list = new JSONObject(HistoryStore.readHistory(AudioScreen.this)).getJSONArray("history");

				for (int i = 0; i < list.length(); i++) {

					JSONObject item = list.getJSONObject(i);
					array.put(item);
				}
			}
			data.put("history", array);
			Log.e("history", data.toString());
			HistoryStore.saveHistory(data.toString(), AudioScreen.this); // data saved
			String output = HistoryStore.readHistory(AudioScreen.this);
			Log.e("output", output);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
