// Stand-in for WorkManager's WorkManagerImpl with its database's WorkSpecDao (work-runtime is not on the class path)
package workimpl;

import android.content.Context;

import workspec.WorkSpecRecord;

import java.util.HashMap;

public final class WorkManagerCore {
    private static WorkManagerCore instance;

    public final WorkDatabase workDatabase = new WorkDatabase();

    public static synchronized WorkManagerCore getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManagerCore();
        }
        return instance;
    }

    /** Stand-in for WorkDatabase. */
    public static final class WorkDatabase {
        private final WorkSpecDao dao = new WorkSpecDao();

        public WorkSpecDao workSpecDao() {
            return dao;
        }
    }

    /** Stand-in for WorkSpecDao: the work specs stored by id. */
    public static final class WorkSpecDao {
        public final HashMap<String, WorkSpecRecord> specs = new HashMap<>();

        public WorkSpecRecord getWorkSpec(String id) {
            return specs.get(id);
        }
    }
}
