package ites.alchemist.rocmenuappdb.util;

/**
 * The app's own AsyncTask base. It adds nothing to the platform class; subclasses
 * override doInBackground (and the other callbacks) as usual.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
