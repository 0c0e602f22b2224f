package com.firebase.jobdispatcher;

/**
 * Stand-in for the parameters a job runs with: its tag.
 */
public class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
