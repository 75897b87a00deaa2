/*
 * Forwards PackageManager calls to a delegate and rewrites one package name on the way. Where a
 * method passes its package-name argument through toRealPackageName, a query for the substituted
 * name that the wrapping context reports reaches the host package that is actually installed. Any
 * other name goes through untouched. Calls keyed by uid, Intent, ComponentName, ApplicationInfo or
 * permission name are forwarded as given. The instance holds no state beyond its three final
 * fields, which are set once in the constructor.
 */
package com.galdavik.screenlink.core.crashlytics;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Wraps the PackageManager to return the correct package name of the crashing application
 */
public class CrashPackageManager extends PackageManager {
    /**
     * Receives each forwarded call. Whatever it returns is passed back without change, so this
     * class builds no PackageInfo, Drawable or other result of its own.
     */
    private final PackageManager delegate;
    /**
     * The name the delegate actually knows. CrashContextWrapper fills it from its base context's
     * getPackageName().
     */
    private final String realPackageName;
    /**
     * The name callers see from the wrapping context's getPackageName(). Only an exact,
     * case-sensitive match against it is rewritten. It must be non-null, because toRealPackageName
     * calls equals on it.
     */
    private final String fakePackageName;

    /**
     * Package-private, so only code in this package, such as
     * CrashContextWrapper.getPackageManager(), creates instances. No argument is checked here, so
     * a null substituted name fails only later, inside toRealPackageName.
     */
    CrashPackageManager(PackageManager delegate, String realPackageName, String fakePackageName) {
        this.delegate = delegate;
        this.realPackageName = realPackageName;
        this.fakePackageName = fakePackageName;
    }

    /**
     * Example: with real "real.app" and substituted "reported.app", the argument "reported.app"
     * maps to "real.app", while "other.app" and null come back unchanged. Calling equals on the
     * field rather than on the argument is what lets a null argument pass through.
     */
    private String toRealPackageName(final String packageName) {
        return fakePackageName.equals(packageName) ? realPackageName : packageName;
    }

