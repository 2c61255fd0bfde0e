// Stand-in for WorkManager's ListenableWorker.Result
package workcore;

public abstract class WorkResult {
}
