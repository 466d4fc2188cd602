/*
 * Runs a whole client for a tips, news and statistics service inside one activity, switching
 * screens with setContentView: language choice, login and registration, news, statistics, tips,
 * profile, credit orders, VIP dates and the notification sound. Most screen methods inflate a
 * layout, apply the bundled typefaces and start one of the nested AsyncTask classes. That task
 * fetches JSON through JSONParser on a worker thread, then fills the views or moves to the next
 * screen in onPostExecute. The session lives in activity fields: IDLang, IDUser and UserHash go
 * into the request URLs, and pDialog holds the progress dialog of the task started last. At start
 * onCreate needs the phone-state permission, reads any saved session from the Settings preferences
 * and asks Firebase for a token; if a user ID was saved, that token triggers a hash check that
 * skips the login screen. A login of a verified account or a successful verification writes the
 * session back to preferences, and logout clears them.
 */
package cz.talvetec.betcomando;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds every screen, and each navigation method replaces the content view. A
 * findViewById call therefore only finds views of the layout that the same method, or the step
 * just before it, has set, and a callback that finishes after the user has moved on looks IDs up
 * in whatever layout is showing at that moment.
 */
public class MainActivity extends Activity 
{

	/**
	 * Asset paths for the three weights of the bundled typeface. onCreate loads them into tfR, tfB
	 * and tfL, and the screen methods then apply those one view at a time.
	 */
	private String fontPathRegular = "fonts/Comfortaa-Regular.ttf";
	private String fontPathBold = "fonts/Comfortaa-Bold.ttf";
	private String fontPathLight = "fonts/Comfortaa-Light.ttf";
	/**
	 * Regular, bold and light typefaces. They are assigned only in onCreate's branch where the
	 * permission is granted, so before that they are null.
	 */
	private Typeface tfR, tfB, tfL;

	/**
	 * Shared by all network tasks. Each task's onPreExecute overwrites it with a new dialog, and
	 * its onPostExecute dismisses whatever the field points to at that time, so only the dialog of
	 * the most recently started task can be reached through it.
	 */
	public ProgressDialog pDialog;
	/**
	 * Session language code: cs, en, de, it, hu or ru. It is appended to nearly every request URL
	 * and read by setLang, which calls equals on it and so needs it non-null.
	 */
	private String IDLang;
	/**
	 * User ID as text. It is taken from the state field of a login or registration reply, or
	 * copied from IDUserStored after an automatic login, and it is sent with profile, tips, order,
	 * VIP, verify and logout requests.
	 */
	private String IDUser;
	/**
	 * Session hash taken from the login or hash-check reply; among the requests only the profile
	 * update sends it.
	 */
	private String UserHash;
	/**
	 * Credit package picked on an order screen ("1", "3", "10", "30" or "60"). toPay sends it as
	 * well, so an order screen must run before the payment page.
	 */
	private String OrderCredits;
	
	/**
	 * Title and ID of the last opened news category, kept so toNewsCategoryListBack can rebuild
	 * that list after a detail view.
	 */
	private String SubcatText;
	private Integer IDCat;
	/**
	 * Written by NewsAdapter for every row and read by DownloadImagesTask when it picks decode
	 * options.
	 */
	private String ImageType;
	/**
	 * Limit sent to the news list endpoint: "10", "5" or "all". It also decides which of the two
	 * filter buttons gets which background.
	 */
	private String no_news;
	/**
	 * Tips window sent to the tips endpoint, "2" or "all"; it is set before the user fetch and
	 * read in its callback.
	 */
	private String days;
	/**
	 * member_value from the last user fetch; only the value 1 opens the tips screen.
	 */
	private Integer Member;
	
	/**
	 * URI last preselected in or returned from the ringtone picker; null stands for the silent
	 * choice.
	 */
	private Uri chosenRingtone           = null;  
	/**
	 * android.resource URI of the app's bundled notify sound. It is stored as ring_tone when the
	 * user picks the system default entry, and doRingtoneSet compares stored values against it as
	 * plain text.
	 */
	private String defaultRingTone;  
	
	/**
	 * Private Settings preferences holding userHash, IDLang, IDUser and ring_tone. UD is the
	 * editor kept for the whole activity, and it exists only after onCreate has run with the
	 * permission granted.
	 */
	public SharedPreferences mSettings;
    public SharedPreferences.Editor UD;
    /**
     * Holds "1" when the launch intent carried the pushnotification extra. A successful automatic
     * login then opens tips directly, and a non-member is sent to news instead of seeing the
     * VIP-only toast.
     */
    private String FromNotify;

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Log tag under which the Firebase token is written.
     */
    static final String TAG = "Betcomando";
    TextView mDisplay;

    Context context;

    /**
     * Firebase token. It stays null until the token callback fires, and it is concatenated into
     * the login and registration URLs, so a tap before that point sends the text null as reg_id.
     */
    String RegID;
    /**
     * Session values read from preferences at start; they are empty strings when nothing was
     * saved. Together with userHash below, they feed the automatic hash check.
     */
    private String IDUserStored;
    private String IDLangStored;

    // IMEI
    private String IMEI;

    /**
     * Stored hash read at start, kept apart from UserHash, which holds the hash of the current
     * session.
     */
    private String userHash;

    // PERMISSIONS
    private static final int REQUEST_PHONE_STATE = 2;
    /**
     * Request codes matched in onRequestPermissionsResult; onCreate only ever asks with
     * REQUEST_PHONE_STATE.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;
    private static final int REQUEST_CAMERA = 3;
    /**
     * Counters used by onRequestPermissionsResult: denials raise the error count, and grants raise
     * the count that is checked against the target of 1. Each new activity instance starts them at
     * zero again, including the instance started after a grant.
     */
    public Integer permisson_error = 0;
    public Integer permisson_count = 0;
    public Integer permisson_count_target = 1;

	/**
	 * Shows the language screen first, then continues only if READ_PHONE_STATE is already granted.
	 * Otherwise it asks for the permission and leaves setup to the restart done in
	 * onRequestPermissionsResult. With the permission it loads fonts, the saved session and a
	 * device identifier, then starts token retrieval, which may log the saved user in.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after content has
        // been added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.lang);

        int hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        // The request is asynchronous: the answer arrives later in onRequestPermissionsResult with
        // REQUEST_PHONE_STATE, and this onCreate goes on with the branch below skipped.
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        } else {
            permisson_count = permisson_count+1;
        }

        // Everything below assumes the permission. Without it fonts, preferences, UD and the
        // device identifier stay unset, and no automatic login is tried.
        if (hasReadPermission == PackageManager.PERMISSION_GRANTED) {

            // INTENT
            if (getIntent().hasExtra("pushnotification")) {
                FromNotify = "1";
            }

            // TYPEFACES
            tfR = Typeface.createFromAsset(getAssets(), fontPathRegular);
            tfB = Typeface.createFromAsset(getAssets(), fontPathBold);
            tfL = Typeface.createFromAsset(getAssets(), fontPathLight);

            // Built from the package name and the raw resource ID so it has the same text form as
            // the ring_tone value written in onActivityResult, which doRingtoneSet compares with
            // equals.
            defaultRingTone = "android.resource://" + this.getPackageName() + "/" + R.raw.notify;

            // SETTINGS
            mSettings = getSharedPreferences("Settings", MODE_PRIVATE);
            // The editor is created once here. Every later save uses it and commits synchronously,
            // so any code path that saves needs this branch to have run.
            UD = mSettings.edit();
            userHash = mSettings.getString("userHash", "");
            IDLangStored = mSettings.getString("IDLang", "");
            IDUserStored = mSettings.getString("IDUser", "");

            // IMEI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEI = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(tm.getDeviceId() != null) {
                    IMEI = tm.getDeviceId();
                } else{
                    IMEI = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
            }

            context = getBaseContext();

            // Token retrieval finishes later; its callback, not onCreate, decides whether the
            // saved session is checked.
            RegisterBackground gcmRegBackground = new RegisterBackground();
            gcmRegBackground.execute();
        }

	}

    /**
     * Each granted request raises the grant counter and restarts the activity with its original
     * intent, so onCreate runs again with the permission in place. A denial, or an empty result
     * from an interrupted request, raises the error counter and leads to the dialog below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permisson_count = permisson_count+1;
                    // Launching getIntent again keeps the pushnotification extra, so FromNotify is
                    // set again in the new instance.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else {
                    permisson_error = permisson_error+1;
                }
                break;
            }
            case REQUEST_PHONE_STATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permisson_count = permisson_count+1;
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else {
                    permisson_error = permisson_error+1;
                }
                break;
            }
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permisson_count = permisson_count+1;
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else {
                    permisson_error = permisson_error+1;
                }
                break;
            }
        }

        // After any denial the user chooses: No finishes the activity and ends the process, and
        // Yes restarts the activity so onCreate asks for the permission again.
        if (permisson_error > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(
                    R.string.permisson_error
            );

            builder.setTitle(R.string.error);

            builder.setNegativeButton(
                    R.string.no,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                            System.exit(0);
                        }

                    }
            );

            builder.setPositiveButton(
                    R.string.yes,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {

                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);

                        }

                    }
            );

            builder.create().show();

        }

        // Reached on a grant after startActivity has already been called above; with the target at
        // 1, one grant makes the counts equal and System.exit(0) ends the process.
        if (permisson_count == permisson_count_target) {
            System.exit(0);
        }
    }

	/**
	 * Each language button stores its code, applies that locale to the resources and then shows
	 * the login and registration screen. Because the locale is applied before toLoginReg inflates
	 * the layout, that screen comes up in the chosen language.
	 */
	public void langCz(View view) {
        IDLang = "cs";
		langCzSet(null);
		toLoginReg(view);
	}

	public void langEn(View view) {
        IDLang = "en";
		langEnSet(null);
		toLoginReg(view);
	}

	public void langDe(View view) {
        IDLang = "de";
		langDeSet(null);
		toLoginReg(view);
	}

