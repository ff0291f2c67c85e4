/*
 * Stand-in for a notification on MIUI, whose framework adds the public field extraNotification
 * to android.app.Notification. Test sources only.
 */
package android.app;

public class MiuiFrameworkNotification extends Notification {
    public MiuiNotification extraNotification;
}
