/*
 * Runs one of many small deferred actions against a single target object, chosen by the integer
 * kind, so one Runnable class can be posted to handlers, executors or the animation loop for
 * unrelated jobs. run() holds the dispatch, and each branch casts target to the type it expects,
 * so a kind paired with the wrong target fails with a ClassCastException. Kinds 12 and 13 complete
 * a worker's mFuture, and kind 4 reposts this same instance every animation frame until its scroll
 * stops. Any kind that no branch matches, including the 26 set by the Plot constructor, falls
 * through to computePlot, which samples the selected series, fills the chart and coloured label
 * text, and wakes threads waiting on the plot's stateLock. Kinds 6, 9 and 11 call private helpers,
 * and kind 11 reads modified table ids through queryInvalidatedIds while holding the database's
 * close read lock.
 */
package app.task;

import activity.HostActivity;

import adsclient.AdListenerProxy;
import adsclient.AdLoaderStub;
import adsclient.AdManagerStub;
import adsclient.InitializerStub;

import adstasks.DeferredAdTask;

import adsutil.BackgroundAdTask;
import adsutil.ScheduledAdAction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;
import androidx.lifecycle.PendingLiveData;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupCaches;
import androidx.work.Worker;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.impl.workers.DelegateResultForwarder;

import com.google.android.gms.internal.ads.InitializationCallback;
import com.google.android.gms.internal.ads.Lc;
import com.google.android.gms.internal.ads.Qd;
import app.algebra.NumericEvaluator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.SettleTracker;
import com.google.android.material.textfield.TextInputLayout;
import com.solvilin.www.differentiationcalculator.MainActivity;
import com.solvilin.www.differentiationcalculator.Plot;

import app.algebra.CalcException;
import app.algebra.GraphPlotter;
import app.algebra.MainMenuListener;
import app.algebra.SeriesInitializer;
import app.algebra.SeriesTask;
import app.tint.BackgroundTintHelper;

import appset.AppSetIdStore;

import ump.ConsentError;
import ump.ConsentFormLoader;
import ump.FormLoadCallback;

import drag.DragHelper;

import drawable.FadingDrawableContainer;

import fragments.FragmentController;
import fragments.HostFragment;

import futures.PendingResult;

import roomdb.InvalidationMonitor;
import roomdb.ObserverEntry;

import scroll.AutoScroller;
import scroll.ScrollRamp;

import sqlite.FrameworkDatabase;
import sqlite.SqlQuery;

import text.TextBuilder;

import widget.HoverListView;

import workconstraints.ConstraintsTracker;

import workcore.FailureResult;
import workcore.RetryResult;
import workcore.WorkLogger;
import workcore.WorkResult;

import workimpl.WorkManagerCore;

import workspec.WorkSpecRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

/**
 * Carries no state beyond the target and the kind, so one instance can be run more than once; kind
 * 4 relies on this by reposting itself.
 */
public final class TaskRunner implements Runnable {
    /**
     * The object the selected branch acts on. It is typed Object because its real type depends on
     * kind, from an activity to a worker, a view or a database monitor.
     */
    public final Object target;
    /**
     * Selects the branch in run(). Values 0 to 25 each have their own branch, and every other
     * value, 26 included, runs computePlot. The field is public and not final, so a caller can
     * change it between runs.
     */
    public int kind;

    /**
     * General constructor. The caller must pass a target whose type matches the cast made by the
     * branch for that kind.
     */
    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Uses kind 26, which no branch of run() names, so running this instance goes to the
     * fallthrough call to computePlot.
     */
    public TaskRunner(Plot plot) {
        this(26, plot);
    }

    /**
     * Sets kind 21 directly, which selects the branch that clears the stored app set id once its
     * expiry time has passed.
     */
    public TaskRunner(AppSetIdStore store) {
        this.kind = 21;
        this.target = store;
    }

