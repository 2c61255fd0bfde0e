// Stand-in for WorkManager's ListenableWorker.Result.Retry
package workcore;

public final class RetryResult extends WorkResult {
}
