package app.keyboard;

/**
 * Work that a DelayedCallRunnable runs later.
 */
interface CallbackTarget {
    void execute();
}
