package com.firebase.jobdispatcher;

/**
 * Stand-in for the job dispatcher's driver: runs a scheduled job.
 */
public interface Driver {
    void schedule(Job job);
}
