/*
 * Connects a Unity game object to a Google account identifier and reports the outcome back to
 * Unity by message. Init records the target object and posts an init callback on the UI thread;
 * every later message is sent to that object. signIn and signOut write an enable flag to the
 * "PrefSkyForce" preferences and then call restoreAccountId, which reads the flag back. When the
 * flag is set, setAccountIdEnable builds an "android:"-prefixed ID from the first Google account
 * on the device, stores it and reports success; otherwise it clears the ID and reports failure.
 * The GameHelper listener callbacks fill mPlayerId and mLoginFailedFlag, and GameServiceTask polls
 * those two fields in the background, retrying until it can report one of them.
 */
package com.elvefen.gameservice;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;

import com.google.android.gms.common.SignInButton;
import com.mellelia.common.UInfoSingleton;
import com.unity3d.player.UnityPlayer;

import jp.co.brisarex.android.libs.UtilsLog;

import net.talveren.unitywebview.WebViewPlugin;

public class GameServicePlugin implements GameHelper.GameHelperListener {

    static final int[] CLICKABLES = {};

    public GameHelper mGameHelper;

    public String mGameObject;

    private SignInButton mSignInButton;

    private Button mSignOutButton;

    private GameHelper.GameHelperListener mlistener;

    @SuppressWarnings("unused")
    final int RC_RESOLVE = 5000;

    final int RC_UNUSED = 5001;

    /**
     * Written by two paths: setAccountIdEnable sets it to "android:"+name or to "", and
     * onSignInSucceeded sets it to the games player ID. GameServiceTask reports it only when it is
     * non-empty.
     */
    private String mPlayerId = null;

    /**
     * Only onSignInFailed sets this, and nothing shown clears it, so once it is true every later
     * GameServiceTask reports failure.
     */
    private boolean mLoginFailedFlag = false;

