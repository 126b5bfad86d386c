/*
 * Holds the repeat-install guard's settings and counters as public mutable fields, without
 * locking, on the one shared instance in Holder. The new-user window defaults to 24 hours and the
 * interval to one hour.
 */
package installguard;

/**
 * The repeat-install guard's settings and state. It is off unless configured.
 */
public final class InstallGuard {
    public static final class Holder {
        public static final InstallGuard instance = new InstallGuard();
    }

    public boolean repeatGuardEnabled;
    public long newUserWindowMs = 24 * 60 * 60 * 1000L;
    public int dailyInstallsLeft;
    public long lastInstallTime;
    public long intervalMs = 60 * 60 * 1000L;
    public boolean repeatBlocked;

    public void setRepeatBlocked(boolean repeatBlocked) {
        this.repeatBlocked = repeatBlocked;
    }
}