	public void langIt(View view) {
        IDLang = "it";
		langItSet(null);
		toLoginReg(view);
	}

	public void langHu(View view) {
        IDLang = "hu";
		langHuSet(null);
		toLoginReg(view);
	}

	public void langRu(View view) {
        IDLang = "ru";
		langRuSet(null);
		toLoginReg(view);
	}
	
	/**
	 * Puts the Czech locale into the resource Configuration through the deprecated locale field,
	 * which is why the warning is suppressed, and pushes it with updateConfiguration. Later
	 * getString calls and layout inflation then use that language. Callers pass null for the view.
	 */
	@SuppressWarnings("deprecation")
	public void langCzSet(View view) {
        IDLang = "cs";
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(IDLang);
        res.updateConfiguration(conf, dm);
	}
	
	/**
	 * Same steps as langCzSet with English; setLang also ends here for every code it does not
	 * match.
	 */
	@SuppressWarnings("deprecation")
	public void langEnSet(View view) {
        IDLang = "en";
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(IDLang);
        res.updateConfiguration(conf, dm);
	}
	
	@SuppressWarnings("deprecation")
	public void langDeSet(View view) {
        IDLang = "de";
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(IDLang);
        res.updateConfiguration(conf, dm);
	}
	
	@SuppressWarnings("deprecation")
	public void langItSet(View view) {
        IDLang = "it";
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(IDLang);
        res.updateConfiguration(conf, dm);
	}
	
	@SuppressWarnings("deprecation")
	public void langHuSet(View view) {
        IDLang = "hu";
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(IDLang);
        res.updateConfiguration(conf, dm);
	}

	@SuppressWarnings("deprecation")
	public void langRuSet(View view) {
        IDLang = "ru";
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(IDLang);
        res.updateConfiguration(conf, dm);
	}
	
