// A small stand-in for the AgentWeb library (com.just.agentweb), written for this project from
// how it is called here.
package com.just.agentweb;

/**
 * Holds the choice of how links to other apps are handled, as named by AgentWeb's builder.
 */
public class DefaultWebClient {

    private DefaultWebClient() {
    }

    /**
     * How a link to another app is handled. This stand-in only keeps the choice.
     */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}
