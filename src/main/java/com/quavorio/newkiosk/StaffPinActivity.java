/*
 * Runs the kiosk's staff PIN screen: an on-screen keypad builds a PIN, which is looked up in the
 * local staff table under the stored company GUID, and a match opens the clock in/out screen with
 * that staff member's GUID and full name, after a permission check from Android M on. The same
 * screen switches the active organization, either from the toolbar spinner or from a "fetch" extra
 * on the launching intent. A switch saves the new organization to preferences first, keeps the
 * previous one in tempOrganization, and asks the server to check the subscription; a rejection or
 * failure puts the previous one back, while success refreshes app data and time clock settings.
 * The preference keys "sessiong_uid", "company_guid" and "company_name" are the state the methods
 * share.
 */
package com.quavorio.newkiosk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.Network.NetworkUtil;
import com.quavorio.newkiosk.Utility.Network.UpdateAppDataAndTimeClockConfig;
import com.quavorio.newkiosk.Utility.Permission.PermissionUtil;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.PasswordTransformation;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.callback.BackgroundRefreshCallBack;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.Organization;
import com.quavorio.newkiosk.dataObjectModel.Staff;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.database.StaffTable;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;
import com.quavorio.newkiosk.organization.adapter.SpinnerCustomAdapter;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.responseObjectModel.SubscriptionResponseData;
import com.quavorio.newkiosk.retrofithelper.AuthenticationApiRetrofitHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class StaffPinActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private final String TAG = StaffPinActivity.class.getSimpleName();
	private ImageView settingImg;
	private ImageView logoImg;
	private TextView titleTxt;
	private AVLoadingIndicatorView progressBar;
	private SpinnerCustomAdapter spinnerCustomAdapter;
	private Spinner spinner_companyname;
	/**
	 * Mirrors the company names in the organization table; the spinner adapter is given this same
	 * list, and its size decides whether the spinner is shown.
	 */
	private ArrayList<String> companyNameList = new ArrayList<String>();
	/**
	 * Set by a successful PIN lookup and read later by goToClockInOutActivity, possibly after a
	 * permission result arrives.
	 */
	private Staff staff;
	private TextView invalidPinTxt;
	/**
	 * True while a switch's subscription check is pending, so a failed check restores the previous
	 * organization instead of clearing all preferences.
	 */
	private boolean isOrganizationChange = false;
	/**
	 * The organization active before the current switch, read by searchOrganizationAndSaveData
	 * when restoring it.
	 */
	private Organization tempOrganization;
	EditText pin_edt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_pin);
		setupToolbar();
		// The keypad listeners reference pin_edt and invalidPinTxt, which initComponent binds
		// next; this works only because the listeners run after onCreate has finished.
		loadLayout();
		initComponent();
		// Runs last because it uses the views that initComponent found.
		initDefaultValue();

	}

	private void initDefaultValue() {
		pin_edt.setTransformationMethod(new PasswordTransformation());
		settingImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(StaffPinActivity.this, SettingActivity.class);
				// With more than one organization the title only says to select one, so the name
				// is taken from the spinner instead.
				if(companyNameList.size()>1){
					intent.putExtra("company_name",spinner_companyname.getSelectedItem().toString());
				}else{
					intent.putExtra("company_name",titleTxt.getText().toString());
				}
				startActivity(intent);
			}
		});

		spinnerCustomAdapter = new SpinnerCustomAdapter(this);
		spinner_companyname.setAdapter(spinnerCustomAdapter);
		spinner_companyname.setOnItemSelectedListener(this);
	}
	/**
	 * Even when offline this goes on after the toast. A null parseText, or a name not in
	 * companyNameList, leaves the spinner position unchanged.
	 */
	private void selectItemAtSpinner(String parseText) {
		if(!NetworkUtil.isNetworkConnected(this)) {
			// If internet is not available then select direct stored company name data into  spinner
			Toast.makeText(this, getString(R.string.internet_not_available),Toast.LENGTH_SHORT).show();
		}
		// The adapter's highlighted entry follows the stored company name, not parseText.
		spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(this,"company_name"));
		for (int i = 0; i < companyNameList.size(); i++) {
			if (parseText != null && parseText.equals(companyNameList.get(i))) {
				spinner_companyname.setSelection(i);
				break;
			}
		}

	}
	/**
	 * Decides from the number of organizations: more than one shows the spinner with a prompt;
	 * exactly one shows its name and saves it as the active organization; none falls back to the
	 * stored name. The spinner is hidden in both of the last two cases.
	 */
	private void selectTextAtToolbar() {
		if (companyNameList.size() > 1) {
			titleTxt.setText(getString(R.string.select_organization));
			spinner_companyname.setVisibility(View.VISIBLE);
		} else {
			if (companyNameList.isEmpty()) {
				titleTxt.setText(PreferenceUtil.getPreferenceString(StaffPinActivity.this, "company_name"));
			} else {

				titleTxt.setText(companyNameList.get(0));
				// A lone organization becomes the active one, so its session, GUID and name
				// overwrite whatever preferences held.
				Organization organization = OrganizationTable.retrieveInfoByCompanyName(this, companyNameList.get(0));
				PreferenceUtil.savePreferenceString(StaffPinActivity.this, "sessiong_uid", organization.getKeyId());
				PreferenceUtil.savePreferenceString(StaffPinActivity.this, "company_guid", organization.getCompanyGUID());
				PreferenceUtil.savePreferenceString(StaffPinActivity.this, "company_name", organization.getCompanyName());
			}
			spinner_companyname.setVisibility(View.GONE);
		}
	}
	/**
	 * Must run before selectTextAtToolbar and selectItemAtSpinner, which both read
	 * companyNameList.
	 */
	private void loadCompanyName() {
		companyNameList.clear();
		companyNameList.addAll(OrganizationTable.retrieveAllCompanyName(this));
		spinnerCustomAdapter.setData(companyNameList);
	}
	private void initComponent() {
		settingImg = findViewById(R.id.img_setting);
		logoImg = findViewById(R.id.img_app_logo_large);
		titleTxt = findViewById(R.id.txt_toolbar_title);
		progressBar = findViewById(R.id.progressBar);
		invalidPinTxt = findViewById(R.id.txt_pin_invalid);
		spinner_companyname = findViewById(R.id.spinner_companyname);
		pin_edt = findViewById(R.id.edt_pin);
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
	}

	/**
	 * Each digit key appends its digit, moves the cursor to the end and hides any earlier error
	 * message.
	 */
	private void loadLayout() {
		findViewById(R.id.one_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("1"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.two_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("2"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.three_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("3"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.four_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("4"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.five_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("5"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.six_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("6"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.seven_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("7"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.eight_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("8"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.nine_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("9"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.zero_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pin_edt.setText(pin_edt.getText().toString().concat("0"));
				pin_edt.setSelection(pin_edt.getText().length());
				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.del_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backspace: "123" becomes "12", while "1" or "" both become "".
				String pin=pin_edt.getText().toString();

				if(pin.length()<=1){
					pin_edt.setText("");
				}
				else{
					pin=pin.substring(0,pin.length()-1);
					pin_edt.setText(pin);
					pin_edt.setSelection(pin_edt.getText().length());
				}

				invalidPinTxt.setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.done_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared after each try, so a wrong PIN must be typed again in full.
				// An empty field shows the "please enter PIN" message instead.
				if(!pin_edt.getText().toString().isEmpty()){
					checkPINValidation(pin_edt.getText().toString());
					pin_edt.setText("");
				}else{

					showAlertText(true);
				}
			}
		});
	}

	private void checkPINValidation(String pin) {
		String companyIdentityGuid = PreferenceUtil.getPreferenceString(this,"company_guid");
		// Staff are matched only within the company whose GUID is stored, so a PIN from another
		// organization finds nobody.
		staff = StaffTable.retrieveStaffByPin(getApplicationContext(), companyIdentityGuid, pin);
		if (staff == null) {
			showAlertText(false);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// When this returns false nothing more happens here; the clock screen is then
				// opened only from onRequestPermissionsResult.
				if (PermissionUtil.grantPermissionForCameraLocationStorage(this)){
					goToClockInOutActivity();
				}
			} else {
				goToClockInOutActivity();
			}
		}
	}

	private void showAlertText(boolean isPinEmpty) {
		// The PIN field is animated and the device vibrates on both an empty and an unknown PIN;
		// only the message text differs.
		Utilities.showUIAnimationAndVibrate(this, pin_edt);
		if(isPinEmpty)	{
			invalidPinTxt.setText(getString(R.string.label_please_enter_pin));
		}else{
			invalidPinTxt.setText(getString(R.string.label_invalid_pin));
		}
		invalidPinTxt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			case Constants.REQUEST_PERMISSONS: {

				// If request is cancelled, the result arrays are empty. Every permission must be granted.
				boolean granted = grantResults.length > 0;
				for (int result : grantResults) {
					// For example [GRANTED, DENIED] ends as false, and an empty array stays false
					// because of the length check above.
					granted &= result == PackageManager.PERMISSION_GRANTED;
				}
				if (granted) {
					goToClockInOutActivity();
				} else {
					Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show();
				}
				// Other request codes fall out of the switch and are ignored.
				return;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Handles a choice passed in from another screen, then refreshes the list and toolbar on
		// every resume.
		if (getIntent().getExtras() != null) {
			if(getIntent().getStringExtra("fetch")!=null){
				Organization organization = OrganizationTable.retrieveInfoByCompanyName(this,getIntent().getStringExtra("fetch"));
				selectItemAtSpinner(getIntent().getStringExtra("fetch"));
				// A choice on the organizations screen is a switch, as the spinner's is.
				isOrganizationChange = true;
				fetchNewOrganization(organization);
				// Removing the extra keeps the next onResume on this intent from switching again.
				getIntent().removeExtra("fetch");
			}
		}
		loadCompanyName();
		selectTextAtToolbar();
		// Points the spinner back at the stored organization, which a switch may have just changed
		// or restored.
		selectItemAtSpinner(PreferenceUtil.getPreferenceString(this,"company_name"));
		spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(this,"company_name"));

	}

	private void goToClockInOutActivity() {
		Intent intent = new Intent(this, ClockInOutActivityNew.class);
		intent.putExtra("user_guid", staff.getUserGUID());
		intent.putExtra("user_name", staff.getFullname());
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Programmatic selections reach here too; when they match the stored name, nothing is
		// fetched.
		if(NetworkUtil.isNetworkConnected(this)){
			if(PreferenceUtil.getPreferenceString(this,"company_name")!=null
					&&!PreferenceUtil.getPreferenceString(this,"company_name").equals(parent.getSelectedItem())){
				isOrganizationChange = true;
				Organization organization = OrganizationTable.retrieveInfoByCompanyName(this,parent.getSelectedItem().toString());
				fetchNewOrganization(organization);
			}
		}else{
			// Offline, the spinner is moved back to the stored organization, so the selection is
			// not kept.
			selectItemAtSpinner(PreferenceUtil.getPreferenceString(this,"company_name"));
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	/**
	 * Requires a network call to finish the switch, but saves the new organization to preferences
	 * beforehand; the later callbacks restore or keep it.
	 */
	private void fetchNewOrganization(Organization organization) {
		if(invalidPinTxt.getVisibility()== View.VISIBLE){
			invalidPinTxt.setVisibility(View.INVISIBLE);
		}
		// Read from the still-unchanged session key, so this captures the organization being left
		// before the next lines overwrite it.
		tempOrganization = OrganizationTable.retrieveInfoByKeyID(this,PreferenceUtil.getPreferenceString(this,"sessiong_uid"));
		PreferenceUtil.savePreferenceString(this, "sessiong_uid", organization.getKeyId());
		PreferenceUtil.savePreferenceString(this, "company_guid", organization.getCompanyGUID());
		PreferenceUtil.savePreferenceString(this, "company_name", organization.getCompanyName());
		spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(this,"company_name"));
		if(NetworkUtil.isNetworkConnected(this)) {
			// Make the API call for subscription
			checkSubscription(organization.getKeyId());
		}else{
			// Offline, the preferences keep the new organization and isOrganizationChange stays
			// true.
			Toast.makeText(this, getString(R.string.internet_not_available),Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Check Subscription API to check is Subscription is valid or not
	 */
	private void checkSubscription(String keyId) {
		showProgress();
		AuthenticationApiRetrofitHelper.checkSubscription(this, keyId, new ServerConnectionCallBack() {
			@Override
			public void onSuccessResponse(ServerResponse serverResponse) {
				// The response's generic data is serialized back to JSON and parsed again, turning
				// it into a typed SubscriptionResponseData.
				SubscriptionResponseData response = new Gson().fromJson(new Gson().toJson(serverResponse.getData()), SubscriptionResponseData.class);
				if(response.isSuccess()){
					isOrganizationChange = false;
					// Progress is hidden here and again when the refresh reports success.
					hideProgress();
					Log.i("Subscription API :","Success");
					doUpdateAppDataAndTimeClockConfig();
				}else{
					// Only a rejected check with no switch in progress clears the stored
					// preferences; a rejected switch restores the previous organization.
					if(!isOrganizationChange){
						PreferenceUtil.removePreferenceData(StaffPinActivity.this);
					}else{
						restorePreviousOrganization();
					}
					Toast.makeText(StaffPinActivity.this, "Attempted to perform an unauthorized operation.", Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			}

			@Override
			public void onFailureResponse(String message) {
				// With no organization switch in progress, any failure clears all stored
				// preferences. During a switch, the exact message "Session Has Exprired" also
				// removes the newly selected organization; either way the previous one is
				// restored from tempOrganization. If no organizations remain, the list and toolbar
				// are not reloaded.
				if(!isOrganizationChange){
					PreferenceUtil.removePreferenceData(StaffPinActivity.this);
				}else if(message.equals("Session Has Exprired")){
					// The session key here belongs to the organization being switched to, since
					// fetchNewOrganization saved it before the call, so that one is deleted.
					OrganizationTable.deleteOrganizationWithSessionGuid(StaffPinActivity.this, PreferenceUtil.getPreferenceString(StaffPinActivity.this,"sessiong_uid"));
					if(OrganizationTable.retrieveAllInfo(StaffPinActivity.this).size()>0) {
						// tempOrganization is found among the remaining rows unless it was the
						// deleted one, in which case preferences keep their values.
						searchOrganizationAndSaveData(OrganizationTable.retrieveAllInfo(StaffPinActivity.this));
						loadCompanyName();
						selectTextAtToolbar();
						selectItemAtSpinner(PreferenceUtil.getPreferenceString(StaffPinActivity.this, "company_name"));
						Toast.makeText(StaffPinActivity.this, "Current Company "+message, Toast.LENGTH_SHORT).show();
					}
				}
				else{
					restorePreviousOrganization();
					Toast.makeText(StaffPinActivity.this,message, Toast.LENGTH_SHORT).show();

				}
				hideProgress();
				Log.i("Subscription: ","Failure Response!"+message);
			}

			@Override
			public void onConnectionFailure(String message) {
				// Treated like a rejected check: outside a switch every stored preference is
				// removed, during one the previous organization returns.
				if(!isOrganizationChange) {
					PreferenceUtil.removePreferenceData(StaffPinActivity.this);
				}else{
					restorePreviousOrganization();
				}
				hideProgress();
				Log.i("Subscription: ","OnConnection Failure!");
				Toast.makeText(StaffPinActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Puts back the organization that was active before a switch whose check failed.
	 */
	private void restorePreviousOrganization() {
		searchOrganizationAndSaveData(OrganizationTable.retrieveAllInfo(this));
		selectItemAtSpinner(PreferenceUtil.getPreferenceString(this,"company_name"));
	}
	/**
	 * This method is used to search the previously selected organization in the list and save its data to Preference
	 */
	private void searchOrganizationAndSaveData(ArrayList<Organization> organizationArrayList) {
		Organization organization = null;
		for(int i = 0; i<organizationArrayList.size(); i++){
			if(tempOrganization.getKeyId().equals(organizationArrayList.get(i).getKeyId())){
				organization = organizationArrayList.get(i);
				break;
			}
		}
		if(organization !=null){
			PreferenceUtil.savePreferenceString(this, "sessiong_uid", organization.getKeyId());
			PreferenceUtil.savePreferenceString(this, "company_guid", organization.getCompanyGUID());
			PreferenceUtil.savePreferenceString(this, "company_name", organization.getCompanyName());

		}
	}

	/**
	 * This method is used to make UpdateAppDataAndTimeClockConfig API Call ,if subscription for the company is valid.
	 */
	private void doUpdateAppDataAndTimeClockConfig(){
		new UpdateAppDataAndTimeClockConfig(this,  false, true, new BackgroundRefreshCallBack() {
			@Override
			public void onSuccess() {
				hideProgress();
			}
		});


	}
	private void showProgress(){
		progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Returns quietly when the progress view has not been bound yet.
	 */
	public void hideProgress(){
		if( progressBar==null){
			return;
		}
		progressBar.setVisibility(View.INVISIBLE);

	}
}