	/**
	 * Both forms share one layout: login_email and login_password for login, plus the name, email,
	 * password and phone fields for registration. doLogin, doPasswordReset and doReg look these
	 * IDs up, so this layout must still be showing when their buttons fire.
	 */
	public void toLoginReg(View view) {
		setContentView(R.layout.login_reg);
		TextView TV = (TextView) findViewById(R.id.login_email);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.login_password);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.first_name);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.last_name);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.email);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.password);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.phone);
		TV.setTypeface(tfR);
		Button BTN = (Button) findViewById(R.id.button);
		BTN.setTypeface(tfB);
		BTN = (Button) findViewById(R.id.button2);
		BTN.setTypeface(tfB);
		BTN = (Button) findViewById(R.id.button19);
		BTN.setTypeface(tfB);
	}
	
	/**
	 * Goes back to language choice without clearing IDLang; the next language button overwrites
	 * it.
	 */
	public void toLang(View view) {
		setContentView(R.layout.lang);
	}

	/**
	 * Both fields must be non-empty; otherwise a toast is shown and no request is sent. Email and
	 * password are URL-encoded as UTF-8, while the device identifier and token are appended as
	 * they are. JSONParseLogin handles the reply.
	 */
	public void doLogin(View view) throws UnsupportedEncodingException {

        EditText login_email = (EditText) findViewById(R.id.login_email);
        EditText login_password = (EditText) findViewById(R.id.login_password);

        // The check is on length only, so input made only of spaces passes.
        if (login_email.getText().toString().length()<1 || login_password.getText().toString().length()<1 ) { Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show(); } else {
        new JSONParseLogin().execute("https://www.betcomando.com/android/login-v2.php?lang=" + IDLang + "&email=" + URLEncoder.encode(login_email.getText().toString(), "utf-8") + "&password=" + URLEncoder.encode(login_password.getText().toString(), "utf-8") + "&imei="+ IMEI +"&reg_id="+ RegID);
        }
    }

	/**
	 * Only the email is required and sent. JSONParsePasswordReset turns state 1 or 0 into a toast.
	 */
	public void doPasswordReset(View view) throws UnsupportedEncodingException {

        EditText login_email = (EditText) findViewById(R.id.login_email);
        EditText login_password = (EditText) findViewById(R.id.login_password);
        if (login_email.getText().toString().length()<1) { Toast.makeText(this, R.string.lost_failed, Toast.LENGTH_LONG).show(); } else {
        new JSONParsePasswordReset().execute("https://www.betcomando.com/android/password_reset.php?lang=" + IDLang + "&email=" + URLEncoder.encode(login_email.getText().toString(), "utf-8"));
        }
	}

	/**
	 * First name, last name, email and password are required. Phone may be empty and is then sent
	 * as an empty parameter. On success JSONParseReg keeps the new user ID and shows the terms.
	 */
	public void doReg(View view) throws UnsupportedEncodingException {

        EditText email = (EditText) findViewById(R.id.email);
        EditText password = (EditText) findViewById(R.id.password);
        EditText first_name = (EditText) findViewById(R.id.first_name);
        EditText last_name = (EditText) findViewById(R.id.last_name);
        EditText phone = (EditText) findViewById(R.id.phone);

        if (email.getText().toString().length()<1 || password.getText().toString().length()<1 || first_name.getText().toString().length()<1 || last_name.getText().toString().length()<1) { Toast.makeText(this, R.string.reg_failed, Toast.LENGTH_LONG).show(); } else {
        new JSONParseReg().execute("https://www.betcomando.com/android/reg-v2.php?lang=" + IDLang + "&email=" + URLEncoder.encode(email.getText().toString(), "utf-8") + "&password=" + URLEncoder.encode(password.getText().toString(), "utf-8") + "&first_name=" + URLEncoder.encode(first_name.getText().toString(), "utf-8") + "&last_name=" + URLEncoder.encode(last_name.getText().toString(), "utf-8") + "&phone=" + URLEncoder.encode(phone.getText().toString(), "utf-8") + "&imei="+ IMEI +"&reg_id="+ RegID);
        }
	}

	/**
	 * The edit layout uses generic IDs: editText6 is the first name, 7 the last name, 8 the email,
	 * 9 the password and 10 the phone. Here the phone is required but the password may be empty.
	 * The request carries IDUser and UserHash, so a session from login or automatic login must
	 * exist.
	 */
	public void doProfileSave(View v) throws UnsupportedEncodingException {

        EditText email = (EditText) findViewById(R.id.editText8);
        EditText password = (EditText) findViewById(R.id.editText9);
        EditText first_name = (EditText) findViewById(R.id.editText6);
        EditText last_name = (EditText) findViewById(R.id.editText7);
        EditText phone = (EditText) findViewById(R.id.editText10);

		if (email.getText().toString().length()<1 || first_name.getText().toString().length()<1 || last_name.getText().toString().length()<1 || phone.getText().toString().length()<1) { Toast.makeText(this, R.string.update_failed, Toast.LENGTH_LONG).show(); } else {
			new JSONParseProfileUpdate().execute("https://www.betcomando.com/android/user_update.php?lang=" + IDLang + "&ID=" + IDUser + "&hash=" + UserHash + "&email=" + URLEncoder.encode(email.getText().toString(), "utf-8")
					+ "&password=" + URLEncoder.encode(password.getText().toString(), "utf-8") + "&first_name=" + URLEncoder.encode(first_name.getText().toString(), "utf-8")
					+ "&last_name=" + URLEncoder.encode(last_name.getText().toString(), "utf-8") + "&phone=" + URLEncoder.encode(phone.getText().toString(), "utf-8") );
		}
	}

	/**
	 * Only the user ID is sent. The reply handler wipes the saved preferences and ends the
	 * process.
	 */
	public void doLogout(View v) {
        new JSONParseLogout().execute("https://www.betcomando.com/android/logout.php?lang=" + IDLang + "&ID=" + IDUser);
	}


	/**
	 * setLang runs first so the verify layout is inflated in the session language even after a
	 * locale change elsewhere.
	 */
	public void toVerify(View view) {
		setLang();
		setContentView(R.layout.verify);
		TextView TV = (TextView) findViewById(R.id.textView);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.code);
		TV.setTypeface(tfR);
		Button BUT = (Button) findViewById(R.id.button4);
		BUT.setTypeface(tfB);
	}
	
	/**
	 * The code must have at least six characters and is appended as typed. It is sent with IDUser,
	 * which registration or login has set before this screen.
	 */
	public void doVerify(View view) {

        EditText code = (EditText) findViewById(R.id.code);

		if (code.getText().toString().length()<6) { Toast.makeText(this, R.string.verify_failed, Toast.LENGTH_LONG).show(); } else {
        new JSONParseVerify().execute("https://www.betcomando.com/android/verify.php?lang=" + IDLang + "&ID=" + IDUser + "&code=" + code.getText().toString());
        }
        
	}

	
	//////////////////
	// NEWS
	//////////////////

	public void toNewsCategory() {

        // Default news screen with a limit of 10. It takes no View so code can call it:
        // verification, login and automatic login all end here for non-members.
        setLang();

        setContentView(R.layout.news_category);

        no_news = "10";

		TextView TV = (TextView) findViewById(R.id.textView41);
		TV.setTypeface(tfB);
		Button BT = (Button) findViewById(R.id.button23);
		BT.setTypeface(tfB);
		BT = (Button) findViewById(R.id.button24);
		BT.setTypeface(tfB);
		ImageButton IMGB = (ImageButton) findViewById(R.id.imageButton15);

        // Picks the banner drawable that matches the session language; any other code falls back
        // to the English one.
        if("cs".equals(IDLang)){ IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_cs));
        } else if("en".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));
        } else if("de".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_de));
        } else if("it".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_it));
        } else if("hu".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_hu));
        } else if("ru".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_ru));
        } else {IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));}

        // Sets the backgrounds of the two filter buttons: with "all", button23 gets the lighter
        // drawable and button24 the plain one, and for any other limit the two are swapped.
        if (no_news == "all") {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue);
        } else {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
        }

		// The list endpoint answers with an items array, which JSONParseNewsCategoryList turns
		// into rows; tapping a row opens its detail by ID.
		new JSONParseNewsCategoryList().execute("https://www.betcomando.com/api/news/list/" + IDLang + "/?limit=" + no_news);

	}

    /**
     * Same screen with no limit. Unlike the other variants it does not call setLang first, so it
     * relies on the locale already applied.
     */
    public void toNewsCategoryAll(View view) {

        setContentView(R.layout.news_category);

        no_news = "all";

        TextView TV = (TextView) findViewById(R.id.textView41);
        TV.setTypeface(tfB);
        Button BT = (Button) findViewById(R.id.button23);
        BT.setTypeface(tfB);
        BT = (Button) findViewById(R.id.button24);
        BT.setTypeface(tfB);
        ImageButton IMGB = (ImageButton) findViewById(R.id.imageButton15);

        if("cs".equals(IDLang)){ IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_cs));
        } else if("en".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));
        } else if("de".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_de));
        } else if("it".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_it));
        } else if("hu".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_hu));
        } else if("ru".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_ru));
        } else {IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));}

        if (no_news == "all") {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue);
        } else {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
        }

        new JSONParseNewsCategoryList().execute("https://www.betcomando.com/api/news/list/" + IDLang + "/?limit=" + no_news);

    }

    /**
     * Same as toNewsCategory, limit 10, but with a View parameter so a layout button can call it.
     */
    public void toNewsCategoryMenu(View view) {

        setLang();

        setContentView(R.layout.news_category);

        no_news = "10";

        TextView TV = (TextView) findViewById(R.id.textView41);
        TV.setTypeface(tfB);
        Button BT = (Button) findViewById(R.id.button23);
        BT.setTypeface(tfB);
        BT = (Button) findViewById(R.id.button24);
        BT.setTypeface(tfB);
        ImageButton IMGB = (ImageButton) findViewById(R.id.imageButton15);

        if("cs".equals(IDLang)){ IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_cs));
        } else if("en".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));
        } else if("de".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_de));
        } else if("it".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_it));
        } else if("hu".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_hu));
        } else if("ru".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_ru));
        } else {IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));}

        if (no_news == "all") {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue);
        } else {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
        }

        new JSONParseNewsCategoryList().execute("https://www.betcomando.com/api/news/list/" + IDLang + "/?limit=" + no_news);

    }

    /**
     * Variant used when coming back from a news detail.
     */
    public void toNewsCategoryBack(View view) {

        setLang();

        setContentView(R.layout.news_category);

        // Coming back uses a limit of 5, so the list is shorter than on the first visit.
        no_news = "5";

        TextView TV = (TextView) findViewById(R.id.textView41);
        TV.setTypeface(tfB);
        Button BT = (Button) findViewById(R.id.button23);
        BT.setTypeface(tfB);
        BT = (Button) findViewById(R.id.button24);
        BT.setTypeface(tfB);
        ImageButton IMGB = (ImageButton) findViewById(R.id.imageButton15);

        if("cs".equals(IDLang)){ IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_cs));
        } else if("en".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));
        } else if("de".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_de));
        } else if("it".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_it));
        } else if("hu".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_hu));
        } else if("ru".equals(IDLang)){IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_ru));
        } else {IMGB.setBackground(getResources().getDrawable(R.drawable.ghost_en));}

        if (no_news == "all") {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue);
        } else {
            BT = (Button) findViewById(R.id.button23);
            BT.setBackgroundResource(R.drawable.button_blue);
            BT = (Button) findViewById(R.id.button24);
            BT.setBackgroundResource(R.drawable.button_blue_lighter);
        }

        new JSONParseNewsCategoryList().execute("https://www.betcomando.com/api/news/list/" + IDLang + "/?limit=" + no_news);

    }
	
	/**
	 * Stores the category so the back variant can reload it, then queries the per-category
	 * endpoint. That reply must also contain an items array, because the same parser handles both
	 * endpoints.
	 */
	public void toNewsCategoryList(Integer cat, String catText) {
        setContentView(R.layout.news_category_list);
        IDCat = cat;
		SubcatText = catText;
        TextView TV = (TextView) findViewById(R.id.textView11);
		TV.setText(catText);
		TV.setTypeface(tfB);
		new JSONParseNewsCategoryList().execute("https://www.betcomando.com/android/news_category_list.php?lang=" + IDLang + "&cat=" + IDCat);
	}

	/**
	 * Rebuilds the category list from SubcatText and IDCat, which toNewsCategoryList stored;
	 * before any category has been opened they are null.
	 */
	public void toNewsCategoryListBack(View v) {

        setLang();

        setContentView(R.layout.news_category_list);

        TextView TV = (TextView) findViewById(R.id.textView11);
        TV.setText(SubcatText);
        TV.setTypeface(tfB);

        new JSONParseNewsCategoryList().execute("https://www.betcomando.com/android/news_category_list.php?lang=" + IDLang + "&cat=" + IDCat);

	}

	/**
	 * Fetches the detail JSON only to get the title; JSONParseNewsDetail then loads the raw HTML
	 * form of the same article into the WebView.
	 */
	public void toNewsDetail(Integer news) {
        setLang();
        setContentView(R.layout.news_detail);
        new JSONParseNewsDetail().execute("https://www.betcomando.com/api/news/detail/" + IDLang + "/" + news + "/");
	}
	
	//////////////////
	// STATS
	//////////////////

	public void toStats(View v) {
        // Month list of statistics; each row opens that month's page through
        // toStatsDetailCategory.
        setLang();
        setContentView(R.layout.stats_category_list);
		TextView TV = (TextView) findViewById(R.id.textView40);
		TV.setTypeface(tfB);
		TV.setText(R.string.stats);

		new JSONParseStatsCategoryList().execute("https://www.betcomando.com/api/statistics/all/" + IDLang + "/");
	}

	/**
	 * Shows one statistics page by numeric ID in a WebView instead of parsing JSON. An initial
	 * scale of 70 percent with overview mode and a wide viewport fits the page to the screen. The
	 * WebViewClient keeps link taps inside this view, and the transparent background lets the
	 * layout background show through.
	 */
	public void toStatsDetail(Integer intID, String stringName) {
        setLang();
        setContentView(R.layout.stats_detail);
        TextView TV = (TextView) findViewById(R.id.textView11);
		TV.setText(stringName);
		TV.setTypeface(tfB);
        final WebView mWebview;
        mWebview = (WebView) findViewById(R.id.webView3);
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setInitialScale(70);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.loadUrl("https://www.betcomando.com/android/stats_detail.php?lang=" + IDLang + "&ID=" + intID);
	}
	
	/**
	 * The ID is the "year/month" text built in JSONParseStatsCategoryList, so it fills two path
	 * segments of the raw statistics URL; the WebView is set up the same way as in toStatsDetail.
	 */
	public void toStatsDetailCategory(String intID, String stringName) {
		setContentView(R.layout.stats_detail_category);
		TextView TV = (TextView) findViewById(R.id.textView11);
		TV.setText(stringName);
		TV.setTypeface(tfB);
        final WebView mWebview;
        mWebview = (WebView) findViewById(R.id.webView3);
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setInitialScale(70);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.loadUrl("https://www.betcomando.com/api/statistics/" + intID + "/" + IDLang + "/?raw");
	}

    /**
     * Stores the category and shows its name as the header, but fetches the same full month list
     * as toStats.
     */
    public	void toStatsCategoryList(Integer cat, String catText) {

        setLang();
        setContentView(R.layout.stats_category_list);
        IDCat = cat;
        SubcatText = catText;
        TextView TV = (TextView) findViewById(R.id.textView40);
        TV.setText(catText);
        TV.setTypeface(tfB);

        new JSONParseStatsCategoryList().execute("https://www.betcomando.com/api/statistics/all/" + IDLang + "/");
    }

    /**
     * Back from a month page: resets the header to the stats title and reloads the month list.
     */
    public	void toStatsCategoryListBack(View v) {

        setLang();
        setContentView(R.layout.stats_category_list);
        TextView TV = (TextView) findViewById(R.id.textView40);
        TV.setText(R.string.stats);
        TV.setTypeface(tfB);

        new JSONParseStatsCategoryList().execute("https://www.betcomando.com/api/statistics/all/" + IDLang + "/");

    }
	
	//////////////////
	// CONTACT
	//////////////////
	
	public void toContact(View v) {

		// Contact page in a WebView with JavaScript. No WebViewClient is set here, so link taps
		// are handed to the system instead of loading in the view.
		setContentView(R.layout.contact);
		WebView webView = (WebView) findViewById(R.id.webView2);
		webView.getSettings().setJavaScriptEnabled(true);
		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
        webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("https://www.betcomando.com/android/contact-v2.php?lang=" + IDLang);

	}

	//////////////////
	// TERMS OF USE
	//////////////////

	public void toTerms() {

        // Shown after registration and after logging into an account that is not yet verified. The
        // page is loaded in the session language, with links kept inside the view.
        setLang();

        setContentView(R.layout.terms_of_use);
		WebView webView = (WebView) findViewById(R.id.webView2);
		TextView TV = (TextView) findViewById(R.id.textView10);
        TV.setTypeface(tfB);
		Button BTN = (Button) findViewById(R.id.button17);
        BTN.setTypeface(tfB);
        webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("https://www.betcomando.com/android/terms_of_use-v2.php?lang=" + IDLang);
        setLang();

	}

	//////////////////
	// TIPS
	//////////////////

	public void toTips(View v) {
        // Opening tips needs the membership flag first, so each tips entry point fetches the user
        // and lets JSONParseUser open the tips screen with the chosen days window.
        setLang();
        days = "2";
        new JSONParseUser().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
	}

	/**
	 * Same request as toTips with the "2" window, but without reapplying the locale first.
	 */
	public void toTips3Days(View v) {
        days = "2";
        new JSONParseUser().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
	}

	/**
	 * Asks for every tip instead of the short window; the button backgrounds in JSONParseUser
	 * follow this value.
	 */
	public void toTipsAll(View v) {
        days = "all";
        new JSONParseUser().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
	}

    /**
     * View-less copy of toTips, called after a login of a verified member and after an automatic
     * login.
     */
    public void toTipsNotify() {
        setLang();
        days = "2";
        new JSONParseUser().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
    }
	
	//////////////////
	// SETTINGS
	//////////////////
	
	public void doRingtoneSet(View v) {

        // Reads the stored sound choice and works out which entry the system picker should
        // preselect.
        mSettings = getSharedPreferences("Settings", MODE_PRIVATE);
        String uriTone = mSettings.getString("ring_tone", "");

        // An empty value or the bundled sound preselects the system default ringtone entry. The
        // text "null" marks an earlier silent choice and preselects nothing, and any other value
        // is parsed back into the URI that was picked before.
        if (uriTone.equals(defaultRingTone) || uriTone.equals("")) {
            chosenRingtone = Uri.parse("content://settings/system/ringtone");
        } else {
            if (!uriTone.equals("null")) {
                chosenRingtone = Uri.parse(uriTone);
            } else {
                chosenRingtone = null;
            }
        }

        // TYPE_ALL lists ringtones, notification sounds and alarms together.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);  
  
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);  
  
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,R.string.select_tone);  
  
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, chosenRingtone);  
  
        // Request code 5 is the one onActivityResult checks; results with other codes are ignored
        // there.
        this.startActivityForResult(intent, 5);  

	}

    /**
     * Handles only a confirmed pick from the picker started by doRingtoneSet; a cancelled picker
     * leaves the stored value unchanged.
     */
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  

        String taskResult = null;  
  
        // The extra holds the URI the user chose, or null when the silent entry was picked.
        if (resultCode == RESULT_OK && requestCode == 5) {  
        Uri pickedUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);  
        if (pickedUri != null) {
            // The system default entry is stored as the bundled sound URI, so "default" always
            // means the app's own sound, and doRingtoneSet maps it back to the default entry next
            // time.
            if (pickedUri.toString().equals("content://settings/system/ringtone")) {
                chosenRingtone = Uri.parse(defaultRingTone);
                taskResult = defaultRingTone;
            } else {
                chosenRingtone = pickedUri;
                taskResult = pickedUri.toString();
            }
        }  
        else {
            // The silent choice is stored as the text "null", which keeps it apart from an unset
            // key that reads back as empty.
            chosenRingtone = null;
            taskResult = "null";
        }  

        // UD comes from onCreate's permission branch, and commit writes synchronously before the
        // method returns.
        UD.putString("ring_tone", taskResult);
        UD.commit();
        }

    }  
    
	/**
	 * Gives the screen width as a percentage of 300 pixels. For example, a 1080-pixel display
	 * gives 1080 / 300 = 3.6, times 100 = 360, and intValue drops any fraction.
	 */
	private int getScale(){
		Display display = ((WindowManager) getSystemService(MainActivity.WINDOW_SERVICE)).getDefaultDisplay();
	    Integer width = display.getWidth();
	    Double val = new Double(width)/new Double(300);
	    val = val * 100d;
	    return val.intValue();
	}
	  
	//////////////////
	// PROIFILE
	//////////////////
	
	public void toProfile(View v) {

        // setLang first so the labels come from the session language, then every label and button
        // gets its typeface before JSONParseUserProfile fills the values.
        setLang();

		setContentView(R.layout.profile);

		TextView TV = (TextView) findViewById(R.id.textView13);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView14);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView15);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView16);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView17);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView18);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView19);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView20);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView21);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView22);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView23);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView24);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView25);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView26);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView27);
		TV.setTypeface(tfR);
		
		TV = (TextView) findViewById(R.id.textView12);
		TV.setTypeface(tfB);

		Button BTN = (Button) findViewById(R.id.button9);
		BTN.setTypeface(tfB);
		BTN = (Button) findViewById(R.id.button10);
		BTN.setTypeface(tfB);
		BTN = (Button) findViewById(R.id.button11);
		BTN.setTypeface(tfB);
		BTN = (Button) findViewById(R.id.button12);
		BTN.setTypeface(tfB);

		// Fetches the user record; the reply fills name, email, phone, credits, membership and the
		// credit price.
		new JSONParseUserProfile().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
		
	}

	/**
	 * Leaving the payment page asks for confirmation. No just closes the dialog and keeps the
	 * page, while Yes rebuilds the profile screen and fetches the user again, so credits are shown
	 * as the server reports them now.
	 */
	public void toProfileBackFromPay(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage(
        		R.string.close_ask
        		);

        builder.setTitle(R.string.close_title);

        builder.setNegativeButton(
        		R.string.no,
        		null
        		);

        // The rebuild below repeats toProfile's styling, except that it does not call setLang and
        // it also styles textView28.
        builder.setPositiveButton(
        		R.string.yes,
        		new DialogInterface.OnClickListener() {

        			public void onClick(DialogInterface dialog, int which)
        			{
        		
        				setContentView(R.layout.profile);

        				TextView TV = (TextView) findViewById(R.id.textView13);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView14);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView15);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView16);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView17);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView18);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView19);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView20);
        				TV.setTypeface(tfB);
        				TV = (TextView) findViewById(R.id.textView21);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView22);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView23);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView24);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView25);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView26);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView27);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView28);
        				TV.setTypeface(tfR);
        				TV = (TextView) findViewById(R.id.textView12);
        				TV.setTypeface(tfB);

        				Button BTN = (Button) findViewById(R.id.button9);
        				BTN.setTypeface(tfB);
        				BTN = (Button) findViewById(R.id.button10);
        				BTN.setTypeface(tfB);
        				BTN = (Button) findViewById(R.id.button11);
        				BTN.setTypeface(tfB);
        				BTN = (Button) findViewById(R.id.button12);
        				BTN.setTypeface(tfB);

        				new JSONParseUserProfile().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
        				
        			}
        		}
        		);

        // Create the AlertDialog

        builder.create().show();
		
	}

    /**
     * View-less rebuild of the profile, called by JSONParseProfileUpdate after a successful save
     * so the new values are read back from the server.
     */
    public void toProfileSave() {

            setContentView(R.layout.profile);

            TextView TV = (TextView) findViewById(R.id.textView13);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView14);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView15);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView16);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView17);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView18);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView19);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView20);
            TV.setTypeface(tfB);
            TV = (TextView) findViewById(R.id.textView21);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView22);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView23);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView24);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView25);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView26);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView27);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView28);
            TV.setTypeface(tfR);
            TV = (TextView) findViewById(R.id.textView12);
            TV.setTypeface(tfB);

            Button BTN = (Button) findViewById(R.id.button9);
            BTN.setTypeface(tfB);
            BTN = (Button) findViewById(R.id.button10);
            BTN.setTypeface(tfB);
            BTN = (Button) findViewById(R.id.button11);
            BTN.setTypeface(tfB);
            BTN = (Button) findViewById(R.id.button12);
            BTN.setTypeface(tfB);

            new JSONParseUserProfile().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);


    }

    /**
     * Same rebuild, called by JSONParseVIPSettingsSave after a successful activation, with a
     * confirmation toast added at the end.
     */
    public void toProfileActivated() {

        setContentView(R.layout.profile);

        TextView TV = (TextView) findViewById(R.id.textView13);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView14);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView15);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView16);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView17);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView18);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView19);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView20);
        TV.setTypeface(tfB);
        TV = (TextView) findViewById(R.id.textView21);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView22);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView23);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView24);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView25);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView26);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView27);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView28);
        TV.setTypeface(tfR);
        TV = (TextView) findViewById(R.id.textView12);
        TV.setTypeface(tfB);

        Button BTN = (Button) findViewById(R.id.button9);
        BTN.setTypeface(tfB);
        BTN = (Button) findViewById(R.id.button10);
        BTN.setTypeface(tfB);
        BTN = (Button) findViewById(R.id.button11);
        BTN.setTypeface(tfB);
        BTN = (Button) findViewById(R.id.button12);
        BTN.setTypeface(tfB);

        new JSONParseUserProfile().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
        Toast.makeText(this, R.string.activation_ok, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Styles the edit form; the JSONParseUserProfileEdit started below fills it from the server.
	 */
	public void toProfileEdit(View v) {

		setContentView(R.layout.profile_edit);
		
		TextView TV = (TextView) findViewById(R.id.textView29);
		TV.setTypeface(tfB);

		TV = (TextView) findViewById(R.id.editText6);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.editText7);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.editText8);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.editText9);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.editText10);
		TV.setTypeface(tfR);

		Button BTN = (Button) findViewById(R.id.button14);
		BTN.setTypeface(tfB);
		
		// Only name, email and phone are filled from the reply; the password field starts empty,
		// and doProfileSave accepts it empty.
		new JSONParseUserProfileEdit().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);
	}
	
	//////////////////
	// ORDER
	//////////////////

	public void toOrder1(View v) {

        // The order screens differ only in the credit count. Each shows the legal text in a
        // WebView and asks the server for the package price, which JSONParseOrderPrice writes into
        // textView34 and textView33.
        setLang();

        setContentView(R.layout.order);

		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView35);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView33);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView34);
		TV.setTypeface(tfR);
		Button BTN = (Button) findViewById(R.id.button17);
		BTN.setTypeface(tfB);

        // No WebViewClient is set on this view, so links in the legal text are handed to the
        // system.
        final WebView mWebview  = (WebView) findViewById(R.id.webView2);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.loadUrl("https://www.betcomando.com/android/legal.php?lang=" + IDLang );

		// Must be set before the price request and before toPay, which sends the same count to the
		// payment page.
		OrderCredits = "1";
		new JSONParseOrderPrice().execute("https://www.betcomando.com/android/order_price.php?lang=" + IDLang + "&credits=" + OrderCredits);
	}

	public void toOrder3(View v) {

        setLang();

        setContentView(R.layout.order);

		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView35);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView33);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView34);
		TV.setTypeface(tfR);
		Button BTN = (Button) findViewById(R.id.button17);
		BTN.setTypeface(tfB);

        final WebView mWebview  = (WebView) findViewById(R.id.webView2);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.loadUrl("https://www.betcomando.com/android/legal.php?lang=" + IDLang );

        setLang();

		OrderCredits = "3";
		
		new JSONParseOrderPrice().execute("https://www.betcomando.com/android/order_price.php?lang=" + IDLang + "&credits=" + OrderCredits);

	}

	public void toOrder10(View v) {

        setLang();

        setContentView(R.layout.order);

		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView35);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView33);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView34);
		TV.setTypeface(tfR);
		Button BTN = (Button) findViewById(R.id.button17);
		BTN.setTypeface(tfB);

        final WebView mWebview  = (WebView) findViewById(R.id.webView2);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.loadUrl("https://www.betcomando.com/android/legal.php?lang=" + IDLang );

        setLang();

        OrderCredits = "10";

        new JSONParseOrderPrice().execute("https://www.betcomando.com/android/order_price.php?lang=" + IDLang + "&credits=" + OrderCredits);

	}

	public void toOrder30(View v) {

        setLang();

        setContentView(R.layout.order);

		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView35);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView33);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView34);
		TV.setTypeface(tfR);
		Button BTN = (Button) findViewById(R.id.button17);
		BTN.setTypeface(tfB);

        final WebView mWebview  = (WebView) findViewById(R.id.webView2);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.loadUrl("https://www.betcomando.com/android/legal.php?lang=" + IDLang );

        setLang();

        OrderCredits = "30";

        new JSONParseOrderPrice().execute("https://www.betcomando.com/android/order_price.php?lang=" + IDLang + "&credits=" + OrderCredits);

	}

	/**
	 * Unlike the smaller packages it skips setLang and leaves the WebView background as it is.
	 */
	public void toOrder60(View v) {

		setContentView(R.layout.order);

		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView35);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView33);
		TV.setTypeface(tfR);
		TV = (TextView) findViewById(R.id.textView34);
		TV.setTypeface(tfR);
		Button BTN = (Button) findViewById(R.id.button17);
		BTN.setTypeface(tfB);

		final WebView mWebview  = (WebView) findViewById(R.id.webView2);
		mWebview.loadUrl("https://www.betcomando.com/android/legal.php?lang=" + IDLang );

        OrderCredits = "60";

        new JSONParseOrderPrice().execute("https://www.betcomando.com/android/order_price.php?lang=" + IDLang + "&credits=" + OrderCredits);

	}

	/**
	 * The payment page runs inside the app with JavaScript and a WebViewClient, using the credits
	 * chosen on the order screen and the user ID.
	 */
	public void toPay(View v) {
        setLang();
		setContentView(R.layout.pay);
		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		Button BTN = (Button) findViewById(R.id.button17);
		BTN.setTypeface(tfB);
        final WebView mWebview = (WebView) findViewById(R.id.webView2);
		// Without a WebViewClient, redirects during payment would be handed to an outside app and
		// the page would leave this view.
		mWebview.setWebViewClient(new WebViewClient());
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.loadUrl("https://www.betcomando.com/android/order_pay.php?lang=" + IDLang + "&credits=" + OrderCredits + "&ID=" + IDUser);
	}
	
	//////////////////
	// . VIP
	//////////////////
	
	public void toVIPInfo(View v) {

		// Static VIP information page, loaded in the session language without reapplying the
		// locale first.
		setContentView(R.layout.vip_info);
		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		WebView webView = (WebView) findViewById(R.id.webView2);
        webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("https://www.betcomando.com/android/vip-v2.php?lang=" + IDLang);
	}

	/**
	 * Styles the VIP settings screen; the task started below fills and possibly locks the two date
	 * pickers.
	 */
	public void toVIPSettings(View v) {

		setContentView(R.layout.vip_settings);
		
		TextView TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView31);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView32);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView10);
		TV.setTypeface(tfB);
		TV = (TextView) findViewById(R.id.textView30);
		TV.setTypeface(tfR);
		Button BTN = (Button) findViewById(R.id.button16);
		BTN.setTypeface(tfB);

		// The user record supplies the membership text, both window dates and the flags that
		// decide whether editing is allowed.
		new JSONParseVIPSettingsLoad().execute("https://www.betcomando.com/android/user.php?lang=" + IDLang + "&ID=" + IDUser);

	}
	
	/**
	 * Activation is confirmed in a dialog. Only Yes reads the pickers and sends the request; No
	 * does nothing.
	 */
	public void toVIPSettingsSave(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(
				R.string.vip_activation_confirm
        );

        builder.setTitle(R.string.vip_activate);

        builder.setNegativeButton(
				R.string.no,
				null
        );

        // The pickers are read inside the click handler, so the dates are the ones showing when
        // Yes is pressed, not when the dialog opened.
        builder.setPositiveButton(
				R.string.yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{

						String posStringDate;
						String posStringDay;
						String date_from;
						String date_to;

						DatePicker dp = (DatePicker) findViewById(R.id.datePicker);
						DatePicker dp2 = (DatePicker) findViewById(R.id.datePicker2);

						// dates are sent as yyyy-MM-dd with zero-padded month and day
						posStringDate = Integer.toString(dp.getMonth()+1);
						// DatePicker months start at zero, hence the +1. A single-digit value gets
						// a leading zero: index 2 becomes "3" and then "03", while a day of 15
						// stays "15".
						if ( posStringDate.length() == 1 ) { posStringDate = "0" + Integer.toString(dp.getMonth()+1); } else { posStringDate = Integer.toString(dp.getMonth()+1); }
						posStringDay = Integer.toString(dp.getDayOfMonth());
						if ( posStringDay.length() == 1 ) { posStringDay = "0" + Integer.toString(dp.getDayOfMonth()); } else { posStringDay = Integer.toString(dp.getDayOfMonth()); }
						date_from = Integer.toString(dp.getYear()) + "-" + posStringDate  + "-" + posStringDay;

						posStringDate = Integer.toString(dp2.getMonth()+1);
						if ( posStringDate.length() == 1 ) { posStringDate = "0" + Integer.toString(dp2.getMonth()+1); } else { posStringDate = Integer.toString(dp2.getMonth()+1); }
						posStringDay = Integer.toString(dp2.getDayOfMonth());
						if ( posStringDay.length() == 1 ) { posStringDay = "0" + Integer.toString(dp2.getDayOfMonth()); } else { posStringDay = Integer.toString(dp2.getDayOfMonth()); }
						date_to = Integer.toString(dp2.getYear()) + "-" + posStringDate + "-" + posStringDay;

						// JSONParseVIPSettingsSave turns state -1, 0 and 1 into a date toast, a
						// credit toast or the refreshed profile.
						new JSONParseVIPSettingsSave().execute("https://www.betcomando.com/android/user_member.php?lang=" + IDLang + "&ID=" + IDUser + "&date_from=" + date_from + "&date_to=" + date_to);

					}
				}
        );

        // Create the AlertDialog
		
        builder.create().show();

	}

    /**
     * Reapplies the session locale before a layout is inflated. cs, de, it, hu and ru get their
     * own setters, and anything else, including en, gets English. equals is called on IDLang, so
     * it must be set before this runs.
     */
    public void setLang() {
        if ( IDLang.equals("cs") ) {
            langCzSet(null);
        } else if ( IDLang.equals("de") ) {
            langDeSet(null);
        } else if ( IDLang.equals("it") ) {
            langItSet(null);
        } else if ( IDLang.equals("hu") ) {
            langHuSet(null);
        } else if ( IDLang.equals("ru") ) {
            langRuSet(null);
        } else {
            langEnSet(null);
        }
    }

    // OTHER METHONDS

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item ID is read but no item is handled here, so every item goes to the default
		// handling.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

