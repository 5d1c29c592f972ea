/*
 * Gates passcode actions on a four-digit PIN typed into a hidden EditText, while four ImageViews
 * show how many digits have been entered. onCreate reads the passcode_key extra into a stage, and
 * init then attaches the TextWatcher for that stage. The stages are: set a new code (entered
 * twice), change it (old code, then the new-code flow), delete it, or authorize before opening the
 * timesheet screen. Each watcher acts once the text reaches four characters: it checks or stores
 * the code through PasscodeManager, swaps the label with a slide-and-fade animation, and either
 * moves on or finishes the activity after a one-second delay.
 */
package com.quavorio.newkiosk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavorio.newkiosk.Interpolator.ReverseInterpolator;
import com.quavorio.newkiosk.Utility.PasscodeUtil.PasscodeManager;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;

import java.util.ArrayList;

public class PassCodeActivity extends AppCompatActivity {

    /**
     * Holds the four pin images in display order, so index i shows whether digit i+1 has been
     * typed; built in init.
     */
    ArrayList<ImageView> imageViewArrayList;

    ImageView pin_1, pin_2, pin_3, pin_4;
    EditText pinEditText;
    LinearLayout pinLayout;
    Animation slideAnimation, slideInAnimation, fadeIn, fadeOut;
    TextView labelTextView;


    /**
     * Only NEW, AUTHORIZE, CHANGE and DELETE are ever assigned to PASSCODE_STAGE, from the intent
     * key in onCreate.
     */
    private static final int PASSCODE_NEW = 1;
    private static final int PASSCODE_CONFIRMED = 2;
    private static final int PASSCODE_NOT_MATCH = 3;
    private static final int PASSCODE_MATCH = 4;
    private static final int PASSCODE_AUTHORIZE = 5;
    private static final int PASSCODE_INVALID = 6;
    private static final int PASSCODE_CHANGE = 7;
    private static final int PASSCODE_DELETE = 8;


    /**
     * Static, so it survives between launches: an unrecognised key leaves it at its earlier value.
     * Its initial zero matches no case in init, so no watcher is attached.
     */
    private static int PASSCODE_STAGE;


    /**
     * Also static: when the intent has no extras, the key from the previous launch is reused, and
     * the initial empty string matches none of the branches in onCreate.
     */
    private static String intentMode = "";

    /**
     * Counts entries in the new-passcode flow: 1 means the next four digits are the first code, 2
     * means they are the confirmation.
     */
    private static int passcodeInputTime = 1;

    /**
     * Milliseconds each result label stays on screen before the activity finishes.
     */
    private static final long DELAY_TIME = 1000;

    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
     */
    private Handler handler;



    /**
     * First entry in the new-passcode flow, compared with secondPassCode on confirmation.
     */
    String firstPassCode = "";