    /**
     * 初期化
     * 
     * @param gameObject
     *            ユニティオブジェクト名
     */
    public void Init(String gameObject)
    {
        mGameObject = gameObject;
        mlistener = this;

        Activity activity = UnityPlayer.currentActivity;
        // The Unity message is posted to the UI thread, so the log on the last line of Init can
        // run before the callback is delivered.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                UtilsLog.printdLog("GGSPlugin", "UnitySendGameServiceInit");
                UtilsLog.printdLog("GGSPlugin", "-----chou----GameServiceInitCallback");
                UnityPlayer.UnitySendMessage(mGameObject, "GameServiceInitCallback", "init");
            }
        });

        UtilsLog.printdLog(getClass().getName(), "GameServicePlugin :: Init");
    }

    private static Account getGoogleAccount(Context context) {

        Account[] accounts;
        accounts = AccountManager.get(context).getAccounts();

        Account account = null;
        // Returns the first account that passes the test below; if no account passes, the result
        // is null even though the loop variable still holds the last account it examined.
        for (int i = 0, length = accounts.length; i < length; i++)
        {
            account = accounts[i];

            String name = account.name;
            String type = account.type;

            UtilsLog.printdLog("getGoogleAccount", "name = " + account.name);
            UtilsLog.printdLog("getGoogleAccount", "type = " + account.type);
            UtilsLog.printdLog("getGoogleAccount", "describeContents = " + account.describeContents());
            UtilsLog.printdLog("getGoogleAccount", "hashCode = " + account.hashCode());

            // 名前があって、タイプにcom.googleが含まれていたらアカウントとして採用
            if (!TextUtils.isEmpty(name))
            {
                // This is a substring test, so any account type that contains "com.google" is
                // accepted, not only an exact match.
                if (type.indexOf("com.google") != -1)
                    return account;
            }
        }
        return null;
    }

    private void restoreAccountId()
    {
        // 現在のアカウントＩＤ有効フラグを取得
        SharedPreferences preference = UnityPlayer.currentActivity
                .getSharedPreferences("PrefSkyForce", Activity.MODE_PRIVATE);
        // The default is false when the key is absent, so a fresh install goes to the failure
        // branch until signIn stores true.
        boolean isEnabled = preference.getBoolean("accountIdEnable", false);

        if (isEnabled)
        {
            // まずは有効にしてみる
            isEnabled = setAccountIdEnable(UnityPlayer.currentActivity, true);
            if (isEnabled)
            {
                // アカウントＩＤが取得できた場合
                UtilsLog.printdLog("GGSPlugin", "-----chou----GameServiceIdCallback=" + mPlayerId);
                UnityPlayer.UnitySendMessage(mGameObject, "GameServiceIdCallback", mPlayerId);
            }
            else
            {
                // アカウントＩＤが取得できなかった場合
                UtilsLog.printdLog("GGSPlugin", "-----chou----GameServiceLoginFailedCallback");
                UnityPlayer.UnitySendMessage(mGameObject, "GameServiceLoginFailedCallback", "failed");
            }
        }
        else
        {
            // 無効情報を保存
            setAccountIdEnable(UnityPlayer.currentActivity, isEnabled);

            // アカウントＩＤが取得できない場合
            UtilsLog.printdLog("GGSPlugin", "-----chou----GameServiceLoginFailedCallback");
            UnityPlayer.UnitySendMessage(mGameObject, "GameServiceLoginFailedCallback", "failed");
        }
    }

    private boolean setAccountIdEnable(Context context, boolean isEnabled) {
        if (isEnabled)
        {
            // アカウントを取得
            Account mainAccount = getGoogleAccount(context);
            // Stays empty when no Google account exists, which sends control into the recursive
            // disable branch below.
            String Accountcode = "";
            if (mainAccount != null)
            {
                String name = mainAccount.name;
                // アカウント情報をAndroid化
                try
                {
                    // For example, an account name "abc" gives the ID "android:abc".
                    Accountcode = "android:" + name;
                }
                catch (Exception e)
                {
                    Accountcode = "";
                    e.printStackTrace();
                }
            }
            // mPlayerId is assigned even when the ID is empty, which overwrites any player ID set
            // earlier by onSignInSucceeded.
            mPlayerId = Accountcode;
            if (!TextUtils.isEmpty(Accountcode))
            {
                isEnabled = true;
                // 正常にアカウントＩＤが取得できた場合
                UInfoSingleton.getInstance().setGoogleAccountId(Accountcode);

                // 有効フラグを保存
                SharedPreferences preference = UnityPlayer.currentActivity.getSharedPreferences(
                        "PrefSkyForce", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                editor.putBoolean("accountIdEnable", isEnabled);
                editor.commit();
            }
            else
            {
                // 再帰
                return setAccountIdEnable(context, false);
            }
        }
        else
        {
            UInfoSingleton.getInstance().setGoogleAccountId("");
            // 無効フラグを保存
            SharedPreferences preference = UnityPlayer.currentActivity.getSharedPreferences(
                    "PrefSkyForce", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("accountIdEnable", isEnabled);
            editor.commit();
        }
        // True only when an account ID was found and the flag was saved as true.
        return isEnabled;
    }

    protected void onActivityResult(int request, int response, Intent data) {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onResume() {
    }

    /**
     * Stores true before restoring, so restoreAccountId always attempts the account lookup and
     * sends either the ID or the failure callback.
     */
    public void signIn() {
                // 　アカウントＩＤを取得する
                SharedPreferences preference = UnityPlayer.currentActivity.getSharedPreferences(
                        "PrefSkyForce", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                editor.putBoolean("accountIdEnable", true);
                editor.commit();
                restoreAccountId();
    }

    /**
     * Stores false before restoring, so restoreAccountId clears the ID and always sends
     * GameServiceLoginFailedCallback.
     */
    public void signOut() {
                // 　アカウントＩＤを取得しない
                SharedPreferences preference = UnityPlayer.currentActivity.getSharedPreferences(
                        "PrefSkyForce", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                editor.putBoolean("accountIdEnable", false);
                editor.commit();
                restoreAccountId();
    }

    public GameHelper getGameHelper() {
        return mGameHelper;
    }

    @Override
    public void onSignInFailed() {
        mPlayerId = null;
        mLoginFailedFlag = true;

        UtilsLog.printdLog(getClass().getName(), "GameServicePlugin :: onSignInFailed");
    }

    @Override
    public void onSignInSucceeded() {
        // Records the player ID both in this object, where GameServiceTask polls for it, and in
        // the shared singleton.
        mPlayerId = mGameHelper.getGamesClient().getCurrentPlayerId();

        UInfoSingleton.getInstance().setGoogleServiceUserId(mPlayerId);

        UtilsLog.printdLog(getClass().getName(), "GameServicePlugin :: onSignInSucceeded"+ mPlayerId);
    }

    public class GameServiceTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Grows by one with each retry and sets the wait before the next attempt.
         */
        int mRetryCount = 1;

        public GameServiceTask() {
        };

        public GameServiceTask(int retryCount) {
            mRetryCount = retryCount;
        };

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            UtilsLog.printdLog("GCMPlugin", "GameServiceTask start");

            Activity activity = UnityPlayer.currentActivity;
            boolean isSuccess = false;

            // The failure flag is checked before the player ID, so failure wins even if an ID is
            // also present.
            if (!mLoginFailedFlag)
            {
                if (!TextUtils.isEmpty(mPlayerId))
                {
                    isSuccess = true;

                    UtilsLog.printdLog("GGSPlugin", "mPlayerId = " + mPlayerId);
                    SharedPreferences preference = activity.getSharedPreferences("PrefSkyForce",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    // The ID is persisted under "gameserviceid" and committed before
                    // setAuthenticationKey is called.
                    editor.putString("gameserviceid", mPlayerId);
                    editor.commit();
                    WebViewPlugin.setAuthenticationKey();

                    UtilsLog.printdLog("GGSPlugin", "UnitySendGameServiceId = " + mPlayerId);
                    UtilsLog.printdLog("GGSPlugin", "-----chou----GameServiceIdCallback=" + mPlayerId);
                    UnityPlayer.UnitySendMessage(mGameObject, "GameServiceIdCallback", mPlayerId);
                }
                else
                {
                    // プレイヤーＩＤ未取得のため待ってから再試行
                    try
                    {
                        // The wait grows by one second per attempt: count 1 waits 2500 ms, count 2
                        // waits 3500 ms, count 3 waits 4500 ms.
                        Thread.sleep(mRetryCount * 1000 + 1500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            else
            {
                UtilsLog.printdLog("GGSPlugin", "UnitySendGameFailed");
                UtilsLog.printdLog("GGSPlugin", "-----chou----GameServiceLoginFailedCallback");
                UnityPlayer.UnitySendMessage(mGameObject, "GameServiceLoginFailedCallback", "failed");
                // Failure is reported once, and returning true here stops the retry chain.
                isSuccess = true;
            }

            // False only when sign-in has not failed and no player ID has been set yet, which is
            // the only case that triggers a retry.
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result)
            {
                // 再実行
                UtilsLog.printdLog("GGSPlugin", "retry");
                // A new task is needed because an AsyncTask can run only once; no upper limit is
                // set, so retries continue until an ID arrives or sign-in fails.
                new GameServiceTask(mRetryCount + 1).execute();
            }
        }
    }
}
