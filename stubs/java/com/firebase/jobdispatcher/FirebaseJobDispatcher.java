package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase job dispatcher: builds jobs and hands them to its driver.
 */
public class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        driver.schedule(job);
    }
}