//TO BTGhost
public void toBTGhost(View v) {

    // Opens an external website in whatever app handles web links; startActivity throws
    // ActivityNotFoundException if no such app is installed.
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("https://www.betcomandoghost.com/"));
    startActivity(i);
}

	/**
	 * No menu resource is inflated, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// JSON PARSE
	
	private class JSONParseOrderPrice extends AsyncTask<String, String, JSONObject> {
		/**
		 * Every network task below follows the same pattern: onPreExecute shows a cancelable
		 * "please wait" dialog in pDialog, doInBackground fetches one URL and onPostExecute
		 * updates the screen.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Runs on a worker thread. JSONParser fetches the single URL given to execute, and the
		 * result reaches onPostExecute on the main thread.
		 */
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				setLang();
				// The reply's result array holds one object with CZK and EUR prices. setLang runs
				// first so the price and credit labels use the session language.
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				TextView TV = (TextView) findViewById(R.id.textView34);
				TV.setText(getResources().getString(R.string.price) + ": " + c.getString("CZK") + " CZK (" + c.getString("EUR") + " EUR)");
				TV = (TextView) findViewById(R.id.textView33);
				TV.setText(getResources().getString(R.string.credits_title) + " " + OrderCredits);
			} catch (JSONException e) {
			}
			// Placed after the try, so the dialog is dismissed even when parsing fails and the
			// labels stay as they were.
			pDialog.dismiss();

		}

	}
	
	/**
	 * Sends the chosen membership window and reacts to the state the server returns.
	 */
	private class JSONParseVIPSettingsSave extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				// Dismissed before parsing, so the dialog goes away even if the reply cannot be
				// read or has a state other than -1, 0 or 1.
				pDialog.dismiss();
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				// -1 shows the date toast, 0 the credit toast, and 1 opens the refreshed profile
				// with its confirmation; other values do nothing.
				if (Integer.parseInt(c.getString("state")) == -1) {
					Toast.makeText(MainActivity.this, R.string.activation_date, Toast.LENGTH_SHORT).show();
				} else if (Integer.parseInt(c.getString("state")) == 0) {
					Toast.makeText(MainActivity.this, R.string.activation_credit, Toast.LENGTH_SHORT).show();
				} else if (Integer.parseInt(c.getString("state")) == 1) {
					toProfileActivated();
				}
			} catch (JSONException e) {
			}
		}

	}
	
	/**
	 * Loads the current membership into the VIP settings screen and decides whether it may still
	 * be edited.
	 */
	private class JSONParseVIPSettingsLoad extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("user");
				JSONObject c = result.getJSONObject(0);
				TextView TV = (TextView) findViewById(R.id.textView30);
				TV.setText(c.getString("member"));
				Button SAV = (Button) findViewById(R.id.button16);
				DatePicker dp = (DatePicker) findViewById(R.id.datePicker);
				// member_from and member_to come as year-month-day. A year of 0, as in
				// "0000-00-00", means no date, and the picker keeps its current value. Otherwise
				// the month is lowered by one for the zero-based DatePicker, so "03" becomes index
				// 2.
				String arrDate[] = c.getString("member_from").split("-");
				if ( Integer.parseInt(arrDate[0]) != 0) { dp.updateDate(Integer.parseInt(arrDate[0]), Integer.parseInt(arrDate[1])-1, Integer.parseInt(arrDate[2])); }
				DatePicker dp2 = (DatePicker) findViewById(R.id.datePicker2);
				arrDate = c.getString("member_to").split("-");
				if ( Integer.parseInt(arrDate[0]) != 0) { dp2.updateDate(Integer.parseInt(arrDate[0]), Integer.parseInt(arrDate[1])-1, Integer.parseInt(arrDate[2])); }
				// When membership is already active or the account is locked, both pickers and the
				// save button are disabled, so no new window can be sent from this screen.
				if (Integer.parseInt(c.getString("member_value")) == 1 || Integer.parseInt(c.getString("member_locked")) == 1) {
					dp.setEnabled(false);
					dp2.setEnabled(false);
					SAV.setEnabled(false);
				}

			} catch (JSONException e) {
			}
			pDialog.dismiss();

		}

	}
	
	/**
	 * Builds the tips list; only JSONParseUser starts it, after the membership check. Every tips
	 * entry needs all seven fields, and one missing field throws JSONException, leaving the list
	 * empty.
	 */
	private class JSONParseTips extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(args[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            JSONArray result;

            try {
                result = json.getJSONArray("tips");
                final ArrayList<Tips> arr = new ArrayList<Tips>();
                for (int i = 0; i < result.length(); ++i) {
                    JSONObject c = result.getJSONObject(i);
                    // Adding at index i, which equals the current size, appends, so the rows keep
                    // the order of the JSON array.
                    arr.add(i, new Tips(c.getString("date_time"), c.getString("type"), c.getString("title"), c.getString("state"), c.getString("bet"), c.getString("rate"), c.getString("result")));
                }
                TipsAdapter adapter = new TipsAdapter(MainActivity.this, arr);

                // Attach the adapter to a ListView
                ListView listView = (ListView) findViewById(R.id.listView);
                listView.setAdapter(adapter);

                // Inside the try, so on a parse error the dialog stays on screen.
                pDialog.dismiss();
            } catch (JSONException e) {

            }

        }

    }
	
	/**
	 * Parses the months array into the statistics list and binds row taps to the month pages.
	 */
	private class JSONParseStatsCategoryList extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(args[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            JSONArray result;

            final ArrayList<String> ListIDs = new ArrayList<String>();
            final ArrayList<String> ListTitles = new ArrayList<String>();

            try {
                result = json.getJSONArray("months");
                final ArrayList<Stats> arr = new ArrayList<Stats>();
                for (int i = 0; i < result.length(); ++i) {
                    JSONObject c = result.getJSONObject(i);
                    arr.add(i, new Stats(c.getString("year"), c.getString("month"), c.getString("monthText"), c.getString("profit")));
                    // ListIDs and ListTitles are filled in the same loop as the adapter data, so a
                    // row position indexes all three. The ID joins year and month with a slash,
                    // which is the path form toStatsDetailCategory expects.
                    ListIDs.add( c.getString("year") + "/" + c.getString("month") );
                    ListTitles.add(c.getString("monthText") + " / " + c.getString("year"));
                }
                StatsAdapter adapter = new StatsAdapter(MainActivity.this, arr);

                // Attach the adapter to a ListView
                ListView listView = (ListView) findViewById(R.id.listView);
                listView.setAdapter(adapter);

                 // The listener captures the final lists, so the values used are those of this
                 // reply even if another list is loaded later.
                 listView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        toStatsDetailCategory(ListIDs.get(position), ListTitles.get(position));
                    }
                });

                pDialog.dismiss();
            } catch (JSONException e) {
                // On a parse error the dialog stays open and shows the exception message instead
                // of the wait text.
                pDialog.setMessage(e.getMessage());
            }

        }

    }
	
	/**
	 * Parses a categories array with name, id and detail into plain text rows using the news
	 * category row layout.
	 */
	private class JSONParseStatsCategory extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			final ArrayList<String> ListValues = new ArrayList<String>();
		  	final ArrayList<Integer> ListIDs = new ArrayList<Integer>();
		  	final ArrayList<Integer> ListDetails = new ArrayList<Integer>();
			JSONArray result;

			try {
				result = json.getJSONArray("categories");
				for (int i = 0; i < result.length(); ++i) {
					JSONObject c = result.getJSONObject(i);
					ListValues.add(c.getString("name"));
					ListIDs.add(c.getInt("id"));
					ListDetails.add(c.getInt("detail"));
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.list_news_category, R.id.textView2, ListValues);
				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// detail 1 opens a single statistics page by ID; any other value opens the
						// month list with the category name as header.
						if (ListDetails.get(position) == 1) {
							toStatsDetail(ListIDs.get(position), ListValues.get(position));
						} else {
							toStatsCategoryList(ListIDs.get(position), ListValues.get(position));
						}
					}
				});

				pDialog.dismiss();
			} catch (JSONException e) {
			}

		}

	}

	/**
	 * Fills the news detail screen from the detail object of the reply.
	 */
	private class JSONParseNewsDetail extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(args[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            JSONObject c;

            try {
                c = json.getJSONObject("detail");
                TextView TV = (TextView) findViewById(R.id.textView4);
                TV.setText(c.getString("title"));
                TV.setTypeface(tfR);
                final WebView mWebview  = (WebView) findViewById(R.id.webView);
                // The article body is loaded from the raw form of the detail URL, using the id
                // from the reply rather than the one requested.
                mWebview.loadUrl("https://www.betcomando.com/api/news/detail/" + IDLang + "/" + c.getString("id") + "/?raw");
                mWebview.setBackgroundColor(Color.TRANSPARENT);
                
                pDialog.dismiss();
            } catch (JSONException e) {
                // On a parse error the dialog stays open with the exception message.
                pDialog.setMessage(e.getMessage());
            }

        }

    }

    /**
     * Shared by the top news list and the per-category list. Both replies need an items array
     * whose entries have title, text, image and id.
     */
    private class JSONParseNewsCategoryList extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(args[0]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            final ArrayList<Integer> ListIDs = new ArrayList<Integer>();
            JSONArray result;

            try {
                result = json.getJSONArray("items");
                final ArrayList<News> arr = new ArrayList<News>();
                for (int i = 0; i < result.length(); ++i) {
                    JSONObject c = result.getJSONObject(i);
                    arr.add(i, new News(c.getString("title"), c.getString("text"), c.getString("image")));
                    // IDs go into a list parallel to the rows, so the click handler can look one
                    // up by position.
                    ListIDs.add(Integer.valueOf(c.getString("id")));
                }
                NewsAdapter adapter = new NewsAdapter(MainActivity.this, arr);

                // Attach the adapter to a ListView
                ListView listView = (ListView) findViewById(R.id.listView);
                listView.setAdapter(adapter);

                // A tap opens the detail of the tapped item, and the detail screen replaces this
                // list.
                listView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        toNewsDetail(ListIDs.get(position));
                    }
                });

                pDialog.dismiss();
            } catch (JSONException e) {

            }

        }

    }
	
	/**
	 * Builds category rows from a categories array; each entry needs id, name and sticky, and a
	 * tap opens that category's news list.
	 */
	private class JSONParseNewsCategory extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			final ArrayList<String> ListValues = new ArrayList<String>();
		  	final ArrayList<Integer> ListIDs = new ArrayList<Integer>();
			JSONArray result;

			try {
				result = json.getJSONArray("categories");
				final ArrayList<NewsCat> arr = new ArrayList<NewsCat>();
				for (int i = 0; i < result.length(); ++i) {
					JSONObject c = result.getJSONObject(i);
					// id is read twice, as text for the row object and as an int for the click
					// list; both reads must succeed for the row to be added.
					arr.add(i, new NewsCat(c.getString("id"), c.getString("name"), c.getString("sticky")));
					ListIDs.add(c.getInt("id"));
					ListValues.add(c.getString("name"));
				}
				NewsCatAdapter adapter = new NewsCatAdapter(MainActivity.this, arr);

				// Attach the adapter to a ListView
				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						toNewsCategoryList(ListIDs.get(position), ListValues.get(position));
					}
				});

				pDialog.dismiss();
			} catch (JSONException e) {
			}

		}

	}
	
	/**
	 * Automatic login. The saved ID and hash are checked against the server together with the
	 * device identifier and fresh token.
	 */
	private class JSONParseVerifyHash extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
                pDialog.dismiss();

				// State 0 and -1 show their toasts and leave the user on the language screen,
				// while a positive state restores the saved session.
				if (Integer.parseInt(c.getString("state")) == 0) {
					Toast.makeText(MainActivity.this, R.string.login_auto_fail, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) == -1) {
					Toast.makeText(MainActivity.this, R.string.login_auto_fail_dif, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) > 0) {
					// The saved ID and language become the session values, and the hash from the
					// reply replaces UserHash. setLang has to run next because IDLang has just
					// changed.
					IDUser = IDUserStored;
					IDLang = IDLangStored;
					UserHash = c.getString("hash");
                    setLang();
                    // A launch from a notification, or a member account, goes to tips; everyone
                    // else goes to news.
                    if (FromNotify == "1") {
                        toTipsNotify();
                    } else {
                        if (Integer.parseInt(c.getString("member")) == 1) {
                            toTipsNotify();
                        } else {
                            toNewsCategory();
                        }
                    }
				}
			} catch (JSONException e) { }

		}

	}
	
	/**
	 * Checks the verification code sent with doVerify.
	 */
	private class JSONParseVerify extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				pDialog.dismiss();
				// State 0 means a wrong code and shows a toast; a positive state completes
				// verification.
				if (Integer.parseInt(c.getString("state")) == 0) {
					Toast.makeText(MainActivity.this, R.string.verify_failed_code, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) > 0) {
					// The session is saved only after verification, so an account that has not
					// been verified is never logged in automatically on the next start.
					UD.putString("userHash", c.getString("hash"));
					UD.putString("IDLang", IDLang);
					UD.putString("IDUser", IDUser);
					UD.commit();
					toNewsCategory();
				}
			} catch (JSONException e) {

			}

		}

	}
	
	/**
	 * Handles the profile save reply; on success the profile is rebuilt from fresh server data.
	 */
	private class JSONParseProfileUpdate extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				pDialog.dismiss();
				// State 0 means the new details clash with another account; a positive state
				// rebuilds the profile.
				if (Integer.parseInt(c.getString("state")) == 0) {
					Toast.makeText(MainActivity.this, R.string.update_failed_taken, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) > 0) {
					toProfileSave();
				}
			} catch (JSONException e) {

			}

		}

	}

	/**
	 * Handles the registration reply.
	 */
	private class JSONParseReg extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				pDialog.dismiss();
				if (Integer.parseInt(c.getString("state")) == 0) {
					Toast.makeText(MainActivity.this, R.string.reg_failed_taken, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) > 0) {
					// A positive state is the new user's ID, kept in memory for the verification
					// request. Nothing is saved until verification succeeds.
					IDUser =  c.getString("state");
					toTerms();
				}

			} catch (JSONException e) {

			}

		}

	}
	
	/**
	 * Fills the profile edit form from the user record.
	 */
	private class JSONParseUserProfileEdit extends AsyncTask<String, String, JSONObject> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();

	        // Showing progress dialog before sending http request
	        pDialog = new ProgressDialog(MainActivity.this);
	        pDialog.setMessage(getResources().getString(R.string.please_wait));
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }

        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				// The user array's first entry supplies first_name, last_name, email and phone;
				// the password field is left untouched.
				result = json.getJSONArray("user");

				JSONObject c = result.getJSONObject(0);

                TextView TV;				
                TV = (TextView) findViewById(R.id.editText6);
                TV.setText(c.getString("first_name"));
                TV = (TextView) findViewById(R.id.editText8);
                TV.setText(c.getString("email"));
                TV = (TextView) findViewById(R.id.editText7);
                TV.setText(c.getString("last_name"));
                TV = (TextView) findViewById(R.id.editText10);
                TV.setText(c.getString("phone"));
                
			} catch (JSONException e) {
			}

			// After the try, so the dialog closes even if some fields could not be filled.
			pDialog.dismiss();
		}

	}
	
	/**
	 * Fills the read-only profile screen from the user record.
	 */
	private class JSONParseUserProfile extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("user");
				JSONObject c = result.getJSONObject(0);

                TextView TV;
                TV = (TextView) findViewById(R.id.textView23);
                TV.setText(c.getString("name"));
                TV = (TextView) findViewById(R.id.textView24);
                TV.setText(c.getString("email"));
                TV = (TextView) findViewById(R.id.textView25);
                TV.setText(c.getString("phone"));
                TV = (TextView) findViewById(R.id.textView26);
                TV.setText(c.getString("credits"));
                TV = (TextView) findViewById(R.id.textView27);
                TV.setText(c.getString("member"));
                TV = (TextView) findViewById(R.id.textView22);
                // Combines the localized label with both currency amounts in one line.
                TV.setText(getResources().getString(R.string.credit_price) + " = " + c.getString("credit_price_czk") + " CZK ( " + c.getString("credit_price_eur") + " EUR)");

			} catch (JSONException e) {

			}

			pDialog.dismiss();

		}

	}
	
	/**
	 * Shows no progress dialog. It fetches the user only to decide whether the tips screen may
	 * open.
	 */
	private class JSONParseUser extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("user");
				JSONObject c = result.getJSONObject(0);

                // member_value must be numeric, since Integer.parseInt throws for anything else.
                Member = Integer.parseInt(c.getString("member_value"));

                // Only a member gets the tips layout. Because the layout is switched here in the
                // callback, a non-member stays on the current screen.
                if (Member == 1) {

                    setContentView(R.layout.tips);
                    TextView TV = (TextView) findViewById(R.id.textView10);
                    TV.setTypeface(tfB);
                    Button BT = (Button) findViewById(R.id.button21);
                    BT.setTypeface(tfB);

                    BT = (Button) findViewById(R.id.button22);
                    BT.setTypeface(tfB);

                    // The button pair shows which days window is active, in the same way as the
                    // news filter buttons.
                    if (days == "all") {
                        BT = (Button) findViewById(R.id.button21);
                        BT.setBackgroundResource(R.drawable.button_blue_lighter);
                        BT = (Button) findViewById(R.id.button22);
                        BT.setBackgroundResource(R.drawable.button_blue);
                    } else {
                        BT = (Button) findViewById(R.id.button21);
                        BT.setBackgroundResource(R.drawable.button_blue);
                        BT = (Button) findViewById(R.id.button22);
                        BT.setBackgroundResource(R.drawable.button_blue_lighter);
                    }

                    // The tips request runs only after the layout is in place, because
                    // JSONParseTips looks up the list view in it.
                    new JSONParseTips().execute("https://www.betcomando.com/android/tips.php?lang=" + IDLang + "&days=" + days);

                } else {

                    // Non-members who arrive from a notification are sent to news instead of
                    // getting the VIP-only toast.
                    if (FromNotify == "1") {
                        toNewsCategory();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.vip_only, Toast.LENGTH_LONG).show();
                    }
                }

			} catch (JSONException e) {
			}
		}

	}

    /**
     * Handles the logout reply by wiping local state.
     */
    private class JSONParseLogout extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected JSONObject doInBackground(String... args) {

            JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				pDialog.dismiss();
				// Runs whenever the reply has a result array, without looking at state. It clears
				// every preference, including ring_tone, and then ends the process.
				UD.clear();
                UD.commit();
				System.exit(0);
			} catch (JSONException e) {
                
			}

		}

	}

    /**
     * Handles the password reset reply.
     */
    private class JSONParsePasswordReset extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				pDialog.dismiss();
				// Only 0 and 1 are handled; any other state just closes the dialog.
				if (Integer.parseInt(c.getString("state")) == 0) {
					Toast.makeText(MainActivity.this, R.string.password_reset_nok, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) == 1) {
					Toast.makeText(MainActivity.this, R.string.password_reset_ok, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {

			}

		}

	}

	/**
	 * Handles the login reply and sends the user to the right screen.
	 */
	private class JSONParseLogin extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(args[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			JSONArray result;

			try {
				result = json.getJSONArray("result");
				JSONObject c = result.getJSONObject(0);
				pDialog.dismiss();
				// 0 and -1 each get their own failure toast; a positive state is the user ID.
				if (Integer.parseInt(c.getString("state")) == 0) {
					Toast.makeText(MainActivity.this, R.string.login_failed_ent, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) == -1) {
					Toast.makeText(MainActivity.this, R.string.login_failed_dif, Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(c.getString("state")) > 0) {
					// The ID and hash are kept in memory first, because both branches below need
					// them.
					IDUser = c.getString("state");
					UserHash = c.getString("hash");
					// verifed 0 means the account still needs its code: the session stays in
					// memory only and the terms screen is shown. Otherwise the session is saved,
					// so the next start logs in automatically.
					if (Integer.parseInt(c.getString("verifed")) == 0) {
						setLang();
						toTerms();
					} else {
						UD.putString("userHash", c.getString("hash"));
						UD.putString("IDLang", IDLang);
						UD.putString("IDUser", IDUser);
                        UD.commit();
						// Members go straight to tips; everyone else goes to news.
						if (Integer.parseInt(c.getString("member")) == 1) {
							toTipsNotify();
						} else {
							toNewsCategory();
						}
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Binds News items to rows and starts an image download for each row that has an image URL.
	 */
	public class NewsAdapter extends ArrayAdapter<News> {
        public NewsAdapter(Context context, ArrayList<News> news) {
            super(context, 0, news);
        }

        @Override
       public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            News news = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_news_category_list, parent, false);
            }
            // Lookup view for data population
            TextView tvName = (TextView) convertView.findViewById(R.id.textView2);
            TextView tvText = (TextView) convertView.findViewById(R.id.textView3);

            ImageView imageView = (ImageView) convertView.findViewById (R.id.imageView5);

            // Populate the data into the template view using the data object
            tvName.setText(news.name);
            tvText.setText(news.text);
            // The URL is stored as the view's tag and the bitmap is cleared first, because a
            // recycled row may still show the previous item's picture. DownloadImagesTask compares
            // the tag before it sets its result.
            imageView.setTag(news.image);
            imageView.setImageBitmap(null);

                // Written for every row; download_Image reads it when it decodes.
                ImageType = "small";

                // A JSON null read through getString arrives as the text "null", so that case is
                // skipped just like a missing or empty URL.
                if (news.image!= null && !news.image.isEmpty()) {
                    if (!news.image.equals("null")) {
                        new DownloadImagesTask().execute(imageView);
                    }
                }
            tvName.setTypeface(tfR);
            tvText.setTypeface(tfR);

            // Return the completed view to render on screen
            return convertView;

       }

   }
	
	/**
	 * Binds Tips items to rows, coloring each row by its result.
	 */
	public class TipsAdapter extends ArrayAdapter<Tips> {
        public TipsAdapter(Context context, ArrayList<Tips> tips) {
            super(context, 0, tips);
        }

        @Override
       public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Tips tip = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_tips, parent, false);
            }
            // Lookup view for data population
            TextView tvDate_Time = (TextView) convertView.findViewById(R.id.textView2);
            TextView tvType = (TextView) convertView.findViewById(R.id.textView5);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.textView6);
            TextView tvState = (TextView) convertView.findViewById(R.id.textView7);
            TextView tvBet = (TextView) convertView.findViewById(R.id.textView8);
            TextView tvRate = (TextView) convertView.findViewById(R.id.textView9);

            // Populate the data into the template view using the data object
            tvDate_Time.setText(tip.date_time);
            tvType.setText(tip.type);
            tvTitle.setText(tip.title);
            tvState.setText(tip.state);
            tvRate.setText(tip.rate);
            tvBet.setText(tip.bet);

            // Background and text colors are reset on every call, because convertView may come
            // from a row with a different result.
            convertView.setBackgroundResource(R.drawable.tips_main);

            tvDate_Time.setTextColor(Color.parseColor("#00244e"));
            tvTitle.setTextColor(Color.parseColor("#00244e"));
            tvRate.setTextColor(Color.parseColor("#00244e"));
            tvBet.setTextColor(Color.parseColor("#00244e"));
            tvState.setTextColor(Color.parseColor("#00244e"));


            // INFO rows get the darker header drawable; every other type gets the standard one.
            if ( tip.type.equals("INFO") ) {
                tvType.setBackground(getResources().getDrawable(R.drawable.tips_top_dark));
            } else {
                tvType.setBackground(getResources().getDrawable(R.drawable.tips_top));
            }

                // result 1 and -1 recolor all text except the type, each with its own color; any
                // other value keeps the default set above. result must be numeric, because
                // Integer.parseInt throws otherwise.
                if ( Integer.parseInt(tip.result) == 1 ) {

                    tvDate_Time.setTextColor(Color.parseColor("#3295fa"));
                    tvTitle.setTextColor(Color.parseColor("#3295fa"));
                    tvRate.setTextColor(Color.parseColor("#3295fa"));
                    tvBet.setTextColor(Color.parseColor("#3295fa"));
                    tvState.setTextColor(Color.parseColor("#3295fa"));

                } else {

                    if ( Integer.parseInt(tip.result) == -1 ) {

                        tvDate_Time.setTextColor(Color.parseColor("#e92727"));
                        tvTitle.setTextColor(Color.parseColor("#e92727"));
                        tvRate.setTextColor(Color.parseColor("#e92727"));
                        tvBet.setTextColor(Color.parseColor("#e92727"));
                        tvState.setTextColor(Color.parseColor("#e92727"));

                    }
                }

            tvDate_Time.setTypeface(tfR);
            tvType.setTypeface(tfR);
            tvTitle.setTypeface(tfR);
            tvState.setTypeface(tfR);
            tvBet.setTypeface(tfR);
            tvRate.setTypeface(tfR);

            // Return the completed view to render on screen
            return convertView;

       }

   }
	
	/**
	 * One news category row; sticky "1" selects the sticky layout in NewsCatAdapter.
	 */
	public class NewsCat {
        public String name;
        public String id;
        public String sticky;

        public NewsCat(String id, String name, String sticky) {
            this.name = name;
            this.id = id;
            this.sticky = sticky;
        }
    }

    public class NewsCatAdapter extends ArrayAdapter<NewsCat> {
        public NewsCatAdapter(Context context, ArrayList<NewsCat> categories) {
            super(context, 0, categories);
        }

        @Override
       public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            NewsCat category = getItem(position);

            // Sticky categories use their own layout, so a new view is always inflated
            if (category.sticky.equals("1")) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_news_category_sticky, parent, false);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_news_category, parent, false);
            }
            // Lookup view for data population
            TextView tvName = (TextView) convertView.findViewById(R.id.textView2);

            // Populate the data into the template view using the data object
            tvName.setText(category.name);

            // Return the completed view to render on screen
            return convertView;

       }

   }
	
	/**
	 * One month of statistics, kept as text. year and month build the detail path, while monthText
	 * and profit are shown in the row.
	 */
	public class Stats {

		public String year;
		public String month;
		public String monthText;
		public String profit;

		public Stats(String year, String month, String monthText, String profit)
		{
			this.year = year;
			this.month = month;
			this.monthText = monthText;
			this.profit = profit;
		}
	}

	/**
	 * Shows "monthText / year" and the profit in a fixed color; it reuses convertView, since every
	 * row has the same layout.
	 */
	public class StatsAdapter extends ArrayAdapter<Stats> {
	public StatsAdapter(Context context, ArrayList<Stats> stats) {
	      super(context, 0, stats);
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	      // Get the data item for this position
	      Stats month = getItem(position);
	      // Check if an existing view is being reused, otherwise inflate the view
	      if (convertView == null) {
	         convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_stats, parent, false);
	      }
	      // Lookup view for data population
	      TextView tvName = (TextView) convertView.findViewById(R.id.textView2);
	      TextView tvProfit = (TextView) convertView.findViewById(R.id.textView5);
	      // Populate the data into the template view using the data object
	      tvName.setText(month.monthText + " / " + month.year);
	      tvProfit.setText(month.profit);
	      // The color is set on every call, so it is the same for every row whatever the profit
	      // value.
	      tvProfit.setTextColor(Color.parseColor("#3295fa"));
	      // Return the completed view to render on screen
	      return convertView;

	   }
   
	}
	
	/**
	 * One news list entry: name holds the title, and image the picture URL, which may be empty or
	 * the text "null".
	 */
	public class News {

		public String name;
		public String text;
		public String image;

		public News(String name, String text, String image) {
			this.name = name;
			this.text = text;
			this.image = image;
		}
	}
	
	/**
	 * One tip, all fields kept as text. result is later parsed as an integer by TipsAdapter.
	 */
	public class Tips {

        public String date_time;
        public String type;
        public String title;
        public String state;
        public String bet;
        public String rate;
        public String result;

        public Tips(String date_time, String type, String title, String state, String bet, String rate, String result) {
            this.date_time = date_time;
            this.type = type;
            this.title = title;
            this.state = state;
            this.bet = bet;
            this.rate = rate;
            this.result = result;
        }
    }

    //REG ID
    class RegisterBackground extends AsyncTask<String, String, String>
    {

        /**
         * Only registers a listener and returns at once. The Firebase task completes later, and
         * its listener runs on the main thread, which is why it can start JSONParseVerifyHash
         * directly. The string result and onPostExecute carry nothing.
         */
        @Override
        protected String doInBackground(String... params)
        {

            FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure RegID stays null and no automatic login is tried, so the
                        // language screen remains.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult().getToken();
                        Log.d(TAG, token);
                        RegID = token;
                        // The hash check runs only when a user ID was saved. It sends the saved
                        // language, ID and hash together with the device identifier and the new
                        // token.
                        if (IDUserStored != "") {
                            new JSONParseVerifyHash().execute("https://www.betcomando.com/android/verify_hash.php?lang=" + IDLangStored + "&ID=" +
                                    IDUserStored + "&hash=" + userHash + "&imei="+ IMEI +"&reg_id="+ RegID);
                        }
                    }
                });

            return "";
        }

        /**
         * Posts the token as the form field regid with the Apache HTTP client. Encoding and
         * network errors are only printed. It does network I/O, so it must run off the main
         * thread.
         */
        private void sendRegistrationIdToBackend(String regId)
        {
            List<NameValuePair> myList = new ArrayList<NameValuePair>();
            myList.add(new BasicNameValuePair("regid",regId));

            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpPost addToUser = new HttpPost("https://www.betcomando.com/android/registration_id.php");

            try
            {
                addToUser.setEntity(new UrlEncodedFormEntity(myList));
            }
            catch (UnsupportedEncodingException uee)
            {
                uee.printStackTrace();
            }

            try
            {
                httpClient.execute(addToUser);
            }
            catch (ClientProtocolException cpe)
            {
                cpe.printStackTrace();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String msg)
        {

        }


    }

	/**
	 * One task per row image. The view is passed in, and its tag holds the URL.
	 */
	private class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

        ImageView imageView = null;
        String url = null;
        Bitmap bm = null;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // The URL is read from the tag when the task starts and kept, so onPostExecute can
            // tell whether the view has been rebound to another item since.
            this.imageView = imageViews[0];
            this.url = (String)imageView.getTag();
            return download_Image(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A recycled row may show another news by now.
            if (url.equals(imageView.getTag())) {
                imageView.setImageBitmap(result);
            }
        }

        /**
         * Opens a plain URLConnection and decodes the stream into a Bitmap. The bm field starts as
         * null and stays null on an IOException, and decodeStream returns null for data it cannot
         * decode, so in both cases the row shows no picture.
         */
        private Bitmap download_Image(String url) {

            try {
                URLConnection conn = new URL(url).openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
    
                 Options options = new Options();
                // inSampleSize 1 decodes the image at full resolution.
                if(ImageType == "small"){
                	options.outHeight = 100;
                    options.outWidth = 100;
			        options.inSampleSize = 1;
                }
                
			    bm = BitmapFactory.decodeStream(bis, null, options);

                bis.close();
                is.close();

            } catch (IOException e) {

            }
            // Returns the field, so a failed download gives null, and onPostExecute then sets an
            // empty image.
            return bm;
        }
    }

}
