/*
 * Handlers that MINA's KeepAliveFilter calls when no keep-alive response arrives in time. The
 * class itself ignores the timeout and leaves the session open. The shared CLOSE instance logs the
 * filter's request timeout and closes the session.
 */
package com.melsatra.nvs.minaprots;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NVKeepAliveRequestTimeoutHandler implements KeepAliveRequestTimeoutHandler {
    private static final Logger LOG = LoggerFactory
            .getLogger(NVKeepAliveRequestTimeoutHandler.class);

    @Override
    public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session)
            throws Exception {
    }

    public static NVKeepAliveRequestTimeoutHandler CLOSE = new NVKeepAliveRequestTimeoutHandler() {
        @Override
        public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session)
                throws Exception {
            LOG.error("Closing the session because a keep-alive response message was not received within "
                    + filter.getRequestTimeout() + " second(s).");
            // closeNow drops the session at once instead of waiting for queued writes to flush.
            session.closeNow();
        }
    };
}
