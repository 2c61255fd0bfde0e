// Stand-in for the Google UMP consent SDK's component root, one per application (not available here)
package ump;

import android.app.Application;
import android.content.Context;

public final class ConsentComponent {
    private static ConsentComponent instance;

    public final Application application;
    public final Provider consentInformation;
    public final Provider formSource;

    private ConsentComponent(Application application) {
        this.application = application;
        ConsentInformationImpl consentInformation = new ConsentInformationImpl();
        this.consentInformation = new Provider(consentInformation);
        this.formSource = new Provider(new ConsentFormSource(new Provider(new FormComponentBuilder(this)),
                consentInformation.consentStore.formRef));
    }

    public static synchronized ConsentComponent get(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ConsentComponent(application);
        }
        return instance;
    }
}
