/*
 * Wraps the platform media player with a tracked lifecycle state, so calls made in the wrong state
 * are skipped, mostly with a debug log, and return zero or false instead of reaching the platform
 * and throwing IllegalStateException. Each overridden operation takes the object's monitor and
 * asks a matching can* predicate about the current state. It calls the superclass only when
 * allowed, logs and rethrows any IllegalStateException, and records the new state on success.
 * Internal listeners registered at construction move the state on platform callbacks, then forward
 * to the caller's listeners outside the monitor. State and buffering notifications go through a
 * handler on the constructing thread's looper, or on the main looper if that thread has none.
 */
package nz.co.meldavia.android.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import nz.co.meldavia.android.log.JSAAndroidLogger;
import nz.co.meldavia.android.log.JSALogger;

/**
 * android.media.MediaPlayer normally throws an IllegalStateException when an attempt is made to call methods such as start() before
 * the media player is in a valid state. JSAStatefulMediaPlayer overrides these methods so that IllegalStateExceptions aren't thrown or so
 * a different action can be taken.
 */
public class JSAStatefulMediaPlayer extends MediaPlayer {
	/**
	 * Records which setDataSource overload supplied the current source; reset and release clear it
	 * to null.
	 */
	public enum DataSourceOrigin {
		URI,
		FILE_DESCRIPTOR,
		STRING;
	}

	/**
	 * Mirrors the platform player's lifecycle; guarded methods change it only after the superclass
	 * call succeeds, and callbacks move it to PREPARED, PLAYBACK_COMPLETED or ERROR.
	 */
	public enum State {
		IDLE,
		INITIALIZED,
		PREPARING,
		PREPARED,
		STARTED,
		PAUSED,
		STOPPED,
		PLAYBACK_COMPLETED,
		END,
		ERROR;
	}

	public interface OnBufferingChangeListener {

	}

	public interface OnLoopingCompletionListener {

	}

	public interface OnStateChangeListener {

	}

	/**
	 * Initialized to {@link State#IDLE}, but can become a different state depending on the state of the underlying media player.
	 */
	@NonNull
	private State state = State.IDLE;

	/**
	 * Whether the underlying {@link MediaPlayer} is in a buffering state or not.
	 */
	private boolean buffering;

	/**
	 * Last percent reported by the platform's buffering callback; stop, reset and release set it
	 * back to zero and, if it was nonzero, report zero to the caller's listener.
	 */
	private int bufferPosition;

	/**
	 * Granularity for forwarding buffering updates: a change is forwarded only when percent / step
	 * differs from the stored value's bucket. With step 5, moving from 12 to 14 gives 2 both times
	 * and nothing is forwarded, while 15 gives 3 and is forwarded; with 1 every change goes
	 * through.
	 */
	private int bufferUpdateStep = 1;

	/**
	 * Target for state and buffering notifications; chosen once in the constructor.
	 */
	private final Handler handler;

	private final boolean looping;

	@Nullable
	private DataSourceOrigin dataSourceOrigin;

	/**
	 * Caller-supplied listeners; the setters store them here instead of registering them with the
	 * superclass, and the internal listeners forward to them. Null means the event is not
	 * forwarded.
	 */
	private OnErrorListener errorListener;
	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnInfoListener infoListener;

	private final JSALogger logger;

	/**
	 * Next media player to play after this one, unless looping is enabled. On older APIs this is always null.
	 */
	private MediaPlayer nextMediaPlayer;

	{
		// Placed in an instance initializer so every constructor installs them; the overridden
		// setOn*Listener methods only store fields, so these stay registered and state tracking
		// keeps seeing platform callbacks.
		super.setOnErrorListener(new InternalOnErrorListener());
		super.setOnCompletionListener(new InternalOnCompletionListener());
		super.setOnPreparedListener(new InternalOnPreparedListener());
		super.setOnBufferingUpdateListener(new InternalOnBufferingUpdateListener());
		super.setOnInfoListener(new InternalOnInfoListener());
	}

	public JSAStatefulMediaPlayer() {
		this(new JSAAndroidLogger());
	}

