package app.keyboard;

/**
 * Runnable that calls execute() on its target
 */
final class DelayedCallRunnable implements Runnable {
    final CallbackTarget target;

    DelayedCallRunnable(CallbackTarget target) {
        this.target = target;
    }

    /**
     * Each run calls execute once on whatever thread runs it.
     */
    public void run() {
        target.execute();
    }
}
