// Stand-in for the Google UMP consent SDK's component root, one per application (not available here)
package w1;

import android.app.Application;
import android.content.Context;

public final class c_2 {
    private static c_2 instance;

    public final Application application;
    public final N_2 l;
    public final N_2 f;

    private c_2(Application application) {
        this.application = application;
        S_2 consentInformation = new S_2();
        this.l = new N_2(consentInformation);
        this.f = new N_2(new j_2(new N_2(new j1.B_2(this)), consentInformation.consentStore.formRef));
    }

    public static synchronized c_2 b(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new c_2(application);
        }
        return instance;
    }
}
