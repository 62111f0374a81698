// Stand-in for the older vendor video SDK: a background job without arguments whose result is
// handed back on the main thread.
package com.velravik.video.sdk.async;

public abstract class SimpleTask<Result> {

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    public final void execute() {
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                return SimpleTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Result result) {
                SimpleTask.this.onPostExecute(result);
            }
        }.execute();
    }
}
