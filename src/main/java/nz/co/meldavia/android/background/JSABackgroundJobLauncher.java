package nz.co.meldavia.android.background;

@Deprecated

public abstract class JSABackgroundJobLauncher {


    public static abstract interface AsyncTaskListener<Result> {
    }


    public static class SimpleAsyncTaskListener<Result>
            implements JSABackgroundJobLauncher.AsyncTaskListener<Result> {
    }

}
