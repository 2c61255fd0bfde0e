// Stand-in for WorkManager's ListenableWorker.Result.Failure
package workcore;

public final class FailureResult extends WorkResult {
}
