/*
 * Looks up system services through the context held in Resource and turns their lists of running
 * processes, services, tasks and installed applications into name arrays that the has* checks
 * search. Each getter first checks Resource.hasContext or a null manager, logs an error and
 * returns null when that fails, so callers must handle null. Name arrays keep the order of the
 * platform list. Resource.initialize must have been called with a context before any lookup can
 * succeed.
 */
package jp.co.zallavik.android;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * パッケージマネージャを提供します。
 * 
 */
public class PackageManagerBase {
	/**
	 * アクティビティマネージャを取得します。
	 * 
	 * @return アクティビティマネージャ
	 */
	public static ActivityManager getActivityManager() {
		// Stays null when no context is held or when getSystemService throws. The exception is
		// swallowed, so a null result is the only sign of failure.
		ActivityManager activityManager = null;
		if (!Resource.hasContext()) {
			Logger.error(PackageManagerUtil.class, "getActivityManager", "failed to get context.");
		} else {
			try {
				activityManager = (ActivityManager)Resource.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			} catch(Exception e) {}
		}
		return activityManager;
	}

	/**
	 * パッケージマネージャを取得します。
	 * 
	 * @return パッケージマネージャ
	 */
	public static PackageManager getPackageManager() {
		// Same pattern as the activity manager: null both without a context and when the lookup
		// throws.
		PackageManager packageManager = null;
		if (!Resource.hasContext()) {
			Logger.error(PackageManagerBase.class, "getPackageManager", "failed to get activity.");
		} else {
			try {
				packageManager = Resource.getContext().getPackageManager();
			} catch(Exception e) {}
		}
		return packageManager;
	}

	/**
	 * 実行中のアプリケーションプロセスの情報を取得します。
	 * 
	 * @return	実行中のアプリケーションプロセスの情報
	 */
	public static List<RunningAppProcessInfo> getRunningAppProcesses() {
		// The call through PackageManagerUtil resolves to getActivityManager declared here, since
		// the subclass does not redeclare it; the other getters use the same kind of call.
		ActivityManager activityManager = PackageManagerUtil.getActivityManager();
		List<RunningAppProcessInfo> processes = null;
		if (activityManager == null) {
			Logger.error(PackageManagerUtil.class, "getRunningAppProcesses", "failed to get activity manager.");
		} else {
			// The list from the platform is returned as it is, so a null here looks the same to
			// callers as a missing manager.
			processes = activityManager.getRunningAppProcesses();
		}
		return processes;
	}

	/**
	 * 対応する名前のアプリケーションプロセスが実行中かをチェックします。
	 * 
	 * @param	name	プロセス名
	 * @return	アプリケーションプロセスが実行中の場合に true, そうでない場合に false
	 */
	public static boolean hasRunningAppProcesses(final String name) {
		// Builds the process-name array afresh on each call, so the check reflects the processes
		// running at that moment.
		return ArrayUtil.inArray(name, PackageManagerUtil.getRunningAppProcessNames());
	}

	/**
	 * 実行中のサービスプロセスの情報を取得します。
	 * 
	 * @return	実行中のサービスプロセスの情報
	 */
	public static List<RunningServiceInfo> getRunningServices() {
		ActivityManager activityManager = PackageManagerUtil.getActivityManager();
		List<RunningServiceInfo> services = null;
		if (activityManager == null) {
			Logger.error(PackageManagerUtil.class, "getRunningServices", "failed to get activity manager.");
		} else {
			// Integer.MAX_VALUE is the maximum number of entries to return, so the list is not
			// capped.
			services = activityManager.getRunningServices(Integer.MAX_VALUE);
		}
		return services;
	}

	/**
	 * 対応する名前のサービスプロセスが実行中かをチェックします。
	 * 
	 * @param	name	サービスプロセス名
	 * @return	サービスプロセスが実行中の場合に true, そうでない場合に false
	 */
	public static boolean hasRunningServices(final String name) {
		// Matches against the process field of each running service, as collected in
		// getRunningServiceNames, not against its component name.
		return ArrayUtil.inArray(name, PackageManagerUtil.getRunningServiceNames());
	}

