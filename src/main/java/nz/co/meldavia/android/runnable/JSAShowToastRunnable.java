/*
 * Stores a toast's text, duration, gravity and offsets so it can be built and shown later.
 * Subclasses reuse createToast and getContext to add their own conditions before showing.
 */
package nz.co.meldavia.android.runnable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class JSAShowToastRunnable implements Runnable
{
    private Context context;
    private CharSequence text;
    private int duration;

    // Positioning variables
    private int gravity;
    private int xOffset;
    private int yOffset;

    public JSAShowToastRunnable(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset)
    {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Builds a new Toast on each call, so each run shows a fresh one. The lint suppression is
     * needed because show() is left to the caller.
     */
    @SuppressLint("ShowToast")
    protected final Toast createToast()
    {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    @Override
    public void run()
    {
        createToast().show();
    }

    @NonNull
    protected final Context getContext()
    {
        return this.context;
    }

}
