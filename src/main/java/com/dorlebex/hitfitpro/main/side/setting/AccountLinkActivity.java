/*
 * Shows and changes whether the main user's account is linked to Google (type 1) and Facebook
 * (type 2). On create it prepares both sign-in clients, signs out of each, and fetches the
 * server's list of linked providers to set the two switches. The switch listeners are attached
 * only 400 ms after that, so setting the initial state does not start a sign-in or unlink. Turning
 * a switch on starts that provider's sign-in, whose result reaches bindThirdParty through
 * facebookCallback or onActivityResult; turning it off calls unbindThirdParty, and server replies
 * move the switches.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.data.DataManager;
import app.stats.WeekStats;
import app.util.CommonDialogManager;
import app.util.FormatUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.ThirdPartyInfo;
import com.dorlebex.http.utils.user.entity.UserThirdPartyEntity;

import entity.ResponseResult;

import java.util.List;

public class AccountLinkActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    // Google 登录的请求码
    public final int initialValue = 0;
    /**
     * Created fresh for each activity. Its user id is the key for the web id lookup in
     * bindThirdParty and unbindThirdParty, and each bind or unbind result is recorded here through
     * setThirdPartyBinding.
     */
    public WeekStats weekStats = new WeekStats();
    public boolean initialState = true;
    /**
     * Built in initGoogle with enableAutoManage, so its connection follows this activity and
     * failures reach onConnectionFailed.
     */
    public GoogleApiClient googleApiClient;
    public GoogleSignInOptions googleSignInOptions;
    public ConstraintLayout linkLayout;
    public ImageView backIcon;
    public TextView titleText;
    public LoginButton facebookLoginButton;
    public SwitchButton facebookSwitch, googleSwitch;
    /**
     * Created in initFacebook; onActivityResult must forward every result to it for
     * facebookCallback to be called.
     */
    public CallbackManager callbackManager;
    public UserInfo2 user;
    /**
     * Receives the outcome of the hidden Facebook login button, which the Facebook switch clicks.
     */
    public FacebookCallback facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("dorlebex_3rd_fb", "success\t loginResult\t" + loginResult.toString());
            Log.d("dorlebex_3rd_fb", "login result token received");
            Log.d("dorlebex_3rd_fb", "current token received");
            // After a successful login, the SDK's current access token holds the Facebook user id,
            // which is bound as type 2.
            bindThirdParty(AccessToken.getCurrentAccessToken().getUserId(), 2);
        }

        @Override
        public void onCancel() {
            // The user had turned the switch on to start this login, so a cancelled or failed
            // login turns it back off.
            setFacebookChecked(false);
            Log.d("dorlebex_3rd_fb", "cancel");
            Toast.makeText(HitFitApplication.getInstance(), "Facebook " + getString(R.string.login_loginCancelled), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException facebookException) {
            setFacebookChecked(false);
            Toast.makeText(HitFitApplication.getInstance(), "Facebook " + getString(R.string.login_loginFailed), Toast.LENGTH_SHORT).show();
            Log.d("dorlebex_3rd_fb", "error\t" +
                    " facebookException \t" +
                    "toString=" + facebookException.toString() + "\t" +
                    "localizedMessage=" + facebookException.getLocalizedMessage() + "\t" +
                    "message=" + facebookException.getMessage() + "\t");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_account_link);

        // The SDK is initialized before initFacebook registers the login button's callback.
        FacebookSdk.sdkInitialize(this);
        linkLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_link);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        facebookLoginButton = (LoginButton) findViewByIds(R.id.btn_login_facebook);
        backIcon.setOnClickListener(this);
        facebookSwitch = (SwitchButton) findViewByIds(R.id.swbtn_facebook);
        googleSwitch = (SwitchButton) findViewByIds(R.id.swbtn_google);
        initView();
        initData();
    }

    @Override
    public void onClick(View clickView) {
        if (clickView.getId() == R.id.iv_back) {
            finish();
        }
    }

    public void initView() { titleText.setText(getResources().getString(R.string.user_account_link)); }

    public void initData() {
        // Both clients are set up before the list request, so the listeners attached later can
        // start either sign-in.
        initFacebook();
        initGoogle();
        user = DataManager.getInstance().getMainUser();

        if (user != null) {
            // The linked providers are fetched with the main user's web id. When there is no main
            // user, nothing is fetched and no switch listener is ever attached.
            String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(user.getUserId()));
            showLoadingDialog();
            new UserApi().getThirdPartyList2(webId, new HttpBaseUtils.OnResponseListenerBase() {

                @Override
                public void onSuccess(Object result) {
                    dismissLoadDialog();
                    UserThirdPartyEntity thirdPartyEntity = (UserThirdPartyEntity) result;
                    // Only a code of 0 changes the switches. Type 1 checks Google, type 2 checks
                    // Facebook, and other types are ignored. For example, a list with types 2 and
                    // 1 checks both, while an empty or null list clears both.
                    if (thirdPartyEntity.getCode() == 0) {
                        List<ThirdPartyInfo> thirdPartyInfos = thirdPartyEntity.getData2();
                        if (thirdPartyInfos != null && thirdPartyInfos.size() > 0) {
                            for (int i = 0; i < thirdPartyInfos.size(); i++) {
                                if (thirdPartyInfos.get(i).getType() == 1) {
                                    setGoogleChecked(true);
                                } else if (thirdPartyInfos.get(i).getType() == 2) {
                                    setFacebookChecked(true);
                                }
                            }
                        } else {
                            setFacebookChecked(false);
                            setGoogleChecked(false);
                        }
                    }
                    // Listeners are attached after the initial state is applied, even when the
                    // code was not 0. They are never attached when the request fails, so the
                    // switches then start nothing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() { bindSwitchListeners(); }
                    },400);
                }

                @Override
                public void onFail(Object errorMsg) {
                    dismissLoadDialog();
                    if (errorMsg != null) {
                        ResponseResult result = (ResponseResult) errorMsg;
                        CommonDialogManager.getInstance().showMessageDialog(AccountLinkActivity.this, result.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results go through the callback manager first. The Google branch below runs
        // only for request code initialValue, which is 0 and is the code the Google switch uses.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.d("dorlebex_3rd_fb", "activityResult");
        Log.d("dorlebex_3rd_google", "onActivityResult");
        if (requestCode == initialValue) {
            Log.d("3rd-login-google", "code is GOOGLE_PLUS_SIGN_IN");
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount signInAccount;
            Log.d("3rd-login-google", "handleSignInResult out");

            // A null or unsuccessful result shows a toast and turns the Google switch back off; a
            // success binds the Google account id as type 1. Exceptions are only logged, which
            // leaves the switch as it is.
            try {
                if (null == signInResult) {
                    Log.d("dorlebex_3rd_google", "result null");
                    Toast.makeText(this, "Google " + getString(R.string.login_loginFailed) + "\t ", Toast.LENGTH_SHORT).show();
                    setGoogleChecked(false);
                } else if (signInResult.isSuccess()) {
                    Log.d("dorlebex_3rd_google", "result true\t");
                    signInAccount = signInResult.getSignInAccount();
                    Log.d("dorlebex_3rd_google", "google token received");
                    bindThirdParty(signInAccount.getId(), 1);
                } else if (!signInResult.isSuccess()) {
                    Log.d("dorlebex_3rd_google", "result false");
                    Toast.makeText(this, "Google " + getString(R.string.login_loginFailed) + "\t", Toast.LENGTH_SHORT).show();
                    setGoogleChecked(false);
                }
            } catch (Exception e) {
                Log.d("dorlebex0302", "google exception\t" + e.toString());
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("dorlebex_3rd_google", "on connection failed\t" + "error msg\t" + connectionResult.getErrorMessage() + "\t");
        Toast.makeText(this, "Google " + getString(R.string.login_loginFailed) + "\t" + "\t" + connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
        // Connection failures of the auto-managed client turn the Google switch off.
        googleSwitch.setChecked(false);
    }

    public final void bindThirdParty(String userId, int type) {
        // The web id comes from weekStats' user id, not from the user field. When it is blank,
        // nothing is sent and the switch keeps the state the user gave it.
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(weekStats.getUserId()));
        if (!FormatUtils.isBlank(webId)) {
            UserApi api = new UserApi();
            api.bindThirdParty(userId, type, webId, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object obj) {
                    ResponseResult result = (ResponseResult) obj;
                    boolean hasBining = false;
                    // Only a non-null result with code 0 counts as bound; any other reply turns
                    // that switch off. Type 1 is Google and any other type is treated as Facebook.
                    if (result != null && result.getCode() == 0) {
                        hasBining = true;
                    }
                    if (type == 1) {
                        setGoogleChecked(hasBining);
                    } else {
                        setFacebookChecked(hasBining);
                    }
                    weekStats.setThirdPartyBinding(type, hasBining);
                }

                @Override
                public void onFail(Object errMsg) { }
            });
        }
    }

    public final void initFacebook() {
        // Clearing the current token and logging out right after wiring the button makes each
        // switch-on run a new login in a dialog instead of reusing an earlier token.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, facebookCallback);
        facebookLoginButton.setReadPermissions("email");
        facebookLoginButton.setLoginBehavior(LoginBehavior.DIALOG_ONLY);
        AccessToken.setCurrentAccessToken(null);
        LoginManager.getInstance().logOut();
    }

    public final void initGoogle() {
        Log.d("3rd-login-google", "onCreate google init");
        // Requests id, profile, email and an id token for the web client id stored in resources;
        // the account id from this sign-in is what bindThirdParty receives.
        googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .requestIdToken(getResources().getString(R.string.google_web_client_id))
                .build();

        Log.d("dorlebex_3rd_google", "options build\t");

        googleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        Log.d("dorlebex_3rd_google", "client build\t");

        // Signing out here means the sign-in started by the Google switch begins without the last
        // signed-in account.
        GoogleSignIn.getClient(this, googleSignInOptions).signOut();
        Log.d("dorlebex_3rd_google", "google sign out");
    }

    /**
     * Unlinks one provider on the server. Only a code of 0 turns the matching switch off and
     * records the unbinding in weekStats; failures are only logged.
     */
    public final void unbindThirdParty(int type) {
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(weekStats.getUserId()));
        if (!FormatUtils.isBlank(webId)) {
            UserApi api = new UserApi();
            api.unbindThirdParty(type, webId, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(final Object obj) {
                    ResponseResult result = (ResponseResult) obj;
                    if (result.getCode() == 0) {
                        if (type == 1) {
                            setGoogleChecked(false);
                        } else {
                            setFacebookChecked(false);
                        }
                        weekStats.setThirdPartyBinding(type, false);
                    }
                }

                @Override
                public void onFail(Object errMsg) { if (errMsg != null) { Log.v("YHF_TEST", errMsg.toString()); } }
            });
        }
    }

    public final void setFacebookChecked(boolean checked) { facebookSwitch.setChecked(checked); }

    public final void setGoogleChecked(boolean checked) { googleSwitch.setChecked(checked); }

    /**
     * Called once from the delayed runnable in initData, after the switches show the server's
     * state.
     */
    public final void bindSwitchListeners() {
        SwitchButton.OnCheckedChangeListener switchChangeListener_2 = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonview, boolean isChecked) {
                if (isChecked) {
                    // The sign-in result comes back to onActivityResult under request code
                    // initialValue.
                    startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), initialValue);
                } else if (!isChecked) {
                    unbindThirdParty(1);
                }
            }
        };
        SwitchButton.OnCheckedChangeListener switchChangeListener = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonview, boolean isChecked) {
                if (isChecked) {
                    // The Facebook switch drives the LoginButton by clicking it, so
                    // facebookCallback receives the login outcome.
                    facebookLoginButton.setReadPermissions("email");
                    facebookLoginButton.performClick();
                } else if (!isChecked) {
                    unbindThirdParty(2);
                }
            }
        };
        googleSwitch.setOnCheckedChangeListener(switchChangeListener_2);
        facebookSwitch.setOnCheckedChangeListener(switchChangeListener); // 三方绑定
    }
}
