// Stand-in for the Google UMP consent SDK's consent-form configuration (not available here)
package ump;

public final class ConsentFormConfig {
}
