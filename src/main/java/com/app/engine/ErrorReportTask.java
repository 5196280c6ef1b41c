/*
 * Runnable posted by FeatureSendTask after a failed send; it reads that task's list listener and
 * an unexpected-error code.
 */
package com.app.engine;

final class ErrorReportTask implements Runnable {
    private FeatureSendTask parent;

    ErrorReportTask(FeatureSendTask sendTask) {
        parent = sendTask;
    }

    @Override
    public final void run() {
        ListCallback l = parent.listener;
        ErrorCode c = ErrorCode.UNEXPECTED_ERROR;
    }
}