    /**
     * Asking for the substituted name yields the host's PackageInfo. An unrelated name that is not
     * installed still throws NameNotFoundException from the delegate.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageInfo(toRealPackageName(packageName), flags);
    }

    /**
     * Entries in the name arrays are not rewritten, so an entry equal to the substituted name is
     * resolved by the delegate as that literal name.
     */
    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return delegate.currentToCanonicalPackageNames(names);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] names) {
        return delegate.canonicalToCurrentPackageNames(names);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        // Returns the host's launch intent when asked for the substituted name.
        return delegate.getLaunchIntentForPackage(toRealPackageName(packageName));
    }

    @Override
    @TargetApi(21)
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return delegate.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        // Gids come from the real host package when the substituted name is passed.
        return delegate.getPackageGids(toRealPackageName(packageName));
    }

    /**
     * Permission and permission-group lookups are keyed by permission or group names, not package
     * names, so they go straight to the delegate.
     */
    @Override
    public PermissionInfo getPermissionInfo(String name, int flags)
            throws NameNotFoundException {
        return delegate.getPermissionInfo(name, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags)
            throws NameNotFoundException {
        return delegate.queryPermissionsByGroup(group, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name,
                                                      int flags) throws NameNotFoundException {
        return delegate.getPermissionGroupInfo(name, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return delegate.getAllPermissionGroups(flags);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws NameNotFoundException {
        // ApplicationInfo returned for the substituted name describes the real host package, so
        // its packageName field holds the real name, not the substituted one.
        return delegate.getApplicationInfo(toRealPackageName(packageName), flags);
    }

    /**
     * Component lookups take a ComponentName whose own package string is forwarded unchanged. Only
     * bare package-name arguments are ever rewritten in this class.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getActivityInfo(className, flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getReceiverInfo(className, flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getServiceInfo(className, flags);
    }

    @TargetApi(9)
    @Override
    public ProviderInfo getProviderInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getProviderInfo(className, flags);
    }

    /**
     * Takes no package name, so there is nothing to rewrite. The entries carry the names the
     * delegate reports.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return delegate.getInstalledPackages(flags);
    }

    @Override
    public int checkPermission(String permName, String pkgName) {
        return delegate.checkPermission(permName, pkgName);
    }

    @TargetApi(23)
    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String pkgName) {
        return delegate.isPermissionRevokedByPolicy(permName, pkgName);
    }

    /**
     * Permission-tree edits change state in the delegate directly. This class keeps no copy that
     * would need updating.
     */
    @Override
    public boolean addPermission(PermissionInfo info) {
        return delegate.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return delegate.addPermissionAsync(info);
    }

    @Override
    public void removePermission(String name) {
        delegate.removePermission(name);
    }

    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return delegate.checkSignatures(pkg1, pkg2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return delegate.checkSignatures(uid1, uid2);
    }

    /**
     * Reverse lookups by uid are not mapped back to the substituted name. Callers get the names
     * the delegate reports.
     */
    @Override
    public String[] getPackagesForUid(int uid) {
        return delegate.getPackagesForUid(uid);
    }

    @Override
    public String getNameForUid(int uid) {
        return delegate.getNameForUid(uid);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return delegate.getInstalledApplications(flags);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return delegate.getSystemSharedLibraryNames();
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return delegate.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String name) {
        return delegate.hasSystemFeature(name);
    }

    /**
     * Intent resolution, and the query methods that follow, match on the intent's contents. No
     * package name inside the intent or its component is rewritten.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return delegate.resolveActivity(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent,
                                                   int flags) {
        return delegate.queryIntentActivities(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller,
                                                        Intent[] specifics, Intent intent, int flags) {
        return delegate.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent,
                                                     int flags) {
        return delegate.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return delegate.resolveService(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent,
                                                 int flags) {
        return delegate.queryIntentServices(intent, flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return delegate.resolveContentProvider(name, flags);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName,
                                                    int uid, int flags) {
        return delegate.queryContentProviders(processName, uid, flags);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName name, int flags) throws NameNotFoundException {
        return delegate.getInstrumentationInfo(name, flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return delegate.queryInstrumentation(targetPackage, flags);
    }

    @Override
    public Drawable getDrawable(String packageName, int resId, ApplicationInfo appInfo) {
        // For the substituted name, resId is looked up in the host package's resources, so ids
        // taken from the host's own resources resolve.
        return delegate.getDrawable(toRealPackageName(packageName), resId, appInfo);
    }

    /**
     * Icon, banner and logo lookups by ComponentName or Intent use the target named inside those
     * objects, forwarded unchanged.
     */
    @Override
    public Drawable getActivityIcon(ComponentName activityName)
            throws NameNotFoundException {
        return delegate.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent)
            throws NameNotFoundException {
        return delegate.getActivityIcon(intent);
    }

    @TargetApi(20)
    @Override
    public Drawable getActivityBanner(ComponentName activityName)
            throws NameNotFoundException {
        return delegate.getActivityBanner(activityName);
    }

    @TargetApi(20)
    @Override
    public Drawable getActivityBanner(Intent intent)
            throws NameNotFoundException {
        return delegate.getActivityBanner(intent);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return delegate.getDefaultActivityIcon();
    }

    /**
     * Overloads that take an ApplicationInfo use that object's own fields. Only String overloads
     * that go through toRealPackageName are redirected.
     */
    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return delegate.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationIcon(String packageName)
            throws NameNotFoundException {
        // Returns the host's icon when given the substituted name.
        return delegate.getApplicationIcon(toRealPackageName(packageName));
    }

    @TargetApi(20)
    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return delegate.getApplicationBanner(info);
    }

    @TargetApi(20)
    @Override
    public Drawable getApplicationBanner(String packageName)
            throws NameNotFoundException {
        return delegate.getApplicationBanner(packageName);
    }

    @TargetApi(9)
    @Override
    public Drawable getActivityLogo(ComponentName activityName)
            throws NameNotFoundException {
        return delegate.getActivityLogo(activityName);
    }

    @TargetApi(9)
    @Override
    public Drawable getActivityLogo(Intent intent)
            throws NameNotFoundException {
        return delegate.getActivityLogo(intent);
    }

    @TargetApi(9)
    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return delegate.getApplicationLogo(info);
    }

    @TargetApi(9)
    @Override
    public Drawable getApplicationLogo(String packageName)
            throws NameNotFoundException {
        // The logo for the substituted name comes from the real host package, the same mapping
        // getApplicationIcon uses.
        return delegate.getApplicationLogo(toRealPackageName(packageName));
    }

    /**
     * Badging works only on the drawable or label passed in and the user handle, so no package
     * name is involved here.
     */
    @Override
    @TargetApi(21)
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        return delegate.getUserBadgedIcon(drawable, user);
    }

    @Override
    @TargetApi(21)
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable,
                                                    UserHandle user, Rect badgeLocation, int badgeDensity) {
        return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    @TargetApi(21)
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return delegate.getUserBadgedLabel(label, user);
    }

    @Override
    public CharSequence getText(String packageName, int resId,
                                ApplicationInfo appInfo) {
        // Text and XML resources for the substituted name are read from the host package, using
        // the same mapping as getDrawable.
        return delegate.getText(toRealPackageName(packageName), resId, appInfo);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resId,
                                    ApplicationInfo appInfo) {
        return delegate.getXml(toRealPackageName(packageName), resId, appInfo);
    }

    /**
     * Reads the label from the ApplicationInfo it is given. With an info obtained through
     * getApplicationInfo above, that is the host's label.
     */
    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        return delegate.getApplicationLabel(info);
    }

    /**
     * Resources for a component or an ApplicationInfo are resolved from those objects as given.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName activityName)
            throws NameNotFoundException {
        return delegate.getResourcesForActivity(activityName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app)
            throws NameNotFoundException {
        return delegate.getResourcesForApplication(app);
    }

    @Override
    public Resources getResourcesForApplication(String appPackageName)
            throws NameNotFoundException {
        return delegate.getResourcesForApplication(appPackageName);
    }

    /**
     * Reads package info from an archive file path, which involves no installed package name.
     */
    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return delegate.getPackageArchiveInfo(archiveFilePath, flags);
    }

    /**
     * Verification calls act on an install id and pass straight through.
     */
    @TargetApi(14)
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        delegate.verifyPendingInstall(id, verificationCode);
    }

    @TargetApi(17)
    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @TargetApi(11)
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        delegate.setInstallerPackageName(targetPackage, installerPackageName);
    }

    /**
     * Reports the installer of the real host when asked about the substituted name.
     */
    @Override
    public String getInstallerPackageName(String packageName) {
        return delegate.getInstallerPackageName(toRealPackageName(packageName));
    }

    /**
     * Preferred-package changes made for the substituted name are applied to the host package in
     * the delegate. The same holds for removePackageFromPreferred below.
     */
    @Override
    public void addPackageToPreferred(String packageName) {
        delegate.addPackageToPreferred(toRealPackageName(packageName));
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        delegate.removePackageFromPreferred(toRealPackageName(packageName));
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return delegate.getPreferredPackages(flags);
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match,
                                     ComponentName[] set, ComponentName activity) {
        delegate.addPreferredActivity(filter, match, set, activity);
    }

    /**
     * Clears the host's preferred activities when the substituted name is given.
     */
    @Override
    public void clearPackagePreferredActivities(String packageName) {
        delegate.clearPackagePreferredActivities(toRealPackageName(packageName));
    }

    /**
     * Fills the caller-supplied outFilters and outActivities and returns the delegate's count. The
     * package filter is rewritten like the other names, and a null name passes through unchanged
     * because only an exact match is mapped.
     */
    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters,
                                      List<ComponentName> outActivities, String packageName) {
        return delegate.getPreferredActivities(outFilters, outActivities, toRealPackageName(packageName));
    }

    /**
     * Component enabled state is keyed by ComponentName and is not rewritten. The
     * application-level pair below is rewritten.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName,
                                           int newState, int flags) {
        delegate.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return delegate.getComponentEnabledSetting(componentName);
    }

    /**
     * Enables or disables the host package itself when given the substituted name.
     * getApplicationEnabledSetting reads that same state back through the same mapping.
     */
    @Override
    public void setApplicationEnabledSetting(String packageName,
                                             int newState, int flags) {
        delegate.setApplicationEnabledSetting(toRealPackageName(packageName), newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return delegate.getApplicationEnabledSetting(toRealPackageName(packageName));
    }

    @Override
    public boolean isSafeMode() {
        return delegate.isSafeMode();
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return null;
    }

    @TargetApi(21)
    @NonNull
    @Override
    public PackageInstaller getPackageInstaller() {
        return delegate.getPackageInstaller();
    }

    /**
     * Filters by permission names, so there is no package argument to rewrite.
     */
    @TargetApi(18)
    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return delegate.getPackagesHoldingPermissions(permissions, flags);
    }
}
