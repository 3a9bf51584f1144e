/*
 * Wraps one PackageManager and exposes a subset of its queries as synchronized instance methods.
 * As a result, calls through the same wrapper object run one at a time, while separate wrappers
 * around one PackageManager do not exclude each other. Each method delegates directly and passes
 * exceptions such as NameNotFoundException through unchanged.
 */
package com.hr.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

public class ThreadSafePackageManager
{

    /**
     * Lock scope is this wrapper instance, not the PackageManager, so callers bypassing the
     * wrapper are not serialized.
     */
    private PackageManager mPm;

    public ThreadSafePackageManager(PackageManager package_manager_)
    {
        mPm = package_manager_;
    }

    public synchronized Drawable getApplicationIcon(String package_name_) throws PackageManager.NameNotFoundException
    {
        return mPm.getApplicationIcon(package_name_);
    }

    public synchronized ApplicationInfo getApplicationInfo(String package_name_, int flags_) throws PackageManager.NameNotFoundException
    {
        return mPm.getApplicationInfo(package_name_, flags_);
    }

    public synchronized CharSequence getApplicationLabel(ApplicationInfo info_)
    {
        return mPm.getApplicationLabel(info_);
    }

    public synchronized List<PackageInfo> getInstalledPackages(int flags_)
    {
        return mPm.getInstalledPackages(flags_);
    }

    public synchronized Intent getLaunchIntentForPackage(String package_name_)
    {
        return mPm.getLaunchIntentForPackage(package_name_);
    }

    public synchronized PackageInfo getPackageInfo(String app_package_name_, int flag_) throws PackageManager.NameNotFoundException
    {
        return mPm.getPackageInfo(app_package_name_, flag_);
    }
    /**
     * Fetches the PackageInfo with the given flags and returns its versionCode; an unknown package
     * throws NameNotFoundException.
     */
    public synchronized int getVersionCode(String app_package_name_, int flag_) throws PackageManager.NameNotFoundException
    {
        PackageInfo package_info = mPm.getPackageInfo(app_package_name_,flag_);
        return package_info.versionCode;
    }
    
    public synchronized List<ResolveInfo> queryIntentActivities(Intent intent_, int flags_)
    {
        return mPm.queryIntentActivities(intent_, flags_);
    }

}
