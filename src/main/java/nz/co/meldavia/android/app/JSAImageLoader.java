/*
 * Loads bitmaps for target objects, mostly ImageViews, on background threads and hands each one
 * back only while the target still wants that item. MasterThread drains incomingRequests under
 * queueLock and records each target's latest item in targetItems. It serves cache hits at once,
 * groups load requests by item in requestsByItem and queues one request per item on itemQueue.
 * Worker threads pop requests, get an ImageSource from a reflectively built JSABackgroundJob,
 * decode it through a live handler and cache the result as a soft reference. They then post it to
 * every matching target through the loader's Handler, and signal masterLock when they exit.
 */
package nz.co.meldavia.android.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import nz.co.meldavia.android.background.JSABackgroundJob;
import nz.co.meldavia.android.util.JSAArrayUtil;
import nz.co.meldavia.android.util.JSAImageUtil;
import nz.co.meldavia.android.util.JSALogUtil;

//status messages in this class are built for debugging but are not written to any log
@Deprecated
public class JSAImageLoader<JobItem extends Serializable, ImageSource> {

	/**
	 * Implemented by the job item itself: when postBitmap finds that the item is an instance, it
	 * shows getBitmap() instead of the decoded bitmap.
	 */
	public static interface JobItemBitmapResampler<JobItem> {
		public Bitmap getBitmap();
	}

	/**
	 * The loader calls decode on a worker thread while holding queueLock; the other four methods
	 * run inside runnables posted to the loader's Handler.
	 */
	public static interface ImageLoadHandler<JobItem, ImageSource> {
		public void showBitmap(final JobItem item, final Object target, final Bitmap bitmap);
		public JobItem getDisplayedItem(final Object target);
		public JobItem getDesiredItem(final Object target);
		public void setDesiredItem(final JobItem item, final Object target);
		/** NULL return means a bitmap was not able to be created */
		public Bitmap decode(final ImageSource source) throws Exception;
	}

	public static interface ImageLoadListener<JobItem> {}

	public static class SimpleImageLoadListener<JobItem> implements ImageLoadListener<JobItem> {}

	private static class ImageLoadListenerRef<JobItem> {}

	private static class ImageLoadHandlerRef<JobItem, ImageSource> {
		/**
		 * A weak reference, so a request does not keep its handler alive; once it is cleared,
		 * loadBitmap skips that request and postBitmap drops delivery for it.
		 */
		private WeakReference<ImageLoadHandler<JobItem, ImageSource>> handler;
	}

	public static abstract class BaseImageLoader<JobItem extends Serializable, ImageSource> extends JSAImageLoader<JobItem, ImageSource> {}

	public static class FileImageLoader<JobItem extends Serializable> extends JSAImageLoader.BaseImageLoader<JobItem, File> {}

	public static abstract class FileImageLoadHandler<JobItem> implements ImageLoadHandler<JobItem, File> {}

	private class ImageLoaderThread extends Thread {

		/**
		 * Used only in the thread name, and taken from the static threadCount so names differ
		 * across loader instances.
		 */
		private final int index;

