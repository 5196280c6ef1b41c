package evderix.depthimagelwp;

import android.view.View;

/**
 * A simple listener that closes the launcher shortcut activity.
 */
final class FinishClickListener implements View.OnClickListener
{
    final LauncherShortcut activity;

    /**
     * Finishes only the held shortcut activity. The clicked view is ignored.
     */
    public void onClick(View view)
    {
        activity.finish();
    }

    FinishClickListener(LauncherShortcut launchershortcut)
    {
        activity = launchershortcut;
    }
}
