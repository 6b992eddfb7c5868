/*
 * Carries an executor and a fetcher chain from a mutable builder into one config object.
 */
package app.network.core;

import java.util.concurrent.ExecutorService;

public class ExecutorConfig {

    public ExecutorService executor;
    public Fetcher chain;

    /**
     * Copies both builder references once, so later changes to the builder don't reach this
     * config.
     */
    public ExecutorConfig(ConfigBuilder builder) {
        this.executor = builder.executor;
        this.chain = builder.chain;
    }

    public static class ConfigBuilder {
        public ExecutorService executor;
        public Fetcher chain;
    }
}
