/* Stand-in for the Facebook SDK's result delivery (a sign-in service, not rebuilt here). */
package app.keyboard;

final class ResultPostTask implements Runnable {
    private final AddonLoaderTask task;
    private final GraphResponse response;

    ResultPostTask(AddonLoaderTask task, GraphResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        task.callback.onCompleted(response);
    }
}
