// Stand-in for Realm's RealmAsyncTask: cancelling stops a not yet delivered OnSuccess.
package io.realm;

public class RealmAsyncTask {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
