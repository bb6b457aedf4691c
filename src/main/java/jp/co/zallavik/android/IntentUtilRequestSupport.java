/*
 * Static factories for Android Intents: starting an activity class with map entries as extras,
 * sharing a file through a chooser, capturing or picking media, opening a store page, the
 * installer, speech recognition, the dialer and mail. Several overloads normalize their argument
 * and delegate through IntentUtil to a more specific overload. Checked failures are logged and
 * returned as null rather than thrown. Builders that need the application context take it from
 * Resource.
 */
package jp.co.zallavik.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;

import java.io.File;
import java.util.List;

/**
 * Intentのユーティリティ(Intentの作成支援)。
*/
public class IntentUtilRequestSupport
{
	/**
	 * 呼び出しIntentの作成。
	 * @param cls
	 * @return
	 */
	public static Intent get(Class cls)
	{
		// Passing null params yields a bare explicit intent for the class.
		return IntentUtil.get(cls, null);
	}

	/**
	 * 呼び出しIntentの作成。
	 * @param cls
	 * @param params
	 * @return
	 */
	public static Intent get(Class cls, HashMapEX params)
	{
		Intent intent = null;

		// Without a stored context no explicit intent can be built, so the caller receives null
		// and must check for it.
		if(!Resource.hasContext())
		{
			Logger.error(IntentUtil.class, "get", "context is null.");
		}
		else
		{
			intent = new Intent(Resource.getContext(), cls);
			if(params != null)
			{
				intent = IntentUtil.get(intent, params);
			}
		}

		return intent;
	}

	/**
	 * 呼出しIntentの作成。
	 * @param intent
	 * @param params
	 * @return
	 */
	public static Intent get(Intent intent, HashMapEX params)
	{
		// Each entry is added as a String extra under its own key; when HashMapEX.empty reports
		// the map empty, the intent is returned untouched.
		if(!HashMapEX.empty(params))
		{
			for(String key : params.keySet())
			{
				intent.putExtra(key, params.get(key));
			}
		}

		return intent;
	}

	/**
	 * 送信インテントの作成。
	 * @param file
	 * @return
	 */
	public static Intent getSend(File file, String title)
	{
		Intent intent_result = null;

		if(file == null)
		{
			Logger.error(IntentUtil.class, "getSend", "file is null.");
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

			// MIME-TYPE取得
			intent.setType(MimeUtil.get(file));

			// The read grant lets the receiving app open the stream URI, and NEW_TASK allows
			// starting it from a non-activity context.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The send intent is wrapped in a chooser titled by the caller, so the user picks the
			// target app each time.
			intent_result = Intent.createChooser(intent, title);
		}

		return intent_result;
	}


