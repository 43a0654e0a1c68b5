/*
 * Package-private Runnable with an empty run body, so running it has no effect.
 */
package com.cyroza.report.model;

class NoopTask implements Runnable {
    NoopTask() {
    }

    @Override
    public void run() {
    }
}