    String secondPassCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code);
        // check intent from other activity
        handler = new Handler();
        if(getIntent().getExtras() != null){
            intentMode =getIntent().getExtras().getString("passcode_key");
        }
        if(intentMode.equals("passcode_new")){
            PASSCODE_STAGE = PASSCODE_NEW;
        }else if(intentMode.equals("passcode_authorize")){
            PASSCODE_STAGE = PASSCODE_AUTHORIZE;
        }else if(intentMode.equals("passcode_change")){
            PASSCODE_STAGE = PASSCODE_CHANGE;
            Log.i("pchange", "true");
        }
        else if(intentMode.equals("passcode_delete")){
            PASSCODE_STAGE = PASSCODE_DELETE;
        }
        // Animations must be loaded before init, because the new-passcode handler calls
        // startAnimation at once.
        initAnimation();
        init();
    }



    private void initAnimation() {
        // slideAnimation plays the pin row's exit and slideInAnimation its return; both get 200 ms
        // and a ReverseInterpolator, while the fades keep their platform durations.
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right);
        fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        slideInAnimation.setDuration(200);
        slideAnimation.setDuration(200);
        slideAnimation.setInterpolator(new ReverseInterpolator());
        slideInAnimation.setInterpolator(new ReverseInterpolator());


    }

    /**
     * Sets the label text first, then fades the label out and slides the pin row;
     * setAnimationLister finishes the sequence when the slide ends.
     */
    private void startAnimation(String labelText) {
        labelTextView.setText(labelText);
        labelTextView.startAnimation(fadeOut);
        pinLayout.startAnimation(slideAnimation);
        setAnimationLister(labelText);


    }

    /**
     * Registers a one-shot listener on slideAnimation: when the slide ends, the label fades back
     * in, the typed digits and dots are cleared and the row slides back. The listener removes
     * itself so a later slide does not replay this; every startAnimation call registers a fresh
     * one.
     */
    private void setAnimationLister(String labelText) {
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                labelTextView.startAnimation(fadeIn);
                clearPinView();
                pinLayout.startAnimation(slideInAnimation);
                slideAnimation.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fills circle i when the text has more than i characters and empties the rest; for example, 2
     * characters fill pins 1 and 2 and clear 3 and 4, and text longer than 4 fills all four.
     */
    private void animatePinView(CharSequence s) {
        for (int i = 0; i < 4; i++) {
            if (i < s.length()) {
                imageViewArrayList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.fillpin_circle));
            } else {
                imageViewArrayList.get(i).setImageDrawable(null);
            }
        }
    }

    /**
     * Clearing the EditText fires onTextChanged on every attached watcher with empty text, which
     * only empties the dots, since length 0 never reaches 4.
     */
    private void clearPinView() {
        pinEditText.getText().clear();
        for (ImageView img : imageViewArrayList) {
            img.setImageDrawable(null);
        }
    }

    private void showPassCodeView() {
        pinEditText.setVisibility(View.VISIBLE);
        pinLayout.setVisibility(View.VISIBLE);
        pinEditText.setEnabled(true);

    }


    /**
     * Hides and disables the input so no more digits arrive while the result label shows, and
     * stops any slide still running on the pin row.
     */
    private void hidePassCodeView() {
        pinEditText.setVisibility(View.INVISIBLE);
        pinLayout.setVisibility(View.INVISIBLE);
        pinEditText.setEnabled(false);
        pinLayout.clearAnimation();
    }

    private void init() {
        pinLayout = findViewById(R.id.pinView);
        pin_1 = findViewById(R.id.key1_imgV);
        pin_2 = findViewById(R.id.key2_imgV);
        pin_3 = findViewById(R.id.key3_imgV);
        pin_4 = findViewById(R.id.key4_imgV);
        labelTextView = findViewById(R.id.label_info);



        imageViewArrayList = new ArrayList<>();
        imageViewArrayList.add(pin_1);
        imageViewArrayList.add(pin_2);
        imageViewArrayList.add(pin_3);
        imageViewArrayList.add(pin_4);
        EditText editText = findViewById(R.id.hiddenPassCodeEdt);
        pinEditText = editText;
        // Picks the watcher for the current stage; exactly one is attached here, though the change
        // flow later adds the new-passcode watcher.
        switch (PASSCODE_STAGE) {
            case PASSCODE_NEW:
                newPassCode1(editText);
                break;
            case PASSCODE_AUTHORIZE:
                authorizePassCode(editText);
                break;
            case PASSCODE_CHANGE:
                changePasscode(editText);

                break;
            case PASSCODE_DELETE:
                deletePasscode1(editText);
                break;
        }
    }

    /**
     * Returns false when no passcode is stored, so authorize, change and delete all reject any
     * entry in that case.
     */
    private boolean isPasscodeMatch(String inputPass) {
        if(PasscodeManager.isPasscodeSet(this)){
            return inputPass.equals(PasscodeManager.getPassCode(this));
        }
        return false;
    }

    private void newPassCode1(final EditText editText) {
        // Resetting to 1 makes each call, including the one from the change flow, start from the
        // first entry.
        passcodeInputTime = 1;
        clearPinView();


        if (passcodeInputTime == 1) {
            startAnimation(getString(R.string.passcoe_new));
        }
        // Fires on every edit, including the clears done by clearPinView, so it acts only when the
        // text reaches exactly four characters.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                animatePinView(s);
                if (s.length() == 4) {

                    if (passcodeInputTime == 1) {
                        // First four digits: keep them, clear the field and ask for confirmation;
                        // the watcher stays attached for the second entry.
                        passcodeInputTime = 2;
                        firstPassCode  = s.toString();
                        clearPinView();
                        startAnimation(getString(R.string.confirm_passcode));


                    } else if (passcodeInputTime == 2) {
                        secondPassCode = s.toString();
                        // Matching codes are saved and the activity finishes after DELAY_TIME; the
                        // watcher is removed first so no further input reaches it.
                        if (firstPassCode.equals(secondPassCode)) {
                            startAnimation(getString(R.string.passcode_save));
                            editText.removeTextChangedListener(this);
                            hidePassCodeView();
                            PasscodeManager.setPassCode(getApplicationContext(), firstPassCode);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goBackToSetting();
                                }
                            }, DELAY_TIME);

                        } else {
                            // A mismatch saves nothing; the input is hidden and the activity
                            // finishes after the delay, so the user must start again.
                            startAnimation(getString(R.string.passcode_invalid));
                            hidePassCodeView();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goBackToSetting();

                                }
                            }, DELAY_TIME);


                        }

                    }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    private void changePasscode(final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                animatePinView(s);
                if (s.length() == 4) {

                    // The current code must match before a new one can be set.
                    String inputPassCode =  s.toString();
                    if (isPasscodeMatch(inputPassCode)) {
                        // newPassCode1 attaches its own watcher and resets the count before this
                        // one is removed, so the following digits go only to the set-new flow.
                        newPassCode1(editText);
                        editText.removeTextChangedListener(this);

                    } else {
                        // A wrong current code disables input and finishes after DELAY_TIME,
                        // leaving the stored code unchanged.
                        startAnimation(getString(R.string.passcode_invalid));
                        hidePassCodeView();
                        disableInput();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goBackToSetting();

                            }
                        },DELAY_TIME);




                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void deletePasscode1(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                animatePinView(s);
                if (s.length() == 4) {
                    String inputPassCode =  s.toString();
                    // On a match the stored code is removed; either way the input is disabled and
                    // the result label is shown.
                    if (isPasscodeMatch(inputPassCode)) {
                        PasscodeManager.deletePassCode(getApplicationContext());
                        editText.removeTextChangedListener(this);
                        startAnimation("Passcode deleted");
                        hidePassCodeView();
                        disableInput();
                    } else {
                        startAnimation(getString(R.string.passcode_invalid));
                        hidePassCodeView();
                        disableInput();
                    }
                    // Scheduled for both outcomes, so the activity closes DELAY_TIME after the
                    // fourth digit.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goBackToSetting();

                        }
                    }, DELAY_TIME);





                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void authorizePassCode(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                animatePinView(s);
                if (s.length() == 4) {
                    String inputPassCode =  s.toString();
                    // A correct code opens the timesheet immediately, with no delay or label.
                    if (isPasscodeMatch(inputPassCode)) {
                        editText.removeTextChangedListener(this);
                        disableInput();
                        goToTimeSheet();
                    } else {
                        // A wrong code closes the screen after the delay without opening the
                        // timesheet.
                        startAnimation(getString(R.string.passcode_invalid));
                        hidePassCodeView();
                        disableInput();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goBackToSetting();

                            }
                        },DELAY_TIME);




                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Just finishes, returning to whichever activity launched this one.
     */
    private void goBackToSetting(){
        finish();
    }

    /**
     * Finishing after starting TimeSheetActivity takes the PIN screen off the back stack, so Back
     * does not return to it.
     */
    private void goToTimeSheet(){
        Intent timeSheetIntent = new Intent(this, TimeSheetActivity.class);
        startActivity(timeSheetIntent);
        finish();
    }

    private void disableInput() {
        pinEditText.setEnabled(false);
    }

    private void enableInput() {
        pinEditText.setEnabled(true);
    }




}
