package lt.nortafen.oras;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** Waits for the app's AsyncTasks and main-thread work. */
public class AppTestSupport {

	/** Runs main-thread work until the condition holds, for work that other threads post. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			finishBackgroundWork();
			try {
				TimeUnit.MILLISECONDS.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not reached");
		}
	}

	public static void finishBackgroundWork() {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (serialExecutorIdle() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				TimeUnit.MILLISECONDS.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("background work did not finish");
	}

	/**
	 * The app's tasks run on AsyncTask's serial executor, whose active entry stays set from the
	 * task's submission until its result is posted to the main thread. The pool's own counters miss
	 * a task whose worker thread has not started yet.
	 */
	private static boolean serialExecutorIdle() {
		Executor serial = AsyncTask.SERIAL_EXECUTOR;
		synchronized (serial) {
			ArrayDeque<?> queued = ReflectionHelpers.getField(serial, "mTasks");
			return ReflectionHelpers.getField(serial, "mActive") == null && queued.isEmpty();
		}
	}
}