	/**
	 * 実行中のサービスプロセスの名前を取得します。
	 * 
	 * @return	実行中のサービスプロセスの名前
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static String[] getRunningServiceNames() {
		List<RunningServiceInfo> services = PackageManagerUtil.getRunningServices();
		String[] processNames = null;
		if (services == null) {
			Logger.error(PackageManagerUtil.class, "getRunningServiceNames", "failed to get running services.");
		} else {
			// One entry per running service in list order. Two services in the same process add
			// the same name twice.
			List<String> serviceNames = new ArrayList<String>();
			for (final RunningServiceInfo service: services) {
				serviceNames.add(service.process);
			}
			processNames = ArrayUtil.toStringArray(serviceNames);
		}
		return processNames;
	}

	/**
	 * 実行中のタスクの情報を取得します。
	 * 
	 * @return	実行中のタスクの情報
	 */
	public static List<RunningTaskInfo> getRunningTasks() {
		ActivityManager activityManager = PackageManagerUtil.getActivityManager();
		List<RunningTaskInfo> tasks = null;
		if (activityManager == null) {
			Logger.error(PackageManagerUtil.class, "getRunningTasks", "failed to get activity manager.");
		} else {
			// Same uncapped maximum as for running services.
			tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		}
		return tasks;
	}

	/**
	 * 対応する名前のタスクが実行中かをチェックします。
	 * 
	 * @param	name	プロセス名
	 * @return	タスクが実行中の場合に true, そうでない場合に false
	 */
	public static boolean hasRunningTask(final String name) {
		// Matches against the package name of each task's top activity, as collected in
		// getRunningTaskNames.
		return ArrayUtil.inArray(name, PackageManagerUtil.getRunningTaskNames());
	}

	/**
	 * 実行中のタスクの名前を取得します。
	 * 
	 * @return	実行中のタスクの名前
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static String[] getRunningTaskNames() {
		List<RunningTaskInfo> tasks = PackageManagerUtil.getRunningTasks();
		String[] processNames = null;
		if (tasks == null) {
			Logger.error(PackageManagerUtil.class, "getRunningTaskNames", "failed to get tasks.");
		} else {
			List<String> taskNames = new ArrayList<String>();
			for (final RunningTaskInfo task: tasks) {
				// The name kept for a task is the package of its top activity, so several tasks of
				// one app give repeated entries.
				taskNames.add(task.topActivity.getPackageName());
			}
			processNames = ArrayUtil.toStringArray(taskNames);
		}
		return processNames;
	}

	/**
	 * アプリケーションプロセスの名前を取得します。
	 * 
	 * @return アプリケーションプロセスの名前
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static String[] getRunningAppProcessNames() {
		List<RunningAppProcessInfo> processes = PackageManagerUtil.getRunningAppProcesses();
		String[] processNames = null;
		if (processes == null) {
			Logger.error(PackageManagerUtil.class, "getRunningAppProcessNames", "failed to get running app processes.");
		} else {
			List<String> appNames = new ArrayList<String>();
			for (final RunningAppProcessInfo process: processes) {
				// Each process adds its processName in the order the activity manager lists them.
				appNames.add(process.processName);
			}
			processNames = ArrayUtil.toStringArray(appNames);
		}
		return processNames;
	}

	/**
	 * このパッケージ名を取得します。
	 * 
	 * @return このパッケージ名
	 */
	public static String getPackageName() {
		// Null only when no context is held; otherwise this is the package name of the held
		// context.
		String packageName = null;
		if (!Resource.hasContext()) {
			Logger.error(PackageManagerBase.class, "getPackageName", "failed to get context.");
		} else {
			packageName = Resource.getContext().getPackageName();
		}
		return packageName;
	}

	/**
	 * インストールされているアプリケーションのパッケージ名を取得します。
	 * 
	 * @return	インストールされているアプリケーションのパッケージ
	 */
	public static String[] getInstalledApplications() {
		String[] applications = null;
		PackageManager packageManager = PackageManagerUtil.getPackageManager();
		if (packageManager == null) {
			Logger.error(PackageManagerUtil.class, "getInstalledApplications", "failed to get package manager.");
		} else {
			// GET_META_DATA also asks for each application's metaData bundle, though only
			// packageName is read below.
			List<ApplicationInfo> appsInfo = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			if (appsInfo == null) {
				Logger.error(PackageManagerBase.class, "getInstalledApplications", "failed to get installed applications.");
			} else {
				List<String> appNames = new ArrayList<String>();
				for (final ApplicationInfo appinfo: appsInfo) {
					appNames.add(appinfo.packageName);
				}
				applications = ArrayUtil.toStringArray(appNames);
			}
		}
		return applications;
	}

	/**
	 * 対応する名前のパッケージ名が存在するかをチェックします。
	 * 
	 * @param	name	パッケージ名
	 * @return	パッケージ名が存在する場合に true, そうでない場合に false
	 */
	public static boolean hasPackageName(final String name) {
		// Reads every installed package name on each call, and the subclass's presence checks go
		// through this method.
		return ArrayUtil.inArray(name, PackageManagerUtil.getInstalledApplications());
	}
}