    @Override
    public final void run() {
        // The kind is read once into a local, and run() tests it through a chain of nested
        // comparisons. A change to the field during a run does not change the branch already
        // taken.
        int k = this.kind;
        if (k == 0) {
            try {
                // Kind 0 triggers the host activity's back action. Only two known exceptions,
                // matched by their exact message text, are swallowed; any other exception, or
                // either type with a different message, is rethrown to the caller.
                HostActivity.performBackPressed((HostActivity) this.target);
                return;
            } catch (IllegalStateException e) {
                // This message is raised when the action comes after the activity state was saved.
                // The back press is then dropped without effect.
                if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                    return;
                } else {
                    throw e;
                }
            } catch (NullPointerException e) {
                // Raised when the fragment host callback is already null. The branch ignores it so
                // a back press that arrives during teardown does not crash the post.
                if (TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                    return;
                } else {
                    throw e;
                }
            }
        } else if (k != 1) {
            if (k != 2) {
                if (k != 3) {
                    if (k != 4) {
                        if (k != 5) {
                            // Kind 6 hands off pending data through dispatchPending, and kind 7
                            // asks the host fragment to refresh its state.
                            if (k == 6) {
                                this.dispatchPending();
                                return;
                            } else if (k == 7) {
                                ((HostFragment) this.target).refreshState();
                                return;
                            } else if (k == 8) {
                                // Kind 8 reports the preference list view to itself as a focusable
                                // view, so the focus search can pick it.
                                ViewGroup viewGroup = ((PreferenceFragmentCompat) this.target).getListView();
                                viewGroup.focusableViewAvailable(viewGroup);
                                return;
                            } else if (k != 9) {
                                if (k != 10) {
                                    if (k == 11) {
                                        this.refreshInvalidation();
                                        return;
                                    } else if (k == 12) {
                                        Worker worker = (Worker) this.target;
                                        try {
                                            // Any Throwable from doWork, errors included, is
                                            // stored as an exception, so mFuture is always completed
                                            // with either a value or an exception.
                                            WorkResult result = worker.doWork();
                                            worker.mFuture.set(result);
                                        } catch (Throwable t) {
                                            worker.mFuture.setException(t);
                                        }
                                        return;
                                    } else if (k == 13) {
                                        // Kind 13 resolves a delegate worker by class name, checks
                                        // the constraints of its work spec, and then starts the
                                        // delegate, asks for a retry or fails. Every path ends by
                                        // setting mFuture, either here or later through the
                                        // forwarder.
                                        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
                                        String className = null;
                                        // The class name is read from the worker's input data map.
                                        // A missing key or a value that is not a String leaves
                                        // className null.
                                        Object value = worker.getInputData().mValues
                                                .get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                                        if (value instanceof String) {
                                            className = (String) value;
                                        }
                                        FailureResult failure;
                                        // TextUtils.isEmpty is true for both null and "", so a
                                        // missing class name and an empty one both end in a
                                        // failure result.
                                        if (TextUtils.isEmpty(className)) {
                                            WorkLogger.get().error(ConstraintTrackingWorker.TAG, "No worker to delegate to.");
                                            failure = new FailureResult();
                                        } else {
                                            // The created delegate is stored in mDelegate before
                                            // the null check, so later code and the forwarder can
                                            // reach it. A null result skips to the "No worker to
                                            // delegate to." path below.
                                            if ((worker.mDelegate = worker.getWorkerFactory().createWorkerWithDefaultFallback(worker.getApplicationContext(), className, worker.mWorkerParameters)) != null) {
                                                // Looks up this worker's own spec by its id in
                                                // string form. If no row exists, the future is set
                                                // to failure right away and the method returns.
                                                WorkSpecRecord workSpec = WorkManagerCore.getInstance(worker.getApplicationContext()).workDatabase
                                                        .workSpecDao().getWorkSpec(worker.getId().toString());
                                                if (workSpec == null) {
                                                    worker.mFuture.set(new FailureResult());
                                                    return;
                                                }
                                                // The tracker gets this worker as its third argument
                                                // and a list holding only this spec, so
                                                // areAllConstraintsMet checks the constraints of
                                                // this one job id.
                                                ConstraintsTracker tracker = new ConstraintsTracker(worker.getApplicationContext(), worker.getTaskExecutor(), worker);
                                                tracker.replace(Collections.singletonList(workSpec));
                                                if (tracker.areAllConstraintsMet(worker.getId().toString())) {
                                                    WorkLogger.get().debug(ConstraintTrackingWorker.TAG, TextBuilder.concat("Constraints met for delegate ", className));
                                                    try {
                                                        // startWork is called only after all constraints are
                                                        // met. Its future is passed on by the listener added
                                                        // next, so this branch returns without setting
                                                        // mFuture itself.
                                                        PendingResult future = worker.mDelegate.startWork();
                                                        // A DelegateResultForwarder of kind 13 forwards the
                                                        // delegate's future on the background executor, so
                                                        // the result is set when the delegate finishes, not
                                                        // here.
                                                        future.addListener(new DelegateResultForwarder(worker, 13, future), worker.getBackgroundExecutor());
                                                        return;
                                                    } catch (Throwable t) {
                                                        // Any Throwable thrown by startWork ends up here,
                                                        // including errors as well as exceptions.
                                                        WorkLogger logger = WorkLogger.get();
                                                        String tag = ConstraintTrackingWorker.TAG;
                                                        logger.debug(tag, TextBuilder.concat("Delegated worker ", className, " threw exception in startWork."), t);
                                                        // The flag mAreConstraintsUnmet is read while holding mLock. When it
                                                        // is set, a failed start is reported as a retry;
                                                        // otherwise it is reported as a failure.
                                                        synchronized (worker.mLock) {
                                                            if (worker.mAreConstraintsUnmet) {
                                                                WorkLogger.get().debug(tag, "Constraints were unmet, Retrying.");
                                                                worker.mFuture.set(new RetryResult());
                                                            } else {
                                                                worker.mFuture.set(new FailureResult());
                                                            }
                                                            return;
                                                        }
                                                    }
                                                }
                                                // Reached when areAllConstraintsMet returns false.
                                                // The result is a retry rather than a failure, so
                                                // the job can be attempted again.
                                                WorkLogger.get().debug(ConstraintTrackingWorker.TAG,
                                                        TextBuilder.concat("Constraints not met for delegate ", className, ". Requesting retry."));
                                                worker.mFuture.set(new RetryResult());
                                                return;
                                            }
                                            // Reached when the factory returned no delegate for a
                                            // non-empty class name. This falls through to the
                                            // shared failure result set below.
                                            WorkLogger.get().debug(ConstraintTrackingWorker.TAG, "No worker to delegate to.");
                                            failure = new FailureResult();
                                        }
                                        // Shared exit for the two "No worker to delegate to."
                                        // cases. Every other path in this branch has already
                                        // returned.
                                        worker.mFuture.set(failure);
                                        return;
                                    } else if (k == 14) {
                                        // Kinds 14 and 15 report a load failure with code 1 to the
                                        // owner's listener, or to the manager's listener, and do
                                        // nothing when the listener is null.
                                        AdListenerProxy listener = ((AdLoaderStub) this.target).owner.listener;
                                        if (listener != null) {
                                            try {
                                                listener.onAdFailedToLoad(1);
                                            } catch (RemoteException e) {
                                                // A RemoteException is passed to Qd.h with a message
                                                // and is not rethrown, so a failed notification does
                                                // not stop the caller.
                                                Qd.h("Could not notify onAdFailedToLoad event.", e);
                                            }
                                        }
                                        return;
                                    } else if (k == 15) {
                                        AdListenerProxy listener = ((AdManagerStub) this.target).listener;
                                        if (listener != null) {
                                            try {
                                                listener.onAdFailedToLoad(1);
                                            } catch (RemoteException e) {
                                                Qd.h("Could not notify onAdFailedToLoad event.", e);
                                            }
                                        }
                                        return;
                                    } else if (k == 16) {
                                        // Kind 16 reports completion with an empty status list to
                                        // the initializer's listener, when one is set.
                                        InitializationCallback statusListener = ((InitializerStub) this.target).statusListener;
                                        if (statusListener != null) {
                                            try {
                                                statusListener.onComplete(Collections.emptyList());
                                            } catch (RemoteException e) {
                                                Qd.h("Could not notify onComplete event.", e);
                                            }
                                        }
                                        return;
                                    } else if (k == 17) {
                                        // Kind 17 calls I(1) on the target. A null target makes
                                        // this a no-op, and a RemoteException is handed to Qd.i
                                        // instead of being thrown.
                                        Lc callback = (Lc) this.target;
                                        if (callback != null) {
                                            try {
                                                callback.I(1);
                                            } catch (RemoteException e) {
                                                Qd.i("#007 Could not call remote method.", e);
                                            }
                                        }
                                        return;
                                    } else if (k == 24) {
                                        // Kind 24 continues a bottom sheet settle animation that
                                        // was posted earlier.
                                        SettleTracker tracker = (SettleTracker) this.target;
                                        // The posted flag is cleared on entry, before
                                        // settleToState may be called again below.
                                        tracker.settlingPosted = false;
                                        DragHelper dragHelper = ((BottomSheetBehavior) tracker.behavior).viewDragHelper;
                                        // While the drag helper still reports settling,
                                        // settleToState is called again to continue. Once it
                                        // stops, or if there is no helper, the target state is
                                        // applied only when state equals 2.
                                        if (dragHelper == null || !dragHelper.continueSettling()) {
                                            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.behavior;
                                            if (bottomSheetBehavior.state == 2) {
                                                bottomSheetBehavior.setStateInternal(tracker.targetState);
                                            }
                                        } else {
                                            tracker.settleToState(tracker.targetState);
                                        }
                                        return;
                                    } else if (k == 25) {
                                        // Kind 25 clicks the end icon of the text input layout
                                        // from code.
                                        TextInputLayout textInputLayout = (TextInputLayout) this.target;
                                        View view = textInputLayout.endLayout.endIconView;
                                        view.performClick();
                                        // Jumping the drawables to their current state skips any
                                        // pressed or ripple animation that the programmatic click
                                        // would otherwise show.
                                        view.jumpDrawablesToCurrentState();
                                        return;
                                    } else if (k != 18) {
                                        if (k != 19) {
                                            if (k != 20) {
                                                if (k != 21) {
                                                    if (k != 22) {
                                                        if (k != 23) {
                                                            // Reached for every kind outside 0 to 25, including
                                                            // the 26 set by the Plot constructor.
                                                            this.computePlot();
                                                        } else {
                                                            // Kind 23 acts on the consent status of the main
                                                            // activity's ads manager. Status 2 loads the consent
                                                            // form, but only when formRef still holds an object;
                                                            // 1 or 3 start ads with false, 0 starts them with
                                                            // true, and any other value does nothing.
                                                            MainActivity mainActivity = ((MainMenuListener) this.target).activity;
                                                            // getConsentStatus is called again in each else-if
                                                            // test, so a status that changes between calls is
                                                            // compared at different moments.
                                                            if (mainActivity.adsManager.getConsentStatus() == 2) {
                                                                if (mainActivity.adsManager.consentStore.formRef.get() != null) {
                                                                    mainActivity.loadConsentForm();
                                                                }
                                                            } else if (mainActivity.adsManager.getConsentStatus() == 3 || mainActivity.adsManager.getConsentStatus() == 1) {
                                                                mainActivity.initAds(false);
                                                            } else if (mainActivity.adsManager.getConsentStatus() == 0) {
                                                                mainActivity.initAds(true);
                                                            }
                                                        }
                                                    } else {
                                                        // Kind 22 reports a web view timeout with error code
                                                        // 4 to the pending form callback.
                                                        ConsentError formError = new ConsentError("Web view timed out.", 4);
                                                        // getAndSet(null) takes the callback and clears the
                                                        // slot in one atomic step. A later reader of the
                                                        // slot finds null, so this timeout cannot deliver
                                                        // the callback twice.
                                                        FormLoadCallback callback = (FormLoadCallback) ((ConsentFormLoader) this.target).pendingCallback.getAndSet(null);
                                                        if (callback != null) {
                                                            callback.onFormLoadFailure(formError.build());
                                                        }
                                                    }
                                                } else {
                                                    // Kind 21 removes the stored app set id and its
                                                    // last-used time once the expiry time has passed.
                                                    AppSetIdStore store = (AppSetIdStore) this.target;
                                                    // A missing key returns the default of -1, which
                                                    // means no time has been recorded.
                                                    long lastUsedTime = AppSetIdStore.getPrefs(store.context).getLong("app_set_id_last_used_time", -1L);
                                                    // Example: a stored last-used time of 1000 gives an
                                                    // expiry of 33696001000. A missing time keeps -1,
                                                    // and the next check returns without clearing
                                                    // anything.
                                                    long expiryTime = lastUsedTime != -1 ? 33696000000L + lastUsedTime : -1L;
                                                    // Nothing is cleared while the current time is at or
                                                    // before the expiry; removal starts only once the
                                                    // time is strictly after it.
                                                    if (expiryTime == -1 || System.currentTimeMillis() <= expiryTime) {
                                                        return;
                                                    }
                                                    Context context = store.context;
                                                    // commit() is synchronous and returns false if the
                                                    // write fails. A failure is only logged, and the
                                                    // second removal is still attempted.
                                                    if (!AppSetIdStore.getPrefs(context).edit().remove("app_set_id").commit()) {
                                                        Log.e("AppSet", "Failed to clear app set ID generated for App " + context.getPackageName());
                                                    }
                                                    // The last-used time is removed through the
                                                    // "app_set_id_storage" preferences obtained directly
                                                    // from the context, not through getPrefs.
                                                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                                                        Log.e("AppSet", "Failed to clear app set ID last used time for App " + context.getPackageName());
                                                    }
                                                }
                                            } else {
                                                ((ScheduledAdAction) this.target).perform();
                                                return;
                                            }
                                        } else {
                                            // Kinds 18, 19 and 20 each make a single call on the
                                            // ad task target: execute, runTask and perform.
                                            BackgroundAdTask task = (BackgroundAdTask) this.target;
                                            task.runTask();
                                            return;
                                        }
                                    } else {
                                        ((DeferredAdTask) this.target).execute();
                                        return;
                                    }
                                } else {
                                    ((FragmentController) this.target).executePending();
                                    return;
                                }
                            } else {
                                this.clearItems();
                                return;
                            }
                        } else {
                            ((DragHelper) this.target).setDragState(0);
                            return;
                        }
                    } else {
                        // Kind 4 is one animation frame of list auto-scrolling. It reposts this
                        // same runnable until the ramp has wound down or shouldAnimate() returns
                        // false, and it does nothing when the scroller is not animating.
                        AutoScroller scroller = (AutoScroller) this.target;
                        if (scroller.animating) {
                            // A pending reset restarts the ramp at the current animation time and
                            // sets deltaTime to that time, which also satisfies the started check
                            // further down.
                            if (scroller.needsReset) {
                                scroller.needsReset = false;
                                ScrollRamp ramp = scroller.ramp;
                                long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                                ramp.startTime = currentAnimationTimeMillis;
                                ramp.stopTime = -1L;
                                ramp.deltaTime = currentAnimationTimeMillis;
                                // stopTime of -1 marks the ramp as not stopping. It keeps the stop
                                // test below false until a positive stop time is set.
                                ramp.stopValue = 0.5f;
                            }
                            ScrollRamp ramp = scroller.ramp;
                            // The scroll ends when a stop time is set and its ramp-down period has
                            // passed, or when shouldAnimate() is false. Either way, animating is
                            // cleared and the runnable is not posted again.
                            if ((ramp.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration) || !scroller.shouldAnimate()) {
                                scroller.animating = false;
                            } else {
                                // A pending cancel sends one ACTION_CANCEL event at position (0,0)
                                // to the target view, and the flag is cleared so it is sent only
                                // once. The event is recycled right after use.
                                if (scroller.needsCancel) {
                                    scroller.needsCancel = false;
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    MotionEvent cancel = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                                    scroller.target.onTouchEvent(cancel);
                                    cancel.recycle();
                                }
                                // A deltaTime of 0 means the ramp was never started, so no elapsed
                                // time can be measured.
                                if (ramp.deltaTime == 0L) {
                                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                                }
                                long now = AnimationUtils.currentAnimationTimeMillis();
                                float rampValue = ramp.valueAt(now);
                                // elapsed is the time since the previous frame, and deltaTime
                                // moves to now so the next frame measures from here.
                                long elapsed = now - ramp.deltaTime;
                                ramp.deltaTime = now;
                                // The factor 4r - 4r² is 0 at r = 0 and r = 1 and peaks at 1 when
                                // r = 0.5. Example: 16 ms elapsed, r = 0.5 and velocityY 0.5 give
                                // 16 × 1 × 0.5 = 8 pixels. The int cast drops the fraction.
                                int delta = (int) (elapsed * (rampValue * 4.0f + -4.0f * rampValue * rampValue) * ramp.velocityY);
                                // A delta of 0 still passes through here; the frame is only
                                // repeated, not skipped.
                                ListViewCompat.scrollListBy(scroller.listView, delta);
                                // Posting this same instance is what makes the scroll continue.
                                // The next run takes this branch again because kind is unchanged.
                                ViewCompat.postOnAnimation(scroller.target, this);
                            }
                        }
                        return;
                    }
                } else {
                    // Kind 3 opens the toolbar's overflow menu.
                    Toolbar toolbar = (Toolbar) this.target;
                    toolbar.showOverflowMenu();
                    return;
                }
            } else {
                // Kind 2 clears the list's hover resolver and then refreshes its drawable state,
                // so the state is recomputed without it.
                HoverListView listView = (HoverListView) this.target;
                listView.hoverResolver = null;
                listView.drawableStateChanged();
                return;
            }
        } else {
            // Kind 1 steps the fading drawable container's animation and invalidates it so that it
            // is drawn again.
            FadingDrawableContainer container = (FadingDrawableContainer) this.target;
            container.animate(true);
            container.invalidateSelf();
            return;
        }
    }

    /**
     * Builds the x grid, computes the series chosen by the four checked flags, configures the
     * chart, and builds coloured label text. It reports the outcome through Plot.setActiveIndex
     * and noteText, and the outer finally always marks the plot ready and wakes stateLock waiters.
     */
    private void computePlot() {
        Plot plot = (Plot) this.target;
        try {
            // A new cached pool and task list are made on each run. They are used only when two or
            // more series are selected, since a single series is computed on this thread.
            plot.executor = Executors.newCachedThreadPool();
            // The pending task list is rebuilt on every run, so futures from an earlier run are
            // never collected again.
            plot.pendingTasks = new ArrayList<>();
            ArrayList<Double[]> arrayList = new ArrayList<>();
            ((GraphPlotter) Plot.session.chart).labelMapA = new TreeMap<>();
            ((GraphPlotter) Plot.session.chart).labelMapB = new TreeMap<>();
            ((GraphPlotter) Plot.session.chart).labelMapC = new TreeMap<>();
            ((GraphPlotter) Plot.session.chart).labelMapD = new TreeMap<>();
            // minText and maxText are parsed here. A value that cannot be parsed throws
            // NumberFormatException, which the catch below reports with active index 2.
            double parseDouble = Double.parseDouble(Plot.minText);
            double parseDouble2 = Double.parseDouble(Plot.maxText) - parseDouble;
            // Step between samples. Example: min -2, max 2 and sampleCount 5 give a step of 4 / 4
            // = 1.
            double length = parseDouble2 / (plot.sampleCount - 1);
            // The grid holds min + i × step. With the example above it is -2, -1, 0, 1, 2, and the
            // last point lands on max.
            Double[] dArr = new Double[plot.sampleCount];
            for (int index = 0; index < plot.sampleCount; index++) {
                dArr[index] = index * length + parseDouble;
            }
            // The four flags select the branch below. All 16 on/off combinations have their own
            // case, and each case sets seriesType, which names the layout passed to
            // configureSeries.
            boolean[] flags = Plot.checkedFlags;
            boolean showFunction = flags[0];
            boolean showFirst = flags[1];
            boolean showSecond = flags[2];
            boolean showNth = flags[3];
            String seriesType;
            String title;
            // A single selected flag is evaluated right here on this thread, and pendingTasks
            // stays empty, so the collection loop below does nothing.
            if (showFunction && !showFirst && !showSecond && !showNth) {
                // The function series samples expression, the first-flag series samples
                // resultString, and the second-flag series samples simplifiedExpression. Each
                // writes labels into its own map, A, B or C.
                NumericEvaluator series = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                arrayList.add(series.sample(plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues));
                title = "f(" + plot.variableName + ") = " + plot.expression;
                seriesType = "fun";
            } else if (showFirst && !showFunction && !showSecond && !showNth) {
                NumericEvaluator series = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                arrayList.add(series.sample(plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues));
                title = plot.getResources().getString(2131821119) + plot.variableName + ") = " + plot.expression;
                seriesType = "der";
            } else if (showSecond && !showFunction && !showNth && !showFirst) {
                NumericEvaluator series = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                arrayList.add(series.sample(plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues));
                title = plot.getResources().getString(2131821120) + plot.variableName + ") = " + plot.expression;
                seriesType = "der2";
            } else if (showNth && !showFunction && !showFirst && !showSecond) {
                // The Nth case samples expression into map A and then hands the samples, the step
                // and the x grid to Plot.differentiate instead of plotting them directly.
                NumericEvaluator series = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                Double[] values = series.sample(plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues);
                arrayList.add(Plot.differentiate(plot, values, length, dArr));
                title = plot.getResources().getString(2131821121) + plot.variableName + ") = " + plot.expression;
                seriesType = "derN";
            } else if (showFunction && showFirst && !showSecond && !showNth) {
                NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, null)));
                NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues, null)));
                seriesType = "both";
                title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821122);
            } else if (!showFunction || !showSecond || showNth || showFirst) {
                // Each later test names one exact combination. Together with the earlier cases,
                // they cover every combination except no flags and all four flags.
                if (showFunction && !showFirst && !showSecond && showNth) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, dArr)));
                    seriesType = "bothN";
                    title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821124);
                } else if (!showFunction && showFirst && showNth && !showSecond) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, dArr)));
                    seriesType = "bothD";
                    title = plot.getResources().getString(2131821103) + plot.variableName + ") = " + plot.expression;
                } else if (!showFunction && showNth && showSecond && !showFirst) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, dArr)));
                    seriesType = "bothD2";
                    title = plot.getResources().getString(2131821104) + plot.variableName + ") = " + plot.expression;
                } else if (!showFunction && showSecond && showFirst && !showNth) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues, null)));
                    seriesType = "bothDA";
                    title = plot.getResources().getString(2131821105) + plot.variableName + ") = " + plot.expression;
                } else if (showFunction && showFirst && showNth && !showSecond) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series3 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series3, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, dArr)));
                    seriesType = "three1";
                    title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821106);
                } else if (showFunction && showFirst && showSecond && !showNth) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series3 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series3, plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues, null)));
                    seriesType = "three2";
                    title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821107);
                } else if (showFunction && showNth && showSecond && !showFirst) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series3 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series3, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, dArr)));
                    seriesType = "three3";
                    title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821108);
                } else if (showFirst && showNth && showSecond && !showFunction) {
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series3 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series3, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, dArr)));
                    seriesType = "three4";
                    title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821109);
                } else {
                    // Nothing selected
                    if (!showFunction || !showNth || !showSecond || !showFirst) {
                        // Reached only when no flag is set, because every other combination has
                        // already matched. The plot is marked ready with index 1 and returns
                        // before any chart setup.
                        plot.noteText = plot.getResources().getString(2131821101);
                        Plot.setActiveIndex(1);
                        // Waiters on stateLock are woken here, and again by the outer finally once
                        // this return leaves the try.
                        synchronized (plot.stateLock) {
                            Plot.markReady(plot);
                            plot.stateLock.notifyAll();
                        }
                        return;
                    }
                    // All four flags set: four tasks are submitted, and the fourth is the Nth
                    // series that receives the x grid.
                    NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapB, plot.getResources().getString(2131820995), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.resultString, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series3 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series3, plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues, null)));
                    NumericEvaluator series4 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                    plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series4, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, dArr)));
                    seriesType = "all";
                    title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821110);
                }
            } else {
                // Function and second flags only: two tasks, sampling expression into map A and
                // simplifiedExpression into map C.
                NumericEvaluator series1 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapA, plot.getResources().getString(2131820994), plot.simplifiedExpression, plot.variableName, plot.labels);
                plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series1, plot.sampleCount, parseDouble, length, plot.expression, plot.variableName, Plot.paramValues, null)));
                NumericEvaluator series2 = new NumericEvaluator(((GraphPlotter) Plot.session.chart).labelMapC, plot.getResources().getString(2131820996), plot.simplifiedExpression, plot.variableName, plot.labels);
                plot.pendingTasks.add(plot.executor.submit(new SeriesTask(plot, series2, plot.sampleCount, parseDouble, length, plot.simplifiedExpression, plot.variableName, Plot.paramValues, null)));
                seriesType = "both2";
                title = "f(" + plot.variableName + ") = " + plot.expression + " " + plot.getResources().getString(2131821123);
            }
            // Collect the series computed in the background; any failure aborts the plot
            for (Future future : (ArrayList<Future>) plot.pendingTasks) {
                try {
                    // future.get() blocks until the task finishes, so the results are added in
                    // submission order, matching the order the tasks were created.
                    Double[] values = (Double[]) future.get();
                    // A non-null array is kept and the loop moves on. A null result ends the whole
                    // plot with index 4.
                    if (values != null) {
                        arrayList.add(values);
                        continue;
                    }
                    // Index 4 with its message, set when a series task returned no data.
                    Plot.setActiveIndex(4);
                    plot.noteText = plot.getResources().getString(2131821116);
                    synchronized (plot.stateLock) {
                        Plot.markReady(plot);
                        plot.stateLock.notifyAll();
                    }
                } catch (InterruptedException | ExecutionException | CancellationException e) {
                    // An interrupted wait, a task that threw, or a cancelled task all end the plot
                    // with index 4 and a second message.
                    Plot.setActiveIndex(4);
                    plot.noteText = plot.getResources().getString(2131821117);
                    synchronized (plot.stateLock) {
                        Plot.markReady(plot);
                        plot.stateLock.notifyAll();
                    }
                } finally {
                    // shutdown() stops the pool from taking new tasks but lets tasks already
                    // submitted run. Calling it once per collected future has no extra effect
                    // after the first call.
                    plot.executor.shutdown();
                }
                // Reached only after a null result or an exception; a success continues the loop
                // first.
                return;
            }
            // Reached once every submitted series has produced data. It passes the grid, the
            // collected series and the chosen layout name to configureSeries.
            SeriesInitializer seriesInitializer = plot.controller;
            BackgroundTintHelper session = Plot.session;
            String variableName = plot.variableName;
            String function = "f(" + plot.variableName + ")";
            String variableName2 = plot.variableName;
            Set keySet = Plot.paramValues.keySet();
            String[] labels = plot.labels;
            seriesInitializer.getClass();
            // configureSeries is static. The getClass() call just before it only dereferences the
            // controller, so a null controller throws NullPointerException there.
            SeriesInitializer.configureSeries(session, dArr, arrayList, seriesType, variableName, function, title, variableName2, keySet, labels);
            // The chart is updated before the label text is built, and the text reads the label
            // maps that the evaluators filled.
            Plot.session.updateChart();
            // auxText is reset here and then built from the label maps in the order A, B, C, D,
            // one entry per line.
            plot.auxText = "";
            Set keysA = ((GraphPlotter) Plot.session.chart).labelMapA.keySet();
            // Map A is added only when the first flag is set, so its labels are left out when the
            // function series is not shown.
            Iterator it3 = keysA.iterator();
            // Because the maps were created as TreeMaps at the start, their entries are added in
            // ascending key order.
            if (keysA.size() > 0 && Plot.checkedFlags[0]) {
                while (it3.hasNext()) {
                    plot.auxText = plot.auxText + ((GraphPlotter) Plot.session.chart).labelMapA.get(it3.next()) + "\n";
                }
            }
            // length2, length3 and length4 mark where the A, B and C sections end. Example: A adds
            // "p\n" and B adds "qq\n", giving 2 and 5.
            int length2 = plot.auxText.length();
            Set keysB = ((GraphPlotter) Plot.session.chart).labelMapB.keySet();
            Iterator it4 = keysB.iterator();
            // Maps B, C and D are added whenever they hold entries, with no flag check.
            if (keysB.size() > 0) {
                while (it4.hasNext()) {
                    plot.auxText = plot.auxText + ((GraphPlotter) Plot.session.chart).labelMapB.get(it4.next()) + "\n";
                }
            }
            int length3 = plot.auxText.length();
            Set keysC = ((GraphPlotter) Plot.session.chart).labelMapC.keySet();
            Iterator it5 = keysC.iterator();
            if (keysC.size() > 0) {
                while (it5.hasNext()) {
                    plot.auxText = plot.auxText + ((GraphPlotter) Plot.session.chart).labelMapC.get(it5.next()) + "\n";
                }
            }
            int length4 = plot.auxText.length();
            Set keysD = ((GraphPlotter) Plot.session.chart).labelMapD.keySet();
            Iterator it6 = keysD.iterator();
            if (keysD.size() > 0) {
                while (it6.hasNext()) {
                    plot.auxText = plot.auxText + ((GraphPlotter) Plot.session.chart).labelMapD.get(it6.next()) + "\n";
                }
            }
            // The spans below colour each section with its own fixed colour, over its character
            // range, from the recorded boundaries. An empty section has equal start and end
            // offsets.
            Plot.resultText = new SpannableString(plot.auxText);
            Plot.resultText.setSpan(new ForegroundColorSpan(-16776961), 0, length2, 33);
            Plot.resultText.setSpan(new ForegroundColorSpan(-16777216), length2, length3, 33);
            Plot.resultText.setSpan(new ForegroundColorSpan(-65281), length3, length4, 33);
            Plot.resultText.setSpan(new ForegroundColorSpan(-65536), length4, plot.auxText.length(), 33);
            // Index 0 reports success, once the chart and text are both set.
            Plot.setActiveIndex(0);
        } catch (CalcException e) {
            // An empty CalcException message leaves noteText as it was; otherwise the message is
            // added after the resource text. Either way, index 3 is set.
            if (!e.message.equals("")) {
                plot.noteText = plot.getResources().getString(2131821111) + " " + e.message;
            }
            Plot.setActiveIndex(3);
        } catch (NumberFormatException e) {
            // Reached when minText or maxText does not parse as a double.
            plot.noteText = plot.getResources().getString(2131821112);
            Plot.setActiveIndex(2);
        } catch (Exception e) {
            // Any other exception ends the plot with index 4 and the same message used for a null
            // series.
            Plot.setActiveIndex(4);
            plot.noteText = plot.getResources().getString(2131821116);
        } finally {
            // Runs on every exit, returns included, so threads waiting on stateLock are always
            // woken, whether the plot succeeded, failed or nothing was selected.
            synchronized (plot.stateLock) {
                Plot.markReady(plot);
                plot.stateLock.notifyAll();
            }
        }
    }

    /**
     * Kind 6 takes the pending value of the target live data and publishes it through setValue.
     */
    private void dispatchPending() {
        Object obj;
        // mPendingData is read and reset to PendingLiveData.NOT_SET within one hold of lock mDataLock,
        // so a value is taken at most once. setValue receives it only after the lock is released.
        synchronized (((PendingLiveData) this.target).mDataLock) {
            obj = ((PendingLiveData) this.target).mPendingData;
            ((PendingLiveData) this.target).mPendingData = PendingLiveData.NOT_SET;
        }
        ((PendingLiveData) this.target).setValue(obj);
    }

    /**
     * Kind 9 clears the caches of the preference group.
     */
    private void clearItems() {
        // The lock is this TaskRunner instance, so it only serialises with other code that
        // synchronises on the same runner.
        synchronized (this) {
            PreferenceGroupCaches.clear((PreferenceGroup) this.target);
        }
    }

    /**
     * Kind 11 reads the ids of invalidated tables while the database cannot close, and then checks
     * the observers when any id was found.
     */
    private void refreshInvalidation() {
        Set<Integer> set = null;
        // The read lock of closeLock is held for the whole check and query, so a close that needs
        // the write lock must wait until it is released.
        Lock lock = ((InvalidationMonitor) this.target).database.closeLock.readLock();
        try {
            lock.lock();
            // Each early return here still releases the lock in the finally, and set stays null,
            // so the observer step is skipped.
            if (!((InvalidationMonitor) this.target).isInitialized()) {
                return;
            }
            // compareAndSet(true, false) takes the refresh request. A second run that finds it
            // already false returns, so one request leads to at most one query.
            if (!((InvalidationMonitor) this.target).pendingRefresh.compareAndSet(true, false)) {
                return;
            }
            // No refresh runs while the writable database is in a transaction.
            if (((FrameworkDatabase) ((InvalidationMonitor) this.target).database.openHelper.getWritableDatabase()).delegate.inTransaction()) {
                return;
            }
            // With walEnabled, the query and the cleanup that queryInvalidatedIds may run share
            // one transaction, which is committed only if both finish.
            if (((InvalidationMonitor) this.target).database.walEnabled) {
                FrameworkDatabase database = (FrameworkDatabase) ((InvalidationMonitor) this.target).database.openHelper.getWritableDatabase();
                // endTransaction in the finally runs even when the query throws. Without
                // setTransactionSuccessful the transaction is not committed.
                database.beginTransaction();
                try {
                    set = queryInvalidatedIds();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } else {
                set = queryInvalidatedIds();
            }
        } catch (IllegalStateException | SQLiteException e) {
            // A closed or failing database is logged rather than thrown, and set keeps whatever
            // value it had before the failure.
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
        } finally {
            // Unlocking happens before the observer step, so the observers are not visited while
            // the read lock is held.
            lock.unlock();
        }
        // The observer map is visited only when at least one invalidated id was found.
        if (set != null && !set.isEmpty()) {
            synchronized (((InvalidationMonitor) this.target).observers) {
                Iterator it = ((InvalidationMonitor) this.target).observers.iterator();
                if (it.hasNext()) {
                    ((ObserverEntry) ((Map.Entry) it.next()).getValue()).getClass();
                    throw null;
                }
            }
        }
    }

    /**
     * Collects the first column of each row in the log table where invalidated = 1, as a set, so a
     * repeated id is stored once.
     */
    public final HashSet queryInvalidatedIds() {
        HashSet hashSet = new HashSet();
        // The query goes through the database object of the target monitor; the caller decides
        // whether it runs inside a transaction.
        Cursor cursor = ((InvalidationMonitor) this.target).database.query(new SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                // cursor.getInt(0) reads the first column of the row.
                hashSet.add(Integer.valueOf(cursor.getInt(0)));
            }
        } finally {
            // The cursor is closed in the finally even when reading a row throws.
            cursor.close();
        }
        // cleanupStatement runs only when some id was found; an empty result leaves the table
        // untouched.
        if (!hashSet.isEmpty()) {
            ((InvalidationMonitor) this.target).cleanupStatement.executeUpdateDelete();
        }
        // The returned set is empty when no row matched. refreshInvalidation treats an empty set
        // as nothing to report.
        return hashSet;
    }
}
