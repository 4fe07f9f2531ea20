/*
 * Holds shadow classes for tests of tab screens: four empty ones whose only effect is to replace
 * Robolectric's default shadows, and one that answers the sandbox check with false so local
 * activity launches go ahead.
 */
package ites.alchemist.rocmenuappdb;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows with no @Implementation methods of their own: listed in @Config(shadows = ...) they take the
 * place of Robolectric's fake ShadowTabActivity / ShadowActivityGroup / ShadowTabHost / ShadowTabSpec,
 * so the real android.app.TabActivity, TabHost and LocalActivityManager code runs.
 */
public final class RealTabShadows {
    /**
     * Only a holder for the nested types; it is never instantiated.
     */
    private RealTabShadows() {}

    /**
     * Each extends the shadow of its framework class's parent, as TabActivity extends
     * ActivityGroup, so the parent shadows' behaviour still applies.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    /**
     * No parent shadow is needed, as TabSpec is a plain class.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /**
     * ActivityThread.performLaunchActivity (LocalActivityManager.startActivity -> ActivityThread.startActivityNow)
     * asks this whether the intent is an SDK-sandbox activity; the real code needs ActivityThread.mSystemContext
     * (null under Robolectric) and IPackageManager.getSdkSandboxPackageName (unsupported by Robolectric).
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // false sends every intent down the ordinary activity launch path.
            return false;
        }
    }
}