	private JSAStatefulMediaPlayer(JSALogger logger) {
		this.looping = false;
		this.logger = logger;

		Handler handler;
		// Prefer the constructing thread's looper so notifications arrive on that thread; a thread
		// without a looper falls back to the main thread.
		if (Looper.myLooper() != null) {
			handler = new Handler(Looper.myLooper());
		} else {
			handler = new Handler(Looper.getMainLooper());
		}
		this.handler = handler;
	}

	/**
	 * Updates the state and, if it changed, posts a runnable via {@link #runOnHandler(Runnable)}.
	 *
	 * @param state the new state. Must not be null.
	 */
	private void setState(@NonNull State state) {
		// The @NonNull annotation is not enforced at runtime, so null is rejected here before it
		// can be stored.
		if (state == null) {
			throw new IllegalArgumentException("state cannot be null");
		}

		synchronized (this) {
			// Only a real transition triggers a notification; setting the same state again is
			// silent. The monitor is held when runOnHandler is called, so the runnable is always
			// posted rather than run inline.
			if (state != this.state) {
				this.state = state;

				runOnHandler(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
	}

	private void setDataSourceOrigin(DataSourceOrigin dataSourceOrigin) {
		synchronized (this) {
			if (dataSourceOrigin != this.dataSourceOrigin) {
				this.dataSourceOrigin = dataSourceOrigin;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void attachAuxEffect(int effectId) {
		synchronized (this) {
			// Refused in IDLE, PREPARING, ERROR and END; the request is then dropped with only a
			// debug log.
			if (canAttachAuxEffect() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't attach aux effect in state: " + state + ". ignoring.");
			} else {
				try {
					super.attachAuxEffect(effectId);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling attachAuxEffect in state: " + state);
					throw ex;
				}
			}
		}
	}

	@Override
	public int getCurrentPosition() {
		synchronized (this) {
			// Zero is returned whenever the state forbids the query, so callers cannot tell it
			// apart from a real position of zero.
			int currentPosition = 0;

			if (canGetCurrentPosition() == false) {
				if (logger != null) {
					logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't get current position in state: " + state + ". returning zero.");
				}
			} else {
				try {
					currentPosition = super.getCurrentPosition();
				} catch (IllegalStateException ex) {
					if (logger != null) {
						logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling getCurrentPosition in state: " + state);
					}
					throw ex;
				}
			}

			return currentPosition;
		}
	}

	@Override
	public int getDuration() {
		synchronized (this) {
			int duration = 0;

			// Only PREPARED, STARTED, STOPPED, PAUSED and PLAYBACK_COMPLETED allow the query;
			// INITIALIZED or PREPARING return zero.
			if (canGetDuration() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't get video duration in state: " + state + ". returning zero.");
			} else {
				try {
					duration = super.getDuration();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling getDuration in state: " + state);
					throw ex;
				}
			}

			return duration;
		}
	}

	@Override
	public int getVideoHeight() {
		synchronized (this) {
			int videoHeight = 0;

			// Same state set as getDuration, so before preparation finishes the height is reported
			// as zero.
			if (canGetVideoSize() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't get video height in state: " + state + ". returning zero.");
			} else {
				try {
					videoHeight = super.getVideoHeight();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling getVideoHeight in state: " + state);
					throw ex;
				}
			}

			return videoHeight;
		}
	}

	@Override
	public int getVideoWidth() {
		synchronized (this) {
			int videoWidth = 0;

			if (canGetVideoSize() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't get video width in state: " + state + ". returning zero.");
			} else {
				try {
					videoWidth = super.getVideoWidth();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling getVideoWidth in state: " + state);
					throw ex;
				}
			}

			return videoWidth;
		}
	}

	@Override
	public boolean isPlaying() {
		synchronized (this) {
			boolean isPlaying = false;

			// In these three states the answer is false without asking the superclass; every other
			// state, PREPARING included, queries it.
			if (state == State.IDLE || state == State.ERROR || state == State.END) {
				isPlaying = false;
			} else {
				try {
					isPlaying = super.isPlaying();
				} catch (IllegalStateException ex) {
					if (logger != null) {
						logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling isPlaying in state: " + state);
					}
					throw ex;
				}
			}

			return isPlaying;
		}
	}

	@Override
	public void pause() throws IllegalStateException {
		synchronized (this) {
			// Only STARTED and PAUSED allow pausing, so a second pause still reaches the
			// superclass. The early return also skips notifyBufferingEnded.
			if (canPause() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't pause in state: " + state + ". ignoring.");
				return;
			} else {
				try {
					super.pause();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling pause in state: " + state);
					throw ex;
				}

				// The state moves only after super.pause() returned; an exception leaves it
				// untouched.
				setState(State.PAUSED);
			}
		}

		// Called after leaving the monitor so runOnHandler may run the notification inline when
		// already on the handler's thread.
		notifyBufferingEnded();
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
		synchronized (this) {
			// Allowed from INITIALIZED or STOPPED. An IOException from super.prepare() propagates
			// unlogged and leaves the state unchanged.
			if (canPrepare() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't prepare in state: " + state + ". ignoring.");
			} else {
				try {
					super.prepare();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling prepare in state: " + state);
					throw ex;
				}

				// prepare() blocks until done, so success goes straight to PREPARED, unlike
				// prepareAsync.
				setState(State.PREPARED);
			}
		}
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		synchronized (this) {
			if (canPrepare() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't prepare async in state: " + state + ". ignoring.");
			} else {
				try {
					super.prepareAsync();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling prepareAsync in state: " + state);
					throw ex;
				}

				// InternalOnPreparedListener acts only while the state is PREPARING; if reset,
				// release or an error comes first, the later prepared callback is dropped.
				setState(State.PREPARING);
			}
		}
	}

	@Override
	public void release() {
		synchronized (this) {
			// Releasing twice does nothing: the second call sees END and returns before touching
			// the superclass or buffering state.
			if (state == State.END) {
				return;
			} else {
				try {
					super.release();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling release in state: " + state);
					throw ex;
				}

				setState(State.END);
				setDataSourceOrigin(null);
			}
		}

		// Run after the monitor is released; bufferPosition is zeroed and, if it was nonzero, the
		// caller's buffering listener later receives 0.
		notifyBufferingEnded();
		resetBufferPosition();
	}

	@Override
	public void reset() {
		synchronized (this) {
			// A released player cannot be reset; the call is ignored silently instead of reaching
			// the superclass.
			if (state == State.END) {
				return;
			} else {
				try {
					super.reset();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling reset in state: " + state);
					throw ex;
				}

				setState(State.IDLE);
				setDataSourceOrigin(null);
			}
		}

		notifyBufferingEnded();
		resetBufferPosition();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		synchronized (this) {
			// Seeking never changes the tracked state; requests in INITIALIZED, PREPARING or
			// STOPPED are dropped.
			if (canSeek() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't seek in state: " + state + ". ignoring.");
			} else {
				try {
					super.seekTo(msec);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling seekTo in state: " + state);
					throw ex;
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
		synchronized (this) {
			// Only IDLE accepts a session id, that is, before any data source is set.
			if (canSetAudioSessionId() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't set session id in state: " + state + ". ignoring.");
			} else {
				try {
					super.setAudioSessionId(sessionId);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setAudioSessionId in state: " + state);
					throw ex;
				}
			}
		}
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		synchronized (this) {
			if (canSetAudioStreamType() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't set audio stream type in state: " + state + ". ignoring.");
			} else {
				try {
					super.setAudioStreamType(streamtype);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setAudioStreamType in state: " + state);
					throw ex;
				}
			}
		}
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		synchronized (this) {
			// Outside IDLE the call returns silently, with no log and without replacing the
			// current source. IOException, IllegalArgumentException and SecurityException
			// propagate unlogged and leave the state IDLE.
			if (state == State.IDLE) {
				try {
					super.setDataSource(context, uri);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setDataSource in state: " + state + " with uri: " + uri);
					throw ex;
				}

				setState(State.INITIALIZED);
				// The origin is recorded only after the superclass accepted the source.
				setDataSourceOrigin(DataSourceOrigin.URI);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		synchronized (this) {
			if (state == State.IDLE) {
				try {
					super.setDataSource(context, uri, headers);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setDataSource in state: " + state + " with uri: " + uri);
					throw ex;
				}

				setState(State.INITIALIZED);
				setDataSourceOrigin(DataSourceOrigin.URI);
			}
		}
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
		synchronized (this) {
			if (state == State.IDLE) {
				try {
					super.setDataSource(fd);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setDataSource in state: " + state + " with file descriptor: " + fd);
					throw ex;
				}

				setState(State.INITIALIZED);
				setDataSourceOrigin(DataSourceOrigin.FILE_DESCRIPTOR);
			}
		}
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
		synchronized (this) {
			if (state == State.IDLE) {
				try {
					super.setDataSource(fd, offset, length);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setDataSource in state: " + state + " with file descriptor: " + fd);
					throw ex;
				}

				setState(State.INITIALIZED);
				setDataSourceOrigin(DataSourceOrigin.FILE_DESCRIPTOR);
			}
		}
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
		synchronized (this) {
			if (state == State.IDLE) {
				try {
					super.setDataSource(path);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setDataSource in state: " + state + " with path: " + path);
					throw ex;
				}

				setState(State.INITIALIZED);
				setDataSourceOrigin(DataSourceOrigin.STRING);
			}
		}
	}

	@Override
	public void setLooping(boolean looping) {
		synchronized (this) {
			if (canSetLooping() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't set looping in state: " + state + ". ignoring.");
			} else {
				try {
					// From Jelly Bean on, looping goes through setNextMediaPlayerInternal with
					// override false, so a looping request wins over a next player. Example: with
					// next player P set, setLooping(true) ends with no next player and looping on.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						setNextMediaPlayerInternal(nextMediaPlayer, looping, false);
					} else {
						super.setLooping(looping);
					}
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setLooping in state: " + state);
					throw ex;
				}
			}
		}
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		// Only stores the listener; the internal listener installed at construction stays
		// registered with the superclass and forwards to this field.
		completionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		synchronized (this) {
			if (canSetVolume() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't set volume in state: " + state + ". ignoring.");
			} else {
				try {
					super.setVolume(leftVolume, rightVolume);
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setVolume in state: " + state);
					throw ex;
				}
			}
		}
	}

	@Override
	public void start() throws IllegalStateException {
		synchronized (this) {
			// STARTED is included, so starting while playing reaches the superclass again and sets
			// STARTED again, which setState treats as no change.
			if (canStart() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't start in state: " + state + ". ignoring.");
				return;
			} else {
				try {
					super.start();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling start in state: " + state);
					throw ex;
				}

				setState(State.STARTED);
			}
		}

		// A successful start clears a pending buffering flag; ignored starts return before this.
		notifyBufferingEnded();
	}

	@Override
	public void stop() throws IllegalStateException {
		synchronized (this) {
			// STOPPED is accepted, so a second stop still calls super.stop(); the state stays
			// STOPPED and setState sees no change.
			if (canStop() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't stop in state: " + state + ". ignoring.");
				return;
			} else {
				try {
					super.stop();
				} catch (IllegalStateException ex) {
					logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling stop in state: " + state);
					throw ex;
				}

				setState(State.STOPPED);
			}
		}

		notifyBufferingEnded();
		resetBufferPosition();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void setNextMediaPlayer(MediaPlayer next) {
		synchronized (this) {
			if (canSetNextMediaPlayer() == false) {
				logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't set next media player in state: " + state + ". ignoring.");
			} else {
				// Passes the current looping flag with override true, so the new next player wins
				// and looping is switched off. Example: with looping on, setNextMediaPlayer(P)
				// sets the next player to P and looping to false.
				setNextMediaPlayerInternal(next, isLooping(), true);
			}
		}
	}

	/**
	 * Should only be called within a synchronized block.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setNextMediaPlayerInternal(@Nullable MediaPlayer next, boolean looping, boolean isNextOverride) {
		// A conflict needs a non-null next player together with looping; the override flag decides
		// which side yields. A null next player never conflicts, so looping passes through
		// unchanged.
		boolean isNextMediaPlayerConflict = (next != null && looping == true && isNextOverride == false);
		boolean isLoopingConflict = (next != null && looping == true && isNextOverride == true);

		if (isNextMediaPlayerConflict) {
			logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "non-null next media player and looping were requested. next media player now requested null.");
		} else if (isLoopingConflict) {
			logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "non-null next media player and looping were requested. looping now requested false.");
		}

		MediaPlayer nextToSet = (isNextMediaPlayerConflict == true) ? null : next;
		boolean loopingToSet = (isLoopingConflict == true) ? false : looping;

		// Callers already hold this monitor; Java monitors are reentrant, so entering it again
		// does not block.
		synchronized (this) {
			try {
				if (canSetNextMediaPlayer() == false) {
					logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't set next media player in state: " + state + ". ignoring.");
				} else if (nextToSet != nextMediaPlayer) {
					super.setNextMediaPlayer(nextToSet);
					nextMediaPlayer = nextToSet;
				}

				// Looping is applied even when the next-player step was refused, as in
				// PLAYBACK_COMPLETED, where canSetNextMediaPlayer is false but canSetLooping is
				// true.
				if (canSetLooping() == false) {
					logger.logDebug(JSAStatefulMediaPlayer.class.getSimpleName(), "can't set looping in state: " + state + ". ignoring.");
				} else {
					super.setLooping(loopingToSet);
				}
			} catch (IllegalStateException ex) {
				logger.log(JSAStatefulMediaPlayer.class.getSimpleName(), "error calling setNextMediaPlayer in state: " + state + " with next: " + next + ", looping: " + looping + " and next override: " + isNextOverride);
				throw ex;
			}
		}
	}

	private synchronized boolean canAttachAuxEffect() {
		return (state == State.IDLE || state == State.PREPARING || state == State.ERROR || state == State.END) == false;
	}

	private synchronized boolean canGetCurrentPosition() {
		return (state == State.IDLE || state == State.PREPARING || state == State.ERROR || state == State.END) == false;
	}

	private synchronized boolean canGetDuration() {
		return state == State.PREPARED || state == State.STARTED || state == State.STOPPED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED ? true : false;
	}

	private synchronized boolean canGetVideoSize() {
		return state == State.PREPARED || state == State.STARTED || state == State.STOPPED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED ? true : false;
	}

	private synchronized boolean canSetLooping() {
		return (state == State.ERROR || state == State.END) == false;
	}

	private synchronized boolean canPause() {
		return state == State.STARTED || state == State.PAUSED;
	}

	private synchronized boolean canPrepare() {
		return state == State.INITIALIZED || state == State.STOPPED ? true : false;
	}

	private synchronized boolean canSeek() {
		return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED ? true : false;
	}

	private synchronized boolean canSetAudioSessionId() {
		return state == State.IDLE ? true : false;
	}

	private synchronized boolean canSetAudioStreamType() {
		return (state == State.ERROR || state == State.END) == false;
	}

	private synchronized boolean canSetVolume() {
		return (state == State.ERROR || state == State.END) == false;
	}

	private synchronized boolean canStart() {
		return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED ? true : false;
	}

	private synchronized boolean canStop() {
		return state == State.PREPARED || state == State.STARTED || state == State.STOPPED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED ? true : false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private synchronized boolean canSetNextMediaPlayer() {
		// IDLE, END and PLAYBACK_COMPLETED refuse a next player; every other state, ERROR
		// included, accepts one.
		return (state == State.IDLE || state == State.END || state == State.PLAYBACK_COMPLETED) == false;
	}

	private void notifyBufferingEnded() {
		synchronized (this) {
			// Nothing to report unless a buffering start was seen without a matching end; the flag
			// is cleared under the monitor and the notification dispatched after leaving it.
			if (buffering == false) {
				return;
			}

			buffering = false;
		}

		runOnHandler(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void resetBufferPosition() {
		synchronized (this) {
			// A position already at zero produces no second zero report.
			if (bufferPosition == 0) {
				return;
			}

			bufferPosition = 0;
		}

		final JSAStatefulMediaPlayer player = this;
		runOnHandler(new Runnable() {
			@Override
			public void run() {
				// The listener field is read when the runnable runs, not when it is posted, so a
				// listener set in between receives the zero.
				OnBufferingUpdateListener listener = bufferingUpdateListener;
				if (listener != null) {
					listener.onBufferingUpdate(player, 0);
				}
			}
		});
	}

	private void runOnHandler(final Runnable eventRunnable) {
		boolean inSynchronizedBlock = Thread.holdsLock(this);
		// Runs inline only on the handler's own thread with this monitor free; otherwise posts, so
		// listener code never runs while the player is locked or on a thread other than the
		// handler's.
		if (handler.getLooper() == Looper.myLooper() && inSynchronizedBlock == false) {
			eventRunnable.run();
		} else {
			handler.post(eventRunnable);
		}
	}

	private class InternalOnErrorListener implements OnErrorListener {
		private JSAStatefulMediaPlayer owner = JSAStatefulMediaPlayer.this;

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			synchronized (owner) {
				// Errors after release are reported as handled and never reach the caller's
				// listener.
				if (state == State.END) {
					return true;
				} else {
					setState(State.ERROR);
				}
			}

			// Without a caller listener this returns false, leaving the error unhandled for the
			// platform, which then reports completion.
			return (errorListener == null) ? false : errorListener.onError(mp, what, extra);
		}
	}

	private class InternalOnCompletionListener implements OnCompletionListener {
		private JSAStatefulMediaPlayer owner = JSAStatefulMediaPlayer.this;

		@Override
		public void onCompletion(MediaPlayer mp) {
			boolean fireCompletionEvent;
			synchronized (owner) {
				if (state == State.END) {
					return;
				} else {
					// While looping, completion does not change state or reach the caller's
					// listener. After an unhandled error the completion still reaches the caller,
					// but the state stays ERROR.
					boolean isLooping = owner.isLooping();
					if (isLooping) {
						fireCompletionEvent = false;
					} else {
						fireCompletionEvent = true;
						if (state != State.ERROR) {
							setState(State.PLAYBACK_COMPLETED);
						}
					}
				}
			}

			if (fireCompletionEvent == false) {
				return;
			}

			// Forwarded after leaving the monitor, so other threads are not blocked on the player
			// while the caller's code runs.
			if (completionListener != null) {
				completionListener.onCompletion(mp);
			}
		}
	}

	private class InternalOnPreparedListener implements OnPreparedListener {
		private JSAStatefulMediaPlayer owner = JSAStatefulMediaPlayer.this;

		@Override
		public void onPrepared(MediaPlayer mp) {
			synchronized (owner) {
				// Prepared callbacks count only while PREPARING: one that arrives after a reset,
				// release or error is dropped without reaching the caller.
				if (state.equals(State.PREPARING) == false) {
					return;
				} else {
					setState(State.PREPARED);
				}
			}

			if (preparedListener != null) {
				preparedListener.onPrepared(mp);
			}
		}
	}

	private class InternalOnBufferingUpdateListener implements OnBufferingUpdateListener {
		private JSAStatefulMediaPlayer owner = JSAStatefulMediaPlayer.this;

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			boolean bufferingValueChanged;
			synchronized (owner) {
				// Compares old and new percent by bucket of bufferUpdateStep; the position is
				// stored even when nothing is forwarded.
				bufferingValueChanged = (bufferPosition / bufferUpdateStep != percent / bufferUpdateStep) ? true : false;
				bufferPosition = percent;
			}

			if (bufferingUpdateListener != null && bufferingValueChanged == true) {
				bufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	}

	private class InternalOnInfoListener implements OnInfoListener {
		private JSAStatefulMediaPlayer owner = JSAStatefulMediaPlayer.this;

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			synchronized (owner) {
				// Only buffering start and end change the flag that notifyBufferingEnded reads;
				// every info code, these two included, is still forwarded.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					owner.buffering = true;
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					owner.buffering = false;
				}
			}

			return (infoListener == null) ? false : infoListener.onInfo(mp, what, extra);
		}
	}
}
