package com.firebase.jobdispatcher;

/**
 * Stand-in for the job dispatcher's job: the service that runs it and its tag.
 */
public class Job {
    final Class<? extends JobService> service;
    final String tag;

    Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Nothing is checked here, so a missing service or tag stays null, whereas the real
         * builder validates the job and throws when it is invalid.
         */
        public Job build() {
            return new Job(service, tag);
        }
    }
}
