// Stand-in for WorkManager's WorkSpec (work-runtime is not on the class path)
package workspec;

public final class WorkSpecRecord {
}
