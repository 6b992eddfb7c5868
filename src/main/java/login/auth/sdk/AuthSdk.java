/*
 * Singleton front end of the one-key login flow; init must run first, because openAuthActivity
 * throws while the app id or key stored on PreLoginManager is empty. init keeps the application
 * context and credentials in PreLoginManager's static fields and starts a DNS prefetch when
 * DnsResolver has no cache. openAuthActivity needs preLoginDone to be true. It then publishes the
 * page config to SessionHolder and the callback to AuthSession, and launches AuthActivity by class
 * name. finishAuth closes that activity through its shared static reference, applies the
 * configured transition and clears the config.
 */
package login.auth.sdk;

import app.scan.util.DocUtils;

import app.net.retry.RequestExecutor;
import app.net.dns.DnsResolver;
import app.net.dns.ProgressUpdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.push.core.LogSink;
import app.push.core.PreLoginManager;
import app.push.core.SendStatus;

import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import login.auth.sdk.state.AuthSession;
import login.auth.sdk.state.SessionHolder;

import reporting.log.IdGenerator;

import java.util.Objects;

/**
 * Singleton entry point of the authentication SDK.
 */
public final class AuthSdk {

    public static final String TAG = "OooO0OO";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AuthSdk instance;
    public static boolean debugMode;

    /**
     * Whether pre-login has completed.
     */
    public static boolean preLoginDone;

    /**
     * After this call SessionHolder.session is null, so a later openAuthActivity must pass a new
     * page config.
     */
    public void finishAuth() {
        Objects.requireNonNull(SessionHolder.getInstance());
        Activity activity;
        // Each access to the shared AuthActivity.o000O00O reference in this method takes the
        // AuthActivity class lock.
        synchronized (AuthActivity.class) {
            activity = AuthActivity.o000O00O;
        }
        if (activity != null) {
            PreLoginManager.logInfo(AuthActivity.o000O00, "finishActivity");
            synchronized (AuthActivity.class) {
                Activity current = AuthActivity.o000O00O;
                // The reference may have changed since the first read, so it is checked again
                // under the lock, and an activity already finishing is not finished twice.
                if (current != null && !current.isFinishing()) {
                    AuthActivity.o000O00O.finish();
                    AuthActivity.o000O00O = null;
                }
            }
            // The transition reads the config still held in SessionHolder, so this must stay
            // before the session is cleared below.
            AuthPageConfig session = SessionHolder.session;
            if (session != null && session.transitionEnabled)
                activity.overridePendingTransition(session.enterAnim, session.exitAnim);
        }
        // The config is cleared even when no activity was open.
        synchronized (SessionHolder.class) {
            SessionHolder.session = null;
        }
    }

    /**
     * Log event sink handed to the pre-login manager.
     */
    public LogSink authStateListener = new LogSink() {
    };

    /**
     * Initializes the one-key login SDK.
     */
    public void init(Context context, String appId, String appKey, boolean debug) {
        // These two assignments come before the argument checks, so they stay set even when init
        // throws.
        debugMode = debug;
        SendStatus.status = 1;
        PreLoginManager manager = PreLoginManager.getInstance();
        LogSink sink = authStateListener;
        Objects.requireNonNull(manager);
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
        if (appId == null) {
            throw new IllegalArgumentException("appId must not be null!");
        }
        if (appKey == null) {
            throw new IllegalArgumentException("appSecret must not be null!");
        }
        // Only an application-level context goes into the static field, so a passed Activity is
        // not retained.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        PreLoginManager.appContext = context;
        // The prefetch starts only while DnsResolver.cache is null, so repeated init calls do not
        // start another once a cache exists.
        if (DnsResolver.cache == null) {
            new RequestExecutor().execute(new ProgressUpdate(context));
        }
        PreLoginManager.appId = appId;
        PreLoginManager.appKey = appKey;
        PreLoginManager.logSink = sink;
    }

    /**
     * Opens the authentication page; the result is delivered through the given callback.
     */
    public void openAuthActivity(Context context, AuthPageConfig authPageConfig,
                                 ResultCallback listener) {
        String tag = TAG;
        PreLoginManager.logInfo(tag, "called openAuthActivity()");

        // A missing context or credentials throws, while a missing pre-login or a null config only
        // logs and returns without calling the listener.
        if (context == null || TextUtils.isEmpty(PreLoginManager.appId)
                || TextUtils.isEmpty(PreLoginManager.appKey)) {
            throw new IllegalArgumentException("Please call the init method");
        } else if (!preLoginDone) {
            PreLoginManager.logInfo(tag, "Please call the requestPreLogin method");
        } else if (authPageConfig == null) {
            PreLoginManager.logInfo(tag, "The authPageConfig is empty");
        } else {
            Objects.requireNonNull(SessionHolder.getInstance());
            synchronized (SessionHolder.class) {
                SessionHolder.session = authPageConfig;
            }
            Objects.requireNonNull(SessionHolder.getInstance());
            synchronized (SessionHolder.class) {
            }
            AuthSession session = AuthSession.getInstance();
            // The listener is set under the AuthSession monitor, the same lock that the
            // synchronized reportResult holds when it reads and clears it.
            synchronized (session) {
                session.listener = listener;
            }

            Objects.requireNonNull(SessionHolder.getInstance());
            String str = IdGenerator.TokenEndpoint;
            String accountValue = DocUtils.getAccountValue(context, "key_p_rset_v3.8.12", "0");
            // Only a stored value of exactly "1" skips the launch; the default "0", an empty
            // string or any other value starts the activity.
            boolean booleanExtra = !TextUtils.isEmpty(accountValue) && accountValue.equals("1");

            if (!booleanExtra) {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), "cn.com.chinatelecom.account.sdk.ui.AuthActivity");
                // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
                // required there.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns the singleton instance.
     */
    public static AuthSdk getInstance() {
        if (instance == null) {
            synchronized (AuthSdk.class) {
                if (instance == null) {
                    instance = new AuthSdk();
                }
            }
        }
        return instance;
    }
}
