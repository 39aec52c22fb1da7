package com.fl.and.data;

/**
 * call back to show if AsyncTask is done
 */
public interface AsyncTaskCompleteListener<T> {

    /**
     * Receives the finished task's result; T is whatever result type the task produces.
     */
    public void onTaskComplete(T result);

}
