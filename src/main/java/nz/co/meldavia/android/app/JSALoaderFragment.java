/*
 * Keys the fragment's loaders by a name the subclass supplies. The first getLoaderManager call
 * asks getDefaultWho and keeps the name only if the reflective write succeeds. From then on, every
 * getLoaderManager call and the onActivityCreated, onStart and onResume callbacks write it again
 * before the superclass code runs.
 */
package nz.co.meldavia.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import java.lang.reflect.Field;

import nz.co.meldavia.android.util.JSALogUtil;

/**
 * Sets the fragment's internal <code>mWho</code> identifier through reflection before the
 * {@link android.support.v4.app.LoaderManager} is used, so that loaders are keyed by the name
 * returned from {@link #getDefaultWho()}.
 */
@Deprecated
public abstract class JSALoaderFragment extends Fragment {

	@Override
	public LoaderManager getLoaderManager() {
		if (this.who != null) {
			this.trySetWho(this.who);
			return super.getLoaderManager();
		}
		final String who = getDefaultWho();
		// A null default leaves the framework's own identifier untouched, and the call is retried
		// on the next lookup.
		if (who == null)
			return super.getLoaderManager();
		if (this.trySetWho(who))
			this.who = who;
		return super.getLoaderManager();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (this.who != null)
			this.trySetWho(this.who);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		if (this.who != null)
			this.trySetWho(this.who);
		super.onStart();
	}

	@Override
	public void onResume() {
		if (this.who != null)
			this.trySetWho(this.who);
		super.onResume();
	}

	private String who;

	/**
	 * Logs and returns false when the field is absent or the write is rejected; a
	 * SecurityException is not caught and propagates.
	 */
	private boolean trySetWho(final String who) {
		try {
			final Field whoField = Fragment.class.getDeclaredField("mWho");
			whoField.setAccessible(true);/* Suppress Java language access */
			whoField.set(this, who);
		} catch (final NoSuchFieldException e) {
			JSALogUtil.logError("error setting Fragment.#mWho field", e);
			return false;
		} catch (final IllegalArgumentException e) {
			JSALogUtil.logError("error setting Fragment.#mWho field", e);
			return false;
		} catch (final IllegalAccessException e) {
			JSALogUtil.logError("error setting Fragment.#mWho field", e);
			return false;
		}
		return true;
	}

	protected abstract String getDefaultWho();

}