		ImageLoaderThread(final int index) {
			super();
			this.setPriority(NORM_PRIORITY - 1);
			this.index = index;
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName("JSAImageLoader.ImageLoaderThread-" + this.index);
				// Each pass handles one popped request; the loop ends on interrupt, on an empty
				// queue, or when loaderThreadCount is positive.
				while (!Thread.interrupted()) {
					//break if no longer needed or no items to process
					synchronized (JSAImageLoader.this.queueLock) {
						if (JSAImageLoader.this.loaderThreadCount > 0)
							break;
						if (JSAImageLoader.this.itemQueue.size() == 0)
							break;
					}
					//initial processing
					JobItem item;
					LoadImageRequest<JobItem, ImageSource> request;
					synchronized (JSAImageLoader.this.queueLock) {
						//get and remove job item
						request = JSAImageLoader.this.itemQueue.pop();
						//check still wanted
						final JobItem requestItem = request.getItem();
						boolean wanted = false;
						// The request is wanted only if some request for the same item has a live
						// target whose latest item is still this one; a list row reused for
						// another image has its targetItems entry replaced, so its old item is
						// skipped.
						for (final LoadImageRequest<JobItem, ImageSource> targetRequest : JSAImageLoader.this.requestsByItem.get(requestItem)) {
							final Object targetTarget = targetRequest.getTarget();
							if (targetTarget == null)
								continue;
							final JobItem dominatingTargetItem = JSAImageLoader.this.targetItems.get(targetTarget);
							if (requestItem.equals(dominatingTargetItem)) {
								wanted = true;
								break;
							}
						}
						//skip if not wanted
						if (!wanted) {
							new StringBuilder("job item load not required: ").append(request);
							continue;
						}
						//set item and add to loading
						item = request.getItem();
						// While it sits in loadingRequests, isItemPending and isRequestPending
						// treat the item as in flight, so the master does not queue it again until
						// the finally block removes it.
						JSAImageLoader.this.loadingRequests.push(request);
						new StringBuilder("loading request added: ").append(request).append(", loading request count: ").append(JSAImageLoader.this.loadingRequests.size());
					}
					//secondary processing
					try {
						//get source
						Constructor<? extends JSABackgroundJob<ImageSource>> constructor = JSAImageLoader.this.jobClass.getDeclaredConstructor();
						constructor.setAccessible(true);
						JSABackgroundJob<ImageSource> job = constructor.newInstance();
						Bundle jobParams = new Bundle();
						jobParams.putSerializable("item", item);
						new StringBuilder("job executed for job item: ").append(item);
						// This blocking call runs outside queueLock so the master can keep taking
						// requests meanwhile; the job reads the item from the bundle key "item".
						ImageSource source = job.executeStoppable(JSAImageLoader.this.context, jobParams, JSAImageLoader.this.handler, null);
						if (source == null) {
							new StringBuilder("job ignored due to null source: ").append(item);
							// Even through continue, the finally below still runs and takes the
							// request out of loadingRequests.
							continue;
						}
						//decode
						synchronized (JSAImageLoader.this.queueLock) {
							//load source
							Bitmap bitmap = JSAImageLoader.this.loadBitmap(item, source);
							if (bitmap == null) {
								new StringBuilder("job ignored do to null bitmap: ").append(item);
								continue;
							}
							//cached even if not immediately displayed
							JSAImageLoader.this.bitmapCache.put(item, new SoftReference<Bitmap>(bitmap));
							//present
							JSAImageLoader.this.deliverBitmap(bitmap, item);
						}
					}
					//cleanup
					finally {
						synchronized (JSAImageLoader.this.queueLock) {
							if (request != null) {
								JSAImageLoader.this.loadingRequests.remove(request);
								new StringBuilder("loading request removed: ").append(request).append(", loading request count: ").append(JSAImageLoader.this.loadingRequests.size());
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends this worker thread, not just the current item.
				JSALogUtil.logError("error loading image", e, JSAImageLoader.class);
			} finally {
				synchronized (JSAImageLoader.this.queueLock) {
					JSAImageLoader.this.loaderThreadCount--;
				}
				synchronized (JSAImageLoader.this.masterLock) {
					// The flag is set before notify so that a master not yet waiting skips its
					// next wait instead of missing the signal.
					JSAImageLoader.this.masterNotified = true;
					JSAImageLoader.this.masterLock.notify();
				}
			}
		}

	}

	/**
	 * getTarget returns null once the weakly held target has been collected, and callers skip such
	 * requests.
	 */
	private static interface Request<JobItem> {
		public JobItem getItem();
		public Object getTarget();
	}

	private static class UnloadTargetRequest<JobItem> implements Request<JobItem> {

		private int requestId;
		private WeakReference<Object> target;

		@Override
		public final JobItem getItem() {
			// A null item means the master's binding pass stores null for this target in
			// targetItems, which clears the item any earlier load request set.
			return null;
		}

		@Override
		public final Object getTarget() {
			return this.target.get();
		}

		@Override
		public boolean equals(final Object other) {
			// Equality and hashCode use requestId alone; the target plays no part.
			return other instanceof UnloadTargetRequest && this.requestId == ((UnloadTargetRequest) other).requestId;
		}

		@Override
		public int hashCode() {
			return this.requestId;
		}

		@Override
		public String toString() {
			return "UnloadTarget{" + this.target.get() + "}";
		}

	}

	protected static class LoadImageRequest<JobItem, ImageSource> implements Request<JobItem> {

		private JobItem item;
		private int requestId;
		private WeakReference<Object> target;
		private ImageLoadHandlerRef<JobItem, ImageSource> handlerRef;

		@Override
		public final JobItem getItem() {
			return this.item;
		}

		@Override
		public final Object getTarget() {
			return this.target.get();
		}

		@Override
		public boolean equals(final Object other) {
			// Two requests are equal when both item and requestId match, whatever their targets;
			// hashCode sums both so it stays consistent. The item must be non-null here.
			return other instanceof LoadImageRequest
				&&
				this.item.equals(((LoadImageRequest) other).item)
					&&
						this.requestId == ((LoadImageRequest) other).requestId
			;
		}

		@Override
		public int hashCode() {
			return this.item.hashCode() + this.requestId;
		}

		@Override
		public String toString() {
			return "LoadImage{" + this.item + ":" + this.target.get() + "}";
		}

	}

	/**
	 * Stored as an ImageView's tag, holding the item shown and the item last applied by
	 * postBitmap.
	 */
	private static class ImageViewTagContainer<JobItem> {

		private JobItem displayedItem;
		private JobItem desiredItem;

		ImageViewTagContainer(final JobItem displayedItem, final JobItem desiredItem) {
			this.displayedItem = displayedItem;
			this.desiredItem = desiredItem;
		}

	}

	public static abstract class ImageViewImageLoadHandler<JobItem, ImageSource> implements ImageLoadHandler<JobItem, ImageSource> {

		@Override
		public void showBitmap(final JobItem item, final Object target, final Bitmap bitmap) {
			final ImageView imageView = (ImageView) target;
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}

		@Override
		public final JobItem getDisplayedItem(final Object target) {
			final ImageView imageView = (ImageView) target;
			// A missing tag, or a tag of another type, reads as no item.
			if (!(imageView.getTag() instanceof ImageViewTagContainer))
				return null;
			final ImageViewTagContainer<JobItem> container = (ImageViewTagContainer<JobItem>) imageView.getTag();
			return container == null ? null : container.displayedItem;
		}

		@Override
		public final JobItem getDesiredItem(final Object target) {
			final ImageView imageView = (ImageView) target;
			if (!(imageView.getTag() instanceof ImageViewTagContainer))
				return null;
			final ImageViewTagContainer<JobItem> container = (ImageViewTagContainer<JobItem>) imageView.getTag();
			return container == null ? null : container.desiredItem;
		}

		@Override
		public final void setDesiredItem(final JobItem item, final Object target) {
			final ImageView imageView = (ImageView) target;
			final JobItem presentItem = this.getDisplayedItem(target);
			// A fresh container keeps the displayed item read from the old tag and replaces only
			// the desired item.
			imageView.setTag(new ImageViewTagContainer<JobItem>(presentItem, item));
		}

	}

	public static class FileImageViewImageLoadHandler<JobItem> extends ImageViewImageLoadHandler<JobItem, File> {
		@Override
		public final Bitmap decode(final File source) throws Exception {
			return JSAImageUtil.decodeFile(source);
		}
	}

	public static abstract class CrossFadeImageViewImageLoadHandler<JobItem, ImageSource> extends ImageViewImageLoadHandler<JobItem, ImageSource> {

		@Override
		public final void showBitmap(final JobItem item, final Object target, final Bitmap bitmap) {
			if (bitmap == null)
				return;
			final ImageView imageView = (ImageView) target;
			if (imageView == null)
				return;
			final Context context = imageView.getContext();
			final Handler handler = imageView.getHandler();
			// getHandler returns null for a view that is not attached to a window, and then
			// nothing is shown.
			if (context == null || handler == null)
				return;
			// The runnable repeats the displayed-item check when it runs, because the view may be
			// given another item during the 100 ms delay.
			final Runnable runnable = new CrossFadeImageViewRunnable<JobItem, ImageSource>(this, item, target, bitmap);
			final long animationPauseMillis = 100L;
			if (animationPauseMillis > 0)
				handler.postDelayed(runnable, animationPauseMillis);
			else
				runnable.run();
		}

	}

	public static class CrossFadeImageViewRunnable<JobItem, ImageSource> implements Runnable {

		private final ImageLoadHandler<JobItem, ImageSource> handler;
		private final JobItem item;
		private final WeakReference<Object> target;
		private final Bitmap bitmap;

		protected CrossFadeImageViewRunnable(final ImageLoadHandler<JobItem, ImageSource> handler, final JobItem item, final Object target, final Bitmap bitmap) {
			if (handler == null || target == null || bitmap == null)
				throw new IllegalArgumentException();
			this.handler = handler;
			this.item = item;
			// A weak reference, so a pending post does not keep a discarded view alive; run does
			// nothing once the view is collected.
			this.target = new WeakReference<Object>(target);
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			final Object targetObject = this.target.get();
			if (targetObject == null)
				return;
			final ImageView imageView = (ImageView) targetObject;
			final JobItem displayedItem = this.handler.getDisplayedItem(targetObject);
			if (!this.item.equals(displayedItem))
				return;
			// The starting layer is chosen so that successive fades never nest. A plain bitmap is
			// kept as it is, a previous transition contributes its top layer, and anything else
			// starts from transparent so the bitmap fades in from nothing.
			Drawable underlyingDrawable = imageView.getDrawable();
			if (underlyingDrawable instanceof BitmapDrawable) {
				//kept as the starting layer
			} else {
				//continue from the last layer of a previous transition
				final TransitionDrawable transitionDrawable = (TransitionDrawable) (underlyingDrawable instanceof TransitionDrawable ? underlyingDrawable : null);
				if (transitionDrawable != null) {
					underlyingDrawable = transitionDrawable.getDrawable(transitionDrawable.getNumberOfLayers() - 1);
				} else {
					//fully transparent white
					underlyingDrawable = new ColorDrawable(0x00FFFFFF);
				}
			}
			final Drawable[] drawables = new Drawable[] {
				underlyingDrawable,
				new BitmapDrawable(imageView.getResources(), this.bitmap),
			};
			final TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
			// With cross-fade on, the old layer fades out while the new one fades in over 600 ms,
			// instead of the new layer being drawn over an opaque old one.
			transitionDrawable.setCrossFadeEnabled(true);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(transitionDrawable);
			final int crossFadeMillis = 600;
			transitionDrawable.startTransition(crossFadeMillis);
		}

	}

	public static class FileCrossFadeImageViewImageLoadHandler<JobItem> extends CrossFadeImageViewImageLoadHandler<JobItem, File> {
		@Override
		public final Bitmap decode(final File source) throws Exception {
			return JSAImageUtil.decodeFile(source);
		}
	}

	private Context context;
	private Handler handler;
	/**
	 * Soft values let the VM reclaim bitmaps under memory pressure; the master treats a cleared
	 * reference as a cache miss. Keys compare with equals.
	 */
	private Map<JobItem, SoftReference<Bitmap>> bitmapCache;
	/**
	 * Holding bay for requests.
	 */
	private Stack<Request<JobItem>> incomingRequests;
	/**
	 * Guards requestsByItem, itemQueue, loadingRequests, targetItems, bitmapCache and
	 * loaderThreadCount; the master takes it before the incomingRequests monitor.
	 */
	private Object queueLock;
	private Map<JobItem, List<LoadImageRequest<JobItem, ImageSource>>> requestsByItem;
	/**
	 * Used as a stack, so workers pop the most recently queued request first and the newest
	 * requests load first.
	 */
	private Stack<LoadImageRequest<JobItem, ImageSource>> itemQueue;
	private Stack<LoadImageRequest<JobItem, ImageSource>> loadingRequests;
	/**
	 * Maps each target to the item of its latest request, the dominating item every delivery check
	 * compares against; weak keys drop entries for collected targets.
	 */
	private WeakHashMap<Object, JobItem> targetItems;
	private Object masterLock;
	/**
	 * Set by exiting workers and cleared by the master after each wait, so a notify that arrives
	 * before the wait is not lost.
	 */
	private boolean masterNotified;
	private int loaderThreadCount;
	/**
	 * Static, so it is shared by every loader instance; it only numbers thread names.
	 */
	private static int threadCount;
	private Class<? extends JSABackgroundJob<ImageSource>> jobClass;

	/**
	 * Callers hold queueLock; this is a linear scan of both stacks using LoadImageRequest.equals,
	 * so item and requestId must both match.
	 */
	private boolean isRequestPending(final LoadImageRequest request) {
		for (final LoadImageRequest pendingRequest : JSAImageLoader.this.itemQueue)
			if (request.equals(pendingRequest))
				return true;
		for (final LoadImageRequest loadingRequest : JSAImageLoader.this.loadingRequests)
			if (request.equals(loadingRequest))
				return true;
		return false;
	}

	/**
	 * Matches on the item alone, so any queued or loading request for the same item counts.
	 */
	private boolean isItemPending(final Serializable requestItem) {
		for (final LoadImageRequest pendingRequest : JSAImageLoader.this.itemQueue)
			if (requestItem.equals(pendingRequest.getItem()))
				return true;
		for (final LoadImageRequest loadingRequest : JSAImageLoader.this.loadingRequests)
			if (requestItem.equals(loadingRequest.getItem()))
				return true;
		return false;
	}

	/**
	 * Posts to every request for the item whose target is alive and still maps to the item. With
	 * three views requesting one item and one later reassigned, two posts are made.
	 */
	private void deliverBitmap(final Bitmap bitmap, final JobItem item) {
		final List<LoadImageRequest<JobItem, ImageSource>> deliveryRequests = this.requestsByItem.get(item);
		for (final LoadImageRequest<JobItem, ImageSource> deliveryRequest : deliveryRequests) {
			final Object deliveryTarget = deliveryRequest.getTarget();
			if (deliveryTarget == null)
				continue;
			if (!item.equals(this.targetItems.get(deliveryTarget)))
				continue;
			this.postBitmap(bitmap, deliveryRequest.getItem(), deliveryRequest.handlerRef.handler.get(), deliveryTarget);
		}
	}

	private void postBitmap(final Bitmap bitmap, final JobItem item, final ImageLoadHandler<JobItem, ImageSource> imageHandler, final Object target) {
		if (bitmap == null || item == null || target == null || imageHandler == null)
			return;
		new StringBuilder("bitmap for item: ").append(item).append(" scheduled to set against target: ").append(target);
		// A job item that is also a resampler supplies its own bitmap, and the decoded one is not
		// shown.
		final JobItemBitmapResampler<JobItem> resampler = item instanceof JobItemBitmapResampler ? (JobItemBitmapResampler<JobItem>) item : null;
		final Bitmap finalBitmap = resampler != null ? resampler.getBitmap() : bitmap;
		this.handler.post
		(
			new Runnable() {

				@Override
				public void run() {
					final JobItem displayedItem = imageHandler.getDisplayedItem(target);
					final JobItem desiredItem = imageHandler.getDesiredItem(target);
					// The bitmap is applied only when the target's displayed item is this item and
					// its desired item is not yet this item.
					if (!item.equals(displayedItem)) {
						new StringBuilder("bitmap for item: ").append(item).append(" ignored, no longer desired for target: ").append(target).append(". desired item: ").append(displayedItem);
						return;
					}
					if (item.equals(desiredItem)) {
						new StringBuilder("bitmap for item: ").append(item).append(" ignored, already applied to target: ").append(target);
						return;
					}
					new StringBuilder("bitmap for item: ").append(item).append(" set against target: ").append(target).append(" using handler: ").append(imageHandler);
					imageHandler.showBitmap(item, target, finalBitmap);
					// Recording the item as desired makes a second delivery of the same item, for
					// example from both the cache and a worker, stop at the check above.
					imageHandler.setDesiredItem(item, target);
				}

			}
		);
	}

	private Bitmap loadBitmap(final JobItem item, final ImageSource source) throws Exception {
		// Only the first request with a live handler decodes, and that one bitmap is delivered to
		// every target of the item whatever its handler.
		final List<LoadImageRequest<JobItem, ImageSource>> currentRequests = this.requestsByItem.get(item);
		for (final LoadImageRequest<JobItem, ImageSource> currentRequest : currentRequests) {
			final ImageLoadHandler<JobItem, ImageSource> imageHandler = currentRequest.handlerRef.handler.get();
			if (imageHandler != null) {
				return JSAImageLoader.decodeWithHandler(imageHandler, source);
			}
		}
		return null;
	}

	/**
	 * An OutOfMemoryError becomes a null bitmap so the worker skips the item and keeps running;
	 * other exceptions propagate.
	 */
	private static Bitmap decodeWithHandler(final ImageLoadHandler handler, final Object source) throws Exception {
		Bitmap bitmap = null;
		try {
			bitmap = handler.decode(source);
		} catch (final OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}

	private class MasterThread extends Thread {
		@Override
		public void run() {
			Thread.currentThread().setName("JSAImageLoader.MasterThread");
			while (true) {
				synchronized (JSAImageLoader.this.queueLock) {
					//get latest incoming requests and clear queue
					final List<Request<JobItem>> pendingRequests = new ArrayList<Request<JobItem>>();
					// The snapshot is copied and cleared under the stack's own monitor, so
					// producers hold it only briefly.
					synchronized (JSAImageLoader.this.incomingRequests) {
						pendingRequests.addAll(JSAImageLoader.this.incomingRequests);
						JSAImageLoader.this.incomingRequests.clear();
					}
					JSAArrayUtil.removeDuplicates(pendingRequests);
					//target binding
					for (final Request<JobItem> request : pendingRequests) {
						final Object requestTarget = request.getTarget();
						if (requestTarget == null) {
							new StringBuilder("request ignored, null target: ").append(request);
							continue;
						}
						JSAImageLoader.this.targetItems.put(requestTarget, request.getItem());
					}
					//request processing
					for (final Request<JobItem> request : pendingRequests) {
						final UnloadTargetRequest<JobItem> unloadRequest = request instanceof UnloadTargetRequest ? (UnloadTargetRequest<JobItem>) request : null;
						final LoadImageRequest<JobItem, ImageSource> loadRequest = request instanceof LoadImageRequest ? (LoadImageRequest<JobItem, ImageSource>) request : null;
						//handle unload requests
						if (unloadRequest != null) {
							final Object unloadRequestTarget = unloadRequest.getTarget();
							if (unloadRequestTarget == null) {
								new StringBuilder("request ignored, null target: ").append(unloadRequest);
								continue;
							}
							// An unload followed by a later load in the same batch is overridden;
							// otherwise its binding pass has already cleared the target and
							// nothing more is needed.
							final JobItem dominatingTargetItem = JSAImageLoader.this.targetItems.get(unloadRequestTarget);
							if (dominatingTargetItem != null) {
								//already set by another load request for target
								new StringBuilder("request ignored, later target set: ").append(unloadRequest);
								continue;
							}
							continue;
						}
						//handling load requests
						final Object loadRequestTarget = loadRequest.getTarget();
						if (loadRequestTarget == null) {
							new StringBuilder("request ignored, null target: ").append(loadRequest);
							continue;
						}
						final JobItem dominatingTargetItem = JSAImageLoader.this.targetItems.get(loadRequestTarget);
						if (!loadRequest.getItem().equals(dominatingTargetItem)) {
							//already set by another load request for target
							new StringBuilder("request for item: ").append(loadRequest.getItem()).append(" ignored, later item set: ").append(dominatingTargetItem);
							continue;
						}
						//handling if bitmap cached
						final SoftReference<Bitmap> cachedBitmapRef = JSAImageLoader.this.bitmapCache.get(loadRequest.getItem());
						final Bitmap cachedBitmap = cachedBitmapRef != null ? cachedBitmapRef.get() : null;
						// A cache hit goes straight to postBitmap and is never queued.
						if (cachedBitmap != null) {
							JSAImageLoader.this.postBitmap
							(
								cachedBitmap,
								loadRequest.getItem(),
								loadRequest.handlerRef.handler.get(),
								loadRequestTarget
							);
							continue;
						}
						//handling not cached
						List<LoadImageRequest<JobItem, ImageSource>> dominatingTargetRequests = JSAImageLoader.this.requestsByItem.get(dominatingTargetItem);
						// An identical request already queued or loading is dropped without
						// joining requestsByItem.
						if (JSAImageLoader.this.isRequestPending(loadRequest)) {
							new StringBuilder("request ignored, identical request unloaded or loading: ").append(loadRequest);
							continue;
						}
						if (dominatingTargetRequests == null)
							dominatingTargetRequests = new ArrayList<LoadImageRequest<JobItem, ImageSource>>();
						// Adding the request to the item's list before the pending check lets a
						// worker already loading this item deliver to this target too.
						dominatingTargetRequests.add(loadRequest);
						JSAImageLoader.this.requestsByItem.put(dominatingTargetItem, dominatingTargetRequests);
						// One queue entry per item is enough, because delivery walks
						// requestsByItem and reaches every target.
						if (JSAImageLoader.this.isItemPending(dominatingTargetItem)) {
							new StringBuilder("request not moved to unloaded, identical job item: ").append(loadRequest);
							continue;
						}
						new StringBuilder("item moved from holding bay into item queue: ").append(dominatingTargetItem);
						JSAImageLoader.this.itemQueue.push(loadRequest);
					}
					//thread management
					if (JSAImageLoader.this.loaderThreadCount < 0) {
						final int itemQueueCount = JSAImageLoader.this.itemQueue.size();
						if (itemQueueCount != 0) {
							// Starts min(-loaderThreadCount, queue size) workers and counts each
							// one up. For example, a count of -3 with 2 queued starts 2 threads
							// and leaves the count at -1.
							final int requiredThreads = Math.min(0 - JSAImageLoader.this.loaderThreadCount, itemQueueCount);
							for (int i = 0; i < requiredThreads; i++) {
								final ImageLoaderThread thread = new ImageLoaderThread(JSAImageLoader.threadCount++);
								JSAImageLoader.this.loaderThreadCount++;
								thread.start();
							}
						}
					}
				}
				synchronized (JSAImageLoader.this.masterLock) {
					//wait unless already notified
					try {
						// The wait is skipped when a worker has already signalled; an interrupt
						// just ends the wait, and the flag is cleared on every pass.
						if (!JSAImageLoader.this.masterNotified)
							JSAImageLoader.this.masterLock.wait();
					} catch (final InterruptedException e) {
					} finally {
						JSAImageLoader.this.masterNotified = false;
					}
				}
			}
		}
	}

}