	/**
	 * ブラウザーインテントを作成。
	 * @param pagename
	 * @return
	 */
	public static Intent getBrowser(String pagename)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse(pagename));
	}

	/**
	 * カメラピッカーインテントを作成。
	 * @return
	 */
	public static Intent getCameraPicker()
	{
		// The cast selects the Uri overload; with null no output location is requested.
		return IntentUtil.getCameraPicker((Uri)null);
	}

	/**
	 * カメラピッカーインテントを作成。
	 * @param file
	 * @return
	 */
	public static	Intent getCameraPicker(File file)
	{
		Intent intent_result = null;
		if(file == null)
		{
			Logger.error(IntentUtil.class, "getCameraPicker", "file is null.");
		}
		else
		{
			Logger.trace(IntentUtil.class, "getCameraPicker", "file '%s' is set.", file.getAbsolutePath());
			intent_result = IntentUtil.getCameraPicker(Uri.fromFile(file));
		}

		return intent_result;
	}

	/**
	 * カメラピッカーインテントを作成。
	 * @param path
	 * @return
	 */
	public static	Intent getCameraPicker(String path)
	{
		Intent intent_result = null;

		// An empty path is rejected before a File is built and yields null.
		if(StringUtil.empty(path))
		{
			Logger.error(IntentUtil.class, "getCameraPicker", "path is null.");
		}
		else
		{
			File file = new File(path);
			intent_result = IntentUtil.getCameraPicker(file);
		}

		return intent_result;
	}

	/**
	 * カメラピッカーインテントを作成。
	 * @param uri
	 * @return
	 */
	protected static Intent getCameraPicker(Uri uri)
	{
		Intent intent_result = null;

		// ※ Context.startActivityからの呼び出しだと，FLAG_ACTIVITY_NEW_TASKを指定する必要あり。
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// When a URI is given, the camera writes the captured image there instead of choosing its
		// own location.
		if(uri != null)
		{
			Logger.trace(IntentUtil.class, "getCameraPicker", "EXTRA_OUTPUT is set.");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}

		intent_result = intent;
		return intent_result;
	}

	/**
	 * イメージピッカーインテントを作成。
	 * @return
	 */
	public static Intent getImagePicker()
	{
		Intent intent_result = null;


		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");

		PackageManager pm = Resource.getContext().getPackageManager();
		List<ResolveInfo> list  = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if(list.size() < 1)
		{
			Logger.error(IntentUtil.class, "getImagePicker", "no image picker intent on this hardware.");
			intent_result = null;
		}
		else
		{
			intent_result = intent;
		}

		return intent_result;
	}

	/**
	 * ムービーピッカーインテントを作成。
	 * @return
	 */
	public static Intent getMoviePicker()
	{
		Intent intent_result = null;


		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("video/*");

		PackageManager pm = Resource.getContext().getPackageManager();
		List<ResolveInfo> list  = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if(list.size() < 1)
		{
			Logger.error(IntentUtil.class, "getMoviePicker", "no video picker intent on this hardware.");
			intent_result = null;
		}
		else
		{
			intent_result = intent;
		}

		return intent_result;
	}

	/**
	 * Marketインテントを作成。
	 * @return
	 */
	public static Intent getMarket()
	{
		return IntentUtil.getMarket(PackageManagerUtil.getPackageName());
	}

	/**
	 * Marketインテントを作成。
	 * @param packagename
	 * @return
	 */
	public static Intent getMarket(String packagename)
	{
		Uri uri = Uri.parse(String.format("market://details?id=%s", packagename));
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * インストーラーIntentの作成。
	 * @param path
	 * @return
	 */
	public static Intent getInstaller(String path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes the system package installer handle the file URI.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * 音声認識インテントの作成。
	 * @param title
	 * @return
	 */
	public static Intent getRecognizer(String title)
	{
		Intent intent_result = null;

		// Any exception while building the intent is logged and turns into a null result.
		try
		{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			// The free-form model suits general dictation; the title becomes the prompt shown to
			// the user.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);

			intent_result = intent;
		}
		catch(Exception e)
		{
			Logger.error(IntentUtil.class, "getRecognizer", "failed to create RecognizerIntent.");
		}

		return intent_result;
	}

	/**
	 * ダイヤルインテントを作成。
	 * @param tel
	 * @return
	 */
	public static Intent getDial(String tel)
	{
		// ACTION_DIAL only fills in the dialer, unlike ACTION_CALL below, which places the call
		// directly and needs the call permission.
		return new Intent(Intent.ACTION_DIAL, Uri.parse(StringUtil.format("tel:%s", tel)));
	}

	/**
	 * 電話発信インテントを作成。
	 * @param tel
	 * @return
	 */
	public static Intent getCall(String tel)
	{
		return new Intent(Intent.ACTION_CALL, Uri.parse(StringUtil.format("tel:%s", tel)));
	}

	/**
	 * メールto:インテントを作成。
	 * @param email
	 * @return
	 */
	public static Intent getMailto(String email)
	{
		return new Intent(Intent.ACTION_SENDTO, Uri.parse(StringUtil.format("mailto:%s", email)));
	}

	/**
	 * メールto:インテントを作成。
	 * @param email
	 * @param title
	 * @param body
	 * @return
	 */
	public static Intent getMailto(String email, String title, String body)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		// The address goes in the mailto: URI so that email apps resolve SENDTO, with subject and
		// body as extras.
		intent.setData(Uri.parse(StringUtil.format("mailto:%s", email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}
}
