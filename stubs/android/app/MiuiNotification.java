/*
 * Stand-in for MIUI's framework class android.app.MiuiNotification, which stock Android lacks.
 * Test sources only: on a MIUI device the framework provides the real class.
 */
package android.app;

public class MiuiNotification {
    public String targetPkg;
    public boolean customizedIcon;

    public MiuiNotification() {
    }
}
